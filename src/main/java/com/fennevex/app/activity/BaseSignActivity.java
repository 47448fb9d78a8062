/*
 * Shared base for the sign-in and sign-up screens. On creation it asks once per install whether to
 * open the app's notification settings. initTitleRight wires the title bar, whose right side shows
 * the current area and opens AreaSelectActivity. The picked result comes back through
 * mStartForResult and is handed to the subclass's onAreaResult. Subclasses can also offer a switch
 * to the email login or registration screens, or fetch the app config and then open the main
 * screen.
 */
package com.fennevex.app.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.jpush.android.api.JPushInterface;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.app.utils.LAppCommonUtil;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseSignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registered while the field initialises, because androidx only accepts
     * registerForActivityResult before the activity reaches STARTED. Cancelled or non-OK results
     * are ignored, and so is the returned data.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                // Only a trip started with switchServer true refreshes the right title, which
                // re-reads the area name from MainApplication. onAreaResult is called on every OK
                // result either way.
                boolean switchServer = data.getBooleanExtra("switchServer", false);
                if (switchServer) {
                    titleBar.setRightTitle(((MainApplication)getApplication()).areaData.getName()+" >");
                }
                onAreaResult(data);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the base setup, so the notification prompt can appear on any screen
        // that extends this class.
        checkisNotificationEnabled();
    }

    /**
     * Must be called after the subclass has set its content view, since it looks up R.id.title_bar
     * and stores it in the inherited titleBar.
     */
    public void initTitleRight() {
        this.titleBar = findViewById(R.id.title_bar);
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();
        titleBar.setRightTitleColor(getResources().getColor(R.color.mainThemeColor));
        // For the two listed package names the area selector is hidden entirely. Every other build
        // shows "<area name> >" and needs MainApplication.areaData to be non-null here.
        if ("com.lbsoundpanda.app".equals(AppUtils.getPackageName()) || "com.lbiclebo.app".equals(AppUtils.getPackageName())) {
            titleBar.getRightView().setVisibility(View.GONE);
        } else {
            titleBar.setRightTitle(((MainApplication)getApplication()).areaData.getName()+" >");
        }
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // The switchServer extra is what makes the result callback above refresh the title
                // text.
                Intent intent = new Intent(BaseSignActivity.this, AreaSelectActivity.class);
                intent.putExtra("switchServer", true);
                mStartForResult.launch(intent);
            }
        });
    }

    /**
     * Receives the Intent of every RESULT_OK return from the area selector, whether or not the
     * server was switched.
     */
    public abstract void onAreaResult(Intent data);

    /**
     * 是否关闭了通知
     */
    public void checkisNotificationEnabled() {
        // The flag starts false, so the check runs only on the first creation after install.
        // Example: the first screen finds the flag false, checks, then sets it. Later screens find
        // it true and skip the dialog.
        if (!SharedPreferencesUtils.getBoolean(this, "needToAppNotificationSetting")) {
            int check = JPushInterface.isNotificationEnabled(getApplicationContext());
            boolean high = imPortanceEnable();
            // A result of 0 from JPush is treated as notifications off. A low channel importance
            // triggers the same non-cancellable prompt.
            if (check == 0 || !high) {//通知未打开或重要性过低
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(getResources().getString(R.string.notification_dialog_title))
                        .content(getResources().getString(R.string.notification_dialog_content))
                        .positiveText(getResources().getString(R.string.notification_dialog_positive_text))
                        .negativeText(getResources().getString(R.string.notification_dialog_negative_text))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                JPushInterface.goToAppNotificationSettings(getApplicationContext());
                            }
                        })
                        .show();
            }
        }
        // Set unconditionally, even when no dialog was shown or the user closed it with the
        // negative button. So the prompt never repeats.
        SharedPreferencesUtils.put(XUI.getContext(), "needToAppNotificationSetting", true);
    }

    /**
     * 通知渠道重要性是否足够
     */
    public boolean imPortanceEnable() {
        // Channels exist only from API 26. Older devices report true, so only the enabled check
        // applies. The value 3 is NotificationManager.IMPORTANCE_DEFAULT, so default or higher
        // passes.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("high_system");
            int importance = notificationChannel.getImportance();
            return importance >= 3;
        }
        return true;
    }

    /**
     * isLogin picks both the message and the target screen.
     */
    public void showNotSupportSMSDialog(boolean isLogin) {
        String string = getResources().getString(isLogin ? R.string.dialog_content_change_login_method : R.string.dialog_content_change_register_method);
        new MaterialDialog.Builder(this)
                .cancelable(false)
                .content(string)
                .positiveText(getResources().getString(R.string.click_btn_sure))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Login goes to email login. Registration goes to the email registration
                        // screen, or to its separate variant when the package name contains the
                        // listed substring. This activity is finished in all cases.
                        if(isLogin) {
                            ActivityUtils.startActivity(EmailLoginActivity.class);
                        } else {
                            if (AppUtils.getAppInfo().getPackageName().contains("shinil")) {
                                ActivityUtils.startActivity(EmailRegisteredShinilActivity.class);
                            } else {
                                ActivityUtils.startActivity(EmailRegisteredActivity.class);
                            }
                        }
                        finish();
                    }
                })
                .show();
    }

    /**
     * Fetches the app config and keeps it both in GlobalBaseBean and under "CacheAppConfig". With
     * goToMain set, main opens whatever the answer, as after a network error.
     */
    public void queryAppConfig(boolean goToMain) {
        // Posts an empty parameter map. Only a response that passes isSuccess200 updates the
        // config. A failed or malformed answer leaves the earlier cached value in place.
        HttpUtils.asyncPost(this,"/sweeping-operation/app/appConfig/queryAppConfig", new HashMap<String, String>(), false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, false);
                if(JsonOptKey.isSuccess200(jsonObject)) {
                    String strKey = JsonOptKey.getStrKey(jsonObject, "data");
                    GlobalBaseBean.setLAppConfigBean(strKey);
                    SharedPreferencesUtils.put(XUI.getContext(), "CacheAppConfig", JsonOptKey.getStrKey(jsonObject, "data"));
                }
                // Runs after the success check, so navigation does not depend on whether the
                // config was stored.
                if(goToMain) {
                    LAppCommonUtil.goToMainActivity();
                }
            }

            @Override
            public void onError(Response<String> response1) {
                super.onError(response1);
                if(goToMain) {
                    LAppCommonUtil.goToMainActivity();
                }
            }
        });
    }
}
