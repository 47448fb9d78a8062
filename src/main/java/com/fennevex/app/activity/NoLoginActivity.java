/*
 * Serves as the signed-out entry screen: it calls a finish-all helper on each start and offers
 * login and register buttons. Each button is routed to a phone or an email screen chosen by
 * package name and the application's area code. While the stored flag
 * needStartAppShowPrivacyDialog is not true, a tap opens a privacy popup instead. The tapped id is
 * kept so that the popup's listener can initialise third-party SDKs and then continue to the same
 * destination. A version label, shown only for some packages and regions, opens a debug config
 * screen; on return, the server region is reset and the app config is refetched into
 * GlobalBaseBean and shared preferences.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.king.base.util.LogUtils;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.AliIotUtils;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.base.widget.LoginImageBanner;
import com.fennevex.common.pop.PrivacyPopup;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NoLoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * checkPrivacyDialogButViewId holds the last tapped button id and stays 0 until a tap.
     * loginType is 1 for phone screens and 2 for email screens, and is recomputed by
     * loginTypeWithApp before every navigation.
     */
    private int checkPrivacyDialogButViewId = 0,loginType;


    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. The region is reset, then the config refetched from its server,
     * whatever result the debug screen returns.
     */
    ActivityResultLauncher<Intent> mStartForResult =  registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                        ((MainApplication)getApplication()).setServerRegion();// 设置切换环境后的服务区域
                        // The region is set before the query, so the config comes from the newly
                        // chosen environment.
                        queryAppConfig();
                }
            });


    @Override
    protected void onStart() {
        super.onStart();
        FinishActivity.finishAllActivityWithOutNoLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtils.fullScreen(this);
        // The visibility of base_url is set up to three times in this method, and only the last
        // rule that applies takes effect. The area "se" check here is always overwritten by the
        // package and area-code check below, and the final package check can hide the label again.
        if (((BaseApplication)getApplication()).areaData.getSe().equals("US")){
            findViewById(R.id.base_url).setVisibility(View.GONE);
        }else{
            findViewById(R.id.base_url).setVisibility(View.VISIBLE);
        }
        // env defaults to "new". "old" shows the stable label, "new" the latest label, and any
        // other value a fixed literal.
        String env = SharedPreferencesUtils.getString(this, "env", "new");
        if(env.equals("old")){
            ((TextView) findViewById(R.id.base_url)).setText(getResources().getString(R.string.text_version_stable));
        }else if(env.equals("new")){
            ((TextView) findViewById(R.id.base_url)).setText(getResources().getString(R.string.text_version_latest));
        }else{
            ((TextView) findViewById(R.id.base_url)).setText("测试版");
        }
        findViewById(R.id.base_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched through mStartForResult, so the region reset and config query run on
                // return whatever result code comes back.
                mStartForResult.launch(new Intent(NoLoginActivity.this, DebugConfigSelectActivity.class));
            }
        });
        if (!AppUtils.getAppInfo().getPackageName().contains("fennevex")){
            findViewById(R.id.base_url).setVisibility(View.GONE);
        }else if (((BaseApplication)getApplication()).areaData.getCode().equals("1")){
            findViewById(R.id.base_url).setVisibility(View.GONE);
        }else{
            findViewById(R.id.base_url).setVisibility(View.VISIBLE);
        }
        if (AppUtils.getAppInfo().getPackageName().contains("lbiclebo")){
            findViewById(R.id.base_url).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the fullScreen call made in onResume.
        StatusBarUtils.cancelFullScreen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void initData() {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_login_no);
        SuperButton versionButton=(SuperButton) findViewById(R.id.versionText);
        SuperButton loginButton = findViewById(R.id.loginBtn);
        SuperButton regisButton = findViewById(R.id.regisBtn);
        loginButton.setOnClickListener(this);
        regisButton.setOnClickListener(this);
        // At startup the tapped id is still 0, so accepting the popup here initialises the SDKs
        // without navigating anywhere.
        checkPrivacyDialog();
        //版本号
        try {
            // If reading the version name fails, the error is only printed and the button keeps
            // its layout text.
            versionButton.setText(LStringUtils.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginTypeWithApp();
        if ("com.lbsoundpanda.app".equals(AppUtils.getPackageName())){
            pandaInitImageBanner();
        }
    }
// 获取服务的全局配置信息
    public void queryAppConfig() {
        Map<String, String> paramsMap = new HashMap<>();
        HttpUtils.asyncPost(this, "/sweeping-operation/app/appConfig/queryAppConfig",
                paramsMap, false, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // On success, the "data" string both replaces the in-memory config and is
                        // cached under CacheAppConfig. A failed response leaves the previous
                        // config untouched.
                        JSONObject rootObj=JsonOptKey.responseStrToJson(response.body(), false, false);
                        LogUtils.i("queryAppConfig"+rootObj.toString());
                        if (JsonOptKey.isSuccess200(rootObj)) {
                            GlobalBaseBean.setLAppConfigBean(JsonOptKey.getStrKey(rootObj, "data"));
                            SharedPreferencesUtils.put(XUI.getContext(), "CacheAppConfig", JsonOptKey.getStrKey(rootObj, "data"));
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
    public boolean checkPrivacyDialog(){
        // Returns true only when it shows the popup; onClick relies on this to stop before
        // navigating.
        if(!SharedPreferencesUtils.getBoolean(this,"needStartAppShowPrivacyDialog")){
            initPrivacyDialog();
            return true;
        }
        return false;
    }
    //隐私弹窗
    public void initPrivacyDialog(){
        PrivacyPopup customPopup= new PrivacyPopup(getContext());
        initCustomPopViewAndShow(customPopup,false,false);
        customPopup.listerNoParams = new LCommonLister.listerNoParams() {
            @Override
            public void onCommonLister() {
                // The SDKs are initialised first, then the remembered id picks login or register.
                // Any other id does nothing more.
                initThirdSDK();
                if(checkPrivacyDialogButViewId==R.id.loginBtn){
                    goToLogin();
                }else if(checkPrivacyDialogButViewId==R.id.regisBtn){
                    goToRegis();
                }
            }
        };
    }
    public void onClick(View view){
        if (ClickUtils.isFastClick()){
            int id = view.getId();
            // The id is stored before the popup check so that the popup's listener knows which
            // flow to resume.
            checkPrivacyDialogButViewId=id;
            if(checkPrivacyDialog()) return;
            if (id == R.id.loginBtn) {
                goToLogin();
            } else if (id == R.id.regisBtn) {
                goToRegis();
            }
        }
    }


    private void initThirdSDK(){
        ((MainApplication)getApplication()).initThirdSDK();
        AliIotUtils.setCountry();
    }
    /**
     * loginType is recomputed on every call because the area may have changed since initUI.
     */
    private void goToLogin(){
        loginTypeWithApp();
        if(loginType==1){
            ActivityUtils.startActivity(PhoneLoginActivity.class);
        }else{
            ActivityUtils.startActivity(EmailLoginActivity.class);
        }
    }

    private void goToRegis(){
        loginTypeWithApp();
        if(loginType==1){
            ActivityUtils.startActivity(PhoneRegisteredActivity.class);
        }else{
            // Email registration goes to a dedicated screen when the package name contains the
            // listed substring, and to EmailRegisteredActivity otherwise.
            if (AppUtils.getAppInfo().getPackageName().contains("shinil")){
                ActivityUtils.startActivity(EmailRegisteredShinilActivity.class);
            }else{
                ActivityUtils.startActivity(EmailRegisteredActivity.class);
            }

        }
    }
    //登录方式
    private void loginTypeWithApp(){
        // One exact package always uses email (2). For the rest, area code "86" gives phone (1)
        // and any other code gives email. For example, area "86" under another package opens
        // PhoneLoginActivity.
        if("com.lbimaxx.app".equals(AppUtils.getPackageName())){
            loginType=2;
        }else{
            if (((MainApplication) getApplication()).areaData.getCode().equals("86")) {
                loginType = 1;
            } else {
                loginType = 2;
            }
        }

    }
    //panda 轮播图
    private void pandaInitImageBanner() {
        LoginImageBanner banner=findViewById(R.id.img_banner);
        // The banner is filled only if the current layout contains img_banner; the five drawables
        // scroll in the order they are added.
        if(banner!=null){
            List<Integer> imgs = new ArrayList<>();
            imgs.add(R.drawable.panda_login_banner1);
            imgs.add(R.drawable.panda_login_banner2);
            imgs.add(R.drawable.panda_login_banner3);
            imgs.add(R.drawable.panda_login_banner4);
            imgs.add(R.drawable.panda_login_banner5);
            banner.setSource(imgs).startScroll();
        }
    }
}
