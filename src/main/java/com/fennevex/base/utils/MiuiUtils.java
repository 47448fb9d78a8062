package com.fennevex.base.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * MIUI adds a user switch for changing Wi-Fi, kept as an app-op; other systems have no such switch.
 */
public class MiuiUtils {
    private static final String OP_CHANGE_WIFI_STATE = "android:change_wifi_state";

    /** False only on a Xiaomi system whose change-Wi-Fi app-op is denied for this app. */
    public static boolean hasMIUIWifiPermission(Context context) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return true;
        }
        try {
            int mode = appOps.checkOpNoThrow(OP_CHANGE_WIFI_STATE, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT;
        } catch (IllegalArgumentException e) {
            // The system does not know the op: nothing can block Wi-Fi changes.
            return true;
        }
    }
}
