/*
 * Recovers a password by phone in two steps: send an SMS code, then verify it. The phone field can
 * be prefilled from the "phone" intent extra. The country code comes from the application's stored
 * area or from AreaSelectActivity, and is kept in currentRegionCode. Text watchers on both fields
 * call setNextBtnEnable, which gates the send and next buttons. A successful send starts the
 * countdown on the send button. A successful verify opens ResetPasswordActivity with the phone
 * number as JSON params.
 */
package com.fennevex.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.app.MainApplication;
import com.fennevex.app.R;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fennevex.app.utils.CountDownButtonUtil;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void initData() {
    }

    /**
     * Created in initUI and bound to the send button. setNextBtnEnable asks it whether the
     * countdown has finished, so initUI must run before any text watcher fires.
     */
    private CountDownButtonUtil mCountDownHelper;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_forget_password_phone);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        ImmersionBar.with(this).titleBar(titleBar).init();

        PhoneEditText = findViewById(R.id.PhoneEditText);
        PhoneEditText.addTextChangedListener(new EditTextWatcher(PhoneEditText));
        CodeEditText = findViewById(R.id.CodeEditText);
        CodeEditText.addTextChangedListener(new EditTextWatcher(CodeEditText));
        countDonwBtn = findViewById(R.id.countDonwBtn);
        nextBtn = findViewById(R.id.forget_next_btn);

        countDonwBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // Built before the phone field is prefilled, because setText fires EditTextWatcher, which
        // reads mCountDownHelper in setNextBtnEnable.
        mCountDownHelper = new CountDownButtonUtil(countDonwBtn, 60);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
            PhoneEditText.setText(getIntent().getStringExtra("phone"));
        }

        findViewById(R.id.textArea).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartForResult.launch(new Intent(PhoneForgetPasswordActivity.this, AreaSelectActivity.class));
            }
        });
        // Without a stored area, currentRegionCode keeps its "86" default and the area label keeps
        // its layout text until the user picks one.
        if (((MainApplication) getApplication()).areaData != null) {
            currentRegionCode = ((MainApplication) getApplication()).areaData.getCode();
            TextView textArea = findViewById(R.id.textArea);
            textArea.setText(getResources().getString(R.string.choose_country_title) + "  " +
                    ((MainApplication) getApplication()).areaData.getName()
                    + "(+" + currentRegionCode + ")");
        }
    }


    private SuperButton countDonwBtn;
    private MaterialEditText PhoneEditText, CodeEditText;
    private SuperButton nextBtn;


    /**
     * Sent as countryCode with the send request. It is overwritten from the application's areaData
     * in initUI and again by each successful area pick.
     */
    private String currentRegionCode = "86";

    /**
     * Registered in a field initializer, so the launcher exists before the activity starts, as the
     * AndroidX result API requires.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled or failed pick leaves the previous region code and label
                    // unchanged. On RESULT_OK the picker's "code" and "area" extras rebuild the
                    // label the same way initUI does.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        currentRegionCode = data.getStringExtra("code");
                        TextView textArea = findViewById(R.id.textArea);
                        textArea.setText(getResources().getString(R.string.choose_country_title) + "  " +
                                data.getStringExtra("area") + "(+" + currentRegionCode + ")");
                    }
                }
            });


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

        /**
         * Every edit of either field recomputes both buttons' enabled state. Which field changed
         * does not matter.
         */
        @Override
        public void afterTextChanged(Editable s) {
            setNextBtnEnable();
        }
    }

    /**
     * Runs after every edit of either field. The send button needs the phone field and no running
     * countdown. Next needs both fields to be non-empty.
     */
    private void setNextBtnEnable() {
        if (PhoneEditText.getText().length() > 0 && mCountDownHelper.isDownTimerComplet()) {
            countDonwBtn.setEnabled(true);
        } else {
            countDonwBtn.setEnabled(false);
        }

        if (PhoneEditText.getText().length() > 0 && CodeEditText.getText().length() > 0) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is acted on only when ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.countDonwBtn) {
                sendCode();
            } else if (id == R.id.forget_next_btn) {
                verifyCode();
            }
        }
    }


    public void sendCode() {
        // The loading dialog is dismissed in both onSuccess and onError, so it closes whether or
        // not the request succeeds.
        mMiniLoadingDialog.show();
        HashMap<String, String> mparams = new HashMap<>();
        mparams.put("param", String.valueOf(PhoneEditText.getText()));
        mparams.put("type", "1");//1为手机
        mparams.put("action", "3");
        mparams.put("countryCode", currentRegionCode);
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/send", mparams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject mSendCodeJSONObje = responseStrToJson(response.body(), true, true);
                // The countdown starts only on a success response. After a failed send, the button
                // stays available for another try.
                if (isSuccess200(mSendCodeJSONObje)) {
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
     * The request carries the phone, the typed code, type and action, but no countryCode.
     */
    public void verifyCode() {
        mMiniLoadingDialog.show();
        HashMap<String, String> mparams = new HashMap<>();
        mparams.put("param", String.valueOf(PhoneEditText.getText()));
        mparams.put("code", String.valueOf(CodeEditText.getText()));
        mparams.put("type", "1");//1为手机
        mparams.put("action", "3");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/code/verify", mparams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject mJSONObje = responseStrToJson(response.body(), true, true);
                // Any non-success response stays on this screen and never reaches
                // verifyCodeSuccess.
                if (isSuccess200(mJSONObje)) {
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
     * After a 500 ms delay, opens ResetPasswordActivity with JSON params holding "param" (the
     * phone) and "type" "1". The phone field is read when the runnable runs, not when verification
     * returned. This activity is not finished, so it stays on the back stack.
     */
    public void verifyCodeSuccess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("param", String.valueOf(PhoneEditText.getText()));
                params.put("type", "1");//1为手机
                ActivityUtils.startActivity(ResetPasswordActivity.class, "params", new Gson().toJson(params));
            }
        }, 500);
    }
}
