// Stands in for the bundled Copilot SDK's session error
// (com.cyvotia.authentication.communication.networkLayer.exceptions), which is not in the repository:
// ErrorResolver turns it into the "requires relogin" error.
package com.cyvotia.authentication.communication.networkLayer.exceptions;

import java.io.IOException;

public class CopilotSessionException extends IOException {

    public CopilotSessionException(String message) {
        super(message);
    }
}
