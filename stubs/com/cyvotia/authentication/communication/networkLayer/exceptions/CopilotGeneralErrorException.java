// Stands in for the bundled Copilot SDK's general error
// (com.cyvotia.authentication.communication.networkLayer.exceptions), which is not in the repository:
// ErrorResolver turns it into the general error.
package com.cyvotia.authentication.communication.networkLayer.exceptions;

import java.io.IOException;

public class CopilotGeneralErrorException extends IOException {

    public CopilotGeneralErrorException(String message) {
        super(message);
    }
}
