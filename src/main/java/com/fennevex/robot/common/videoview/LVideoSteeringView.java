/*
 * A four-arrow pad that steers the robot during live video. When an arrow is pressed, the pad
 * first checks that the robot's state allows steering; otherwise it shows a dialog and consumes
 * the touch. It then resets every arrow icon, sends a channel-0 direction command if that arrow is
 * allowed right now, and highlights the pressed arrow. Releasing or cancelling sends the release
 * command and resets the icons. listerOneParams, if set, hears 0 on each accepted press and 1 on
 * each release.
 */
package com.fennevex.robot.common.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennevex.base.common.LCommonLister;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.widget.dialog.DialogLoader;

public class LVideoSteeringView extends RelativeLayout {
    public ImageView leftSteering;
    public ImageView topSteering;
    public ImageView rightSteering;
    public ImageView bottomSteering;

    /**
     * Optional listener. It receives 0 after each press that passes showSimpleModelOver, even if
     * the arrow itself is blocked, and 1 on each up or cancel.
     */
    public LCommonLister.listerOneParams listerOneParams;

    public LVideoSteeringView(Context context) {
        this(context,null);
    }

    public LVideoSteeringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_player_video_steering, this);
        leftSteering = findViewById(R.id.leftSteering);
        topSteering = findViewById(R.id.topSteering);
        rightSteering = findViewById(R.id.rightSteering);
        bottomSteering = findViewById(R.id.bottomSteering);

        // One listener instance serves all four arrows and tells them apart by view id.
        SteeringTouchListener steeringTouchListener = new SteeringTouchListener();
        leftSteering.setOnTouchListener(steeringTouchListener);
        topSteering.setOnTouchListener(steeringTouchListener);
        rightSteering.setOnTouchListener(steeringTouchListener);
        bottomSteering.setOnTouchListener(steeringTouchListener);

    }

    class SteeringTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // When the mode dialog is shown, the press sends nothing and notifies no one. The
                // later ACTION_UP still reaches the release branch below.
                if (showSimpleModelOver()) return true;

                // Clearing every highlight first leaves only the arrow pressed now highlighted.
                clickAccionUp();

                // Top is blocked only while the status is drag_clean, whereas bottom, left and
                // right are blocked while the robot is in its station. A blocked arrow sends no
                // command and keeps its plain icon. Each direction differs only in the third
                // argument: top 0, bottom 1, left 2, right 3.
                if (v.getId() == R.id.topSteering
                        && GlobalBean.getInstance().getLRobotModel().status != LRobotModel.STATUS.drag_clean) {
                    SendMqttEventBus.robotWithChannel0(12,3,0);
                    topSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_top_sel));
                }
                if (v.getId() == R.id.bottomSteering && !LRobotUtil.isInStation()) {
                    SendMqttEventBus.robotWithChannel0(12,3,1);
                    bottomSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_down_sel));
                }
                if (v.getId() == R.id.leftSteering && !LRobotUtil.isInStation()) {
                    SendMqttEventBus.robotWithChannel0(12,3,2);
                    leftSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_left_sel));
                }
                if (v.getId() == R.id.rightSteering && !LRobotUtil.isInStation()) {
                    SendMqttEventBus.robotWithChannel0(12,3,3);
                    rightSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_right_sel));
                }

                if (listerOneParams != null)
                    listerOneParams.onCommonLister(0);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The release sends third argument 4 for any arrow, including one whose press was
                // blocked.
                SendMqttEventBus.robotWithChannel0(12,3,4);
                clickAccionUp();
                if (listerOneParams != null)
                    listerOneParams.onCommonLister(1);
            }

            // Returning true for every event keeps the rest of the gesture, including the up,
            // flowing to this listener.
            return true;
        }

    }

    /**
     * 机器非待机且非拖拽清扫时，弹窗提示先结束当前模式
     */
    public boolean showSimpleModelOver() {
        // Steering is allowed only in standby or drag_clean. In any other state this returns true
        // after showing the dialog. Its confirm button publishes switch-go false and its cancel
        // button only dismisses. Either way the current press is dropped.
        if (!LRobotUtil.isStandby() &&
                GlobalBean.getInstance().getLRobotModel().status != LRobotModel.STATUS.drag_clean) {
            DialogLoader.getInstance()
                    .showConfirmDialog(getContext(), getResources().getString(R.string.robot_video_Dialog_steering),
                            getResources().getString(R.string.dialog_ok), (materialDialog, which) -> {
                                materialDialog.dismiss();
                                LRobotUtil.publishMqttWithSwitchGo(false);
                            }, getResources().getString(R.string.dialog_cancle),
                            (materialDialog, which) -> {
                                materialDialog.dismiss();
                            });
            return true;
        }
        return false;
    }

    /**
     * Restores the four unselected icons. It runs on every accepted press before one arrow is
     * highlighted, and again on every release.
     */
    public void clickAccionUp() {
        leftSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_left));
        topSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_top));
        rightSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_right));
        bottomSteering.setImageDrawable(getResources().getDrawable(R.drawable.live_direction_down));
    }


}
