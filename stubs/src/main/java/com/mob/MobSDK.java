// Plain stand-in for Mob ShareSDK (a WeChat sign-in and sharing service not reachable here): only what this project calls.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The callback (a Mob OperationCallback) is not used by this project: it passes null. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static Context getContext() {
        return context;
    }
}
