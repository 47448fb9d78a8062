// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** Draws the view into a bitmap, leaving out the given number of pixels on each side. */
    public static Bitmap createBitmapFromView(View view, int leftCrop, int topCrop, int rightCrop, int bottomCrop) {
        int width = view.getWidth() - leftCrop - rightCrop;
        int height = view.getHeight() - topCrop - bottomCrop;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-leftCrop, -topCrop);
        view.draw(canvas);
        return bitmap;
    }
}
