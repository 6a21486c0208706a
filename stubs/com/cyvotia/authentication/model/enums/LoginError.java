// Stands in for the bundled Copilot SDK's error LoginError (com.cyvotia.authentication.model.enums),
// which is not in the repository: the errors of Auth.login(), a wrong email or password giving
// InvalidCredentials.
package com.cyvotia.authentication.model.enums;

public enum LoginError {
    InvalidCredentials, ConnectivityError, GeneralError
}
