// Replacement for XUtil (com.xuexiang.xutil), not served here: only what this project calls.
package com.xuexiang.xutil.display;

import com.xuexiang.xutil.XUtil;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int getScreenWidth() {
        return XUtil.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    // Rounded to the nearest pixel.
    public static int dip2px(float dp) {
        return Math.round(dp * XUtil.getContext().getResources().getDisplayMetrics().density);
    }
}
