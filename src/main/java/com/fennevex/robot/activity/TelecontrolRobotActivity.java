/*
 * Runs a hold-to-move remote control for the robot over MQTT. Pressing an arrow sends a direction
 * command, and releasing or cancelling the touch sends a stop command. All four arrows share one
 * touch listener, which picks the command by view id. The listener also swaps the arrow drawables
 * so that only the pressed arrow is highlighted. Each time the screen is created it shows a dialog
 * first: in standby or drag_clean it shows a tip, and otherwise it asks whether to pause the
 * robot, closing the screen if the user declines.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.display.DensityUtils;

public class TelecontrolRobotActivity extends BaseActivity {

    ImageView left;
    ImageView up;
    ImageView right;
    ImageView down;
    RelativeLayout wheelViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telecontrol_robot);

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

        wheelViewLayout = findViewById(R.id.wheelViewLayout);
        int width = DensityUtils.getScreenWidth();
        // The pad keeps a fixed aspect ratio and is sized from the screen width alone, e.g. a
        // width of 1080 gives 1080/0.8465 ≈ 1275.8, which the cast truncates to a height of 1275.
        int height = (int) (DensityUtils.getScreenWidth()/0.8465);
        ViewUtils.setViewLayoutParams(wheelViewLayout,width,height);

        // One instance serves all four arrows, so onTouch must tell them apart by view id.
        WheelViewListener listener = new WheelViewListener();
        left = findViewById(R.id.left);
        up = findViewById(R.id.up);
        right = findViewById(R.id.right);
        down = findViewById(R.id.down);
        left.setOnTouchListener(listener);
        up.setOnTouchListener(listener);
        right.setOnTouchListener(listener);
        down.setOnTouchListener(listener);

        showSimpleModelOver();
    }


    @Override
    public void initUI() {
    }

    @Override
    public void initData() {

    }

    class WheelViewListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                // Every arrow is reset to its normal drawable before any highlighting, so a
                // blocked press leaves all four unhighlighted.
                clickAccionUp();
                if(view.getId() == R.id.up){
                    // Up is refused only in drag_clean status, while down, left and right are
                    // refused only when the robot is in the station; a refused press sends
                    // nothing.
                    if(GlobalBean.getInstance().getLRobotModel().status != LRobotModel.STATUS.drag_clean){
                        // Only the last argument changes between buttons: 0 up, 1 down, 2 left, 3
                        // right, and 4 on release.
                        SendMqttEventBus.robotWithChannel0(12,3,0);
                        up.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_up_sel));
                    }
                }else if(view.getId() == R.id.down){
                    if(LRobotUtil.isInStation()){
                    }else{
                        SendMqttEventBus.robotWithChannel0(12,3,1);
                        down.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_down_sel));
                    }
                }else if(view.getId() == R.id.left){
                    if(LRobotUtil.isInStation()){
                    }else{
                        SendMqttEventBus.robotWithChannel0(12,3,2);
                        left.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_left_sel));
                    }
                }else if(view.getId() == R.id.right){
                    if(LRobotUtil.isInStation()){
                    }else{
                        SendMqttEventBus.robotWithChannel0(12,3,3);
                        right.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_right_sel));
                    }
                }
            }else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                // The stop value is sent on every release or cancel, including after a refused
                // press.
                SendMqttEventBus.robotWithChannel0(12,3,4);
                clickAccionUp();
            }
            // Returning true claims the gesture, so the later ACTION_UP or ACTION_CANCEL reaches
            // this listener and the stop command gets sent.
            return true;
        }
    }

    /**
     * Restores the unselected drawable on all four arrows; it runs on each press and each release.
     */
    public void clickAccionUp(){
        left.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_left));
        up.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_up));
        right.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_right));
        down.setImageDrawable(getResources().getDrawable(R.drawable.remote_arrow_down));
    }

    public void showSimpleModelOver() {
        // The pause prompt is skipped in standby or drag_clean, and the user goes straight to the
        // tip.
        if(LRobotUtil.isStandby() || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_clean){
            showSimpleTipOfSight();
            return;
        }
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                getResources().getString(R.string.dialog_content_telecontrol_pause),
                getResources().getString(R.string.click_btn_sure),
                (dialog, which) -> {
                    dialog.dismiss();
                    // The robot is paused before the tip is shown, so remote commands do not
                    // compete with the running task.
                    LRobotUtil.publishMqttWithSwitchGo(false);
                    showSimpleTipOfSight();
                },
                getResources().getString(R.string.dialog_cancle),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Declining leaves the screen without sending any pause.
                    finish();
                }
        );
    }


    public void showSimpleTipOfSight() {
        // The dialog cannot be cancelled, so the user must tap the positive button to dismiss it.
        new MaterialDialog.Builder(getContext())
                .cancelable(false)
                .content(getResources().getString(R.string.dialog_content_telecontrol_tip))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .show();
    }

}
