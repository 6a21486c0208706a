// Stands in for the bundled Copilot SDK's error SignupError (com.cyvotia.authentication.model.enums),
// which is not in the repository: the constants its callers (SignUpActivity) switch on.
package com.cyvotia.authentication.model.enums;

public enum SignupError {
    InvalidApplicationId, InvalidEmail, InvalidParameters, UserAlreadyExists, PasswordPolicyViolation, ConnectivityError, GeneralError
}
