package com.fennevex.base.utils;

import java.util.regex.Pattern;

/**
 * Input checks for the sign-in screens.
 * Password rule (the text of lr_toast_password_format): 6 to 16 characters, letters and digits
 * both present, printable ASCII only (no spaces).
 */
public class ValidateUtils {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD =
            Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[\\x21-\\x7E]{6,16}$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    public static boolean isValidateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidatePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** True for a non-empty string of ASCII digits only (a phone number rather than an e-mail). */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }
}
