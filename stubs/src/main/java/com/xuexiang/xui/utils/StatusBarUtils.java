// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.utils;

import android.app.Activity;
import android.view.WindowManager;

/** Full screen on and off through the window's FLAG_FULLSCREEN. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
