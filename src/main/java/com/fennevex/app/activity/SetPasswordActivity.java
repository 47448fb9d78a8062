/*
 * Finishes registration by taking a password, typed twice, and posting it with values passed from
 * the previous screen to the gate/register endpoint. initUI finds the views and attaches a watcher
 * to each field, so the button is enabled only while both entries are long enough. A click runs
 * gateRegister, which validates the entries, sends the request, and on a 200 reply stores the
 * token, user data, user id and region abbreviation in SharedPreferences before opening the main
 * screen.
 */
package com.fennevex.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.ValidateUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

import java.util.HashMap;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after initUI has assigned regisTipPhone, because paramsFromBeforePage writes
        // into that view.
        paramsFromBeforePage();
    }

    public void paramsFromBeforePage() {
        // Shows the "param" value from the previous page's paramsJson on screen; the same value is
        // sent again as "param" in gateRegister.
        regisTipPhone.setText(JsonOptKey.getStrKey(paramsJson, "param"));
    }

    private TextView regisTipPhone;
    private SuperButton setPasswordBtn;
    private MaterialEditText PasswordEditText1;
    private MaterialEditText PasswordEditText2;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_set_password);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        ImmersionBar.with(this).titleBar(titleBar).init();

        regisTipPhone = findViewById(R.id.regisTipPhone);

        setPasswordBtn = findViewById(R.id.setPasswordBtn);
        setPasswordBtn.setOnClickListener(this);

        PasswordEditText1 = findViewById(R.id.PasswordEditText1);
        PasswordEditText1.addTextChangedListener(new EditTextWatcher(PasswordEditText1));

        PasswordEditText2 = findViewById(R.id.PasswordEditText2);
        PasswordEditText2.addTextChangedListener(new EditTextWatcher(PasswordEditText2));
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // The tap goes on only when ClickUtils.isFastClick() returns true; otherwise it is ignored
        // and no registration request is sent.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.setPasswordBtn) {
            gateRegister();
        }
    }
    class EditTextWatcher implements TextWatcher {
        private EditText editText;

        public EditTextWatcher(EditText editText) {
            super();
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit in either field, keeping setPasswordBtn in step with both
            // lengths.
            setPasswordBtnEnable();
        }
    }
    /**
     * The button is enabled only when both fields have at least 6 characters: lengths 7 and 3 keep
     * it disabled, while 6 and 6 enable it.
     */
    public void setPasswordBtnEnable() {
        if (!(PasswordEditText1.getText().length() < 6) && !(PasswordEditText2.getText().length() < 6)) {
            setPasswordBtn.setEnabled(true);
        } else {
            setPasswordBtn.setEnabled(false);
        }
    }

    /**
     * Returns true only when the two entries are exactly equal strings; it does not check length
     * or characters.
     */
    public boolean checkPasswordFormat() {
        String password1 = String.valueOf(PasswordEditText1.getText());
        String password2 = String.valueOf(PasswordEditText2.getText());
        return password1.equals(password2);
    }

    public void gateRegister() {
        // The match check comes first, so checking the first field's format below covers both
        // entries.
        if (!checkPasswordFormat()) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_password_match));
            return;
        }

        if (!ValidateUtils.isValidatePassword(String.valueOf(PasswordEditText1.getText()))) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_password_format));
            return;
        }

        // The loading dialog is dismissed in each callback below, whether the request succeeds or
        // fails.
        mMiniLoadingDialog.show();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("param", JsonOptKey.getStrKey(paramsJson, "param"));
        hashMap.put("type", JsonOptKey.getStrKey(paramsJson, "type"));
        // Only the first field is sent as the password; the confirmation has already been proved
        // equal.
        hashMap.put("password", String.valueOf(PasswordEditText1.getText()));
        // Sends this device's JPush registration ID with the account so that the backend gets the
        // device's push ID.
        hashMap.put("registrationId", JPushInterface.getRegistrationID(this));

        HttpUtils.asyncPost(SetPasswordActivity.this, "/sweeping-operation/app/gate/register", hashMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    // The token is read from the top level of the reply, while the user fields
                    // come from its "data" object.
                    String userToken = JsonOptKey.getStrKey(jsonObject, "token");
                    SharedPreferencesUtils.put(getContext(), "userToken", userToken);
                    // Caches the raw "data" string, and then parses the same object again to pull
                    // out userId.
                    SharedPreferencesUtils.put(getContext(), "CacheUserInfo", JsonOptKey.getStrKey(jsonObject, "data"));
                    JSONObject dataJsonObject = responseJsonFromJson(jsonObject, "data");
                    SharedPreferencesUtils.put(getContext(), "userId", JsonOptKey.getStrKey(dataJsonObject, "userId"));
                    MainApplication mainApplication = (MainApplication) SetPasswordActivity.this.getApplication();
                    // Expects MainApplication.areaData to be set before registration finishes,
                    // because its abbreviation is stored as regionABBR.
                    SharedPreferencesUtils.put(getContext(), "regionABBR", mainApplication.areaData.getAbbr());

                    // Navigation happens only on a 200 reply; any other reply leaves the user on
                    // this screen with the dialog closed.
                    LAppCommonUtil.goToMainActivity();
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
