/*
 * Bottom sheet that starts or stops the robot's fast mapping with one button. Each time the sheet
 * is about to show, updateShowView labels that button from the mode in the shared GlobalBean robot
 * model. A tap reads the same mode again in sendFastMapMqtt: in fast-map mode it publishes a stop
 * and closes. Otherwise it sends the start command only while the robot is in its station, and if
 * not it keeps the sheet open and shows a toast.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.BottomPopupView;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class RobotFastMapPopupView extends BottomPopupView implements View.OnClickListener {
    ImageView closePopBtn;
    SuperButton fastBuildMapBtn;
    public RobotFastMapPopupView(Context context) {
        super(context);

    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.view_fast_map_robot_sheet_robot;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        closePopBtn = findViewById(R.id.closePopBtn);
        fastBuildMapBtn  = findViewById(R.id.fastBuildMapBtn);
        closePopBtn.setOnClickListener(this);
        fastBuildMapBtn.setOnClickListener(this);
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        updateShowView();
    }

    @Override
    public void onClick(View v) {
        // Every action is gated on ClickUtils.isFastClick returning true; a false result drops the
        // tap entirely.
        if(ClickUtils.isFastClick()){
            int id = v.getId();
            if (id == R.id.closePopBtn) {
                dismiss();
            }else if (id == R.id.fastBuildMapBtn ){
                sendFastMapMqtt();
            }
        }
    }

    public void updateShowView(){
        // The method is public and also runs from beforeShow, so it returns early if onCreate has
        // not yet looked up the button.
        if(fastBuildMapBtn==null){
            return;
        }
        // The label mirrors the branch taken in sendFastMapMqtt, so a tap does what the button
        // says as long as the mode has not changed since the sheet was shown.
        if ( GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.fast_map)
        {
            //停止快速建图 快速建图中
            fastBuildMapBtn.setText(getResources().getString(R.string.fast_map_btn_stop));
        } else {
            //开启快速建图  快速保存当前地图 快速建图
            fastBuildMapBtn.setText(getResources().getString(R.string.fast_map_btn_start));
        }
    }



    /**
     * 判断是否能开启快速建图，
     * 在充电座中才能开启快速建图
     */
    private boolean isCanSetFastMap(){
        if(LRobotUtil.isInStation()){
            return true;
        }
        return false;
    }

    private void sendFastMapMqtt(){
        //命令标识：0x69
        if( GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.fast_map)
        {
            //停止快速建图 快速建图中
            LRobotUtil.publishMqttWithSwitchGo(false);
            dismiss();
        } else {
            //开启快速建图  快速保存当前地图 快速建图
            if(isCanSetFastMap()){
                SendMqttEventBus.robotWithChannel0(105,0,1 );
                dismiss();
            }else{
                LToastUtils.toast(getResources().getString(R.string.toast_fast_map_in_station));
            }

        }

    }
}
