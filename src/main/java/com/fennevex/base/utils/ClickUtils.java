package com.fennevex.base.utils;

import android.os.SystemClock;

/**
 * Guards click handlers against repeated taps. isFastClick() answers true when the click may be
 * handled (the first click, or one at least MIN_CLICK_INTERVAL after the last accepted click) and
 * false for a repeated tap inside that window.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -1;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
