/*
 * Turns a list of password rules into three things: a description text, validation with an error
 * text, and input filters for an EditText. The constructor builds the description. As a side
 * effect, that build records the max-length and whitespace settings that applyRulesOnEditText
 * later reads. getErrorMessage reflects only the most recent isPasswordValid call.
 */
package com.vallenor.steptouch.controller.manager;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvotia.authentication.model.validation.PasswordRule;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.steptouch.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordManager {

    private final static String SPACE = " ";
    private final static String ERROR_PREFIX = "Password must include: ";
    private final static String SEPARATOR = ", ";
    /**
     * These are set only while the description is built, from MaximumLength and RejectWhiteSpace
     * rules.
     */
    private boolean applyMaxLength;
    private boolean rejectWhiteSpaces;
    private int maxLength;
    private List<PasswordRule> passwordRuleList;
    private String errorMessage;
    private String descMessage;
    private Context context;

    /**
     * The rule list must be non-null, since the constructor iterates it at once.
     */
    public PasswordManager(Context context, List<PasswordRule> passwordRuleList) {
        this.context = context;
        this.passwordRuleList = passwordRuleList;
        buildDescriptionMessage();
    }

    private void buildDescriptionMessage() {
        descMessage = "";
        StringBuilder message = new StringBuilder();
        for (PasswordRule passwordRule : passwordRuleList) {
            String desc = getDescriptionByRule(passwordRule);
            if (!TextUtils.isEmpty(desc)) {
                message.append(desc);
                message.append(SEPARATOR);
            }
        }

        descMessage = message.toString();
        // Two is the length of SEPARATOR: "At least 8 characters, " becomes "At least 8
        // characters". An empty rule list gives "".
        if (descMessage.endsWith(SEPARATOR)) {
            descMessage = descMessage.substring(0, descMessage.length() - 2);
        }
    }

    /**
     * Every rule is checked with no early exit, so the message names each failing rule that has
     * error text.
     */
    public boolean isPasswordValid(String password) {
        errorMessage = "";
        StringBuilder message = new StringBuilder(ERROR_PREFIX);

        boolean isValid = true;
        for (PasswordRule passwordRule : passwordRuleList) {
            if (!passwordRule.isValid(password)) {
                isValid = false;
                String errorMsg = getErrorMessageByRule(passwordRule);
                if (!TextUtils.isEmpty(errorMsg)) {
                    message.append(errorMsg);
                    message.append(SEPARATOR);
                }
            }
        }
        errorMessage = message.toString();
        // This always drops the last two characters. When nothing was appended, for instance when
        // every rule passes, the prefix itself is cut to "Password must include".
        errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
        return isValid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * MaximumLength and RejectWhiteSpace give no text here. They act through the filters in
     * applyRulesOnEditText instead.
     */
    private String getErrorMessageByRule(PasswordRule passwordRule) {
        switch (passwordRule.getRuleId()) {
            case MinimumLength:
                return context.getString(R.string.error_minimum_length, String.valueOf(passwordRule.getNumericValue()));
            case MaximumConsecutiveIdentical:
                return context.getString(R.string.error_maximum_consecutive_identical, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumLowerCase:
                return context.getString(R.string.error_complexity_minimum_lower_case, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumUpperCase:
                return context.getString(R.string.error_complexity_minimum_upper_case, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumDigits:
                return context.getString(R.string.error_complexity_minimum_digits, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumSpecialChars:
                return context.getString(R.string.error_complexity_minimum_special_chars, String.valueOf(passwordRule.getNumericValue()));
            case MaximumLength:
            case RejectWhiteSpace:
            default:
                return "";
        }
    }

    /**
     * Besides returning text, this stores the max-length and whitespace settings for later
     * filtering.
     */
    private String getDescriptionByRule(PasswordRule passwordRule) {
        switch (passwordRule.getRuleId()) {
            case MinimumLength:
                return context.getString(R.string.minimum_length, String.valueOf(passwordRule.getNumericValue()));
            case MaximumConsecutiveIdentical:
                return context.getString(R.string.maximum_consecutive_identical, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumLowerCase:
                return context.getString(R.string.complexity_minimum_lower_case, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumUpperCase:
                return context.getString(R.string.complexity_minimum_upper_case, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumDigits:
                return context.getString(R.string.complexity_minimum_digits, String.valueOf(passwordRule.getNumericValue()));
            case Complexity_MinimumSpecialChars:
                return context.getString(R.string.complexity_minimum_special_chars, String.valueOf(passwordRule.getNumericValue()));
            case MaximumLength:
                applyMaxLength = true;
                maxLength = passwordRule.getNumericValue();
                return "";
            case RejectWhiteSpace:
                // A numeric value of 1 turns rejection on, and any other value sets it off.
                rejectWhiteSpaces = passwordRule.getNumericValue() == 1;
                return "";
            default:
                return "";
        }
    }

    /**
     * setFilters replaces the EditText's existing filters. With neither flag set, the array is
     * empty and all filters are cleared.
     */
    public void applyRulesOnEditText(EditText editText) {
        List<InputFilter> inputFilters = new ArrayList<>();
        if (applyMaxLength) {
            inputFilters.add(new InputFilter.LengthFilter(maxLength));
        }
        if (rejectWhiteSpaces) {
            inputFilters.add(blockSpaceFilter);
        }
        editText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
    }


    /**
     * The field initializer runs before the constructor body, so the filter exists by the time any
     * method can use it.
     */
    private InputFilter blockSpaceFilter = new InputFilter() {
        String blockCharacter = SPACE;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An input is dropped only when its whole text is contained in " ", such as a single
            // typed space. Pasted "a b" passes, since " " does not contain it. Returning null
            // keeps the input unchanged.
            if (source != null && blockCharacter.contains(source + "")) {
                return "";
            }
            return null;
        }
    };

    /**
     * The rule description is shown through the layout's error slot.
     */
    public void applyDescription(TextInputLayout textInputLayout) {
        textInputLayout.setError(descMessage);
    }
}
