// Stands in for the bundled Copilot SDK's request executor (com.cyvotia.core.network.interfaces), which
// is not in the repository: the ".execute(listener)" step of the app's Manage.CopilotConnect calls.
package com.cyvotia.core.network.interfaces;

public interface RequestExecutor<T, E> {

    void execute(RequestListener<T, E> listener);
}
