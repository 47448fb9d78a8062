// Replacement for KingBase (com.king.base), not served here: only what this project calls.
package com.king.base.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
