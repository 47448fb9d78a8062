/*
 * Drives an email sign-up screen in which the two input fields and a consent checkbox, drawn as an
 * image inside a span text view, together set the next button's opacity. Tapping next re-validates
 * all three and then posts the email and password to a gateway register endpoint. On success it
 * stores the returned token, user data, user id and region abbreviation in shared preferences and
 * moves to the main screen. The privacyIsCheck flag is the shared state that the consent text, its
 * image, the opacity check and the validation all read or flip. Separate methods post a code-send
 * and a code-verify request, and a verified code leads to a password-setting screen after a short
 * delay.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.app.utils.LAppCommonUtil;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.ValidateUtils;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.base.widget.SpanTextView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailRegisteredShinilActivity extends BaseSignActivity implements View.OnClickListener {
    /**
     * PhoneEditText is treated as an email address: it is checked with isValidateEmail and sent as
     * "param". CodeEditText is sent as the password in gateRegister and as the code in verifyCode.
     */
    private MaterialEditText PhoneEditText,CodeEditText;
    private TextView nextBtn,codeNotRecieveBtn,goLoginBtn;
    private SpanTextView privacyTextView;
    /**
     * Set to false by the setPrivacyTextViewClick(false) call in initUI and changed only through
     * that method. While it is false, the next button stays at half opacity and
     * checkChoosedPrivacy refuses.
     */
    private boolean privacyIsCheck;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so a region chosen on another screen is picked up here.
        // The phone-switch button and the other-login layout are hidden when the area code matches
        // any of the six listed values, and shown otherwise. getCode() must not return null, or
        // equals throws.
        if (((MainApplication)getApplication()).areaData.getCode().equals("1")||
            ((MainApplication)getApplication()).areaData.getCode().equals("886")||
            ((MainApplication)getApplication()).areaData.getCode().equals("65")||
            ((MainApplication)getApplication()).areaData.getCode().equals("62")||
            ((MainApplication)getApplication()).areaData.getCode().equals("84")||
            ((MainApplication)getApplication()).areaData.getCode().equals("61")){
            findViewById(R.id.switchLoginBtn).setVisibility(View.GONE);
            findViewById(R.id.otherLoginTypeLayout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.switchLoginBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.otherLoginTypeLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onAreaResult(Intent intent) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_registered_email_shinil);
        initTitleRight();
        findViewById(R.id.switchLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(PhoneRegisteredActivity.class);
                // Finishing here means Back from phone registration does not return to this
                // screen.
                finish();
            }
        });
        PhoneEditText=(MaterialEditText)findViewById(R.id.PhoneEditText);
        // Each field gets its own watcher so that onTextChanged can pass the edited view to
        // ViewUtils.dislogBlank.
        PhoneEditText.addTextChangedListener(new EditTextWatcher(PhoneEditText));
        CodeEditText=(MaterialEditText)findViewById(R.id.CodeEditText);
        CodeEditText.addTextChangedListener(new EditTextWatcher(CodeEditText));
        nextBtn=(TextView) findViewById(R.id.regis_next_btn);
        codeNotRecieveBtn=(TextView) findViewById(R.id.codeNotRecieveBtn);
        goLoginBtn=(TextView) findViewById(R.id.goLoginBtn);
        // Runs after both fields and nextBtn are bound, because the consent click handlers call
        // setNextBtnEnable, which reads all three.
        setPrivacyTextViewClick(false);
        codeNotRecieveBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        goLoginBtn.setOnClickListener(this);
    }

    /**
     * Rebuilds the whole consent line on every call. It stores the new state, joins the agree tip,
     * agreement tip, separator and privacy tip, and tags each part with its own text. It then
     * prepends a checkbox image tagged "SIGN_PIC_CHOOSE" whose drawable reflects the state. A
     * toggle therefore calls this method again with the negated flag instead of swapping the
     * image, and both listeners are replaced each time.
     */
    private void setPrivacyTextViewClick(boolean ischoose) {
        privacyIsCheck = ischoose;
        privacyTextView = findViewById(R.id.privacyTextView);
        String text1 = getResources().getString(R.string.register_agree_tip);
        String text2 = getResources().getString(R.string.register_agreement_tip);
        String and = ResUtils.getString(com.fennevex.base.R.string.seprator_and);
        String text3 = getResources().getString(R.string.register_privacy_tip);
        String allText = (text1 + text2 + and + text3);
        privacyTextView.setText(allText);
        // Each link's tag is its displayed string, so the click handler below tells the parts
        // apart by comparing linkTag with text1, text2 and text3 in that order.
        privacyTextView.setSpanLink(text1, text1, false, false,
                getResources().getColor(R.color.color888));
        privacyTextView.setSpanLink(text2, text2, false, false, getResources().getColor(R.color.mainThemeColor));
        privacyTextView.setSpanLink(text3, text3, false, getResources().getColor(R.color.mainThemeColor));
        privacyTextView.addImageToFirst(ischoose ? R.drawable.choose_cir_sel : R.drawable.choose_cir_nor_bold, 101,
                new String[]{"SIGN_PIC_CHOOSE"});
        privacyTextView.setOnTextLinkClickListener(new SpanTextView.onTextLinkClickListener() {
            @Override
            public void onTextLinkClick(View textView, String clickText, int clickIndex, String linkTag) {
                Map<String, String> paramsMap = new HashMap<>();
                // A tap on the agree tip toggles consent exactly as the image does, and returns
                // before any web page is opened.
                if (linkTag.equals(text1)) {
                    setPrivacyTextViewClick(!privacyIsCheck);
                    setNextBtnEnable();
                    return;
                } else if (linkTag.equals(text2)) {
                    paramsMap.put("url",
                            StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getUserAgreement()));
                } else if (linkTag.equals(text3)) {
                    paramsMap.put("url",
                            StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getPrivacyPolicy()));
                }
                // The chosen URL travels as the JSON-serialised "params" extra that
                // BaseWebActivity receives.
                ActivityUtils.startActivity(BaseWebActivity.class, "params",
                        new Gson().toJson(paramsMap));
            }
        });
        privacyTextView
                .setOnImageLinkClickListener(new SpanTextView.onImageLinkClickListener() {
                    @Override
                    public void onImageLinkClick(View view, int index, String tag) {
                        if (tag.equals("SIGN_PIC_CHOOSE")) {
                            setPrivacyTextViewClick(!privacyIsCheck);
                            setNextBtnEnable();
                        }
                    }
                });
    }

    /**
     * This is only a visual cue: full opacity when the first field passes the email check, the
     * second is non-empty and consent is given, 0.5 otherwise. For example, a valid email with an
     * empty second field gives 0.5. The button stays clickable, so gateRegister repeats these
     * checks and reports the first failure.
     */
    private void setNextBtnEnable() {
        if (ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText()))
                && CodeEditText.getText().length() > 0
                && privacyIsCheck) {
            nextBtn.setAlpha(1f);
        } else {
            nextBtn.setAlpha(0.5f);
        }
    }

    /**
     * Non-static inner class, so afterTextChanged can call the activity's setNextBtnEnable.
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
            ViewUtils.dislogBlank(editText, s, start);
        }

        @Override
        public void afterTextChanged(Editable s) {
            setNextBtnEnable();
        }
    }

    @Override
    public void onClick(View view) {
        // The click handlers run only when ClickUtils.isFastClick returns true; otherwise the tap
        // is dropped.
        if (ClickUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.regis_next_btn) {
                gateRegister();
            } else if (id == R.id.goLoginBtn) {
                ActivityUtils.startActivity(EmailLoginActivity.class);
                finish();
            } else if (id == R.id.codeNotRecieveBtn) {
                Map<String, String> map = new HashMap<>();
                // The mail-help URL, a showTitle flag of "1" and a title string are packed into
                // the web screen's params.
                map.put("url", StringUtils.getString(GlobalBaseBean.getLAppConfigBean().mailHelp));
                map.put("showTitle", "1");
                map.put("titleStr", getResources().getString(R.string.no_receive_btn_text));
                ActivityUtils.startActivity(BaseWebActivity.class, "params",
                        new Gson().toJson(map));
            }
        }
    }

    // 网关注册
    public void gateRegister(){
        // The privacy and email checks run first, then the password format of the second field
        // decides whether the request is sent; otherwise a format toast is shown and nothing is posted.
        if(!checkChoosedPrivacy()) return;
        if(ValidateUtils.isValidatePassword(String.valueOf(CodeEditText.getText()))) {
            // The loading dialog shown here is dismissed in both onSuccess and onError.
            mMiniLoadingDialog.show();
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("param", String.valueOf(PhoneEditText.getText()));
            // Type "2" accompanies every request on this screen, with the first field's text as
            // "param".
            paramsMap.put("type", "2");
            paramsMap.put("password", String.valueOf(CodeEditText.getText()));
            // This device's JPush registration ID is sent along with the credentials.
            paramsMap.put("registrationId", JPushInterface.getRegistrationID(this));
            HttpUtils.asyncPost(this, "/sweeping-operation/app/gate/register",
                    paramsMap, true, new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            mMinLoadingDimiss();
                            JSONObject rootObj = responseStrToJson(response.body(), true, true);
                            // Nothing is stored and no navigation happens unless isSuccess200
                            // accepts the parsed body.
                            if (isSuccess200(rootObj)) {
                                String token = JsonOptKey.getStrKey(rootObj, "token");
                                // All four values are written before goToMainActivity runs: the
                                // token, the raw "data" string as CacheUserInfo, the userId read
                                // from that data object, and the current area's abbreviation.
                                SharedPreferencesUtils.put(getContext(), "userToken", token);
                                SharedPreferencesUtils.put(getContext(), "CacheUserInfo", JsonOptKey.getStrKey(rootObj, "data"));
                                JSONObject userObject = responseJsonFromJson(rootObj, "data");
                                SharedPreferencesUtils.put(getContext(), "userId", JsonOptKey.getStrKey(userObject, "userId"));
                                SharedPreferencesUtils.put(getContext(), "regionABBR", ((MainApplication)getApplication()).areaData.getAbbr());
                                LAppCommonUtil.goToMainActivity();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            mMinLoadingDimiss();
                        }
                    });
        } else {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_password_format));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: consent, then
     * an empty first field, then an invalid email, then an empty second field. For example, with
     * consent given and "abc" in the first field, it fails at the email check. The consent toast
     * repeats the four strings shown in the consent line, prefixed by please_check_privacy.
     */
    private boolean checkChoosedPrivacy(){
        if (!privacyIsCheck) {
            LToastUtils.toast(
                    getResources().getString(R.string.please_check_privacy)
                            + getResources().getString(R.string.register_agree_tip)
                            + getResources().getString(R.string.register_agreement_tip)
                            + ResUtils.getString(com.fennevex.base.R.string.seprator_and)
                            + getResources().getString(R.string.register_privacy_tip));
            return false;
        }
        if (PhoneEditText.getText().length() == 0) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_account_register_nonull_format));
            return false;
        } else if (!ValidateUtils.isValidateEmail(String.valueOf(PhoneEditText.getText()))) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_account_register_format));
            return false;
        }
        if (CodeEditText.getText().length() == 0) {
            LToastUtils.toast(getResources().getString(R.string.lr_toast_code_register_nonull_format));
            return false;
        }
        return true;
    }
    // 发送验证码
    public void sendCode(){
        // No field validation runs before this request; whatever text the first field holds is
        // posted with action "1".
        mMiniLoadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("param",String.valueOf(PhoneEditText.getText()));
        paramsMap.put("type", "2");
        paramsMap.put("action", "1");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/send",
                paramsMap, true, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mMinLoadingDimiss();
                        JSONObject rootObj=responseStrToJson(response.body(), true, true);
                        isSuccess200(rootObj);
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mMinLoadingDimiss();
                    }
                });
    }

    // 验证验证码
    public void verifyCode(){
        // Runs the same ordered validation as gateRegister before showing the dialog and posting
        // the code.
        if(!checkChoosedPrivacy()) return;
        mMiniLoadingDialog.show();

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("param", String.valueOf(PhoneEditText.getText()));
        paramsMap.put("code", String.valueOf(CodeEditText.getText()));
        paramsMap.put("type", "2");
        paramsMap.put("action", "1");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/verify", paramsMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject rootObj = responseStrToJson(response.body(), true, true);
                if (isSuccess200(rootObj)) {
                    // After a successful verification, the app config is requested again with
                    // false before navigation is scheduled.
                    queryAppConfig(false);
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
    // 验证验证成功后跳转设置密码
    public void verifyCodeSuccess(){
        // The Handler uses the calling thread's looper and waits 500 ms. The email is read from
        // the field when the Runnable runs, not at the moment verification succeeded. This
        // activity stays open underneath SetPasswordActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("param", String.valueOf(PhoneEditText.getText()));
                paramsMap.put("type", "2");
                ActivityUtils.startActivity(SetPasswordActivity.class, "params",
                        new Gson().toJson(paramsMap));
            }
        }, 500);
    }
}
