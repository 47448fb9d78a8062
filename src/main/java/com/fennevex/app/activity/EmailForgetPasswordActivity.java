/*
 * Email password-reset screen. It can prefill the address from the inherited paramsJson "param".
 * It sends a code with type "2" and action "3" and blocks resending for 180 seconds after a
 * successful send. After the server verifies the code, it opens ResetPasswordActivity with the
 * address and type. A help link opens BaseWebActivity on the mailHelp URL from the global app
 * config.
 */
package com.fennevex.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.StringUtils;
import com.fennevex.app.R;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.ValidateUtils;
import com.fennevex.base.utils.ViewUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fennevex.app.utils.CountDownButtonUtil;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class EmailForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private MaterialEditText PhoneEditText;
    private MaterialEditText CodeEditText;
    private SuperButton countDonwBtn;
    private CountDownButtonUtil mCountDownHelper;
    private SuperButton nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PhoneEditText must already be bound by initUI at this point, or setText would fail.
        String param = JsonOptKey.getStrKey(paramsJson, "param");
        if (!StringUtils.isEmpty(param)) {
            PhoneEditText.setText(param);
        }
        findViewById(R.id.codeNotRecieveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap param = new HashMap();
                // The URL is read from GlobalBaseBean when tapped, so it reflects whatever config
                // was last stored there.
                param.put("url", com.xuexiang.xutil.common.StringUtils.getString(GlobalBaseBean.getLAppConfigBean().mailHelp));
                param.put("showTitle", "1");
                param.put("titleStr", getResources().getString(R.string.no_receive_btn_text));
                // BaseWebActivity receives the options as one JSON string under "params", with a
                // visible title set to the button text.
                ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(param));
            }
        });
    }

    @Override public void initUI() {
        setContentView(R.layout.activity_forget_password_email);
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
        PhoneEditText = findViewById(R.id.PhoneEditText);
        PhoneEditText.addTextChangedListener(new EditTextWatcher(PhoneEditText));
        CodeEditText = findViewById(R.id.CodeEditText);
        CodeEditText.addTextChangedListener(new EditTextWatcher(CodeEditText));
        countDonwBtn = findViewById(R.id.countDonwBtn);
        nextBtn = findViewById(R.id.forget_next_btn);
        countDonwBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Must be created before any text change, because every watcher event calls
        // isDownTimerComplet on it.
        mCountDownHelper = new CountDownButtonUtil(countDonwBtn, 180);
    }

    @Override
    public void initData() {

    }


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
            // Each change is passed to ViewUtils.dislogBlank with the field, the new text and the
            // start index.
            ViewUtils.dislogBlank(editText, charSequence, i);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            setNextBtnEnable();

        }
    }

    private void setNextBtnEnable() {
        // Sending needs a well-formed email and no running countdown. Next also needs a non-empty code.
        if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText()))
                && mCountDownHelper.isDownTimerComplet()) {
            countDonwBtn.setEnabled(true);
        } else {
            countDonwBtn.setEnabled(false);
        }
        if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText())) && CodeEditText.getText().length() > 0) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.countDonwBtn) {
                sendCode();
            } else if (id == R.id.forget_next_btn) {
                verifyCode();
            }
        }

    }

    /**
     * Mirrors verifyCode's type and action. The countdown starts only when the server returns
     * success.
     */
    public void sendCode() {
        mMiniLoadingDialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("param", String.valueOf(PhoneEditText.getText()));
        paramsMap.put("type", "2");
        paramsMap.put("action", "3");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/send", paramsMap, true, new StringCallback() {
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
    /**
     * Sends the address and code as typed. Navigation happens only on success, and errors just
     * close the loading dialog.
     */
    public void verifyCode() {
        mMiniLoadingDialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("param", String.valueOf(PhoneEditText.getText()));
        paramsMap.put("code", String.valueOf(CodeEditText.getText()));
        paramsMap.put("type", "2");
        paramsMap.put("action", "3");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/verify", paramsMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    verifyCodeSuccess();
                }
            }

            @Override
            public void onError(Response<String> response1) {
                super.onError(response1);
                mMinLoadingDimiss();
            }
        });
    }
    public void verifyCodeSuccess() {
        // Runs 500 ms after verification. It reads PhoneEditText when it fires, so an edit in that
        // window changes the address sent to ResetPasswordActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap param = new HashMap();
                param.put("param", String.valueOf(PhoneEditText.getText()));
                param.put("type", "2");
                // The reset screen receives the address and type "2" as one JSON string under
                // "params". The code is not passed on.
                ActivityUtils.startActivity(ResetPasswordActivity.class, "params", new Gson().toJson(param));
            }
        }, 500);

    }


}
