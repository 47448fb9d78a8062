/*
 * Binds a phone number to a login whose profile fields come from the inherited paramsJson. The
 * user picks a region, which sets currentRegionCode, enters a phone number and requests an SMS
 * code. Success starts a 60-second countdown on the send button. Confirming first verifies the
 * code, then calls gateWxLogin with the phone captured at verification. A successful login stores
 * the token and profile in shared preferences and opens the main screen. Text watchers on both
 * fields keep the two buttons enabled only when their inputs allow.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fennevex.app.utils.CountDownButtonUtil;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private SuperButton countDonwBtn;
    private MaterialEditText PhoneEditText;
    private MaterialEditText CodeEditText;
    private SuperButton sureBtn;
    /**
     * Default dialing code sent with the code request. It is replaced from
     * MainApplication.areaData in initUI and from the region picker result.
     */
    private String currentRegionCode = "86";
    private CountDownButtonUtil mCountDownHelper;
    /**
     * Filled only after the server accepts the code. gateWxLogin reads it, so it must be called
     * after verification.
     */
    private String phoneNumberStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void initUI() {
        setContentView(R.layout.activity_bind_phone);
        this.titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();
        countDonwBtn = findViewById(R.id.countDonwBtn);
        PhoneEditText = findViewById(R.id.PhoneEditText);
        CodeEditText = findViewById(R.id.CodeEditText);
        sureBtn = findViewById(R.id.sureBtn);
        countDonwBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        PhoneEditText.addTextChangedListener(new BindPhoneActivity.EditTextWatcher(PhoneEditText));
        CodeEditText.addTextChangedListener(new BindPhoneActivity.EditTextWatcher(CodeEditText));
        // Also read by setBtnEnable, so it has to exist before either field's text can change.
        mCountDownHelper = new CountDownButtonUtil(countDonwBtn, 60);
        findViewById(R.id.textArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStartForResult.launch(new Intent(BindPhoneActivity.this, AreaSelectActivity.class));
            }
        });
        // With no areaData the label keeps its layout text and the region code stays "86".
        if (((MainApplication) getApplication()).areaData != null) {
            String name = ((MainApplication) getApplication()).areaData.getName();
            this.currentRegionCode = ((MainApplication) getApplication()).areaData.getCode();
            ((TextView)findViewById(R.id.textArea)).setText(getResources().getString(R.string.choose_country_title)+"  "+name+"(+"+this.currentRegionCode+")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the button after the screen is gone.
        mCountDownHelper.cancel();
    }

    /**
     * The picker must return "code" and "area" extras. The code drives the next sendCode and the
     * label shows "<area>(+<code>)".
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                currentRegionCode = data.getStringExtra("code");
                ((TextView)findViewById(R.id.textArea)).setText(getResources().getString(R.string.choose_country_title)+"  "+data.getStringExtra("area")+"(+"+currentRegionCode+")");
            }
        }
    });

    @Override
    public void initData() {

    }


    /**
     * Both fields share this watcher. The stored field is unused because any edit re-evaluates
     * both buttons.
     */
    class EditTextWatcher implements TextWatcher {
        private EditText editText;

        public EditTextWatcher(EditText text) {
            this.editText = text;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            setBtnEnable();

        }
    }

    /**
     * Example: phone "138", code empty, countdown finished gives send on and confirm off. While a
     * countdown runs, send stays off even with a phone number entered.
     */
    private void setBtnEnable() {
        if (PhoneEditText.getText().length() > 0 && mCountDownHelper.isDownTimerComplet()) {
            countDonwBtn.setEnabled(true);
        } else {
            countDonwBtn.setEnabled(false);
        }
        if (PhoneEditText.getText().length() > 0 && CodeEditText.getText().length() > 0) {
            sureBtn.setEnabled(true);
        } else {
            sureBtn.setEnabled(false);
        }
    }

    /**
     * The loading dialog is dismissed on both success and error. The countdown starts only after
     * the server accepts the request, so a failed send leaves the button free to retry.
     */
    public void sendCode() {
        mMiniLoadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("param", String.valueOf(PhoneEditText.getText()));
        params.put("type", "1");
        params.put("action", "2");
        params.put("countryCode", currentRegionCode);
        // type "1" with action "2" is sent here and again in verifyCode, so both requests describe
        // the same code. Only this request carries countryCode.
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/send", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    mCountDownHelper.start();
                }
            }

            @Override
            public void onError(Response<String> response1) {
                super.onError(response1);
                mMinLoadingDimiss();
            }
        });
    }

    public void verifyCode() {
        mMiniLoadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("param", String.valueOf(PhoneEditText.getText()));
        params.put("code", String.valueOf(CodeEditText.getText()));
        params.put("type", "1");
        params.put("action", "2");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/verify", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    phoneNumberStr = String.valueOf(PhoneEditText.getText());
                    // The inherited paramsJson supplies the profile fields. The phone is taken
                    // from the field at the moment verification succeeds.
                    gateWxLogin(paramsJson);
                }
            }

            @Override
            public void onError(Response<String> response1) {
                super.onError(response1);
                mMinLoadingDimiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Acts only when ClickUtils.isFastClick returns true, so both requests go through that
        // gate.
        if (ClickUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.countDonwBtn) {
                sendCode();
            } else if (id == R.id.sureBtn) {
                verifyCode();
            }
        }

    }

    /**
     * Each profile value is read with JsonOptKey.getStrKey from the given object. With the push
     * registration id and the verified phone, they make up the login request.
     */
    public void gateWxLogin(JSONObject jsonObject) {
        mMiniLoadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumberStr);
        params.put("registrationId", JPushInterface.getRegistrationID(this));
        params.put("openid", JsonOptKey.getStrKey(jsonObject, "openid"));
        params.put("unionid", JsonOptKey.getStrKey(jsonObject, "unionid"));
        params.put("nickname", JsonOptKey.getStrKey(jsonObject, "nickname"));
        params.put("icon", JsonOptKey.getStrKey(jsonObject, "icon"));
        params.put("country", JsonOptKey.getStrKey(jsonObject, "country"));
        params.put("gender", JsonOptKey.getStrKey(jsonObject, "gender"));
        params.put("city", JsonOptKey.getStrKey(jsonObject, "city"));
        params.put("userID", JsonOptKey.getStrKey(jsonObject, "userID"));
        params.put("expiresTime", JsonOptKey.getStrKey(jsonObject, "expiresTime"));
        params.put("token", JsonOptKey.getStrKey(jsonObject, "token"));
        params.put("refresh_token", JsonOptKey.getStrKey(jsonObject, "refresh_token"));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/gate/wxLogin", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    // The token comes from the top level of the response. The account, user id and
                    // cached profile come from its "data" object.
                    String token = JsonOptKey.getStrKey(jsonObject, "token");
                    SharedPreferencesUtils.put(getContext(), "userToken", token);
                    SharedPreferencesUtils.put(getContext(), "CacheUserInfo", JsonOptKey.getStrKey(jsonObject, "data"));
                    JSONObject data = responseJsonFromJson(jsonObject, "data");
                    SharedPreferencesUtils.put(getContext(), "loginAccount", JsonOptKey.getStrKey(data, "userPhone"));
                    SharedPreferencesUtils.put(getContext(), "userId", JsonOptKey.getStrKey(data, "userId"));
                    // The region abbreviation is saved only when an area is known. Otherwise any
                    // earlier stored value stays.
                    if (((MainApplication) getApplication()).areaData != null) {
                        SharedPreferencesUtils.put(getContext(), "regionABBR", ((MainApplication) getApplication()).areaData.getAbbr());
                    }
                    LAppCommonUtil.goToMainActivity();
                }
            }

            @Override
            public void onError(Response<String> response1) {
                super.onError(response1);
                mMinLoadingDimiss();
            }
        });
    }
}
