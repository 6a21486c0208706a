// Stands in for the bundled Copilot SDK's request listener (com.cyvotia.core.network.interfaces), which
// is not in the repository: written from the app's Manage.CopilotConnect calls.
package com.cyvotia.core.network.interfaces;

/**
 * Gets the outcome of one request, on the main thread: exactly one of the two calls.
 */
public interface RequestListener<T, E> {

    void success(T response);

    void error(E error);
}
