// Stands in for the bundled Copilot SDK's response mapper base (com.cyvotia.core.network), which is
// not in the repository: written from the in-app mappers that extend it.
package com.cyvotia.core.network;

/**
 * Maps one server response onto the SDK's model.
 */
public abstract class ResponseMapper<R, T> {

    protected final R mResponse;

    public ResponseMapper(R response) {
        mResponse = response;
    }

    public abstract T map();
}
