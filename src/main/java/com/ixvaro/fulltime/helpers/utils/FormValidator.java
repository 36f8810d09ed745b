package com.ixvaro.fulltime.helpers.utils;

import android.util.Patterns;

/**
 * Checks for the sign-up and log-in forms. Each check returns false for null.
 */
public class FormValidator {

    /**
     * True when the text has something other than blanks.
     */
    public static boolean present(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static class Valid {

        /**
         * Shortest password accepted, in characters.
         */
        private static final int PASSWORD_MIN_LENGTH = 6;

        public static boolean email(String email) {
            return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

        public static boolean password(String password) {
            return password != null && password.length() >= PASSWORD_MIN_LENGTH;
        }
    }

    public static class Match {

        /**
         * True when both are equal, e.g. a password and its confirmation.
         */
        public static boolean fields(String first, String second) {
            return first != null && first.equals(second);
        }
    }
}
