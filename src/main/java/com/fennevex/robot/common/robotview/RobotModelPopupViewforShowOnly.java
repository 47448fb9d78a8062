/*
 * A variant of the settings popup that edits a local suction and water choice instead of sending
 * commands, and hands the result to a caller-supplied listener as the popup closes. The caller
 * opens it with the four-argument show, which stores the cleaning mode, the starting values and
 * the listener before the popup is displayed. Missing starting values are taken from the shared
 * model on the first repaint. Each tap updates the string fields and repaints, and the
 * cleaning-time section is hidden.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.view.View;

import com.fennevex.base.utils.ClickUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;

public class RobotModelPopupViewforShowOnly extends RobotModelPopupView {
    /**
     * Compared with "1" and "2" in updateShowView, and equals is called on it, so it must be set
     * through the four-argument show before the popup paints.
     */
    private String cleanMode;
    /**
     * Suction and water choices are held as index strings, "0" to "3" and "0" to "2", matching the
     * button order.
     */
    private String suction;
    private String cistern;
    private OnDataChangeListener onDataChangeListener;

    public interface OnDataChangeListener {
        void onDataChange(String cleanMode, String suction, String cistern);
    }
    public RobotModelPopupViewforShowOnly(Context context) {
        super(context);
    }
    /**
     * The fields must be assigned before show(), because the inherited onCreate and beforeShow
     * call the overridden updateShowView, which reads them.
     */
    public void show(String cleanMode, String suction, String cistern,OnDataChangeListener onDataChangeListener) {
        this.cleanMode = cleanMode;
        this.suction = suction;
        this.cistern = cistern;
        this.onDataChangeListener = onDataChangeListener;
        show();
    }


    /**
     * Reports the current values, including any taken from the model, before the base dismissal
     * runs, so the caller gets the edits without any command having been sent.
     */
    @Override
    protected void beforeDismiss() {
        if(onDataChangeListener!= null){
            onDataChangeListener.onDataChange(cleanMode,suction,cistern);
        }
        super.beforeDismiss();
    }

    /**
     * Replaces the base repaint without its null-view guard, and hides the cleaning-time section
     * on every call.
     */
    @Override
    public void updateShowView() {
        findViewById(R.id.ll_clearModel).setVisibility(View.GONE);
        // A null suction is filled once from the model by enum position; for example, high becomes
        // "2". Later repaints keep the stored value.
        if(suction == null){
            switch (GlobalBean.getInstance().getLRobotModel().getSuction()) {
                case low:
                    suction = "0";
                    break;
                case middle:
                    suction = "1";
                    break;
                case high:
                    suction = "2";
                    break;
                case max:
                    suction = "3";
                    break;
            }
        }
        if(cistern == null) {
            switch (GlobalBean.getInstance().getLRobotModel().getCistern()) {
                case low:
                    cistern = "0";
                    break;
                case middle:
                    cistern = "1";
                    break;
                case high:
                    cistern = "2";
                    break;
            }
        }
        // Uses the same drawable and label mapping as the base class, keyed on the index string; a
        // value outside "0" to "3" leaves the icons unchanged.
        switch (suction) {
            case "0":
                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_0));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_sel));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_nor));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_nor));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_nor));
                break;
            case "1":
                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_1));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_nor));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_sel));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_nor));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_nor));
                break;
            case "2":
                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_2));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_nor));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_nor));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_sel));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_nor));
                break;
            case "3":
                suctionTextView.setText(getResources().getString(R.string.set_robot_suction_3));
                suction0.setImageDrawable(getResources().getDrawable(R.drawable.clean_low_nor));
                suction1.setImageDrawable(getResources().getDrawable(R.drawable.clean_standard_nor));
                suction2.setImageDrawable(getResources().getDrawable(R.drawable.clean_middle_nor));
                suction3.setImageDrawable(getResources().getDrawable(R.drawable.clean_hight_sel));
                break;
        }
        switch (cistern) {
            case "0":
                cisternTextView.setText(getResources().getString(R.string.set_robot_cistern_0));
                cistern0.setImageDrawable(getResources().getDrawable(R.drawable.mopping_low_sel));
                cistern1.setImageDrawable(getResources().getDrawable(R.drawable.mopping_middle_nor));
                cistern2.setImageDrawable(getResources().getDrawable(R.drawable.mopping_hight_nor));
                break;
            case "1":
                cisternTextView.setText(getResources().getString(R.string.set_robot_cistern_1));
                cistern0.setImageDrawable(getResources().getDrawable(R.drawable.mopping_low_nor));
                cistern1.setImageDrawable(getResources().getDrawable(R.drawable.mopping_middle_sel));
                cistern2.setImageDrawable(getResources().getDrawable(R.drawable.mopping_hight_nor));
                break;
            case "2":
                cisternTextView.setText(getResources().getString(R.string.set_robot_cistern_2));
                cistern0.setImageDrawable(getResources().getDrawable(R.drawable.mopping_low_nor));
                cistern1.setImageDrawable(getResources().getDrawable(R.drawable.mopping_middle_nor));
                cistern2.setImageDrawable(getResources().getDrawable(R.drawable.mopping_hight_sel));
                break;
        }

        // Mode "1" enables only suction and mode "2" dims suction, in the same way as the base
        // sweep and drag cases. Any other mode enables every group but dims the fourth suction
        // option. Unlike the base class, each branch resets suctionBtn3's alpha.
        if(cleanMode.equals("1")){
            suctionBtnLayout.setAlpha(1f);
            cisternBtnLayout.setAlpha(0.4f);
            clearmodelBtnLayout.setAlpha(0.4f);
            suctionBtn3.setAlpha(1f);
        }
        else if(cleanMode.equals("2")){
            suctionBtnLayout.setAlpha(0.4f);
            cisternBtnLayout.setAlpha(1f);
            clearmodelBtnLayout.setAlpha(1f);
            suctionBtn3.setAlpha(1f);
        }
        else{
            suctionBtnLayout.setAlpha(1f);
            cisternBtnLayout.setAlpha(1f);
            clearmodelBtnLayout.setAlpha(1f);
            suctionBtn3.setAlpha(0.4f);
        }
        
    }

    /**
     * Uses the same fast-click and alpha gates as the base class, but only stores the choice.
     * Dry-time and cleaning-time buttons fall through with no effect here.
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
            if(suctionBtnLayout.getAlpha() >= 1f){
                if(id == R.id.suctionBtn0){
                    suction = "0";
                }
                else if(id == R.id.suctionBtn1){
                    //设置
                    suction = "1";
                }
                else if(id == R.id.suctionBtn2){
                    //设置
                    suction = "2";
                }
                else if(id == R.id.suctionBtn3){
                    // A dimmed fourth option is ignored without the toast the base class shows.
                    if(suctionBtn3.getAlpha() >= 1f){
                        //设置
                        suction = "3";
                    }
                }

            }
            if(cisternBtnLayout.getAlpha() >= 1f){
                if(id == R.id.cisternBtn0){
                    //设置
                    cistern = "0";
                }
                else if(id == R.id.cisternBtn1){
                    //设置
                    cistern = "1";
                }
                else if(id == R.id.cisternBtn2){
                    //设置
                    cistern = "2";
                }
            }
            // Repaints after any non-close tap, including taps that changed nothing, so the icons
            // always reflect the stored fields.
            updateShowView();
        }
    }

}
