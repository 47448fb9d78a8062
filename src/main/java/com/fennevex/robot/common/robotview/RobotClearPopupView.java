/*
 * Bottom popup with four clean-mode buttons that send robot commands and mirror the robot's state.
 * Each time the popup is shown, updateShowView reads the shared robot model from GlobalBean. It
 * highlights buttons 1 to 3 from the robot status and button 4 from the station status. A tap on a
 * mode button first passes stationWorkingToast, which blocks the tap while any mode runs or the
 * station is decontaminating. Buttons 1 to 3 then also need LRobotUtil.isInStation() before
 * SendMqttEventBus sends the command. Selecting any of buttons 1 to 3 clears the other two, while
 * button 4 is set on its own.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

public class RobotClearPopupView extends BottomPopupView implements View.OnClickListener {
    public RobotClearPopupView(Context context) {
        super(context);
    }
    /**
     * Field initializers run after super(context) returns, so getResources() works here. Selected
     * buttons get the theme color with white text, and unselected buttons get a white background
     * with dark text.
     */
    private final int selectBgColor = getResources().getColor(R.color.mainThemeGradientColor1);
    private final int normalBgColor = Color.parseColor("#FFFFFF");


    private final int selectTextColor = Color.parseColor("#FFFFFF");
    private final int normalTextColor = Color.parseColor("#222222");

    ImageView closePopBtn;

    LinearLayout clearBtnLayout1,clearBtnLayout2,clearBtnLayout3,clearBtnLayout4;

    XUILinearLayout clearBtn1,clearBtn2,clearBtn3,clearBtn4;

    ImageView clearImg1,clearImg2,clearImg3,clearImg4;

    TextView clearText1,clearText2,clearText3,clearText4;

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_clear_robot_sheet_robot;
    }

    /**
     * Refreshes the highlights from the current model each time the popup is about to appear.
     */
    @Override
    protected void beforeShow() {
        super.beforeShow();
        updateShowView();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The view references stay null until onCreate has run, and the null guards in
        // updateShowView and the setters depend on that.
        closePopBtn = findViewById(R.id.closePopBtn);
        closePopBtn.setOnClickListener(this);

        // The clearBtnLayout fields are read only by the null check in updateShowView.
        clearBtnLayout1 = findViewById(R.id.clearBtnLayout1);
        clearBtnLayout2 = findViewById(R.id.clearBtnLayout2);
        clearBtnLayout3 = findViewById(R.id.clearBtnLayout3);
        clearBtnLayout4 = findViewById(R.id.clearBtnLayout4);

        clearBtn1 = findViewById(R.id.clearBtn1);
        clearBtn2 = findViewById(R.id.clearBtn2);
        clearBtn3 = findViewById(R.id.clearBtn3);
        clearBtn4 = findViewById(R.id.clearBtn4);

        clearBtn1.setOnClickListener(this);
        clearBtn2.setOnClickListener(this);
        clearBtn3.setOnClickListener(this);
        clearBtn4.setOnClickListener(this);

        clearImg1 = findViewById(R.id.clearImg1);
        clearImg2 = findViewById(R.id.clearImg2);
        clearImg3 = findViewById(R.id.clearImg3);
        clearImg4 = findViewById(R.id.clearImg4);

        clearText1 = findViewById(R.id.clearText1);
        clearText2 = findViewById(R.id.clearText2);
        clearText3 = findViewById(R.id.clearText3);
        clearText4 = findViewById(R.id.clearText4);

		// Paints the initial state now that every view reference is bound.
		updateShowView();
    }

    public void updateShowView(){
        // Returns without drawing until onCreate has bound the layouts.
        if(clearBtnLayout1 == null || clearBtnLayout2 == null || clearBtnLayout3 == null || clearBtnLayout4 == null){
            return;
        }
        //根据当前机器人状态显示按钮状态（默认状态，扫地拖地，拖地烘干，中尘清洁）
		if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_clean){
			setClearModel1Select(true);
		}
		else if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry){
			setClearModel2Select(true);
		}
		else if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.con_dust){
			setClearModel3Select(true);
		}else{
			// Any other status, for example add_water, leaves buttons 1 to 3 all unselected.
			resetCleanRobotStatus();
		}
		//根据当前站厂状态显示按钮状态（消毒）
		if(GlobalBean.getInstance().getLRobotModel().StationStatus == LRobotModel.STATIONSTATUS.decontaminationing){
			// Button 4 follows the station status separately, so it can be highlighted together
			// with one of buttons 1 to 3.
			setClearModel4Select(true);
		}else{
			setClearModel4Select(false);
		}
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when ClickUtils.isFastClick() returns true.
        if(ClickUtils.isFastClick()){
            int id = v.getId();
            String stationToast = getResources().getString(R.string.toast_clear_robot_in_station);
            if(id == R.id.closePopBtn){
                dismiss();
            }
            else if(id == R.id.clearBtn1){
                // A false result means a mode is running or the station is decontaminating; any
                // toast has already been shown, so the click just ends.
                if(!stationWorkingToast(id)){
                    return;
                }
                // The mode is sent only when the robot is in the station; otherwise the
                // stationToast message is shown.
                if(isCanSetCleanModel()){
                    SendMqttEventBus.robotWithChannel0(112,3,3);
                }else{
                    LToastUtils.toast(stationToast);
                }
            }
            else if(id == R.id.clearBtn2){
                // While drag_air_dry is running, button 2 sends 113,1,3 and skips both checks.
                // This is the only case where a tap acts while a mode is running.
                if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry){
                    SendMqttEventBus.robotWithChannel0(113,1,3);
                }else{
                    if(!stationWorkingToast(id)){
                        return;
                    }
                    if(isCanSetCleanModel()){
                        SendMqttEventBus.robotWithChannel0(112,3,4);
                    }else{
                        LToastUtils.toast(stationToast);
                    }
                }
            }else if(id == R.id.clearBtn3){
                if(!stationWorkingToast(id)){
                    return;
                }
                if(isCanSetCleanModel()){
                    SendMqttEventBus.robotWithChannel0(112,3,5);
                }else{
                    LToastUtils.toast(stationToast);
                }
            }else if(id == R.id.clearBtn4){
                if(!stationWorkingToast(id)){
                    return;
                }
                // Button 4 skips the in-station check and sends as soon as stationWorkingToast
                // passes.
                SendMqttEventBus.robotWithChannel0(112,3,6);
            }
        }
    }

	/**
	 * 重置页面状态
	 */
	public void resetCleanRobotStatus(){
		// Only buttons 1 to 3 are reset; button 4 is driven by the station status in
		// updateShowView.
		setClearModel1Select(false);
		setClearModel2Select(false);
		setClearModel3Select(false);
	}

	/**
	 * 扫地拖地 按钮状态设置
	 */
    public void setClearModel1Select(boolean isAction){
        // Text, button and image are bound together in onCreate, so a null text view means none of
        // them exist yet.
        if(clearText1 == null){
            return;
        }
        // Selecting one of buttons 1 to 3 deselects the other two. The deselect branch calls no
        // other setter, so this cannot loop: setClearModel1Select(true) calls 2(false) and
        // 3(false), and each of those only repaints itself.
        if(isAction){
            clearText1.setText(getResources().getString(R.string.robot_status_14));
            clearText1.setTextColor(selectTextColor);
            clearBtn1.setBackgroundColor(selectBgColor);
            clearImg1.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon1_sel));

            setClearModel2Select(false);
            setClearModel3Select(false);
        }else{
            clearText1.setText(getResources().getString(R.string.clear_robot_btn_0));
            clearText1.setTextColor(normalTextColor);
            clearBtn1.setBackgroundColor(normalBgColor);
            clearImg1.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon1));
        }
    }
	/**
	 * dry拖地 按钮状态设置
	 */
    public void setClearModel2Select(boolean isAction){
        if(clearText2 == null){
            return;
        }
        if(isAction){
            clearText2.setText(getResources().getString(R.string.clear_robot_btn_1_1));
            clearText2.setTextColor(selectTextColor);
            clearBtn2.setBackgroundColor(selectBgColor);
            clearImg2.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon_suspend));

            setClearModel1Select(false);
            setClearModel3Select(false);
        }else{
            clearText2.setText(getResources().getString(R.string.clear_robot_btn_1));
            clearText2.setTextColor(normalTextColor);
            clearBtn2.setBackgroundColor(normalBgColor);
			clearImg2.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon2));
        }

    }
	/**
	 * 中尘模式 按钮状态设置
	 */
    public void setClearModel3Select(boolean isAction){
        if(clearText3 == null){
            return;
        }
        if(isAction){
            clearText3.setText(getResources().getString(R.string.robot_status_16));
            clearText3.setTextColor(selectTextColor);
            clearBtn3.setBackgroundColor(selectBgColor);
            clearImg3.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon3_sel));

            setClearModel1Select(false);
            setClearModel2Select(false);
        }else{
            clearText3.setText(getResources().getString(R.string.clear_robot_btn_2));
            clearText3.setTextColor(normalTextColor);
            clearBtn3.setBackgroundColor(normalBgColor);
            clearImg3.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon3));
        }

    }
	/**
	 * 消毒模式 按钮状态设置
	 */
    public void setClearModel4Select(boolean isAction){
        if(clearText4 == null){
            return;
        }
        // Unlike buttons 1 to 3, selecting button 4 leaves the other buttons as they are.
        if(isAction){
            clearText4.setText(getResources().getString(R.string.station_status_0));
            clearText4.setTextColor(selectTextColor);
            clearBtn4.setBackgroundColor(selectBgColor);
            clearImg4.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon4_sel));
        }else{
            clearText4.setText(getResources().getString(R.string.clear_robot_btn_3));
            clearText4.setTextColor(normalTextColor);
            clearBtn4.setBackgroundColor(normalBgColor);
            clearImg4.setImageDrawable(getResources().getDrawable(R.drawable.clean_icon4));

        }
    }

	/**
	 * 判断站厂是否可点击
	 */
	private boolean isCanSetCleanModel(){
		// Returns the result of LRobotUtil.isInStation() unchanged.
		if(LRobotUtil.isInStation()){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 判断清洁机器人是否在工作中可点击
	 */
	private boolean stationWorkingToast(int id){
		String errorMessge = getResources().getString(R.string.clear_robot_toast_working_error);
		String robotModelTitle = "";
		// When a mode is running, the result is always false. The toast appears only if the tapped
		// button is not that mode's button. For example, with con_dust running, tapping clearBtn1
		// shows the robot_status_16 title plus the error, while tapping clearBtn3 fails silently.
		if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_clean){
			robotModelTitle = getResources().getString(R.string.robot_status_14);
			if(id != R.id.clearBtn1){
				LToastUtils.toast(robotModelTitle+errorMessge);
			}
			return false;
		}else if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry){
			robotModelTitle = getResources().getString(R.string.robot_status_15);
			if(id != R.id.clearBtn2){
				LToastUtils.toast(robotModelTitle+errorMessge);
			}
			return false;
		}else if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.con_dust){
			robotModelTitle = getResources().getString(R.string.robot_status_16);
			if(id != R.id.clearBtn3){
				LToastUtils.toast(robotModelTitle+errorMessge);
			}
			return false;
		}
		else if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.add_water){
			// Adding water has no button of its own, so the toast is shown for every button.
			robotModelTitle = getResources().getString(R.string.robot_status_17);
			LToastUtils.toast(robotModelTitle+errorMessge);
			return false;
		}

		// This is reached only when the status is none of the four above, so a running mode takes
		// priority over decontamination in both the toast text and the outcome.
		if(GlobalBean.getInstance().getLRobotModel().StationStatus == LRobotModel.STATIONSTATUS.decontaminationing){
			robotModelTitle = getResources().getString(R.string.station_status_0);
			if(id != R.id.clearBtn4){
				LToastUtils.toast(robotModelTitle+errorMessge);
			}
			return false;
		}
		// True means no listed mode is running and the station is not decontaminating.
		return true;
	}
}
