/*
 * Bottom popup offering four cleaning modes, with the icon of the mode held in GlobalBean
 * highlighted. The highlight is refreshed when the popup is created and again each time it is
 * about to show. Tapping a mode button passes a confirmation check and then sends an MQTT command
 * carrying the mode number; the close button dismisses the popup. Choosing a mode does not change
 * the icons here; they follow the global model on the next refresh.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.common.wigetview.LAlertDialog;
import com.fennevex.robot.utils.SendMqttEventBus;

public class RobotCleanModelPopupView extends BottomPopupView implements View.OnClickListener {
    public RobotCleanModelPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_model_clean_sheet_robot;
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // Refreshes on every show because the global mode can change while the popup is hidden.
        updateShowView();
    }


    ImageView closePopBtn;
    //扫地模式
    ImageView clearModel1, clearModel2, clearModel3, clearModel4;

    TextView clearModelTextView;
    /**
     * Buttons 1 to 4 map in order to the values 1 to 4 sent by setCleanModelSendMqtt and to the
     * icons clearModel1 to clearModel4.
     */
    LinearLayout clearmodelBtn1, clearmodelBtn2, clearmodelBtn3, clearmodelBtn4;

    @Override
    protected void onCreate() {
        super.onCreate();
        closePopBtn = findViewById(R.id.closePopBtn);
        closePopBtn.setOnClickListener(this);

        clearModelTextView = findViewById(R.id.clearModelTextView);
        //打开扫地模式按钮
        clearmodelBtn1 = findViewById(R.id.clearmodelBtn1);
        clearmodelBtn2 = findViewById(R.id.clearmodelBtn2);
        clearmodelBtn3 = findViewById(R.id.clearmodelBtn3);
        clearmodelBtn4 = findViewById(R.id.clearmodelBtn4);
        clearmodelBtn1.setOnClickListener(this);
        clearmodelBtn2.setOnClickListener(this);
        clearmodelBtn3.setOnClickListener(this);
        clearmodelBtn4.setOnClickListener(this);

        clearModel1 = findViewById(R.id.clearModel1);
        clearModel2 = findViewById(R.id.clearModel2);
        clearModel3 = findViewById(R.id.clearModel3);
        clearModel4 = findViewById(R.id.clearModel4);
        updateShowView();
    }


    public void updateShowView() {
        // Returns early until onCreate has bound the views; this text view stands for all of them
        // since they are bound together.
        if (clearModelTextView == null){
            return;
        }
        // Exactly one icon gets its selected drawable; a mode outside these four cases leaves the
        // icons unchanged, though the text below is still updated.
        switch (GlobalBean.getInstance().getLRobotModel().getClearmodel()) {
            case sweep:
                clearModel1.setImageResource(R.drawable.sweep_sel);
                clearModel2.setImageResource(R.drawable.drag_nor);
                clearModel3.setImageResource(R.drawable.sweep_sively_drag_nor);
                clearModel4.setImageResource(R.drawable.sweep_and_drag_nor);
                break;
            case drag:
                clearModel1.setImageResource(R.drawable.sweep_nor);
                clearModel2.setImageResource(R.drawable.drag_sel);
                clearModel3.setImageResource(R.drawable.sweep_sively_drag_nor);
                clearModel4.setImageResource(R.drawable.sweep_and_drag_nor);
                break;
            case sweepAfterDrag:
                clearModel1.setImageResource(R.drawable.sweep_nor);
                clearModel2.setImageResource(R.drawable.drag_nor);
                clearModel3.setImageResource(R.drawable.sweep_sively_drag_sel);
                clearModel4.setImageResource(R.drawable.sweep_and_drag_nor);
                break;
            case sweepDragTogether:
                clearModel1.setImageResource(R.drawable.sweep_nor);
                clearModel2.setImageResource(R.drawable.drag_nor);
                clearModel3.setImageResource(R.drawable.sweep_sively_drag_nor);
                clearModel4.setImageResource(R.drawable.sweep_and_drag_sel);
                break;
        }
        clearModelTextView.setText(GlobalBean.getInstance().getLRobotModel().getClearmodelString());
    }

    @Override
    public void onClick(View v) {


        // The click is acted on only when ClickUtils.isFastClick() returns true; otherwise it is
        // ignored.
        if (ClickUtils.isFastClick()) {
            if (v.getId() == R.id.closePopBtn) {
                dismiss();
            } else {
                isSetCleanModelDialog(v.getId());
            }
        }
    }


    /**
     * Sends robotWithChannel0(111, 3, n) with n from 1 to 4 by button; any other id sends nothing.
     */
    public void setCleanModelSendMqtt(int viewId) {
        if (viewId == R.id.clearmodelBtn1) {
            SendMqttEventBus.robotWithChannel0(111, 3, 1);
        } else if (viewId == R.id.clearmodelBtn2) {
            SendMqttEventBus.robotWithChannel0(111, 3, 2);
        } else if (viewId == R.id.clearmodelBtn3) {
            SendMqttEventBus.robotWithChannel0(111, 3, 3);
        } else if (viewId == R.id.clearmodelBtn4) {
            SendMqttEventBus.robotWithChannel0(111, 3, 4);
        }
    }

    /**
     * 判断模式是否切换
     *
     * @param viewId
     */
    private void isSetCleanModelDialog(int viewId) {
        // The command is sent only when beforeOperationRobotSwtchGo, given the mode-change
        // message, returns false; when it returns true, nothing is sent from here.
        if (!LAlertDialog.beforeOperationRobotSwtchGo(
                getResources().getString(R.string.dialog_content_over_change_mode))) {
            setCleanModelSendMqtt(viewId);
        }
    }
}
