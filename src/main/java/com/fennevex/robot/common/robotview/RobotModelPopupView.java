/*
 * A bottom popup that shows the robot's current suction, water, cleaning-time and dry-time
 * settings and sends a change command when an option is tapped. onCreate binds every view and
 * click listener once, and updateShowView then paints the selection from the shared LRobotModel
 * held by GlobalBean. beforeShow repaints each time the popup opens. A tap never edits the model
 * or the icons here; it only calls SendMqttEventBus.robotWithChannel0, so the display changes only
 * when updateShowView runs again. The alpha that updateShowView gives each option group is both
 * its dimmed look and the flag onClick reads to decide whether that group accepts taps.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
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
import com.fennevex.robot.utils.SendMqttEventBus;

public class RobotModelPopupView extends BottomPopupView implements View.OnClickListener {
    public RobotModelPopupView(Context context) {
        super(context);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.view_model_sheet_robot;
    }

    ImageView closePopBtn;

    /**
     * Labels that show the text of the current choice in each group; each switch in updateShowView
     * sets one of them.
     */
    TextView clearModelTextView;
    TextView suctionTextView;
    TextView cisternTextView;
    TextView dryTimeTextView;

    LinearLayout clearmodelBtn1;
    LinearLayout clearmodelBtn2;
    LinearLayout clearmodelBtn3;

    /**
     * Containers for whole option groups: updateShowView sets each to alpha 1f (enabled) or 0.4f
     * (dimmed), and onClick treats anything below 1f as disabled.
     */
    LinearLayout suctionBtnLayout;
    LinearLayout cisternBtnLayout;
    LinearLayout clearmodelBtnLayout;

    LinearLayout suctionBtn0;
    LinearLayout suctionBtn1;
    LinearLayout suctionBtn2;
    LinearLayout suctionBtn3;

    LinearLayout cisternBtn0;
    LinearLayout cisternBtn1;
    LinearLayout cisternBtn2;

    /**
     * Icons for the cleaning-time options; updateShowView changes the first three according to
     * clean_time_mode.
     */
    ImageView clearModel1;
    ImageView clearModel2;
    ImageView clearModel3;
    ImageView clearModel4;

    ImageView suction0;
    ImageView suction1;
    ImageView suction2;
    ImageView suction3;

    ImageView cistern0;
    ImageView cistern1;
    ImageView cistern2;


    /**
     * The dry-time buttons sit outside every alpha-gated group, so onClick acts on them whatever
     * the cleaning mode.
     */
    LinearLayout dryTimeBtn1;
    LinearLayout dryTimeBtn2;
    LinearLayout dryTimeBtn3;

    ImageView dryTime1;
    ImageView dryTime2;
    ImageView dryTime3;



    /**
     * onCreate runs once, but the shared model can change between openings, so each showing
     * repaints from the model's current values.
     */
    @Override
    protected void beforeShow() {
        super.beforeShow();
        updateShowView();
    }

    /**
     * Each lookup must come before updateShowView at the end, which writes to these fields; only
     * the close button and the option buttons get this popup as their click listener.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        closePopBtn = findViewById(R.id.closePopBtn);
        closePopBtn.setOnClickListener(this);
        clearModelTextView = findViewById(R.id.clearModelTextView);
        suctionTextView = findViewById(R.id.suctionTextView);
        cisternTextView = findViewById(R.id.cisternTextView);
        dryTimeTextView = findViewById(R.id.dryTimeTextView);

        clearmodelBtn1 = findViewById(R.id.clearmodelBtn1);
        clearmodelBtn2 = findViewById(R.id.clearmodelBtn2);
        clearmodelBtn3 = findViewById(R.id.clearmodelBtn3);
        clearmodelBtn1.setOnClickListener(this);
        clearmodelBtn2.setOnClickListener(this);
        clearmodelBtn3.setOnClickListener(this);

        clearModel1 =findViewById(R.id.clearModel1);
        clearModel2 =findViewById(R.id.clearModel2);
        clearModel3 =findViewById(R.id.clearModel3);
        clearModel4 =findViewById(R.id.clearModel4);

        suctionBtnLayout = findViewById(R.id.suctionBtnLayout);
        cisternBtnLayout = findViewById(R.id.cisternBtnLayout);
        clearmodelBtnLayout = findViewById(R.id.clearmodelBtnLayout);

        suctionBtn0 = findViewById(R.id.suctionBtn0);
        suctionBtn1 = findViewById(R.id.suctionBtn1);
        suctionBtn2 = findViewById(R.id.suctionBtn2);
        suctionBtn3 = findViewById(R.id.suctionBtn3);
        suctionBtn0.setOnClickListener(this);
        suctionBtn1.setOnClickListener(this);
        suctionBtn2.setOnClickListener(this);
        suctionBtn3.setOnClickListener(this);
        suction0 = findViewById(R.id.suction0);
        suction1 = findViewById(R.id.suction1);
        suction2 = findViewById(R.id.suction2);
        suction3 = findViewById(R.id.suction3);

        cisternBtn0 = findViewById(R.id.cisternBtn0);
        cisternBtn1 = findViewById(R.id.cisternBtn1);
        cisternBtn2 = findViewById(R.id.cisternBtn2);
        cisternBtn0.setOnClickListener(this);
        cisternBtn1.setOnClickListener(this);
        cisternBtn2.setOnClickListener(this);
        cistern0 = findViewById(R.id.cistern0);
        cistern1 = findViewById(R.id.cistern1);
        cistern2 = findViewById(R.id.cistern2);

        dryTimeBtn1 = findViewById(R.id.dryTimeBtn1);
        dryTimeBtn2 = findViewById(R.id.dryTimeBtn2);
        dryTimeBtn3 = findViewById(R.id.dryTimeBtn3);
        dryTimeBtn1.setOnClickListener(this);
        dryTimeBtn2.setOnClickListener(this);
        dryTimeBtn3.setOnClickListener(this);
        dryTime1 =findViewById(R.id.dryTime1);
        dryTime2 =findViewById(R.id.dryTime2);
        dryTime3 =findViewById(R.id.dryTime3);


        updateShowView();
    }
    /**
     * Reads the GlobalBean singleton's model for every group. Each switch sets the group's label
     * and marks one icon as selected while resetting the others. A value that matches no case
     * leaves that group's text and icons as they were. Example: dry_time 120 sets the
     * set_robot_dry_time_1 label and gives dryTime2 the s2h drawable, while dryTime1 and dryTime3
     * get u-prefixed ones.
     */
    public void updateShowView() {
        // Returns early if this is called before onCreate has bound the views, since the fields
        // are still null then.
        if (clearModelTextView == null || suctionTextView == null || cisternTextView == null) {
            return;
        }

        // Suction enum order low, middle, high, max maps to icons suction0 to suction3 and to
        // strings set_robot_suction_0 to _3. For example, middle gives suction1 its
        // clean_standard_sel drawable and puts the _nor drawables on the other three.
        switch (GlobalBean.getInstance().getLRobotModel().getSuction()) {
            case low://低
                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_0));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_sel));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_nor));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_nor));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_nor));
                break;
            case middle://准标准

                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_1));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_nor));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_sel));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_nor));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_nor));
                break;
            case high://标准

                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_2));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_nor));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_nor));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_sel));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_nor));
                break;
            case max://强力
                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_3));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_nor));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_nor));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_nor));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_sel));
                break;
        }
        // Water level maps low, middle, high to cistern0 to cistern2, giving the matching icon its
        // _sel drawable and the others _nor.
        switch (GlobalBean.getInstance().getLRobotModel().getCistern()) {
            case low:
                cisternTextView.setText(getResources().getString(R.string.set_robot_cistern_0));
                cistern0.setImageDrawable(getResources().getDrawable(R.drawable.mopping_low_sel));
                cistern1.setImageDrawable(getResources().getDrawable(R.drawable.mopping_middle_nor));
                cistern2.setImageDrawable(getResources().getDrawable(R.drawable.mopping_hight_nor));
                break;
            case middle:
                cisternTextView.setText(getResources().getString(R.string.set_robot_cistern_1));
                cistern0.setImageDrawable(getResources().getDrawable(R.drawable.mopping_low_nor));
                cistern1.setImageDrawable(getResources().getDrawable(R.drawable.mopping_middle_sel));
                cistern2.setImageDrawable(getResources().getDrawable(R.drawable.mopping_hight_nor));
                break;
            case high:
                cisternTextView.setText(getResources().getString(R.string.set_robot_cistern_2));
                cistern0.setImageDrawable(getResources().getDrawable(R.drawable.mopping_low_nor));
                cistern1.setImageDrawable(getResources().getDrawable(R.drawable.mopping_middle_nor));
                cistern2.setImageDrawable(getResources().getDrawable(R.drawable.mopping_hight_sel));
                break;
        }
        // clean_time_mode 1, 2 and 3 select clearModel1, clearModel2 and clearModel3: the matching
        // icon gets its s-prefixed drawable and the other two get u-prefixed ones. These are the
        // same values onClick sends for clearmodelBtn1 to clearmodelBtn3.
        switch (GlobalBean.getInstance().getLRobotModel().clean_time_mode){
            case 3:
                clearModelTextView.setText(getResources().getString(R.string.set_robot_clear_time_2));
                clearModel1.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_u10));
                clearModel2.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_u15));
                clearModel3.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_s20));
                break;
            case 2:
                clearModelTextView.setText(getResources().getString(R.string.set_robot_clear_time_1));
                clearModel1.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_u10));
                clearModel2.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_s15));
                clearModel3.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_u20));
                break;
            case 1:
                clearModelTextView.setText(getResources().getString(R.string.set_robot_clear_time_0));
                clearModel1.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_s10));
                clearModel2.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_u15));
                clearModel3.setImageDrawable(getResources().getDrawable(R.drawable.back_wash_u20));
                break;
        }
        // Matches dry_time against 60, 120 and 180, the values that dryTimeBtn1 to dryTimeBtn3
        // send in onClick.
        switch (GlobalBean.getInstance().getLRobotModel().dry_time){
            case 180:
                dryTimeTextView.setText(getResources().getString(R.string.set_robot_dry_time_2));
                dryTime1.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_u1h));
                dryTime2.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_u2h));
                dryTime3.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_s3h));
                break;
            case 120:
                dryTimeTextView.setText(getResources().getString(R.string.set_robot_dry_time_1));
                dryTime1.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_u1h));
                dryTime2.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_s2h));
                dryTime3.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_u3h));
                break;
            case 60:
                dryTimeTextView.setText(getResources().getString(R.string.set_robot_dry_time_0));
                dryTime1.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_s1h));
                dryTime2.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_u2h));
                dryTime3.setImageDrawable(getResources().getDrawable(R.drawable.dry_time_u3h));
                break;
        }

        // In sweep mode only suction stays enabled. In drag mode suction is dimmed and the water
        // and cleaning-time groups stay enabled. Every other mode enables all three groups.
        if(GlobalBean.getInstance().getLRobotModel().clearmodel == LRobotModel.CLEARMODEL.sweep){
            suctionBtnLayout.setAlpha(1f);
            cisternBtnLayout.setAlpha(0.4f);
            clearmodelBtnLayout.setAlpha(0.4f);
        }
        else if(GlobalBean.getInstance().getLRobotModel().clearmodel == LRobotModel.CLEARMODEL.drag){
            suctionBtnLayout.setAlpha(0.4f);
            cisternBtnLayout.setAlpha(1f);
            clearmodelBtnLayout.setAlpha(1f);
        }
        else{
            suctionBtnLayout.setAlpha(1f);
            cisternBtnLayout.setAlpha(1f);
            clearmodelBtnLayout.setAlpha(1f);
        }
        // In sweepAfterDrag or sweepDragTogether the fourth suction option alone is dimmed.
        // onClick then shows a toast for it instead of sending, even though its group is enabled.
        if(GlobalBean.getInstance().getLRobotModel().clearmodel == LRobotModel.CLEARMODEL.sweepAfterDrag || GlobalBean.getInstance().getLRobotModel().clearmodel == LRobotModel.CLEARMODEL.sweepDragTogether){
            suctionBtn3.setAlpha(0.4f);
        }
        else{
            suctionBtn3.setAlpha(1f);
        }

    }

    /**
     * Acts only when ClickUtils.isFastClick() returns true; otherwise the tap is dropped. Each
     * button id matches at most one branch below, so a tap sends at most one command.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if(id == R.id.closePopBtn){
            dismiss();
        }
        else{
            // A dimmed group (alpha 0.4f) ignores its buttons silently. The group checks are
            // separate ifs, but a given id can belong to only one of them.
            if(suctionBtnLayout.getAlpha() >= 1f){
                if(id == R.id.suctionBtn0){
                    // Suction commands use first argument 9 and second 3, and the third equals the
                    // button's index, 0 to 3.
                    SendMqttEventBus.robotWithChannel0(9,3,0);
                }
                else if(id == R.id.suctionBtn1){
                    //设置
                    SendMqttEventBus.robotWithChannel0(9,3,1);
                }
                else if(id == R.id.suctionBtn2){
                    //设置
                    SendMqttEventBus.robotWithChannel0(9,3,2);
                }
                else if(id == R.id.suctionBtn3){
                    // The fourth option also needs its own alpha, which updateShowView lowers only
                    // in the combined sweep-and-drag modes.
                    if(suctionBtn3.getAlpha() >= 1f){
                        //设置
                        SendMqttEventBus.robotWithChannel0(9,3,3);
                    }
                    else{
                        LToastUtils.toast(getResources().getString(R.string.robot_hurricane_unable_toast));
                    }
                }

            }
            // Water commands use first argument 10 and pass the button index 0 to 2.
            if(cisternBtnLayout.getAlpha() >= 1f){
                if(id == R.id.cisternBtn0){
                    //设置
                    SendMqttEventBus.robotWithChannel0(10,3,0);
                }
                else if(id == R.id.cisternBtn1){
                    //设置
                    SendMqttEventBus.robotWithChannel0(10,3,1);
                }
                else if(id == R.id.cisternBtn2){
                    //设置
                    SendMqttEventBus.robotWithChannel0(10,3,2);
                }
            }
            // Cleaning-time commands use first argument 110 and pass 1 to 3, which are the values
            // updateShowView expects in clean_time_mode.
            if(clearmodelBtnLayout.getAlpha() >= 1f){
                if(id == R.id.clearmodelBtn1){
                    //设置
                    SendMqttEventBus.robotWithChannel0(110,3,1);
                }
                else if(id == R.id.clearmodelBtn2){
                    //设置
                    SendMqttEventBus.robotWithChannel0(110,3,2);
                }
                else if(id == R.id.clearmodelBtn3){
                    //设置
                    SendMqttEventBus.robotWithChannel0(110,3,3);
                }
            }
            // Dry-time commands are not gated by any alpha and use second argument 1, unlike the 3
            // used by the other groups.
            if(id == R.id.dryTimeBtn1){
                //设置
                SendMqttEventBus.robotWithChannel0(123,1,60);
            }
            else if(id == R.id.dryTimeBtn2){
                //设置
                SendMqttEventBus.robotWithChannel0(123,1,120);
            }
            else if(id == R.id.dryTimeBtn3){
                //设置
                SendMqttEventBus.robotWithChannel0(123,1,180);
            }
        }
    }
}
