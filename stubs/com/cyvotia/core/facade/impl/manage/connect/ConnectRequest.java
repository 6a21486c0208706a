// Stands in for the bundled Copilot SDK's request chain (com.cyvotia.core.facade.impl.manage.connect),
// which is not in the repository: the ".build().execute(listener)" end of every Manage.CopilotConnect call.
package com.cyvotia.core.facade.impl.manage.connect;

import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestExecutor;
import com.cyvotia.core.network.interfaces.RequestListener;

abstract class ConnectRequest<T, E> implements RequestBuilder<T, E>, RequestExecutor<T, E> {

    @Override
    public RequestExecutor<T, E> build() {
        return this;
    }

    /**
     * Outcomes reach the listener on the main thread, after the call that asked for them returned.
     */
    static <T, E> void success(final RequestListener<T, E> listener, final T response) {
        DefaultExecutorSupplier.getInstance().forCallbacks().execute(new Runnable() {
            @Override
            public void run() {
                listener.success(response);
            }
        });
    }

    static <T, E> void error(final RequestListener<T, E> listener, final E error) {
        DefaultExecutorSupplier.getInstance().forCallbacks().execute(new Runnable() {
            @Override
            public void run() {
                listener.error(error);
            }
        });
    }
}
