package com.fennevex.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

/**
 * Small activity helpers.
 */
public class LActivityUtils {

    /**
     * For the launcher screen: when the app is already running and the launcher icon is tapped
     * again, Android may create a second launcher activity on top of the existing task. Such a
     * duplicate (not the task root, started with MAIN/LAUNCHER) is finished and true is returned.
     */
    public static boolean isRootActivityCreatActivity(Activity activity) {
        if (activity.isTaskRoot()) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
            return true;
        }
        return false;
    }

    /** Dismisses the loading dialog if it exists and is showing. */
    public static void mMinLoadingDimiss(MiniLoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** True while a dialog can still be shown on activity (not finishing, not destroyed). */
    public static boolean isSafeContent(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
