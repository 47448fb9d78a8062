// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.utils;

import android.content.res.Resources;

import com.xuexiang.xui.XUI;

/** Reads resources through XUI.getContext(). */
public final class ResUtils {
    private ResUtils() {
    }

    public static Resources getResources() {
        return XUI.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return XUI.getContext().getColor(resId);
    }
}
