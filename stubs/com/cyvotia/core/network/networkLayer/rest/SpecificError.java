// Stands in for the bundled Copilot SDK's call error (com.cyvotia.core.network.networkLayer.rest), which
// is not in the repository: written from ErrorResolver.
package com.cyvotia.core.network.networkLayer.rest;

public class SpecificError<T> {

    private final Throwable mThrowable;
    private final T mSpecificError;

    public SpecificError(Throwable throwable, T specificError) {
        mThrowable = throwable;
        mSpecificError = specificError;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public T getSpecificError() {
        return mSpecificError;
    }
}
