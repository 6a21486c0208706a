// Stands in for the bundled Copilot SDK's error LogoutError (com.cyvotia.authentication.model.enums),
// which is not in the repository: the constants its callers (SettingsActivity) switch on.
package com.cyvotia.authentication.model.enums;

public enum LogoutError {
    ConnectivityError, GeneralError
}
