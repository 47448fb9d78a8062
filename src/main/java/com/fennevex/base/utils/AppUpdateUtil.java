package com.fennevex.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.fennevex.base.R;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.config.LApiConfig;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * App (not robot) update check against LApiConfig.queryAppUpgradeInfo.
 * The request carries only the usual envelope (HttpUtils adds appName = package, appVersion,
 * appBuild = version code, appSystem). Reply data (null = no update known):
 * {"versionCode":int, "versionName":"x.y.z", "upgradeType":1 normal | 2 forced,
 *  "updatedLog":"...", "downloadUrl":"https://..."}.
 * A newer version is one whose versionCode is above the installed one. The result goes to
 * appUpdateWithCheckTypeLister as 1 (newer version) or 0 (none, or the check failed); for
 * checkType "checkUpdate" a newer version is also offered in a dialog whose button opens
 * downloadUrl.
 */
public class AppUpdateUtil {
    public static LCommonLister.listerOneParams appUpdateWithCheckTypeLister;
    private static Context appContext;

    public static void initAppUpdate(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void checkAppUpdate(Context context, final String checkType) {
        final Context ctx = context != null ? context : appContext;
        HttpUtils.asyncPost(ctx, LApiConfig.queryAppUpgradeInfo, new HashMap<String, String>(), false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject result = JsonOptKey.responseStrToJson(response.body(), false, false);
                JSONObject data = JsonOptKey.isSuccess200(result) ? JsonOptKey.getJSONObject(result, "data") : null;
                boolean newer = data != null && data.optLong("versionCode", 0) > installedVersionCode(ctx);
                report(newer ? 1 : 0);
                if (newer && "checkUpdate".equals(checkType)) {
                    showUpdateDialog(data);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                report(0);
            }
        });
    }

    // One reply per check: the listener is a JS callback that may be invoked only once.
    private static void report(int count) {
        LCommonLister.listerOneParams lister = appUpdateWithCheckTypeLister;
        appUpdateWithCheckTypeLister = null;
        if (lister != null) {
            lister.onCommonLister(count);
        }
    }

    private static void showUpdateDialog(JSONObject data) {
        final Activity activity = FinishActivity.getCurrentAllActivity();
        if (!LActivityUtils.isSafeContent(activity)) {
            return;
        }
        final String downloadUrl = JsonOptKey.getStrKey(data, "downloadUrl");
        boolean forced = data.optInt("upgradeType", 1) == 2;
        String title = activity.getString(R.string.app_upgrade_title) + " " + JsonOptKey.getStrKey(data, "versionName");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title.trim())
                .content(JsonOptKey.getStrKey(data, "updatedLog"))
                .cancelable(!forced)
                .positiveText(activity.getString(R.string.app_upgrade_now_btn))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (!downloadUrl.isEmpty()) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                        }
                    }
                });
        if (!forced) {
            builder.negativeText(activity.getString(R.string.dialog_cancle));
        }
        builder.show();
    }

    private static long installedVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Long.MAX_VALUE;
        }
    }
}
