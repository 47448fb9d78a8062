package com.fennevex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.XUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the live screens. Native screens (BaseActivity) add themselves to activityList in
 * onCreate and remove themselves in onDestroy; React Native screens (BaseReactActivity) do the same
 * with RnActivityList. Lists are in creation order, so the last entry is the newest screen.
 */
public class FinishActivity {
    public static List<Activity> activityList = new ArrayList<>();
    public static List<Activity> RnActivityList = new ArrayList<>();

    /** Newest native screen that is not finishing, or null. */
    public static Activity getCurrentNativeActivity() {
        return lastAlive(activityList);
    }

    /**
     * Screen in front: the newest live native screen (native screens are opened on top of the
     * React Native main screen), else the newest live React Native screen, else null.
     */
    public static Activity getCurrentAllActivity() {
        Activity activity = lastAlive(activityList);
        return activity != null ? activity : lastAlive(RnActivityList);
    }

    /** React Native screen whose class simple name is name, or null. */
    public static Activity getRnActivityWithName(String name) {
        for (Activity activity : new ArrayList<>(RnActivityList)) {
            if (activity != null && activity.getClass().getSimpleName().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    /** Closes every native screen; React Native screens (the main screen) stay. */
    public static void finishAllActivity() {
        finishAll(activityList, null);
    }

    /** Closes every screen, native and React Native, except NoLoginActivity. */
    public static void finishAllActivityWithOutNoLogin() {
        finishAll(activityList, "NoLoginActivity");
        finishAll(RnActivityList, "NoLoginActivity");
    }

    /** Closes every screen and starts the app again from its launcher screen (e.g. after a language change). */
    public static void finishAllActivityRestart(Activity activity) {
        Context context = activity != null ? activity : XUI.getContext();
        runOnMain(() -> {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            finishAll(activityList, null);
            finishAll(RnActivityList, null);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Ends the session and goes back to the login screen: the stored token and user id are
     * cleared (the saved login account stays, so the login form can be pre-filled), the camera
     * (Aliyun IoT) account is logged out, every screen is closed and loginClass is started in a
     * fresh task.
     */
    public static void activityLoginOut(Activity activity, Class<?> loginClass) {
        Context context = activity != null ? activity : XUI.getContext();
        runOnMain(() -> {
            AliIotUtils.LogoutAliIotOauth();
            SharedPreferencesUtils.put(context, "userToken", "");
            SharedPreferencesUtils.put(context, "userId", "");
            finishAll(activityList, null);
            finishAll(RnActivityList, null);
            Intent intent = new Intent(context, loginClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        });
    }

    private static Activity lastAlive(List<Activity> list) {
        List<Activity> copy = new ArrayList<>(list);
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private static void finishAll(List<Activity> list, String keepSimpleName) {
        for (Activity activity : new ArrayList<>(list)) {
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            if (keepSimpleName != null && activity.getClass().getSimpleName().equals(keepSimpleName)) {
                continue;
            }
            activity.finish();
        }
    }

    // Callers include an OkHttp interceptor thread; screens are finished and started on the main thread.
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
