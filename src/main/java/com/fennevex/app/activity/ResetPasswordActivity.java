/*
 * Takes a new password, typed twice, for the account passed in from the previous screen and posts
 * it to the gate/forgot endpoint. initUI wires the title bar, the confirm button and a watcher on
 * each field, so every edit re-checks whether the button is enabled. A click runs gateForgot,
 * which checks that the entries match and pass ValidateUtils before sending. A 200 reply opens
 * NoLoginActivity and closes this flow.
 */
package com.fennevex.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.app.R;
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
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the incoming paramsJson under "param" in onCreate, and later sent as the "phone"
     * field of the reset request.
     */
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramsFromBeforePage();
    }

    public void paramsFromBeforePage() {
        param = JsonOptKey.getStrKey(paramsJson, "param");
    }

    private SuperButton resetPasswordSure;
    private MaterialEditText PasswordEditText1;
    private MaterialEditText PasswordEditText2;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_reset_password);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        ImmersionBar.with(this).titleBar(titleBar).init();

        resetPasswordSure = findViewById(R.id.resetPasswordSure);
        resetPasswordSure.setOnClickListener(this);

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
        // The click goes on only when ClickUtils.isFastClick() returns true; otherwise the tap is
        // ignored and no request is sent.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.resetPasswordSure) {
            gateForgot();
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
            // Runs after every edit in either field, so the button state always reflects both
            // current lengths.
            setPasswordBtnEnable();
        }
    }
    /**
     * Enables the button only when both fields hold at least 6 characters: lengths 6 and 5 leave
     * it disabled, while 6 and 8 enable it. Content and matching are checked later, in gateForgot.
     */
    public void setPasswordBtnEnable() {
        if (!(PasswordEditText1.getText().length() < 6) && !(PasswordEditText2.getText().length() < 6)) {
            resetPasswordSure.setEnabled(true);
        } else {
            resetPasswordSure.setEnabled(false);
        }
    }

    /**
     * Tests only that the two entries are identical strings; format rules are applied separately
     * in gateForgot.
     */
    public boolean checkPasswordFormat() {
        String password1 = String.valueOf(PasswordEditText1.getText());
        String password2 = String.valueOf(PasswordEditText2.getText());
        return password1.equals(password2);
    }

    public void gateForgot() {
        // Matching is checked first, so the format check below only needs the first field: once
        // the two are equal, both give the same result.
        if (!checkPasswordFormat()) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_password_match));
            return;
        }

        if (!ValidateUtils.isValidatePassword(String.valueOf(PasswordEditText1.getText()))) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_password_format));
            return;
        }

        // The dialog shown here is dismissed in both onSuccess and onError, so any finished
        // request closes it.
        mMiniLoadingDialog.show();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("phone", param);
        // "type" is read again from the previous page's paramsJson rather than being stored in a
        // field like param.
        hashMap.put("type", JsonOptKey.getStrKey(paramsJson, "type"));
        hashMap.put("newPassword", String.valueOf(PasswordEditText1.getText()));
        hashMap.put("confirmNewPassword", String.valueOf(PasswordEditText2.getText()));

        HttpUtils.asyncPost(ResetPasswordActivity.this, "/sweeping-operation/app/gate/forgot", hashMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                // A reply that is not 200 leaves the user on this screen with the dialog already
                // closed.
                if (isSuccess200(jsonObject)) {
                    setPasswordSuccess();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }
    public void setPasswordSuccess() {
        ActivityUtils.startActivity(NoLoginActivity.class);
        // finishAffinity closes this activity along with the activities beneath it that share its
        // affinity, so the reset screens are not left behind NoLoginActivity.
        finishAffinity();
    }
}
