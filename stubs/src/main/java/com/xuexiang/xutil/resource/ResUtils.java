// Replacement for XUtil (com.xuexiang.xutil), not served here: only what this project calls.
package com.xuexiang.xutil.resource;

import com.xuexiang.xutil.XUtil;

public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(int resId) {
        return XUtil.getContext().getResources().getString(resId);
    }
}
