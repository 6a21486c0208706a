// Stands in for the bundled Copilot SDK's error SignupAnonymouslyError (com.cyvotia.authentication.model.enums),
// which is not in the repository: the constants its callers (SignUpActivity, MainSelectedGalleryAdapter) switch on.
package com.cyvotia.authentication.model.enums;

public enum SignupAnonymouslyError {
    InvalidApplicationId, InvalidParameters, ConnectivityError, GeneralError
}
