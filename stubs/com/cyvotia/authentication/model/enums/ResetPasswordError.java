// Stands in for the bundled Copilot SDK's error ResetPasswordError (com.cyvotia.authentication.model.enums),
// which is not in the repository: the constants ForgotPasswordActivity switches on.
package com.cyvotia.authentication.model.enums;

public enum ResetPasswordError {
    ConnectivityError, GeneralError, EmailIsNotVerified, InvalidParameters
}
