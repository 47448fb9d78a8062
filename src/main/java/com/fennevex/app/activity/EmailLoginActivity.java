/*
 * Runs the email sign-in screen, with a password mode and a one-time-code mode that share one
 * email field and one login button. Text watchers on the three inputs and a mode toggle call
 * setLoginBtnEnable, which enables the send-code and login buttons. Login posts the form to the
 * gate login endpoint and, on success, stores the token, account and user data in shared
 * preferences before calling queryAppConfig. A separate third-party path goes through ShareSDKUtil
 * and then gateWxLogin. onCreate also offers a one-time prompt to open notification settings, and
 * onResume shows or hides the other login options by region.
 */
package com.fennevex.app.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.StringUtils;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.app.utils.LAppCommonUtil;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.ShareSDKUtil;
import com.fennevex.base.utils.ValidateUtils;
import com.fennevex.base.utils.ViewUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.fennevex.app.utils.CountDownButtonUtil;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆邮箱方式界面
 */
public class EmailLoginActivity extends BaseSignActivity implements View.OnClickListener {

    private MaterialEditText PhoneEditText, PasswordEditText, CodeEditText;
    private SuperButton loginBtn, countDonwBtn;
    private TextView forgetBtn, smsCodeBtn;
    private ImageView phoneLoginBtn;
    private ConstraintLayout smsTypeLayout;
    private CountDownButtonUtil mCountDownHelper;
    /**
     * Starts true, so the screen opens in password mode; smsCodeBtn flips it, and
     * setLoginBtnEnable, refactoringViewWithIsPasswordType and gateLogin all branch on it.
     */
    private boolean isPasswordType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the dialog it may build gets this activity as its context.
        checkisNotificationEnabled();
    }

    @Override
    public void initUI() {
        // The layout must be set before any findViewById call below, or they would all return
        // null.
        setContentView(R.layout.activity_login_email);
        initTitleRight();
        PhoneEditText = findViewById(R.id.PhoneEditText);

        String accountStr = SharedPreferencesUtils.getString(getContext(), "loginAccount");
        // A stored account that is empty or all digits is not prefilled, for example the userPhone
        // value that gateWxLogin saves under the same key; only other saved values reach the email
        // field.
        if (!StringUtils.isEmpty(accountStr) && !ValidateUtils.isNumeric(accountStr)) {
            PhoneEditText.setText(accountStr);
            // Puts the cursor after the prefilled text so typing continues at the end.
            PhoneEditText.setSelection(accountStr.length());
        }
        // Each field gets its own watcher instance, so the watcher knows which field to pass to
        // ViewUtils.dislogBlank.
        PhoneEditText.addTextChangedListener(new EditTextWatcher(PhoneEditText));
        PasswordEditText = findViewById(R.id.PasswordEditText);
        PasswordEditText.addTextChangedListener(new EditTextWatcher(PasswordEditText));
        smsTypeLayout = findViewById(R.id.smsTypeLayout);
        CodeEditText = findViewById(R.id.CodeEditText);
        CodeEditText.addTextChangedListener(new EditTextWatcher(CodeEditText));
        countDonwBtn = findViewById(R.id.countDonwBtn);
        phoneLoginBtn = findViewById(R.id.phoneLoginBtn);
        forgetBtn = findViewById(R.id.forgetPasswordBtn);
        smsCodeBtn = findViewById(R.id.smsCodeBtn);
        loginBtn = findViewById(R.id.loginBtn);
        forgetBtn.setOnClickListener(this);
        smsCodeBtn.setOnClickListener(this);
        countDonwBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);
        findViewById(R.id.weixinLoginBtn).setOnClickListener(this);

        // One countdown helper is built here and reused for every send; it starts only after a
        // successful send and is cancelled in onDestroy.
        mCountDownHelper = new CountDownButtonUtil(countDonwBtn, 180);
    }

    @Override
    public void initData() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the package name matches this fixed value, the phone and other login options stay
        // hidden whatever the region.
        if ("com.lbimaxx.app".equals(AppUtils.getPackageName())) {
            phoneLoginBtn.setVisibility(View.GONE);
            findViewById(R.id.otherLoginTypeLayout).setVisibility(View.GONE);
        } else {
            // The region is checked again on every resume, so a changed area code takes effect
            // when the user comes back to this screen. The options show only when the code is none
            // of these six values; for example code "1" hides them, and any code outside the list
            // shows them.
            if (!((MainApplication) this.getApplication()).areaData.getCode().equals("1")
                    && !((MainApplication) this.getApplication()).areaData.getCode().equals("886")
                    && !((MainApplication) this.getApplication()).areaData.getCode().equals("65")
                    && !((MainApplication) this.getApplication()).areaData.getCode().equals("62")
                    && !((MainApplication) this.getApplication()).areaData.getCode().equals("84")
                    && !((MainApplication) this.getApplication()).areaData.getCode().equals("61")){
                findViewById(R.id.otherLoginTypeLayout).setVisibility(View.VISIBLE);
                phoneLoginBtn.setVisibility(View.VISIBLE);
            } else {
                phoneLoginBtn.setVisibility(View.GONE);
                findViewById(R.id.otherLoginTypeLayout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inner class, so afterTextChanged can reach the activity's setLoginBtnEnable and its fields.
     */
    class EditTextWatcher implements TextWatcher {

        private EditText editText;

        public EditTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Hands the edited field, the new text and the change offset to ViewUtils.dislogBlank
            // on every change.
            ViewUtils.dislogBlank(editText, s, start);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Button state is recomputed after each edit to any of the three fields.
            setLoginBtnEnable();
        }
    }

    private void setLoginBtnEnable() {
        if (isPasswordType) {
            if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText())) && PasswordEditText.getText().length() > 0) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        } else {
            if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText()))
                    && mCountDownHelper.isDownTimerComplet()) {
                countDonwBtn.setEnabled(true);
            } else {
                countDonwBtn.setEnabled(false);
            }
            if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText())) && CodeEditText.getText().length() > 0) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep touching the button after the activity is gone.
        mCountDownHelper.cancel();
    }

    @Override
    public void onClick(View view) {
        // A click is handled only when ClickUtils.isFastClick returns true; otherwise it is
        // ignored.
        if (ClickUtils.isFastClick()) {
            int viewId = view.getId();
            if (viewId == R.id.countDonwBtn) {
                sendCode();
            } else if (viewId == R.id.forgetPasswordBtn) {
                // Passes the current email field text to the forgot-password screen as a JSON
                // string under the extra "params".
                Map params = new HashMap();
                params.put("param", String.valueOf(PhoneEditText.getText()));
                ActivityUtils.startActivity(EmailForgetPasswordActivity.class, "params", new Gson().toJson(params));
            } else if (viewId == R.id.smsCodeBtn) {
                isPasswordType = !isPasswordType;
                // Views are switched first, then buttons are recomputed for the new mode, since
                // the login rule depends on the field now in use.
                refactoringViewWithIsPasswordType();
                setLoginBtnEnable();
            } else if (viewId == R.id.phoneLoginBtn) {
                ActivityUtils.startActivity(PhoneLoginActivity.class);
                // Finishes this screen, so going back from the phone login screen does not return
                // here.
                finish();
            } else if (viewId == R.id.weixinLoginBtn) {
                loginWithWX();
            } else if (viewId == R.id.loginBtn) {
                // Runs before the request, so the unit preference is set even when the login
                // fails.
                configConvertUnitInfo();
                gateLogin();
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden fields keep their space and the layout does
     * not shift when the mode changes.
     */
    public void refactoringViewWithIsPasswordType() {
        forgetBtn.setVisibility(isPasswordType ? View.VISIBLE : View.INVISIBLE);
        PasswordEditText.setVisibility(isPasswordType ? View.VISIBLE : View.INVISIBLE);
        CodeEditText.setVisibility(isPasswordType ? View.INVISIBLE : View.VISIBLE);
        smsTypeLayout.setVisibility(isPasswordType ? View.INVISIBLE : View.VISIBLE);
        smsCodeBtn.setText(isPasswordType ? getResources().getString(R.string.login_sms_btn_text) : getResources().getString(R.string.login_pw_btn_text));
    }

    /**
     * Shows the loading dialog and posts the email with fixed type and action values. Both the
     * success and error callbacks dismiss the dialog.
     */
    public void sendCode() {
        mMiniLoadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("param", String.valueOf(PhoneEditText.getText()));
        params.put("type", "2");
        params.put("action", "2");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/send", params, true,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mMinLoadingDimiss();
                        JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                        if (isSuccess200(jsonObject)) {
                            // The countdown starts only when isSuccess200 accepts the reply, so a
                            // failed send leaves send-code available.
                            mCountDownHelper.start();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mMinLoadingDimiss();
                    }
                });
    }

    public void gateLogin() {
        mMiniLoadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("param", String.valueOf(PhoneEditText.getText()));
        // Both modes send their secret under "password": the password text in password mode and
        // the code text in code mode. The "type" value below tells the two apart, with "2" for
        // password and "5" for code.
        params.put("password", String.valueOf(isPasswordType ? PasswordEditText.getText() : CodeEditText.getText()));
        params.put("type", isPasswordType ? "2" : "5");
        // Sends the JPush registration ID with the login request.
        params.put("registrationId", JPushInterface.getRegistrationID(this));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/gate/login", params, true,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mMinLoadingDimiss();
                        JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                        if (isSuccess200(jsonObject)) {
                            String token = JsonOptKey.getStrKey(jsonObject, "token");
                            // Saves the email as loginAccount, which initUI prefills next time
                            // because it is not all digits.
                            SharedPreferencesUtils.put(getContext(), "loginAccount", String.valueOf(PhoneEditText.getText()));
                            SharedPreferencesUtils.put(getContext(), "userToken", token);
                            // Stores the raw "data" string as the cached user info, then parses
                            // the same object to pull out userId.
                            SharedPreferencesUtils.put(getContext(), "CacheUserInfo", JsonOptKey.getStrKey(jsonObject, "data"));
                            JSONObject userInfoJson = responseJsonFromJson(jsonObject, "data");
                            SharedPreferencesUtils.put(getContext(), "userId", JsonOptKey.getStrKey(userInfoJson, "userId"));
                            SharedPreferencesUtils.put(getContext(), "regionABBR", ((MainApplication) getApplication()).areaData.getAbbr());
                            // Login continues in queryAppConfig; this screen does not start the
                            // main activity itself on this path.
                            queryAppConfig(true);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mMinLoadingDimiss();
                    }
                });

    }

    /**
     * The listener is set before LoginWithWX is called, so the result can be delivered. It parses
     * the string it receives as JSON and passes it on; a parse error only prints the stack trace,
     * and no request is sent.
     */
    public void loginWithWX() {
        ShareSDKUtil shareSDKUtil = new ShareSDKUtil();
        shareSDKUtil.listerOneStrParams = new LCommonLister.listerOneStrParams() {
            @Override
            public void onCommonLister(String params) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    gateWxLogin(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        shareSDKUtil.LoginWithWX(mMiniLoadingDialog);
    }

    /**
     * Copies the listed keys from the third-party result into the request. The original object is
     * kept so a code "601" reply can pass it on unchanged.
     */
    public void gateWxLogin(JSONObject paramsObject) {
        Map<String, String> params = new HashMap<>();
        params.put("registrationId", JPushInterface.getRegistrationID(this));
        params.put("openid", JsonOptKey.getStrKey(paramsObject, "openid"));
        params.put("unionid", JsonOptKey.getStrKey(paramsObject, "unionid"));
        params.put("nickname", JsonOptKey.getStrKey(paramsObject, "nickname"));
        params.put("icon", JsonOptKey.getStrKey(paramsObject, "icon"));
        params.put("country", JsonOptKey.getStrKey(paramsObject, "country"));
        params.put("gender", JsonOptKey.getStrKey(paramsObject, "gender"));
        params.put("city", JsonOptKey.getStrKey(paramsObject, "city"));
        params.put("userID", JsonOptKey.getStrKey(paramsObject, "userID"));
        params.put("expiresTime", JsonOptKey.getStrKey(paramsObject, "expiresTime"));
        params.put("token", JsonOptKey.getStrKey(paramsObject, "token"));
        params.put("refresh_token", JsonOptKey.getStrKey(paramsObject, "refresh_token"));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/gate/wxLogin", params, true,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mMinLoadingDimiss();
                        JSONObject jsonObject = responseStrToJson(response.body(), true, false);
                        if (isSuccess200(jsonObject)) {
                            String token = JsonOptKey.getStrKey(jsonObject, "token");
                            SharedPreferencesUtils.put(getContext(), "userToken", token);
                            SharedPreferencesUtils.put(getContext(), "CacheUserInfo", JsonOptKey.getStrKey(jsonObject, "data"));
                            JSONObject userInfoJson = responseJsonFromJson(jsonObject, "data");
                            // On this path loginAccount comes from the returned userPhone rather
                            // than from the email field.
                            SharedPreferencesUtils.put(getContext(), "loginAccount", JsonOptKey.getStrKey(userInfoJson, "userPhone"));
                            SharedPreferencesUtils.put(getContext(), "userId", JsonOptKey.getStrKey(userInfoJson, "userId"));
                            SharedPreferencesUtils.put(getContext(), "regionABBR", ((MainApplication) getApplication()).areaData.getAbbr());
                            // Goes straight to the main activity instead of calling queryAppConfig
                            // as gateLogin does.
                            LAppCommonUtil.goToMainActivity();
                        } else if (responseWithCode(jsonObject).equals("601")) {
                            // Reply code "601" opens BindPhoneActivity with the original
                            // third-party fields as a JSON string.
                            ActivityUtils.startActivity(BindPhoneActivity.class, "params", paramsObject.toString());
                        } else {
                            LToastUtils.toast(JsonOptKey.getStrKey(jsonObject, "message"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mMinLoadingDimiss();
                    }
                });
    }

    @Override
    public void onAreaResult(Intent data) {

    }

    @Override
    public void checkisNotificationEnabled() {
        // The dialog can show only while this flag is unset, and the flag is set to true at the
        // end whatever the outcome. So the prompt appears at most once while the preference is
        // kept, even if the user declines.
        if (!SharedPreferencesUtils.getBoolean(this, "needToAppNotificationSetting")) {
            int isOpened = JPushInterface.isNotificationEnabled(getApplicationContext());
            boolean imPortanceEnable = imPortanceEnable();
            // Prompts when JPush reports notifications off (0) or when the channel importance is
            // too low.
            if (isOpened == 0 || !imPortanceEnable) {
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(this.getResources().getString(R.string.notification_dialog_title))
                        .content(this.getResources().getString(R.string.notification_dialog_content))
                        .positiveText(this.getResources().getString(R.string.notification_dialog_positive_text))
                        .negativeText(this.getResources().getString(R.string.notification_dialog_negative_text))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The positive button opens the app's notification settings; no
                                // negative handler is set, so declining just closes the dialog.
                                JPushInterface.goToAppNotificationSettings(getApplicationContext());
                            }
                        })
                        .show();
            }
        }
        SharedPreferencesUtils.put(XUI.getContext(), "needToAppNotificationSetting", true);
    }

    @Override
    public boolean imPortanceEnable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel("high_system");
            return channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT;
        } else {
            return true;
        }
    }

    /**
     * 获取当前国家，没有设置过使用英制单位的情况下，根据区域进行设置
     */
    private void configConvertUnitInfo() {
        // A unit choice the user made by hand wins, so region defaults are skipped once that flag
        // is set.
        boolean useUnitByUser = SharedPreferencesUtils.getBoolean(this, "is_change_use_foot_by_user", false);
        if(useUnitByUser){
            return;
        }
        // Only "US" sets the flag; other regions leave any stored is_use_inch value as it is and
        // never set it to false.
        if (((MainApplication) this.getApplication()).areaData.getSe().equals("US")) {
            // 美国默认使用英尺
            SharedPreferencesUtils.put(this, "is_use_inch", true);
        }
    }
}
