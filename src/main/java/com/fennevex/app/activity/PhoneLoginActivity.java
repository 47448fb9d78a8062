/*
 * Phone-number login screen that signs in either with a password or with an SMS code. initUI wires
 * the views, shows the application's current region through onAreaResult and pre-fills a stored
 * numeric account. One shared TextWatcher re-runs setLoginBtnEnable on every edit so both buttons
 * follow the typed text. Clicks pass through ClickUtils and then open the region picker, request a
 * code, toggle the mode, switch to e-mail login or log in. isPasswordType and currentRegionCode
 * are the state shared by setLoginBtnEnable, sendCode and gateLogin. A successful login stores the
 * session in shared preferences before calling queryAppConfig.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jpush.android.api.JPushInterface;

import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.StringUtils;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.ValidateUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fennevex.app.utils.CountDownButtonUtil;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登陆手机方式界面: the phone counterpart of EmailLoginActivity, with a password or an SMS code.
 */
public class PhoneLoginActivity extends BaseSignActivity implements View.OnClickListener {

    private MaterialEditText PhoneEditText, PasswordEditText, CodeEditText;
    private SuperButton loginBtn, countDonwBtn;
    private TextView textArea, forgetBtn, smsCodeBtn;
    private ConstraintLayout smsTypeLayout;
    private CountDownButtonUtil mCountDownHelper;
    /**
     * True in password mode, false in SMS-code mode; it decides which field enables the login
     * button and which value gateLogin sends.
     */
    private boolean isPasswordType = true;
    /**
     * Dialling code without the plus; the "86" default is replaced in initUI by the application's
     * region code.
     */
    private String currentRegionCode = "86";

    @Override
    public void initUI() {
        setContentView(R.layout.activity_login_phone);
        initTitleRight();
        textArea = findViewById(R.id.textArea);
        // Feeds the application's region through the same path as a picker result, so the label
        // and currentRegionCode are set the same way; textArea must be found first because
        // onAreaResult writes to it.
        onAreaResult(new Intent().putExtra("code", ((MainApplication) getApplication()).areaData.getCode())
                .putExtra("area", ((MainApplication) getApplication()).areaData.getName()));
        PhoneEditText = findViewById(R.id.PhoneEditText);
        // Only a numeric loginAccount is a phone number, so only that one is pre-filled.
        String accountStr = SharedPreferencesUtils.getString(getContext(), "loginAccount");
        if (!StringUtils.isEmpty(accountStr) && ValidateUtils.isNumeric(accountStr)) {
            PhoneEditText.setText(accountStr);
            // Puts the cursor after the pre-filled number.
            PhoneEditText.setSelection(accountStr.length());
        }
        PasswordEditText = findViewById(R.id.PasswordEditText);
        CodeEditText = findViewById(R.id.CodeEditText);
        smsTypeLayout = findViewById(R.id.smsTypeLayout);
        countDonwBtn = findViewById(R.id.countDonwBtn);
        forgetBtn = findViewById(R.id.forgetPasswordBtn);
        smsCodeBtn = findViewById(R.id.smsCodeBtn);
        loginBtn = findViewById(R.id.loginBtn);
        // Shared by all three fields, so any edit re-checks both buttons.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnEnable();
            }
        };
        PhoneEditText.addTextChangedListener(watcher);
        PasswordEditText.addTextChangedListener(watcher);
        CodeEditText.addTextChangedListener(watcher);
        // The e-mail login button is only wired here and has no field of its own.
        for (View view : new View[]{textArea, countDonwBtn, forgetBtn, smsCodeBtn, loginBtn, findViewById(R.id.emailLoginBtn)}) {
            view.setOnClickListener(this);
        }
        // Must exist before setLoginBtnEnable runs, since that reads the helper's
        // isDownTimerComplet.
        mCountDownHelper = new CountDownButtonUtil(countDonwBtn, 60);
        // Sets the starting state: with an empty phone field both the code and login buttons start
        // disabled.
        setLoginBtnEnable();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 60-second timer so it no longer ticks on the button after the screen is gone.
        mCountDownHelper.cancel();
    }

    @Override
    public void onAreaResult(Intent data) {
        currentRegionCode = data.getStringExtra("code");
        // Label reads "<title>  <area>(+<code>)", e.g. "<title>  <area>(+86)" for code 86.
        textArea.setText(getResources().getString(R.string.choose_country_title) + "  " + data.getStringExtra("area") + "(+" + currentRegionCode + ")");
    }

    private void setLoginBtnEnable() {
        boolean hasPhone = PhoneEditText.getText().length() > 0;
        // Send-code needs a phone number and no running countdown; while the 60 seconds run it
        // stays disabled whatever is typed.
        countDonwBtn.setEnabled(hasPhone && mCountDownHelper.isDownTimerComplet());
        // Login needs the phone plus the field of the current mode, e.g. in code mode with a phone
        // and an empty code field it stays disabled.
        loginBtn.setEnabled(hasPhone && (isPasswordType ? PasswordEditText : CodeEditText).getText().length() > 0);
    }

    @Override
    public void onClick(View view) {
        // isFastClick answers true when the click may be handled; a second tap within 500 ms of
        // the last accepted one is dropped.
        if (ClickUtils.isFastClick()) {
            int viewId = view.getId();
            if (viewId == R.id.textArea) {
                mStartForResult.launch(new Intent(this, AreaSelectActivity.class));
            } else if (viewId == R.id.countDonwBtn) {
                sendCode();
            } else if (viewId == R.id.forgetPasswordBtn) {
                // Passes the typed number under the extra "phone", possibly empty.
                ActivityUtils.startActivity(PhoneForgetPasswordActivity.class, "phone", String.valueOf(PhoneEditText.getText()));
            } else if (viewId == R.id.smsCodeBtn) {
                // Flips between password and code mode; INVISIBLE rather than GONE keeps the
                // hidden views' space in the layout.
                isPasswordType = !isPasswordType;
                forgetBtn.setVisibility(isPasswordType ? View.VISIBLE : View.INVISIBLE);
                PasswordEditText.setVisibility(isPasswordType ? View.VISIBLE : View.INVISIBLE);
                smsTypeLayout.setVisibility(isPasswordType ? View.INVISIBLE : View.VISIBLE);
                smsCodeBtn.setText(isPasswordType ? getResources().getString(R.string.login_sms_btn_text) : getResources().getString(R.string.login_pw_btn_text));
                // Re-checks the login button because the field that counts has just changed.
                setLoginBtnEnable();
            } else if (viewId == R.id.emailLoginBtn) {
                ActivityUtils.startActivity(EmailLoginActivity.class);
                // Closes this screen after opening the e-mail login.
                finish();
            } else if (viewId == R.id.loginBtn) {
                gateLogin();
            }
        }
    }

    /**
     * For the listed dialling codes it shows the no-SMS dialog and sends nothing. Otherwise it
     * posts the typed phone and region to the code-send endpoint. The countdown starts only when
     * the reply is a 200 success, so a failed request leaves the button usable.
     */
    public void sendCode() {
        // As on the phone registration screen, these regions get no SMS and are offered e-mail instead.
        if (currentRegionCode.equals("1") || currentRegionCode.equals("886") || currentRegionCode.equals("65")
                || currentRegionCode.equals("62") || currentRegionCode.equals("84") || currentRegionCode.equals("61")) {
            // Returns before the loading dialog is shown, so nothing needs dismissing on this
            // path.
            showNotSupportSMSDialog(true);
            return;
        }
        // Dismissed in both onSuccess and onError, so every reply closes it.
        mMiniLoadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("param", String.valueOf(PhoneEditText.getText()));
        params.put("type", "1");
        params.put("action", "2");
        params.put("countryCode", currentRegionCode);
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/send", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                if (isSuccess200(responseStrToJson(response.body(), true, true))) {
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

    /**
     * Posts phone, secret, mode type and region to the login endpoint; on a 200 reply the session
     * is saved and the app config is queried.
     */
    public void gateLogin() {
        mMiniLoadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("param", String.valueOf(PhoneEditText.getText()));
        // As for e-mail, the code goes in "password": type 1 is a phone password, 4 a phone code.
        params.put("password", String.valueOf(isPasswordType ? PasswordEditText.getText() : CodeEditText.getText()));
        params.put("type", isPasswordType ? "1" : "4");
        params.put("countryCode", currentRegionCode);
        // The JPush registration id of this install goes along with the login.
        params.put("registrationId", JPushInterface.getRegistrationID(this));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/gate/login", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    // Saving the typed phone makes initUI pre-fill it next time, as it is numeric.
                    SharedPreferencesUtils.put(getContext(), "loginAccount", String.valueOf(PhoneEditText.getText()));
                    SharedPreferencesUtils.put(getContext(), "userToken", JsonOptKey.getStrKey(jsonObject, "token"));
                    SharedPreferencesUtils.put(getContext(), "CacheUserInfo", JsonOptKey.getStrKey(jsonObject, "data"));
                    // userId comes from inside the reply's data object, not from the top level.
                    SharedPreferencesUtils.put(getContext(), "userId", JsonOptKey.getStrKey(responseJsonFromJson(jsonObject, "data"), "userId"));
                    // Records the abbreviation of the region the application is set to at login
                    // time.
                    SharedPreferencesUtils.put(getContext(), "regionABBR", ((MainApplication) getApplication()).areaData.getAbbr());
                    // Called only after token and user data are stored.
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
}
