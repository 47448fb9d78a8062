// Replacement for hjq ToastUtils (com.hjq.toast), not served here: only what this project calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// Short android.widget.Toast from the application context, shown on the main thread.
public final class ToastUtils {
    private static Application sApplication;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        Runnable showIt = () -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            MAIN_HANDLER.post(showIt);
        }
    }
}
