// Stands in for the bundled Copilot SDK's password rule (com.cyvotia.authentication.model.validation),
// which is not in the repository: written from SignUpActivity and PasswordManager.
package com.cyvotia.authentication.model.validation;

/**
 * One rule of the password policy: its kind and its number (a length, a count, or 1 to switch it on).
 */
public class PasswordRule {

    private final PasswordRuleId mRuleId;
    private final int mNumericValue;

    public PasswordRule(PasswordRuleId ruleId, int numericValue) {
        mRuleId = ruleId;
        mNumericValue = numericValue;
    }

    public PasswordRuleId getRuleId() {
        return mRuleId;
    }

    public int getNumericValue() {
        return mNumericValue;
    }

    public boolean isValid(String password) {
        switch (mRuleId) {
            case MinimumLength:
                return password.length() >= mNumericValue;
            case MaximumLength:
                return password.length() <= mNumericValue;
            case MaximumConsecutiveIdentical:
                return longestRunOfIdentical(password) <= mNumericValue;
            case Complexity_MinimumLowerCase:
                return count(password, CharKind.LOWER) >= mNumericValue;
            case Complexity_MinimumUpperCase:
                return count(password, CharKind.UPPER) >= mNumericValue;
            case Complexity_MinimumDigits:
                return count(password, CharKind.DIGIT) >= mNumericValue;
            case Complexity_MinimumSpecialChars:
                return count(password, CharKind.SPECIAL) >= mNumericValue;
            case RejectWhiteSpace:
                return mNumericValue != 1 || count(password, CharKind.WHITESPACE) == 0;
            default:
                return true;
        }
    }

    private enum CharKind { LOWER, UPPER, DIGIT, SPECIAL, WHITESPACE }

    private static int count(String password, CharKind kind) {
        int count = 0;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            boolean matches;
            switch (kind) {
                case LOWER:
                    matches = Character.isLowerCase(c);
                    break;
                case UPPER:
                    matches = Character.isUpperCase(c);
                    break;
                case DIGIT:
                    matches = Character.isDigit(c);
                    break;
                case SPECIAL:
                    matches = !Character.isLetterOrDigit(c) && !Character.isWhitespace(c);
                    break;
                default:
                    matches = Character.isWhitespace(c);
                    break;
            }
            if (matches) {
                count++;
            }
        }
        return count;
    }

    private static int longestRunOfIdentical(String password) {
        int longest = 0;
        int run = 0;
        for (int i = 0; i < password.length(); i++) {
            run = i > 0 && password.charAt(i) == password.charAt(i - 1) ? run + 1 : 1;
            longest = Math.max(longest, run);
        }
        return longest;
    }
}
