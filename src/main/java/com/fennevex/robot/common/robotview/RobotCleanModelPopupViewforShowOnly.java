/*
 * Shows a four-mode clean picker in which a tap only changes a local choice, and sends no command.
 * show(String, listener) stores the starting mode and the listener, then opens the popup. Each
 * mode tap overwrites cleanMode and redraws the highlight through updateShowView. When the popup
 * closes, beforeDismiss passes the current cleanMode to the listener, so the caller receives the
 * user's pick at dismissal rather than on each tap.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.view.View;

import com.fennevex.base.utils.ClickUtils;
import com.fennevex.robot.R;

public class RobotCleanModelPopupViewforShowOnly extends RobotCleanModelPopupView {

    public String cleanMode;

    public interface OnDataChangeListener {
        void onDataChange(String s);
    }

    private OnDataChangeListener onDataChangeListener;

    /**
     * Both fields are set before show() is called, so they are already in place when the popup's
     * show path runs.
     */
    public void show(String cleanMode, OnDataChangeListener onDataChangeListener) {
        this.cleanMode = cleanMode;
        this.onDataChangeListener = onDataChangeListener;
        this.show();
    }

    public RobotCleanModelPopupViewforShowOnly(Context context) {
        super(context);
    }

    /**
     * Reports the mode held at dismissal whether or not the user changed it; this is null if the
     * popup was opened without show(String, listener). The listener runs before the parent's own
     * dismissal steps.
     */
    @Override
    protected void beforeDismiss() {
        if(onDataChangeListener != null){
            onDataChangeListener.onDataChange(cleanMode);
        }
        super.beforeDismiss();
    }

    @Override
    public void updateShowView() {
        // A null mode leaves every view untouched. Any value other than "1" to "4" also matches no
        // case, so the previous drawing stays.
        if (cleanMode == null) return;
        // Each case marks exactly one icon with its _sel drawable and the other three with _nor,
        // and sets the label to the string with the number one lower. For example, "3" selects
        // clearModel3 and shows robot_clear_model_2.
        switch(cleanMode){
            case "1":
                clearModelTextView.setText(getResources().getString(R.string.robot_clear_model_0));
                clearModel1.setImageDrawable(getResources().getDrawable(R.drawable.sweep_sel));
                clearModel2.setImageDrawable(getResources().getDrawable(R.drawable.drag_nor));
                clearModel3.setImageDrawable(getResources().getDrawable(R.drawable.sweep_sively_drag_nor));
                clearModel4.setImageDrawable(getResources().getDrawable(R.drawable.sweep_and_drag_nor));
                break;
            case "2":
                clearModelTextView.setText(getResources().getString(R.string.robot_clear_model_1));
                clearModel1.setImageDrawable(getResources().getDrawable(R.drawable.sweep_nor));
                clearModel2.setImageDrawable(getResources().getDrawable(R.drawable.drag_sel));
                clearModel3.setImageDrawable(getResources().getDrawable(R.drawable.sweep_sively_drag_nor));
                clearModel4.setImageDrawable(getResources().getDrawable(R.drawable.sweep_and_drag_nor));
                break;
            case "3":
                clearModelTextView.setText(getResources().getString(R.string.robot_clear_model_2));
                clearModel1.setImageDrawable(getResources().getDrawable(R.drawable.sweep_nor));
                clearModel2.setImageDrawable(getResources().getDrawable(R.drawable.drag_nor));
                clearModel3.setImageDrawable(getResources().getDrawable(R.drawable.sweep_sively_drag_sel));
                clearModel4.setImageDrawable(getResources().getDrawable(R.drawable.sweep_and_drag_nor));
                break;
            case "4":
                clearModelTextView.setText(getResources().getString(R.string.robot_clear_model_3));
                clearModel1.setImageDrawable(getResources().getDrawable(R.drawable.sweep_nor));
                clearModel2.setImageDrawable(getResources().getDrawable(R.drawable.drag_nor));
                clearModel3.setImageDrawable(getResources().getDrawable(R.drawable.sweep_sively_drag_nor));
                clearModel4.setImageDrawable(getResources().getDrawable(R.drawable.sweep_and_drag_sel));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when ClickUtils.isFastClick() returns true; otherwise the tap
        // is ignored.
        if(ClickUtils.isFastClick()){
            if(v.getId() == R.id.closePopBtn){
                // The return skips the redraw, because the view is closing.
                dismiss();
                return;
            }
            else if(v.getId() == R.id.clearmodelBtn1){
                cleanMode = "1";
            }
            else if(v.getId() == R.id.clearmodelBtn2){
                cleanMode = "2";
            }
            else if(v.getId() == R.id.clearmodelBtn3){
                cleanMode = "3";
            }
            else if(v.getId() == R.id.clearmodelBtn4){
                cleanMode = "4";
            }
            // This also runs for an id that matched no branch, and then redraws the unchanged
            // mode.
            updateShowView();
        }
    }
}
