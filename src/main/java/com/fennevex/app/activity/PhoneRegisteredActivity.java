/*
 * Registers an account by phone. The user picks a country code, requests an SMS code, ticks the
 * terms checkbox and verifies the code, then moves on to SetPasswordActivity. currentRegionCode
 * and privacyIsCheck are shared between the area picker, the span-text checkbox, setNextBtnEnable
 * and the two requests. A fixed set of region codes cannot receive SMS here. Picking one of them
 * shows a dialog, and sendCode refuses to send. The next button is only dimmed, never disabled, so
 * verifyCode re-validates every input through checkChoosedPrivacy before posting.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.app.utils.CountDownButtonUtil;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.widget.SpanTextView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneRegisteredActivity extends BaseSignActivity implements View.OnClickListener {
    @Override
    public void initData() {
    }

    private CountDownButtonUtil mCountDownUtil;
    private TextView regisTipText;
    private String currentRegionCode = "86";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownUtil.cancel();
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_registered_phone);
        initTitleRight();
        // Starts from the application's stored area, read directly with no null check here.
        currentRegionCode = ((MainApplication) getApplication()).areaData.getCode();
        String areaStr = getResources().getString(R.string.choose_country_title) + "  " +
                ((MainApplication) getApplication()).areaData.getName()
                + "(+" + currentRegionCode + ")";
        textArea = findViewById(R.id.textArea);
        // trim only strips leading and trailing whitespace. The double space between title and
        // area name stays.
        textArea.setText(areaStr.trim());
        PhoneEditText = findViewById(R.id.PhoneEditText);
        PhoneEditText.addTextChangedListener(new EditTextWatcher(PhoneEditText));
        CodeEditText = findViewById(R.id.CodeEditText);
        CodeEditText.addTextChangedListener(new EditTextWatcher(CodeEditText));
        countDonwBtn = findViewById(R.id.countDonwBtn);
        nextBtn = findViewById(R.id.regis_next_btn);
        goLoginBtn = findViewById(R.id.goLoginBtn);
        codeNotRecieveBtn = findViewById(R.id.codeNotRecieveBtn);
        regisTipText = findViewById(R.id.regisTipText);
        // Only builds whose package name contains "lbiclebo" replace the tip text with the phone
        // register tip.
        if (AppUtils.getAppInfo().getPackageName().contains("lbiclebo")) {
            regisTipText.setText(getResources().getString(R.string.phone_register_tip_text));
        }

        // Starts unchecked. This builds the agreement text and its leading unchecked image, and
        // sets privacyIsCheck to false.
        setPrivacyTextViewClick(false);

        countDonwBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        goLoginBtn.setOnClickListener(this);
        codeNotRecieveBtn.setOnClickListener(this);

        // Created before any text change can reach setNextBtnEnable, which queries it.
        mCountDownUtil = new CountDownButtonUtil(countDonwBtn, 60);

        textArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onAreaResult.
                mStartForResult.launch(new Intent(PhoneRegisteredActivity.this, AreaSelectActivity.class));
            }
        });

        findViewById(R.id.switchLoginBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch button opens the email registration screen, a variant one for
                // packages containing "shinil". This screen then finishes.
                if (AppUtils.getAppInfo().getPackageName().contains("shinil")) {
                    ActivityUtils.startActivity(EmailRegisteredShinilActivity.class);
                } else {
                    ActivityUtils.startActivity(EmailRegisteredActivity.class);
                }

                finish();
            }
        });
    }

    @Override
    public void onAreaResult(Intent data) {
        currentRegionCode = data.getStringExtra("code");
        String areaStr = getResources().getString(R.string.choose_country_title) + "  " +
                data.getStringExtra("area") + "(+" + currentRegionCode + ")";
        textArea.setText(areaStr.trim());

        // The new code is kept even when it is unsupported. For example, picking "65" updates the
        // label and shows the dialog, and a later send tap shows the dialog again without sending.
        if (currentRegionCode.equals("1") || currentRegionCode.equals("886") ||
                currentRegionCode.equals("65") ||
                currentRegionCode.equals("62") || currentRegionCode.equals("84") || currentRegionCode.equals("61")) {
            showNotSupportSMSDialog(false);
        }
    }

    private TextView nextBtn, goLoginBtn, codeNotRecieveBtn;
    private SuperButton countDonwBtn;
    private MaterialEditText PhoneEditText, CodeEditText, textArea;
    /**
     * Whether the terms checkbox is ticked. Each toggle rebuilds the span text through
     * setPrivacyTextViewClick, and setNextBtnEnable and checkChoosedPrivacy read it.
     */
    private boolean privacyIsCheck;
    private SpanTextView privacyTextView;

    /**
     * Rebuilds the whole agreement line on every toggle, because the leading image must change
     * between the selected and unselected drawables. For example, a tap while unchecked calls this
     * with true. It stores true, redraws with choose_cir_sel and re-attaches both listeners.
     */
    private void setPrivacyTextViewClick(boolean isCheck) {
        privacyIsCheck = isCheck;
        privacyTextView = findViewById(R.id.privacyTextView);
        String agreeText = getResources().getString(R.string.register_agree_tip);
        String agreementText = getResources().getString(R.string.register_agreement_tip);
        String andText = ResUtils.getString(com.fennevex.base.R.string.seprator_and);
        String privacyText = getResources().getString(R.string.register_privacy_tip);
        String mergeText = agreeText + agreementText + andText + privacyText;
        privacyTextView.setText(mergeText);
        // The leading "agree" span doubles as a toggle; the agreement and privacy spans are links
        // in the theme color.
        privacyTextView.setSpanLink(agreeText, agreeText, false, getResources().getColor(R.color.color888));
        privacyTextView.setSpanLink(agreementText, agreementText, false, false, getResources().getColor(R.color.mainThemeColor));
        privacyTextView.setSpanLink(privacyText, privacyText, false, false, getResources().getColor(R.color.mainThemeColor));
        // The image is tagged "SIGN_PIC_CHOOSE", and the image click listener below matches on
        // that tag.
        privacyTextView.addImageToFirst(isCheck ? R.drawable.choose_cir_sel : R.drawable.choose_cir_nor_bold, 101, new String[]{"SIGN_PIC_CHOOSE"});

        privacyTextView.setOnTextLinkClickListener(new SpanTextView.onTextLinkClickListener() {
            @Override
            public void onTextLinkClick(View view, String clickText, int flag, String realText) {
                HashMap<String, String> mparams = new HashMap<>();

                // Tapping the "agree" words toggles the checkbox just like tapping the image, and
                // opens no page.
                if (realText.equals(agreeText)) {
                    setPrivacyTextViewClick(!privacyIsCheck);
                    setNextBtnEnable();
                    return;
                }
                if (realText.equals(agreementText)) {
                    // The agreement and privacy links open BaseWebActivity with the matching URL
                    // from the app config.
                    mparams.put("url", StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getUserAgreement()));
                } else if (realText.equals(privacyText)) {
                    mparams.put("url", StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getPrivacyPolicy()));
                }
                ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(mparams));
            }
        });
        privacyTextView.setOnImageLinkClickListener(new SpanTextView.onImageLinkClickListener() {
            @Override
            public void onImageLinkClick(View view, int drawableNum, String flagCode) {
                if (flagCode.equals("SIGN_PIC_CHOOSE")) {
                    setPrivacyTextViewClick(!privacyIsCheck);
                    setNextBtnEnable();
                }
            }
        });
    }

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

        }

        @Override
        public void afterTextChanged(Editable s) {
            setNextBtnEnable();
        }
    }

    /**
     * The send button needs a phone number and a finished countdown. The next button needs a
     * phone, a code and the ticked checkbox, but only its alpha changes, so it stays clickable
     * either way.
     */
    private void setNextBtnEnable() {
        if (PhoneEditText.getText().length() > 0 && mCountDownUtil.isDownTimerComplet()) {
            countDonwBtn.setEnabled(true);
        } else {
            countDonwBtn.setEnabled(false);
        }

        if (PhoneEditText.getText().length() > 0 && CodeEditText.getText().length() > 0 && privacyIsCheck) {
            nextBtn.setAlpha(1f);
        } else {
            nextBtn.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is acted on only when ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.countDonwBtn) {
                sendCode();
            } else if (id == R.id.regis_next_btn) {
                verifyCode();
            } else if (id == R.id.goLoginBtn) {
                ActivityUtils.startActivity(PhoneLoginActivity.class);
                finish();
            } else if (id == R.id.codeNotRecieveBtn) {
                // The "code not received" button opens the config's mailHelp page in
                // BaseWebActivity, with the title bar on and the no-receive button text as its
                // title.
                HashMap<String, String> webUrlMap = new HashMap<>();
                webUrlMap.put("url", StringUtils.getString(GlobalBaseBean.getLAppConfigBean().mailHelp));
                webUrlMap.put("showTitle", "1");
                webUrlMap.put("titleStr", getResources().getString(R.string.no_receive_btn_text));
                ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(webUrlMap));
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The order is:
     * empty phone, phone length not exactly 11, empty code, then terms not ticked. For example, a
     * 10-digit number fails the format check before the code is looked at. The last toast repeats
     * the same pieces of text the agreement line shows.
     */
    private boolean checkChoosedPrivacy() {
        if (PhoneEditText.getText().length() == 0) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_account_register_nonull_format));
            return false;
        }

        if (PhoneEditText.getText().length() != 11) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_account_register_format));
            return false;
        }
        if (CodeEditText.getText().length() == 0) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_code_register_nonull_format));
            return false;
        }
        if (!privacyIsCheck) {
            LToastUtils.toast(getResources().getString(R.string.please_check_privacy)
                    + getResources().getString(R.string.register_agree_tip) +
                    getResources().getString(R.string.register_agreement_tip) +
                    ResUtils.getString(com.fennevex.base.R.string.seprator_and) +
                    getResources().getString(R.string.register_privacy_tip));
            return false;
        }
        return true;
    }

    public void sendCode() {
        // The same region list as onAreaResult. For these codes it returns before the loading
        // dialog is shown or any request is made.
        if (currentRegionCode.equals("1") || currentRegionCode.equals("886") ||
                currentRegionCode.equals("65") ||
                currentRegionCode.equals("62") || currentRegionCode.equals("84") || currentRegionCode.equals("61")) {
            showNotSupportSMSDialog(false);
            return;
        }
        mMiniLoadingDialog.show();
        HashMap<String, String> mparams = new HashMap<>();
        mparams.put("param", String.valueOf(PhoneEditText.getText()));
        mparams.put("type", "1");//1为手机
        mparams.put("action", "1");
        mparams.put("countryCode", currentRegionCode);
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/send", mparams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject mSendCodeJSONObje = responseStrToJson(response.body(), true, true);
                if (isSuccess200(mSendCodeJSONObje)) {
                    // The countdown starts only on a success response. After a failed send, the
                    // button stays usable.
                    mCountDownUtil.start();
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
        // verifyCode is the only gate on a dimmed next button, so invalid input is stopped here
        // before any request.
        if (!checkChoosedPrivacy()) return;
        mMiniLoadingDialog.show();
        HashMap<String, String> mparams = new HashMap<>();
        mparams.put("param", String.valueOf(PhoneEditText.getText()));
        mparams.put("code", String.valueOf(CodeEditText.getText()));
        mparams.put("type", "1");//1为手机
        mparams.put("action", "1");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/verify", mparams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject mJSONObje = responseStrToJson(response.body(), true, true);
                if (isSuccess200(mJSONObje)) {
                    // queryAppConfig(false) is called before the delayed navigation is scheduled.
                    // Nothing here waits for it to finish.
                    queryAppConfig(false);
                    //下一步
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

    /**
     * After 500 ms, opens SetPasswordActivity with JSON params holding "param" (the phone, read
     * when the runnable runs) and "type" "1". This screen is left open behind it.
     */
    public void verifyCodeSuccess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("param", String.valueOf(PhoneEditText.getText()));
                params.put("type", "1");//1为手机
                ActivityUtils.startActivity(SetPasswordActivity.class, "params", new Gson().toJson(params));
            }
        }, 500);
    }
}
