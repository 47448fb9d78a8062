// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts on the framework Toast. Text toasts carry no custom view on current Android, so the
 * per-type icons and colours are not drawn; alpha and typeface apply when a toast has a view.
 */
public final class XToast {
    private static Toast sLastToast;

    private XToast() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return normal(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return success(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message) {
        return warning(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast normal(Context context, int message) {
        return normal(context, context.getText(message), Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, int message, int duration) {
        return normal(context, context.getText(message), duration);
    }

    public static Toast error(Context context, int message) {
        return error(context, context.getText(message), Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, int message, int duration) {
        return error(context, context.getText(message), duration);
    }

    public static Toast success(Context context, int message) {
        return success(context, context.getText(message), Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, int message, int duration) {
        return success(context, context.getText(message), duration);
    }

    public static Toast info(Context context, int message) {
        return info(context, context.getText(message), Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, int message, int duration) {
        return info(context, context.getText(message), duration);
    }

    public static Toast warning(Context context, int message) {
        return warning(context, context.getText(message), Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, int message, int duration) {
        return warning(context, context.getText(message), duration);
    }

    /**
     * Only the message and duration are used here; the icon, tintColor, textColor, withIcon and
     * shouldTint arguments are ignored in this stub, unlike XUI, where custom draws the given icon
     * and applies the tint and text colours.
     */
    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor,
                               int textColor, int duration, boolean withIcon, boolean shouldTint) {
        return make(context, message, duration);
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        Config config = Config.get();
        if (!config.allowQueue && sLastToast != null) {
            sLastToast.cancel();
        }
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null) {
            view.setAlpha(config.alpha / 255f);
            if (config.typeface != null && view.findViewById(android.R.id.message) instanceof TextView) {
                ((TextView) view.findViewById(android.R.id.message)).setTypeface(config.typeface);
            }
        }
        sLastToast = toast;
        return toast;
    }

    public static final class Config {
        private static final Config INSTANCE = new Config();
        private int alpha = 255;
        private Typeface typeface;
        private boolean allowQueue = true;

        public static Config get() {
            return INSTANCE;
        }

        public Config setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }
    }
}
