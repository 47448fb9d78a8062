/*
 * Runs the email sign-up screen: the user types an email, requests a code, ticks the consent
 * checkbox, enters the code and moves on to setting a password. A text watcher on each field calls
 * setNextBtnEnable after every edit, so the send button and the next button's opacity follow the
 * current input, consent flag and countdown. sendCode posts the email to the code-send endpoint
 * and starts the countdown helper on success. verifyCode checks the inputs locally, posts the code
 * to the verify endpoint and, on success, loads app config and opens SetPasswordActivity half a
 * second later.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.ValidateUtils;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.base.widget.SpanTextView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fennevex.app.utils.CountDownButtonUtil;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * mMiniLoadingDialog, mMinLoadingDimiss, responseStrToJson, isSuccess200 and queryAppConfig are
 * inherited from BaseSignActivity rather than declared in this class.
 */
public class EmailRegisteredActivity extends BaseSignActivity implements View.OnClickListener {

    /**
     * Holds the email address: its text is checked with isValidateEmail and sent as "param" with
     * type "2".
     */
    private MaterialEditText PhoneEditText;
    private MaterialEditText CodeEditText;
    private SuperButton countDonwBtn;
    private TextView nextBtn;
    private TextView codeNotRecieveBtn;
    private TextView goLoginBtn;
    private SpanTextView privacyTextView;
    private TextView isregistedBtn;
    /**
     * Consent flag. initUI sets it to false, taps on the checkbox image or the leading agree text
     * flip it, and both checkChoosedPrivacy and full next-button opacity require it.
     */
    private boolean privacyIsCheck;

    /**
     * Drives countDonwBtn after a code is sent; setNextBtnEnable keeps the button disabled until
     * isDownTimerComplet reports the run has ended.
     */
    private CountDownButtonUtil mCountDownHelper;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_registered_email);
        initTitleRight();
        findViewById(R.id.switchLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps the phone and email registration screens from stacking on
                // each other.
                ActivityUtils.startActivity(PhoneRegisteredActivity.class);
                finish();
            }
        });
        PhoneEditText = findViewById(R.id.PhoneEditText);
        PhoneEditText.addTextChangedListener(new EmailRegisteredActivity.EditTextWatcher(PhoneEditText));

        CodeEditText = findViewById(R.id.CodeEditText);
        CodeEditText.addTextChangedListener(new EmailRegisteredActivity.EditTextWatcher(CodeEditText));

        countDonwBtn = findViewById(R.id.countDonwBtn);
        nextBtn = findViewById(R.id.regis_next_btn);
        codeNotRecieveBtn = findViewById(R.id.codeNotRecieveBtn);
        goLoginBtn = findViewById(R.id.goLoginBtn);
        isregistedBtn = findViewById(R.id.isregistedBtn);
        // A package name containing this substring swaps in a different already-registered prompt.
        if (AppUtils.getAppInfo().getPackageName().contains("lbiclebo")) {
            isregistedBtn.setText(getResources().getString(R.string.eml_register_isregisted_btn));
        }
        // Starts unchecked; the same call also builds the span text and attaches its click
        // listeners.
        setPrivacyTextViewClick(false);
        countDonwBtn.setOnClickListener(this);
        codeNotRecieveBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        goLoginBtn.setOnClickListener(this);
        // setNextBtnEnable dereferences this helper, so it must exist before any text change in
        // the two fields triggers the watchers.
        mCountDownHelper = new CountDownButtonUtil(countDonwBtn, 180);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started by sendCode once the screen is destroyed.
        mCountDownHelper.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an area chosen on another screen takes effect when the user
        // returns here.
        if ("com.lbimaxx.app".equals(AppUtils.getPackageName())) {
            findViewById(R.id.switchLoginBtn).setVisibility(View.GONE);
            findViewById(R.id.otherLoginTypeLayout).setVisibility(View.GONE);
        } else {
            // For any of the listed area codes the switch button and other-login layout are
            // hidden; for all other codes they are shown.
            if (((MainApplication) getApplication()).areaData.getCode().equals("1")
                    || ((MainApplication) getApplication()).areaData.getCode().equals("886")
                    || ((MainApplication) getApplication()).areaData.getCode().equals("65")
                    || ((MainApplication) getApplication()).areaData.getCode().equals("62")
                    || ((MainApplication) getApplication()).areaData.getCode().equals("84")
                    || ((MainApplication) getApplication()).areaData.getCode().equals("61")) {
                findViewById(R.id.switchLoginBtn).setVisibility(View.GONE);
                findViewById(R.id.otherLoginTypeLayout).setVisibility(View.GONE);
            } else {

                findViewById(R.id.switchLoginBtn).setVisibility(View.VISIBLE);
                findViewById(R.id.otherLoginTypeLayout).setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * 设置隐私协议点击效果
     */
    private void setPrivacyTextViewClick(boolean isCheck) {
        // The flag is stored first because the listeners below read privacyIsCheck when deciding
        // the next toggle. The whole text is then rebuilt on every call.
        privacyIsCheck = isCheck;
        privacyTextView = findViewById(R.id.privacyTextView);
        String mAgreeTip = getResources().getString(R.string.register_agree_tip);
        String mAgreementTip = getResources().getString(R.string.register_agreement_tip);
        String seprator_and = ResUtils.getString(com.fennevex.base.R.string.seprator_and);
        String mPrivacyTip = getResources().getString(R.string.register_privacy_tip);
        String registerTipStr = mAgreeTip + mAgreementTip + seprator_and + mPrivacyTip;

        privacyTextView.setText(registerTipStr);
        privacyTextView.setSpanLink(mAgreeTip, mAgreeTip, false, false, getResources().getColor(R.color.color888));
        privacyTextView.setSpanLink(mAgreementTip, mAgreementTip, false, false, getResources().getColor(R.color.mainThemeColor));
        privacyTextView.setSpanLink(mPrivacyTip, mPrivacyTip, false, getResources().getColor(R.color.mainThemeColor));
        // The checkbox drawable follows isCheck. For example, the first call passes false and
        // shows choose_cir_nor_bold; one tap calls this method with true and shows choose_cir_sel.
        privacyTextView.addImageToFirst((isCheck ? R.drawable.choose_cir_sel : R.drawable.choose_cir_nor_bold), 101, "SIGN_PIC_CHOOSE");

        privacyTextView.setOnTextLinkClickListener(new SpanTextView.onTextLinkClickListener() {
            @Override
            public void onTextLinkClick(View textView, String clickText, int itemId, String clickTag) {
                //实现文字点击的具体效果

                HashMap<String, String> webUrlMap = new HashMap<>();

                // Tapping the leading agree text toggles consent the same way the image does, and
                // it returns before any web page is opened.
                if (clickTag.equals(mAgreeTip)) {
                    setPrivacyTextViewClick(!privacyIsCheck);
                    setNextBtnEnable();
                    return;
                }
                if (clickTag.equals(mAgreementTip)) {
                    webUrlMap.put("url", StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getUserAgreement()));
                } else if (clickTag.equals(mPrivacyTip)) {
                    webUrlMap.put("url", StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getPrivacyPolicy()));
                }
                // BaseWebActivity receives a JSON string such as {"url": "..."} under the "params"
                // key.
                ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(webUrlMap));

            }
        });

        privacyTextView.setOnImageLinkClickListener(new SpanTextView.onImageLinkClickListener() {
            @Override
            public void onImageLinkClick(View imgView, int itemId, String clickTag) {
                if (clickTag.equals("SIGN_PIC_CHOOSE")) {
                    setPrivacyTextViewClick(!privacyIsCheck);
                    setNextBtnEnable();
                }
            }
        });
    }

    /**
     * 设置按钮是否可以点击
     */
    private void setNextBtnEnable() {
        // Sending a code needs a valid email format and no running countdown. The privacy consent
        // is not required until verification.
        if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText()))
                && mCountDownHelper.isDownTimerComplet()) {//邮箱格式
            // Re-evaluated on every edit and consent toggle. Once a countdown is running, the
            // button stays disabled even if the email is valid.
            countDonwBtn.setEnabled(true);
        } else {
            countDonwBtn.setEnabled(false);
        }
        // The next button is only dimmed to 0.5 alpha, never disabled, so taps still reach
        // verifyCode, which re-checks everything through checkChoosedPrivacy.
        if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText()))
                && CodeEditText.getText().length() > 0
                && privacyIsCheck) {

            nextBtn.setAlpha(1f);
        } else {
            nextBtn.setAlpha(0.5f);
        }

    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        // A click is handled only when ClickUtils.isFastClick() returns true; otherwise it is
        // dropped.
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.countDonwBtn) {//点击获取验证码
                sendCode();
            } else if (id == R.id.regis_next_btn) {//点击下一步
                verifyCode();
            } else if (id == R.id.goLoginBtn) { //点击直接登录
                ActivityUtils.startActivity(EmailLoginActivity.class);
                finish();
            } else if (id == R.id.codeNotRecieveBtn) {//没有收到验证码
                HashMap<String, String> webUrlMap = new HashMap<>();
                // The help page comes from the mailHelp config value and is opened with a visible
                // title set to the no-receive button text.
                webUrlMap.put("url", StringUtils.getString(GlobalBaseBean.getLAppConfigBean().mailHelp));
                webUrlMap.put("showTitle", "1");
                webUrlMap.put("titleStr", getResources().getString(R.string.no_receive_btn_text));
                ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(webUrlMap));
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing only that one toast. For
     * example, an unchecked box with a valid email and code shows only the consent message, which
     * is built from the same strings as the span text.
     */
    private boolean checkChoosedPrivacy() {
        if (!privacyIsCheck) {
            LToastUtils.toast(getResources().getString(R.string.please_check_privacy) +
                    getResources().getString(R.string.register_agree_tip) +
                    getResources().getString(R.string.register_agreement_tip) +
                    ResUtils.getString(com.fennevex.base.R.string.seprator_and) +
                    getResources().getString(R.string.register_privacy_tip));
            return false;
        } else if (PhoneEditText.getText().length() == 0) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_account_register_nonull_format));
            return false;
        } else if (!ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText()))) {//邮箱格式
            LToastUtils.toast(getResources().getString(R.string.lr_toast_account_register_format));
            return false;
        } else if (CodeEditText.getText().length() == 0) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_code_register_nonull_format));
            return false;
        }
        return true;
    }

    /**
     * No input check here; the method relies on setNextBtnEnable having enabled countDonwBtn only
     * for a valid email with no countdown running.
     */
    public void sendCode() {
        mMiniLoadingDialog.show();
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("param", String.valueOf(PhoneEditText.getText()));
        httpParams.put("type", "2");//2-邮箱
        httpParams.put("action", "1");//1-注册

        HttpUtils.asyncPost(EmailRegisteredActivity.this, "/sweeping-operation/app/code/send", httpParams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both callbacks dismiss the dialog, so it closes whether the request succeeds or
                // fails.
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    // The countdown starts only on a success response, so after a failed send the
                    // button stays usable for another try.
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

    public void verifyCode() {
        if (!checkChoosedPrivacy()) {
            return;
        }
        // The dialog is shown only after the local checks pass, so a rejected form never leaves a
        // spinner open.
        mMiniLoadingDialog.show();
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("param", String.valueOf(PhoneEditText.getText()));
        httpParams.put("code", String.valueOf(CodeEditText.getText()));
        httpParams.put("type", "2");//2-邮箱
        httpParams.put("action", "1");//1-注册

        HttpUtils.asyncPost(EmailRegisteredActivity.this, "/sweeping-operation/app/code/verify", httpParams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    // Config loading and navigation run only after the server accepts the code.
                    queryAppConfig(false);//获取一些列表配置信息
                    verifyCodeSuccess();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }

    public void verifyCodeSuccess() {
        // Handler() binds to the current thread's looper and runs the navigation 500 ms later. The
        // email is read when the delayed task runs, not when the verification succeeded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> request = new HashMap<>();
                request.put("param", String.valueOf(PhoneEditText.getText()));
                // Type "2" matches the email type used by send and verify, and no action key is
                // passed on. This screen is not finished, so pressing back returns here.
                request.put("type", "2");
                ActivityUtils.startActivity(SetPasswordActivity.class,
                        "params", new Gson().toJson(request));
            }
        }, 500);
    }

    /**
     * Area results are ignored here; onResume reads the area code from MainApplication instead.
     */
    @Override
    public void onAreaResult(Intent intent) {
    }

    /**
     * One instance is attached to each input. As a non-static inner class it can call
     * setNextBtnEnable, so an edit in either field re-evaluates both buttons.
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
            // Passes the field, the new text and the change start to ViewUtils.dislogBlank on each
            // change.
            ViewUtils.dislogBlank(editText, s, start);

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, keeping button states in step with the field contents.
            setNextBtnEnable();
        }
    }
}
