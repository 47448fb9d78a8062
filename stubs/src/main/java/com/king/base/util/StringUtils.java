// Replacement for KingBase (com.king.base), not served here: only what this project calls.
package com.king.base.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    // Null, empty or only whitespace.
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().isEmpty();
    }
}
