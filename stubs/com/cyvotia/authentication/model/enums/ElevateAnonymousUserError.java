// Stands in for the bundled Copilot SDK's error ElevateAnonymousUserError
// (com.cyvotia.authentication.model.enums), which is not in the repository: the constants SignUpActivity
// switches on; the server's answers are resolved into them by ErrorResolver.
package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum ElevateAnonymousUserError implements ErrorType {
    PasswordPolicyViolation, CannotElevateANonAnonymousUser, InvalidParameters, InvalidEmail, UserAlreadyExists,
    RequiresRelogin, ConnectivityError, GeneralError;

    private String mDebugMessage;

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }

    @Override
    public void setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
    }
}
