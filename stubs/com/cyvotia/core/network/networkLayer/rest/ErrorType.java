// Stands in for the bundled Copilot SDK's error type (com.cyvotia.core.network.networkLayer.rest), which
// is not in the repository: written from ErrorResolver.
package com.cyvotia.core.network.networkLayer.rest;

public interface ErrorType {

    String getDebugMessage();

    void setDebugMessage(String debugMessage);
}
