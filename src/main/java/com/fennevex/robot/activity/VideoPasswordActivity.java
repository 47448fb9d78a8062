/*
 * Runs a multi-step numeric password screen that guards the robot's video view, exchanging MQTT
 * commands with the robot and reacting to its replies. onCreate reads okToModel and passwordModel
 * from the launch parameters. toVideo starts by asking whether a password exists, while other
 * goals show the given input step at once. Completed input is handled in the listener set up in
 * initUI according to passwordModel, which either moves to the next step through setVideoPwdModel
 * or sends a command through sendMqttToRobotWithVideo. Replies reach the callback placed in
 * GlobalBean.videoMqttInterface while the screen is resumed, and that callback advances the state,
 * opens RobotVideoActivity or finishes.
 */
package com.fennevex.robot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.common.mqtt.RobotVideoMqttModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.subsciber.SimpleThrowableAction;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.edittext.verify.VerifyCodeEditText;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VideoPasswordActivity extends BaseActivity {

    LinearLayout contentLayout;
    VerifyCodeEditText verifyCodeEditText;
    TextView errorTip, modelTitleTextView, forgetBtn;
    /**
     * Holds the first entry of a set-up or change pair so the repeat entry can be compared with
     * it; in validation it holds the entered password, and it is the value forwarded to
     * RobotVideoActivity as "params".
     */
    public String setUp1Password = ""; // 输入密码保存
    /**
     * Current input step; it drives the title text in setLayoutWithModel, the branch taken when
     * input completes and the toast chosen for an edit reply. It stays null if the launch
     * parameters carry no passwordModel.
     */
    public PasswordModel passwordModel; // 密码模式
    /**
     * Where the flow ends after success: toSwitch toggles the password switch, toChange goes on to
     * a new password, toVideo opens the video screen. Set once in onCreate from the launch
     * parameters.
     */
    public OkToModel okToModel;// 跳转视频传的标志

    /**
     * In each pair, the second step only sends anything when its entry equals setUp1Password.
     */
    public static enum PasswordModel {
        setUp1,
        setUp2,
        validation,
        changePwd1,
        changePwd2
    }

    public static enum OkToModel {
        toSwitch,
        toChange,
        toVideo
    }

    @Override
    protected void onResume() {
        super.onResume();
        onVideoMqttInterface();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalBean.videoMqttInterface = null;
    }

    /**
     * The handler parses each reply JSON into RobotVideoMqttModel and branches on data.mode, which
     * matches the mode sent by sendMqttToRobotWithVideo; data.ret is 1 for success or yes and 0
     * otherwise.
     */
    public void onVideoMqttInterface() {
        GlobalBean.videoMqttInterface = new RobotVideoMqttModel.VideoMqttInterface() {
            @Override
            public void onVideoLister(String json) {
                RobotVideoMqttModel model = new Gson().fromJson(json, RobotVideoMqttModel.class);
                // A reply whose user id differs from the stored userId is dropped before the
                // loading dialog is dismissed, so that dialog stays up for it.
                if (!SharedPreferencesUtils.getString(XUI.getContext(), "userId").equals(StringUtils.getString(model.data.userId))) {
                    return;
                }
                mMinLoadingDimiss();
                // 密码编辑
                if (model.data.mode == 0) {
                    // 设置密码，修改密码 成功1失败0
                    if (model.data.ret == 1) {
                        // 设置密码成功后打开密码开关
                        if (passwordModel == PasswordModel.setUp2) {
                            LToastUtils.toast(getResources().getString(R.string.toast_set_password_success));
                            // After a new password is accepted, a mode-4 command with status 1
                            // turns the password switch on.
                            sendMqttToRobotWithVideo(setUp1Password, 4, 1);
                        } else if (passwordModel == PasswordModel.changePwd2) {
                            LToastUtils.toast(getResources().getString(R.string.toast_modify_password_success));
                        }
                        // toSwitch and toChange just close the screen, toVideo also opens the
                        // video screen with the new password; with okToModel null neither branch
                        // runs and the screen stays.
                        if (okToModel == OkToModel.toSwitch || okToModel == OkToModel.toChange) {
                            // 切换开关  或者验证成功 修改密码
                            VideoPasswordActivity.this.finish();
                        } else if (okToModel == OkToModel.toVideo) {
                            // 跳视频
                            ActivityUtils.startActivity(RobotVideoActivity.class, "params", setUp1Password);
                            VideoPasswordActivity.this.finish();
                        }
                    } else {
                        // 失败提示
                        if (passwordModel == PasswordModel.setUp2) {
                            LToastUtils.toast(getResources().getString(R.string.toast_set_password_fail));
                        } else if (passwordModel == PasswordModel.changePwd2) {
                            LToastUtils.toast(getResources().getString(R.string.toast_modify_password_fail));
                        }
                    }
                } else if (model.data.mode == 1) {
                    // 密码验证 成功1失败0
                    if (model.data.ret == 1) {
                        if (okToModel == OkToModel.toSwitch) {
                            // Verified while toggling: sends the opposite of the cached switch
                            // state, e.g. cached isOpenVideoPwd true sends status 0; the screen
                            // then closes when the mode-4 reply arrives.
                            sendMqttToRobotWithVideo(setUp1Password, 4, GlobalBean.getInstance().getLRobotModel().isOpenVideoPwd ? 0 : 1);
                        } else if (okToModel == OkToModel.toChange) {
                            // 验证通过，输入新密码
                            setVideoPwdModel(PasswordModel.changePwd1);
                        } else if (okToModel == OkToModel.toVideo) {
                            // 验证密码验证成功 跳视频
                            ActivityUtils.startActivity(RobotVideoActivity.class, "params", setUp1Password);
                            VideoPasswordActivity.this.finish();
                        }
                    } else {
                        // 失败提示
                        LToastUtils.toast(R.string.toast_check_password_fail);
                        // Wrong password: the entry is cleared and the step stays validation, so
                        // the user can try again.
                        verifyCodeEditText.clearInputValue();
                    }
                } else if (model.data.mode == 2) {
                    // 判断是否有密码
                    GlobalBean.getInstance().getLRobotModel().isHaveVideoPwd = model.data.ret == 1;
                    if (model.data.ret == 1) {
                        // 有密码 去查询密码开关
                        sendMqttToRobotWithVideo(null, 3, -1);
                    } else {
                        // 没有密码判断是否是共享设备
                        if (GlobalBean.getInstance().getLRobotModel().isSharedDevice == 0) {
                            // 本身设备创建密码
                            if (SharedPreferencesUtils.getBoolean(getContext(), spKeySkipPd, false)) {
                                // The skip flag for this robot was set earlier from the title bar,
                                // so the video screen opens without asking for a password.
                                ActivityUtils.startActivity(RobotVideoActivity.class, "params", setUp1Password);
                                VideoPasswordActivity.this.finish();
                            } else {
                                // The skip text appears in the right title slot only on this
                                // first-time set-up path; tapping it is handled in initUI.
                                titleBar.setRightTitle(getResources().getString(R.string.toast_set_password_jup));
                                setVideoPwdModel(PasswordModel.setUp1);
                            }
                        } else {
                            // 共享设备 弹框提示
                            setPwdDialog();
                        }
                    }
                } else if (model.data.mode == 3) {
                    // 密码开关查询 ， 开关打开时进入密码验证，
                    GlobalBean.getInstance().getLRobotModel().isOpenVideoPwd = model.data.ret == 1;
                    if (model.data.ret == 1) {
                        // 密码开关已打开
                        setVideoPwdModel(PasswordModel.validation);
                    } else {
                        ActivityUtils.startActivity(RobotVideoActivity.class, "params", setUp1Password);
                        VideoPasswordActivity.this.finish();
                    }
                } else if (model.data.mode == 4) {
                    // 密码设置开关 成功1失败0
                    LToastUtils.toast(model.data.ret == 1 ? getResources().getString(R.string.toast_set_success) : getResources().getString(R.string.toast_set_fail));
                    VideoPasswordActivity.this.finish();
                }
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Appends the robot's deviceSn to the base key so the skip flag is kept per robot, e.g.
        // serial A1 gives the key skipPd followed by A1.
        spKeySkipPd = spKeySkipPd + GlobalBean.getInstance().getLRobotModel().deviceSn;
        super.onCreate(savedInstanceState);
        // Back on the loading dialog closes the whole screen; returning false leaves the key
        // unconsumed so the dialog still gets it.
        mMiniLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按返回键的时候关闭页面
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    VideoPasswordActivity.this.finish();
                }
                return false;
            }
        });
        String okToModelKey = JsonOptKey.getStrKey(paramsJson, "okToModel");
        if (!StringUtils.isEmpty(okToModelKey)) {
            // valueOf throws IllegalArgumentException for any text that is not an exact constant
            // name; an absent or empty key leaves the field null.
            okToModel = OkToModel.valueOf(okToModelKey);
        }
        String passwordModelKey = JsonOptKey.getStrKey(paramsJson, "passwordModel");
        if (!StringUtils.isEmpty(passwordModelKey)) {
            passwordModel = PasswordModel.valueOf(passwordModelKey);
        }
        // toVideo first asks the robot (mode 2) whether a password exists and waits behind the
        // loading dialog; any other goal shows the step from the parameters directly.
        if (okToModel == OkToModel.toVideo) {
            mMiniLoadingDialog.show();
            sendMqttToRobotWithVideo(null, 2, -1);
        } else {
            setVideoPwdModel(passwordModel);
        }
    }

    /**
     * Base key of the per-robot skip flag; onCreate appends the device serial and the right title
     * button stores true under it.
     */
    private String spKeySkipPd = "skipPd";// 跳过密码的标记 共享

    @Override
    public void initUI() {
        setContentView(R.layout.activity_video_password);
        contentLayout = findViewById(R.id.contentLayout);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                VideoPasswordActivity.this.finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                SharedPreferencesUtils.put(getContext(), spKeySkipPd, true); // 跳过设置密码，下次进入不弹
                ActivityUtils.startActivity(RobotVideoActivity.class, "params", setUp1Password);
                VideoPasswordActivity.this.finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();
        verifyCodeEditText = findViewById(R.id.verifyCodeEditText);
        modelTitleTextView = findViewById(R.id.modelTitleTextView);
        forgetBtn = findViewById(R.id.forgetBtn);
        errorTip = findViewById(R.id.errorTip);
        verifyCodeEditText.setOnInputListener(new VerifyCodeEditText.OnInputListener() {
            @Override
            public void onComplete(String s) {
                // Acts 300 ms after input completes and reads the value from the widget at that
                // point instead of using s.
                RxJavaUtils.delay(300, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (passwordModel == PasswordModel.setUp1) {
                            //第一次设置密码
                            setUp1Password = verifyCodeEditText.getInputValue();
                            setVideoPwdModel(PasswordModel.setUp2);
                        } else if (passwordModel == PasswordModel.setUp2) {
                            // The repeat entry must match the first; a match sends an edit command
                            // (mode 0) whose reply is handled in onVideoMqttInterface, a mismatch
                            // shows a dialog that restarts at the first step.
                            if (setUp1Password.equals(verifyCodeEditText.getInputValue())) {
                                sendMqttToRobotWithVideo(setUp1Password, 0, -1);
                            } else {
                                setup2ErrorDialog();
                            }
                        } else if (passwordModel == PasswordModel.validation) {
                            //验证密码
                            setUp1Password = verifyCodeEditText.getInputValue();
                            // Validation sends the entry for checking (mode 1); the reply decides
                            // between retry and the okToModel goal.
                            sendMqttToRobotWithVideo(setUp1Password, 1, -1);
                        } else if (passwordModel == PasswordModel.changePwd1) {
                            //修改密码第一次输入
                            setUp1Password = verifyCodeEditText.getInputValue();
                            setVideoPwdModel(PasswordModel.changePwd2);
                        } else if (passwordModel == PasswordModel.changePwd2) {
                            // Same rule as the set-up pair, using the change-password steps.
                            if (setUp1Password.equals(verifyCodeEditText.getInputValue())) {
                                sendMqttToRobotWithVideo(setUp1Password, 0, -1);
                            } else {
                                setup2ErrorDialog();
                            }
                        }
                    }
                }, new SimpleThrowableAction(null));
            }

            @Override
            public void onChange(String s) {
                // Any edit to the digits clears the error line.
                errorTip.setText("");
            }

            @Override
            public void onClear() {

            }
        });
        forgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPasswordDialog();
            }
        });
    }

    public void setVideoPwdModel(PasswordModel _model) {
        // Every step change goes through here so passwordModel, the texts and the input are
        // refreshed together.
        passwordModel = _model;
        setLayoutWithModel();
    }

    /**
     * For validation the title also depends on okToModel; validation with okToModel null matches
     * no branch and keeps the previous texts. In every case the input is cleared, back is hidden
     * only on setUp2, the content is shown and the keyboard raised. The forgot-password button is
     * visible only on validation steps.
     */
    public void setLayoutWithModel() {
        // setUp1 设置密码的一次输入 setUp2 重复密码 validation 验证输入 changePwd1 修改密码输入 changePwd2修改密码第二次输入
        if (passwordModel == PasswordModel.setUp1) {
            modelTitleTextView.setText(getResources().getString(R.string.video_password_title_model0));
            forgetBtn.setVisibility(View.INVISIBLE);
        } else if (passwordModel == PasswordModel.setUp2) {
            modelTitleTextView.setText(getResources().getString(R.string.video_password_title_model1));
            forgetBtn.setVisibility(View.INVISIBLE);
        } else if (passwordModel == PasswordModel.validation && (okToModel == OkToModel.toSwitch || okToModel == OkToModel.toVideo)) {
            modelTitleTextView.setText(getResources().getString(R.string.video_password_title_model2));
            if (okToModel == OkToModel.toVideo) {
                modelTitleTextView.setText(getResources().getString(R.string.video_pass_word_edit_input_hint));
            }
            forgetBtn.setVisibility(View.VISIBLE);
        } else if (passwordModel == PasswordModel.validation && okToModel == OkToModel.toChange) {
            modelTitleTextView.setText(getResources().getString(R.string.video_password_title_model3));
            titleBar.setTitle(getResources().getString(R.string.video_change_pass_word_title));
            forgetBtn.setVisibility(View.VISIBLE);
        } else if (passwordModel == PasswordModel.changePwd1) {
            modelTitleTextView.setText(getResources().getString(R.string.video_password_title_model4));
            forgetBtn.setVisibility(View.INVISIBLE);
        } else if (passwordModel == PasswordModel.changePwd2) {
            modelTitleTextView.setText(getResources().getString(R.string.video_password_title_model5));
            forgetBtn.setVisibility(View.INVISIBLE);
        }
        verifyCodeEditText.clearInputValue();
        titleBar.getLeftView().setVisibility(passwordModel == PasswordModel.setUp2 ? View.INVISIBLE : View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        automaticPopKeyboard();
    }

    public void setPwdDialog() {
        // Shown when a shared robot has no password; it cannot be cancelled, and its only button
        // closes the screen without opening the video view.
        new MaterialDialog.Builder(getContext())
                .cancelable(false)
                .content(getResources().getString(R.string.dialog_video_password_shared_robot))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        VideoPasswordActivity.this.finish();
                    }
                }).show();
    }

    public void setup2ErrorDialog() {
        new MaterialDialog.Builder(getContext())
                .cancelable(false)
                .content(getResources().getString(R.string.dialog_video_password_set_check_error2))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Restarts at changePwd1 when the mismatch happened while changing,
                        // otherwise at setUp1; setVideoPwdModel also clears the input.
                        setVideoPwdModel(passwordModel == PasswordModel.changePwd2 ? PasswordModel.changePwd1 : PasswordModel.setUp1);
                    }
                }).show();
    }

    public void forgetPasswordDialog() {
        // The forgot-password hint differs between an owned robot (isSharedDevice 0) and a shared
        // one; both dialogs only inform.
        if (GlobalBean.getInstance().getLRobotModel().isSharedDevice == 0) {
            new MaterialDialog.Builder(getContext())
                    .content(getResources().getString(R.string.dialog_video_password_forget_shard0))
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .show();
        } else {
            new MaterialDialog.Builder(getContext())
                    .content(getResources().getString(R.string.dialog_video_password_forget_shard1))
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .show();
        }
    }

    /**
     * 发送视频密码指令
     */
    public void sendMqttToRobotWithVideo(String password, int mode, int status) {// mode 0 密码编辑，1 密码验证，2 查询是否有密码，3 密码开关查询，4 密码开关设置；status 开关值 0/1，其余为 -1
        // Builds the command with the fixed first argument 345, the password text, mode and
        // status, and posts it on the robot video channel through SendMqttEventBus.
        RobotVideoMqttModel temp = new RobotVideoMqttModel(345, StringUtils.getString(password), mode, status);
        SendMqttEventBus.robotWithChannel3RobotVideo(temp);
    }

    /**
     * 自动弹出键盘
     */
    public void automaticPopKeyboard() {
        // Waits 50 ms, then makes the digit field focusable, focuses it and asks the input method
        // to show the keyboard; requestFocus fails on a view that is not focusable, hence the two
        // setters first.
        RxJavaUtils.delay(50, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                verifyCodeEditText.getEditText().setFocusable(true);
                verifyCodeEditText.getEditText().setFocusableInTouchMode(true);
                verifyCodeEditText.getEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(verifyCodeEditText.getEditText(), 0);
            }
        }, new SimpleThrowableAction(null));
    }


    @Override
    public void initData() {

    }
}
