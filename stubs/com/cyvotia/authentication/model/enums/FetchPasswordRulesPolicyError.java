// Stands in for the bundled Copilot SDK's error FetchPasswordRulesPolicyError (com.cyvotia.authentication.model.enums),
// which is not in the repository: the constants its callers (SignUpActivity) switch on.
package com.cyvotia.authentication.model.enums;

public enum FetchPasswordRulesPolicyError {
    ConnectivityError, InvalidParameters, RequiresRelogin, GeneralError
}
