// Replacement for XUtil (com.xuexiang.xutil), not served here: only what this project calls.
package com.xuexiang.xutil.app;

import android.app.Activity;
import android.content.Intent;

import com.xuexiang.xutil.XUtil;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> cls) {
        start(newIntent(cls));
    }

    public static void startActivity(Class<? extends Activity> cls, String key, String value) {
        start(newIntent(cls).putExtra(key, value));
    }

    public static void startActivity(Class<? extends Activity> cls, String key, int value) {
        start(newIntent(cls).putExtra(key, value));
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    // Started from the application context, so the new activity needs its own task flag.
    private static Intent newIntent(Class<? extends Activity> cls) {
        return new Intent(XUtil.getContext(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static void start(Intent intent) {
        XUtil.getContext().startActivity(intent);
    }
}
