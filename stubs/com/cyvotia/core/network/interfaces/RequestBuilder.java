// Stands in for the bundled Copilot SDK's request builder (com.cyvotia.core.network.interfaces), which
// is not in the repository: the "....build()" step of the app's Manage.CopilotConnect calls.
package com.cyvotia.core.network.interfaces;

public interface RequestBuilder<T, E> {

    RequestExecutor<T, E> build();
}
