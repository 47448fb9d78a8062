/*
 * Lets the user view and toggle a video password on the robot through MQTT request/reply
 * exchanges. The reply callback in GlobalBean is installed on resume and cleared on pause. On
 * resume the screen asks whether a password exists (mode 2), and if one does it asks whether it is
 * enabled (mode 3); both results are stored in the shared robot model. Tapping the switch either
 * sends an enable request directly (mode 4), whose acknowledgement restarts the query chain, or
 * opens VideoPasswordActivity to set up or validate a password.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.common.mqtt.RobotVideoMqttModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;

public class VideoManagerSetActivity extends BaseActivity {
    /**
     * 开关状态
     */
    SuperTextView switchBtn;
    /**
     * 修改密码
     */
    SuperTextView changeBtn;
    /**
     * True only while the code itself sets the switch from a reply, so the change listener can
     * ignore that change.
     */
    private boolean isUpdatingSwitch;

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already bound the views at this point, and the state is queried again on
        // every return, e.g. after VideoPasswordActivity closes.
        onVideoMqttInterface();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the global callback stops replies from reaching a paused screen; onResume
        // installs it again.
        GlobalBean.videoMqttInterface = null;
    }

    /**
     * 视频监听
     */
    public void onVideoMqttInterface() {
        GlobalBean.videoMqttInterface = new RobotVideoMqttModel.VideoMqttInterface() {

            @Override
            public void onVideoLister(String result) {
                RobotVideoMqttModel model = new Gson().fromJson(result, RobotVideoMqttModel.class);
                // Replies are dropped unless their userId matches the one saved in preferences, so
                // responses meant for another user do not change this screen.
                if(!SharedPreferencesUtils.getString(XUI.getContext(), "userId").equals(StringUtils.getString(model.data.userId))){
                    return;
                }
                if (model.data.mode == 2) {
                    /**
                     * 是否已设置密码
                     */
                    GlobalBean.getInstance().getLRobotModel().isHaveVideoPwd = model.data.ret == 1 ? true : false;
                    // When a password exists, a mode 3 query follows and the loading dialog stays
                    // up until its reply arrives.
                    if (model.data.ret == 1) {
                        sendMqttToRobotWithVideo(null, 3, -1);
                    } else {
                        mMinLoadingDimiss();
                        switchBtn.setVisibility(View.VISIBLE);
                    }
                } else if (model.data.mode == 3) {
                    /**
                     * 是否已开启密码
                     */
                    GlobalBean.getInstance().getLRobotModel().isOpenVideoPwd = model.data.ret == 1 ? true : false;
                    mMinLoadingDimiss();
                    switchBtn.setVisibility(View.VISIBLE);
                    // The guard covers the programmatic setSwitchIsChecked call, so the listener
                    // does not treat it as a user tap.
                    isUpdatingSwitch = true;
                    switchBtn.setSwitchIsChecked(model.data.ret == 1 ? true : false);
                    isUpdatingSwitch = false;
                    // The change-password entry appears only while the password is enabled;
                    // INVISIBLE keeps its layout space.
                    changeBtn.setVisibility(model.data.ret == 1 ? View.VISIBLE : View.INVISIBLE);
                } else if (model.data.mode == 4) {
                    /**
                     * 开关已切换，重新查询状态
                     */
                    didHavePwd();
                }

            }
        };
        // The callback is set before the query goes out, so the reply is not missed.
        didHavePwd();
    }

    /**
     * 是否已设置密码
     */
    private void didHavePwd() {
        // The dialog is dismissed only by a mode 2 reply with ret other than 1, or by a mode 3
        // reply.
        mMiniLoadingDialog.show();
        sendMqttToRobotWithVideo(null, 2, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_manager_set);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();

        switchBtn = findViewById(R.id.switchBtn);
        changeBtn = findViewById(R.id.changeBtn);

        switchBtn.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isUpdatingSwitch) {
                    return;
                }
                // The visual toggle is undone at once, so the switch shows the robot's state until
                // a mode 3 reply sets it.
                compoundButton.setChecked(!b);
                HashMap<String, String> params = new HashMap<>();
                if (GlobalBean.getInstance().getLRobotModel().isHaveVideoPwd) {
                    if (!GlobalBean.getInstance().getLRobotModel().isOpenVideoPwd) {
                        // A password exists but is off, so it is enabled without asking for it;
                        // the robot's mode 4 reply triggers the refresh.
                        sendMqttToRobotWithVideo(null, 4, 1);
                        return;
                    }
                    // Turning off an enabled password first requires validating it in
                    // VideoPasswordActivity.
                    params.put("okToModel", VideoPasswordActivity.OkToModel.toSwitch.name());
                    params.put("passwordModel", VideoPasswordActivity.PasswordModel.validation.name());
                } else {
                    params.put("okToModel", VideoPasswordActivity.OkToModel.toSwitch.name());
                    // With no password yet, the toggle starts the setup flow.
                    params.put("passwordModel", VideoPasswordActivity.PasswordModel.setUp1.name());
                }
                // The two enum names travel as one JSON string under the "params" extra.
                ActivityUtils.startActivity(VideoPasswordActivity.class, "params", new Gson().toJson(params));
            }
        });

        changeBtn.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {

            @Override
            public void onClick(SuperTextView superTextView) {
                HashMap<String, String> params = new HashMap<>();
                // Changing the password always begins by validating the current one.
                params.put("okToModel", VideoPasswordActivity.OkToModel.toChange.name());
                params.put("passwordModel", VideoPasswordActivity.PasswordModel.validation.name());
                ActivityUtils.startActivity(VideoPasswordActivity.class, "params", new Gson().toJson(params));
            }
        });
    }

    /**
     * Every video request goes out through here. For example, didHavePwd sends mode 2 with ret -1
     * and a null pwdAndKey, and the enable path sends mode 4 with ret 1.
     */
    public void sendMqttToRobotWithVideo(String pwdAndKey, int mode, int ret) {
        SendMqttEventBus.robotWithChannel3RobotVideo(
                new RobotVideoMqttModel(345,StringUtils.getString(pwdAndKey), mode,ret)
        );
    }

    /**
     * 初始化UI
     */
    @Override
    public void initUI() {
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }
}
