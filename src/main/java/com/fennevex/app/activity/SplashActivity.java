/*
 * Splash screen that fetches the app configuration from a server, stores it, and then sends the
 * user to the login screen or the main screen. onCreate checks whether a userToken is already
 * saved: if so, queryAppConfig4 asks the default address; if not, queryAppConfig picks a regional
 * server by package name, or for other packages starts the hk, us and cn requests at once. The
 * hasAppConfig flag lets only the first 200 reply among these requests store the config. Each path
 * ends in go2Main, which decides the next screen from the package name and the stored token.
 */
package com.fennevex.app.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.app.utils.LAppCommonUtil;
import com.fennevex.base.R;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LActivityUtils;
import com.fennevex.base.utils.LStringUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description 闪屏页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Set by the first 200 config reply. Later 200 replies from the other regional requests see it
     * as true and return without storing or navigating again.
     */
    private boolean hasAppConfig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根Activity被重复创建时直接返回
        if (LActivityUtils.isRootActivityCreatActivity(this)) {
            return;
        }
        StatusBarUtils.fullScreen(this);

        // Having no userToken decides both which config request is used and, later in go2Main,
        // that the login screen is shown.
        if (StringUtils.isEmpty(SharedPreferencesUtils.getString(XUI.getContext(), "userToken"))) {
            queryAppConfig();
        } else {
            queryAppConfig4();
        }
    }

    //已登录时使用默认地址获取配置
    public void queryAppConfig4() {
        // Sends an empty body to the relative path, unlike the absolute regional URLs used by
        // queryAppConfig.
        HashMap<String, String> hashMap = new HashMap<>();
        // On failure or a success reply that is not 200, the app still moves on, but without
        // caching a config.
        HttpUtils.asyncPost(SplashActivity.this, "/sweeping-operation/app/appConfig/queryAppConfig", hashMap, false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, false);
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    GlobalBaseBean.setLAppConfigBean(JsonOptKey.getStrKey(jsonObject, "data"));
                    SharedPreferencesUtils.put(XUI.getContext(), "CacheAppConfig", JsonOptKey.getStrKey(jsonObject, "data"));
                }
                // Navigation goes ahead whatever the reply code is, so a non-200 reply only skips
                // caching the config.
                go2Main();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                go2Main();
            }
        });
    }

    @Override
    public void initUI() {
        //根Activity被重复创建时直接返回
        if (LActivityUtils.isRootActivityCreatActivity(this)) {
            return;
        }
        // The theme is applied before setContentView so that the inflated layout uses it. The
        // layout and ids are fully qualified because the R imported in this file belongs to the
        // base module.
        setTheme(R.style.Theme_App_LB);
        setContentView(com.fennevex.app.R.layout.activity_splash);

        TextView splashTips = findViewById(com.fennevex.app.R.id.splash_tips);
        String appPackageName = AppUtils.getAppInfo().getPackageName();
        // The tips text is 20sp when the package name contains "lbiclebo", and 25sp for every
        // other package.
        splashTips
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, appPackageName.contains("lbiclebo") ? 20 : 25);
    }

    /**
     * 禁用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits: super.onKeyDown runs only when KeyboardUtils.onDisableBackKeyDown
        // returns true; otherwise the key is reported as not handled here.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    /**
     * 进入主页
     */
    private void go2Main() {
        // For the "com.lbsoundpanda.app" package, a logged-out user must tap btnStart to go on,
        // instead of being forwarded automatically after the delay.
        if ("com.lbsoundpanda.app".equals(AppUtils.getPackageName())) {
            if (StringUtils.isEmpty(SharedPreferencesUtils.getString(XUI.getContext(), "userToken"))) {
                SuperButton btnStart = findViewById(com.fennevex.app.R.id.btnStart);
                // The null check keeps this branch from failing if the layout has no btnStart
                // view.
                if (btnStart != null) {
                    btnStart.setVisibility(View.VISIBLE);
                    btnStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The next screen is started only when the splash is the task root;
                            // otherwise finish() just drops back to the activity beneath it.
                            if (isTaskRoot()) {
                                ActivityUtils.startActivity(NoLoginActivity.class);
                            }
                            finish();
                            // 关闭过渡动画
                            overridePendingTransition(0, 0);
                        }
                    });
                }
            } else {
                RxJavaUtils.delay(1, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // If the activity is already finishing when the delay ends, it returns at
                        // once, so no second screen is started and finish() is not called again.
                        if (isFinishing()) {
                            return;
                        }
                        if (isTaskRoot()) {
                            LAppCommonUtil.goToMainActivity();
                        }
                        finish();
                        // 关闭过渡动画
                        overridePendingTransition(0, 0);
                    }
                });
            }
        } else {
            RxJavaUtils.delay(1, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if (isFinishing()) {
                        return;
                    }
                    // The token is read again after the delay instead of reusing the check in
                    // onCreate, so the stored value at that moment picks NoLoginActivity or the
                    // main screen.
                    String userToken = SharedPreferencesUtils.getString(XUI.getContext(), "userToken");
                    if (StringUtils.isEmpty(userToken)) {
                        if (isTaskRoot()) {
                            ActivityUtils.startActivity(NoLoginActivity.class);
                        }
                    } else {
                        if (isTaskRoot()) {
                            LAppCommonUtil.goToMainActivity();
                        }
                    }
                    finish();
                    // 关闭过渡动画
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 按包名选择区域地址获取配置
     */
    public void queryAppConfig() {
        HashMap<String, String> hashMap = new HashMap<>();
        String applicationId = LStringUtils.getPackageName();
        String requestUrl = "https://api-cn.robot-cloud.example/sweeping-operation/app/appConfig/queryAppConfig";
        // The checks run in order and the first match wins: "com.x.iroom" goes to the kr server,
        // "com.zyle.app" goes to hk, and "com.other.app" falls through to queryAppConfig2 while
        // keeping the cn URL.
        if (applicationId.contains("iroom") || applicationId.contains("shinil") || applicationId.contains("lbsoundpanda") || applicationId.contains("lbiclebo")) {
            requestUrl = "https://api-kr.robot-cloud.example/sweeping-operation/app/appConfig/queryAppConfig";
        } else if (applicationId.contains("zyle") || applicationId.contains("imaxx")) {
            requestUrl = "https://api-hk.robot-cloud.example/sweeping-operation/app/appConfig/queryAppConfig";
        } else {
            // queryAppConfig2 only starts its own requests, so the cn request below is still sent.
            // For unmatched packages this gives three requests racing (hk, us, cn).
            queryAppConfig2();
        }
        HttpUtils.asyncPost(SplashActivity.this, requestUrl, hashMap, false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, false);
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    // A late 200 reply returns early, so the config stored and the navigation done
                    // by the first reply are not repeated.
                    if (hasAppConfig) {
                        return;
                    }
                    hasAppConfig = true;
                    GlobalBaseBean.setLAppConfigBean(JsonOptKey.getStrKey(jsonObject, "data"));
                    SharedPreferencesUtils.put(XUI.getContext(), "CacheAppConfig", JsonOptKey.getStrKey(jsonObject, "data"));
                    go2Main();
                } else {
                    // A non-200 reply still moves on to go2Main, with no config stored.
                    go2Main();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                go2Main();
            }
        });
    }


    /**
     * Calls queryAppConfig3 before posting to the us server, so the hk request is already under
     * way when this one is sent.
     */
    public void queryAppConfig2() {
        //同时向hk与us地址请求配置
        queryAppConfig3();
        HashMap<String, String> hashMap = new HashMap<>();
        String requestUrl = "https://api-us.robot-cloud.example/sweeping-operation/app/appConfig/queryAppConfig";
        HttpUtils.asyncPost(SplashActivity.this, requestUrl, hashMap, false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, false);
                // Unlike the handler in queryAppConfig, a non-200 reply here does not lead to
                // navigation.
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    if (hasAppConfig) {
                        return;
                    }
                    hasAppConfig = true;
                    GlobalBaseBean.setLAppConfigBean(JsonOptKey.getStrKey(jsonObject, "data"));
                    SharedPreferencesUtils.put(XUI.getContext(), "CacheAppConfig", JsonOptKey.getStrKey(jsonObject, "data"));
                    go2Main();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                go2Main();
            }
        });
    }

    public void queryAppConfig3() {
        HashMap<String, String> hashMap = new HashMap<>();
        String requestUrl = "https://api-hk.robot-cloud.example/sweeping-operation/app/appConfig/queryAppConfig";
        HttpUtils.asyncPost(SplashActivity.this, requestUrl, hashMap, false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, false);
                // Shares the hasAppConfig flag with the us and cn handlers, so whichever 200 reply
                // arrives first sets the config.
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    if (hasAppConfig) {
                        return;
                    }
                    hasAppConfig = true;
                    GlobalBaseBean.setLAppConfigBean(JsonOptKey.getStrKey(jsonObject, "data"));
                    SharedPreferencesUtils.put(XUI.getContext(), "CacheAppConfig", JsonOptKey.getStrKey(jsonObject, "data"));
                    go2Main();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                go2Main();
            }
        });
    }
}
