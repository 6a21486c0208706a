// Stands in for the bundled Copilot SDK's server call callback (com.cyvotia.core.network.networkLayer.rest),
// which is not in the repository: written from AuthenticatedApiServerHandler and IamServerHandler.
package com.cyvotia.core.network.networkLayer.rest;

public interface ApiCallback<T, E> {

    void onSuccess(T response);

    /**
     * Either the call failed (the throwable) or the server answered with an error (the specific error).
     */
    void onFailure(SpecificError<E> error);
}
