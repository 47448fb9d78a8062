// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

/** Holds the application context the XUI helpers read. */
public final class XUI {
    private static Application sContext;

    private XUI() {
    }

    public static void init(Application context) {
        sContext = context;
    }

    /** XUI's own debug logging is not reproduced, so there is nothing to switch. */
    public static void debug(boolean isDebug) {
    }

    public static Context getContext() {
        return sContext;
    }

    /** No font is configured by this project, so the default (null = system font) is returned. */
    public static Typeface getDefaultTypeface() {
        return null;
    }
}
