/*
 * Shows and hides one shared, cancelable loading dialog from any thread by posting both actions to
 * the UI thread. The dialog is built lazily on the first show after a dismiss, from the current
 * activity or, if none is found, the XUI context. Dismiss drops the dialog, so the next show
 * builds a new one against whatever activity is current then.
 */
package com.fennevex.base.utils;

import android.content.Context;

import com.fennevex.base.R;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xutil.XUtil;

public class GLoadingDialog {

    private MiniLoadingDialog miniLoadingDialog;
    private static GLoadingDialog mInstance;

    private GLoadingDialog() {

    }

    public synchronized static GLoadingDialog getInstance() {
        if (mInstance == null) {
            mInstance = new GLoadingDialog();
        }
        return mInstance;
    }

    /**
     * Repeated calls without a dismiss in between re-show the same dialog instead of stacking new
     * ones.
     */
    public static void showLoading() {
        XUtil.runOnUiThread(() -> {
            getInstance();
            if (mInstance.miniLoadingDialog == null) {
                try {
                    Context context = FinishActivity.getCurrentAllActivity();
                    if (context == null) {
                        context = XUI.getContext();
                    }
                    mInstance.miniLoadingDialog = WidgetUtils.getMiniLoadingDialog(context);
                    mInstance.miniLoadingDialog.updateMessage(ResUtils.getString(R.string.mminiLoading_dialog_loading));
                    mInstance.miniLoadingDialog.setCancelable(true);
                } catch (Exception e) {

                }
            }
            mInstance.miniLoadingDialog.show();
        });

    }

    public static void dismiss() {
        XUtil.runOnUiThread(() -> {
            getInstance();
            if (mInstance.miniLoadingDialog != null) {
                mInstance.miniLoadingDialog.dismiss();
                mInstance.miniLoadingDialog = null;
            }
        });

    }
}
