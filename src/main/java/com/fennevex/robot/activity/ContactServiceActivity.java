/*
 * Lists the support contact channels from the app configuration and lets the user dial, copy or
 * open each one, or upload logs for the robot. onCreate fires an asynchronous config request, and
 * only a successful reply replaces the global config bean, caches its raw data in shared
 * preferences and calls initData to fill the rows. initData reads the views bound in initUI, so it
 * relies on initUI having already run. Click handlers read the global config at tap time rather
 * than the text on screen, and the submit button sends a robot command before uploading the app
 * log.
 */
package com.fennevex.robot.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.LogUtils;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.app.IntentUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Contact rows bound in initUI; initData only fills their right-hand text and switches them to
     * visible, never hides them.
     */
    private SuperTextView customer_service_tel;
    private SuperTextView email;
    private SuperTextView kakao;
    private SuperTextView wechat;
    private SuperTextView facebook;
    private SuperTextView youtube;
    private SuperButton submitRobotLog;
    private SuperTextView workTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are refreshed from this request's reply when it succeeds; this class writes the
        // cached copy but never reads it back.
        queryAppConfig();
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_contact_service);


        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // The right title action shares the logs through LLogUtils instead of navigating.
                LLogUtils.shareLogAction(getContext());
            }
        });
        // Places the title bar below the status bar for the immersive layout.
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();
        customer_service_tel = findViewById(R.id.customer_service_tel);
        email = findViewById(R.id.email);
        kakao = findViewById(R.id.kakao);
        wechat = findViewById(R.id.wechat);
        youtube = findViewById(R.id.youtube);
        facebook = findViewById(R.id.facebook);
        workTime = findViewById(R.id.work_time);
        submitRobotLog = findViewById(R.id.submitRobotLog);
        submitRobotLog.setOnClickListener(this);

        customer_service_tel.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                // The number comes from the global config at tap time, not from the row's text.
                startActivity(IntentUtils.getDialIntent(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().customer_service_tel), true));
            }
        });

        youtube.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                // Copies the configured value through the app-wide context's clipboard and
                // confirms with a toast; the facebook, WeChat and email rows repeat these steps
                // with their own fields.
                ClipboardManager clipboard = (ClipboardManager) XUI.getContext().getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().youtube));
                LToastUtils.toast(getResources().getString(R.string.toast_copy_success));

            }
        });
        facebook.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                ClipboardManager clipboard = (ClipboardManager) XUI.getContext().getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().facebook));
                LToastUtils.toast(getResources().getString(R.string.toast_copy_success));
            }
        });
        wechat.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                ClipboardManager clipboard = (ClipboardManager) XUI.getContext().getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().wechat_subscription_number));
                LToastUtils.toast(getResources().getString(R.string.toast_copy_success));
            }
        });
        email.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                ClipboardManager clipboard = (ClipboardManager) XUI.getContext().getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().email));
                LToastUtils.toast(getResources().getString(R.string.toast_copy_success));


                // After copying, it also tries to open a compose screen addressed through a mailto
                // URI, so the user keeps the address even when the launch fails.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"+ StringUtils.getString(GlobalBaseBean.getLAppConfigBean().email)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No mail app is installed; the address is already on the clipboard.
                }
            }
        });
        kakao.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {

                // One specific application package id opens a hosted support page in the in-app
                // web view; every other build copies the kakao_channel value like the other rows.
                if ("com.lbsoundpanda.app".equals(AppUtils.getPackageName())) {
                    goBaseWebActivity("https://channel.example/support");
                } else {

                    ClipboardManager clipboard = (ClipboardManager) XUI.getContext().getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().kakao_channel));
                    LToastUtils.toast(getResources().getString(R.string.toast_copy_success));
                }
            }
        });
    }

    /**
     * Fetches the app configuration with no parameters and, on success, makes it the app-wide
     * config and redraws this screen.
     */
    public void queryAppConfig() {
        HashMap<String, String> map = new HashMap<String, String>();
        HttpUtils.asyncPost(this, "/sweeping-operation/app/appConfig/queryAppConfig", map, false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject resultJson = JsonOptKey.responseStrToJson(response.body(), false, false);
                LogUtils.i("queryAppConfig" + resultJson.toString());
                // Only when JsonOptKey.isSuccess200 accepts the reply is the data field parsed
                // into the global config bean, stored as text under CacheAppConfig, then rendered
                // by initData.
                if (JsonOptKey.isSuccess200(resultJson)) {
                    GlobalBaseBean.setLAppConfigBean(JsonOptKey.getStrKey(resultJson, "data"));
                    SharedPreferencesUtils.put(XUI.getContext(), "CacheAppConfig", JsonOptKey.getStrKey(resultJson, "data"));
                    initData();
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Failure only runs the default callback handling; the global config and rows are
                // left unchanged.
                super.onError(response);
            }
        });
    }


    @Override
    public void initData() {
        // Phone, WeChat and email texts are set unconditionally, even when empty; whether a row
        // shows is decided separately below.
        customer_service_tel.setRightString(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().customer_service_tel));
        wechat.setRightString(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().wechat_subscription_number));
        email.setRightString(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().email));


        // Each row becomes visible only when its value is non-empty; nothing here hides a row, so
        // a value that turns empty on a later refresh leaves its row visible with empty text.
        if (!TextUtils.isEmpty(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().facebook))) {
            facebook.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().youtube))) {
            youtube.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().wechat_subscription_number))) {
            wechat.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().email))) {
            email.setVisibility(View.VISIBLE);
        }
        // Unlike phone, WeChat and email, the kakao and work-time texts are set only inside their
        // non-empty checks.
        String name = StringUtils.getString(GlobalBaseBean.getLAppConfigBean().kakao_channel);
        if (!TextUtils.isEmpty(name)) {
            kakao.setRightString(name);
            kakao.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().customer_service_tel))) {
            customer_service_tel.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().work_time))) {
            workTime.setVisibility(View.VISIBLE);
            workTime.setRightString(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().work_time));
        }


        // Facebook and YouTube texts are set regardless of visibility, like the first three rows.
        facebook.setRightString(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().facebook));
        youtube.setRightString(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().youtube));


    }

    @Override
    public void onClick(View v) {
        // The click proceeds only when ClickUtils.isFastClick returns true; other taps are
        // dropped.
        if (ClickUtils.isFastClick()) {
            if (v.getId() == R.id.submitRobotLog) {
                // Sends command 104 to the robot through SendMqttEventBus before uploading the app
                // log.
                SendMqttEventBus.robotWithChannel0(104, 0, 1);
                // The upload is tagged with the current robot's deviceSn, or an empty string when
                // no robot model is held.
                if (GlobalBean.getInstance().getLRobotModel() != null) {
                    LLogUtils.updateAppLog(GlobalBean.getInstance().getLRobotModel().deviceSn);
                } else {
                    LLogUtils.updateAppLog("");
                }
            }
        }

    }

    /**
     * 编写邮件调用
     */
    public void composeEmail(String[] addresses) {
        // The mailto URI carries no address; recipients go only in EXTRA_EMAIL, which the chosen
        // mail app reads for the To field.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        startActivity(intent);
    }

    private void goBaseWebActivity(String url) {
        // Wraps the URL as a one-key JSON object under "url" and passes it to BaseWebActivity as
        // the "params" string extra.
        HashMap map = new HashMap<String, String>();
        map.put("url", url);
        ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(map));
    }

}
