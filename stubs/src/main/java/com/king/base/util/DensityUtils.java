// Replacement for KingBase (com.king.base), not served here: only what this project calls.
package com.king.base.util;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Rounded to the nearest pixel.
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
