/*
 * Checks whether the whole string matches the platform's built-in email address pattern.
 */
package com.vallenor.steptouch.controller.util;

import android.util.Patterns;

public class RegexMatchers {
    public static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
