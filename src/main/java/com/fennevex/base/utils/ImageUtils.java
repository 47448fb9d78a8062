/*
 * Turns text into a QR bitmap by copying zxing's bit matrix pixel by pixel into an ARGB bitmap. It
 * also composes two bitmaps into a new mutable copy, so neither input bitmap is drawn on.
 */
package com.fennevex.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Bitmap helpers: QR codes (zxing) and drawing one bitmap onto another.
 */
public class ImageUtils {

    /** Black-on-white QR code of content, width x height pixels; null for empty content or on error. */
    public static Bitmap createQRImage(String content, int width, int height) {
        // Empty text or a non-positive size gives null before zxing is called, so callers must
        // handle null.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 module keeps a thin white quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 200, the pixel at x 5, y 2 goes to
                    // index 2 * 200 + 5 = 405.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** New bitmap: background with foreground drawn at (left, top). */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground, int left, int top) {
        if (background == null) {
            return null;
        }
        // A mutable ARGB copy is needed because Canvas draws only into mutable bitmaps, and this
        // leaves background itself unchanged.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (foreground != null) {
            new Canvas(result).drawBitmap(foreground, left, top, null);
        }
        return result;
    }
}
