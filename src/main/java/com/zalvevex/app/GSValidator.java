/*
 * Checks text against Android's built-in email address pattern.
 */
package com.zalvevex.app;

import android.util.Patterns;

public class GSValidator {

    public static boolean isEmailValid(String email) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
