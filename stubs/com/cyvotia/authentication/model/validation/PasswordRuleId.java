// Stands in for the bundled Copilot SDK's password rule kinds (com.cyvotia.authentication.model.validation),
// which are not in the repository: the constants SignUpActivity and PasswordManager switch on.
package com.cyvotia.authentication.model.validation;

public enum PasswordRuleId {
    MinimumLength, MaximumLength, MaximumConsecutiveIdentical, Complexity_MinimumLowerCase,
    Complexity_MinimumUpperCase, Complexity_MinimumDigits, Complexity_MinimumSpecialChars, RejectWhiteSpace, None
}
