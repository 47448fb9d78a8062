/*
 * Builds one tab of the station maintenance screen. The "position" argument picks which of four
 * view stubs is inflated, and only that stub's widgets are looked up and wired, so the widget
 * fields of the other tabs stay null. Controls are first set from the shared robot model in
 * GlobalBean. Each user change sends a command through SendMqttEventBus.robotWithChannel0 and then
 * disables the radio buttons that sent it. refreshData re-reads the model and re-enables those
 * buttons, and the setClearModelNSelect methods relabel the action button of the matching tab.
 */
package com.fennevex.robot.common.robotview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class TabFragment extends Fragment {

    /**
     * Description under the mop-clean radio group; its text follows the selected mode, with
     * standard text for mode 1 and depth text for mode 2.
     */
    private TextView tv_2;

    private Button btn1, btn2, btn3, btn4;

    /**
     * Tab index read from the "position" argument. It decides which stub onCreateView inflates and
     * which branch refreshData and the setClearModelNSelect methods may safely touch.
     */
    private int label;

    private RadioGroup rg_clean, rg_dry, rg_dust;

    private RadioButton rb_clean_1, rb_clean_2, rb_dry_1, rb_dry_2, rb_dry_3, rb_dust_1, rb_dust_2;

    private SuperTextView stv_dust, stv_dry;

    /**
     * One stub per tab, and only the one matching label is inflated. Every widget field that
     * belongs to another tab remains null for this fragment's lifetime.
     */
    private ViewStub vs_0, vs_1, vs_2, vs_3;

    /**
     * True only inside refreshData's mop-clean branch, while it re-checks the radio buttons. It is
     * set and cleared within that one call, and nothing else writes it.
     */
    private boolean refreshingClean;

    /**
     * Stores the tab index under "position", the key onCreateView reads. A fragment built without
     * this factory has no arguments, so getArguments() returns null and onCreateView would throw.
     */
    public static TabFragment newInstance(int label) {
        Bundle args = new Bundle();
        args.putInt("position", label);
        TabFragment tabFragment = new TabFragment();
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_tab_robot_clear, container, false);
        TextView tv_tip_message = view.findViewById(R.id.tv_tip_message);
        vs_0 = view.findViewById(R.id.vs_0);
        vs_1 = view.findViewById(R.id.vs_1);
        vs_2 = view.findViewById(R.id.vs_2);
        vs_3 = view.findViewById(R.id.vs_3);
        // The default 0 applies only when arguments exist but lack the key.
        label = getArguments().getInt("position", 0);
        View layout;
        // A label outside 0..3 matches no case: no stub is inflated, no listener is set, and the
        // view is returned with its layout tip text.
        switch (label) {
            case 0:
                tv_tip_message.setText(getResources().getString(R.string.clean_robot_mop_clean_desc));
                layout = vs_0.inflate();
                tv_2 = layout.findViewById(R.id.tv_2);
                rg_clean = layout.findViewById(R.id.rg_clean);
                btn1 = layout.findViewById(R.id.clearBtn1);
                rb_clean_1 = layout.findViewById(R.id.rb_clean_1);
                rb_clean_2 = layout.findViewById(R.id.rb_clean_2);
                // This runs before the group listener is attached below, so setting the initial
                // selection sends no command. A mode other than 1 or 2 leaves both buttons
                // unchecked and tv_2 with its layout text.
                switch (GlobalBean.getInstance().getLRobotModel().clean_mop_mode) {
                    case 1:
                        rb_clean_1.setChecked(true);
                        tv_2.setText(getResources().getString(R.string.clean_robot_mop_clean_standards_desc));
                        break;
                    case 2:
                        rb_clean_2.setChecked(true);
                        tv_2.setText(getResources().getString(R.string.clean_robot_mop_clean_depth_desc));
                        break;
                }
                rg_clean.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Returning here also skips the disabling below, so buttons that
                        // refreshData has just re-enabled stay enabled.
                        if (refreshingClean) {
                            return;
                        }
                        if (checkedId == R.id.rb_clean_1) {
                            tv_2.setText(getResources().getString(R.string.clean_robot_mop_clean_standards_desc));
                            // Sends command 128 with 3, followed by the chosen mode. That is the
                            // same 1 or 2 that clean_mop_mode holds.
                            SendMqttEventBus.robotWithChannel0(128, 3, 1);
                        }
                        if (checkedId == R.id.rb_clean_2) {
                            tv_2.setText(getResources().getString(R.string.clean_robot_mop_clean_depth_desc));
                            SendMqttEventBus.robotWithChannel0(128, 3, 2);
                        }

                        // Both options stay locked until refreshData re-enables them, which blocks
                        // a second mode change until the model has been refreshed.
                        rb_clean_1.setEnabled(false);
                        rb_clean_2.setEnabled(false);
                    }
                });
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler goes on only when isFastClick returns true; when it returns
                        // false the tap is dropped without any toast.
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        // The message is read up front but shown only when the station checks pass
                        // and the robot is not in the station.
                        String error = getResources().getString(R.string.toast_clear_robot_in_station);
                        if (!stationWorkingToast(v.getId())) {
                            return;
                        }
                        // Example: the status is not busy and LRobotUtil.isInStation() is true, so
                        // 112, 3, 3 is sent. If the robot is outside the station, only the toast
                        // appears.
                        if (isCanSetCleanModel()) {
                            SendMqttEventBus.robotWithChannel0(112, 3, 3);
                        } else {
                            LToastUtils.toast(error);
                        }
                    }
                });
                break;
            case 1:
                tv_tip_message.setText(getResources().getString(R.string.clean_robot_mop_dry_desc));
                layout = vs_1.inflate();
                rg_dry = layout.findViewById(R.id.rg_dry);
                btn2 = layout.findViewById(R.id.clearBtn2);
                stv_dry = layout.findViewById(R.id.stv_dry);
                rb_dry_1 = layout.findViewById(R.id.rb_dry_1);
                rb_dry_2 = layout.findViewById(R.id.rb_dry_2);
                rb_dry_3 = layout.findViewById(R.id.rb_dry_3);
                // Auto dry counts as on only when auto_dry is exactly 1; any other value turns the
                // switch off.
                boolean autoDry = GlobalBean.getInstance().getLRobotModel().auto_dry == 1;
                stv_dry.setSwitchIsChecked(autoDry);
                // A dry_time of 120, 180 or 240 selects the matching option. Any other value
                // leaves none checked. The listener is not attached yet, so nothing is sent.
                switch (GlobalBean.getInstance().getLRobotModel().dry_time) {
                    case 120:
                        rb_dry_1.setChecked(true);
                        break;
                    case 180:
                        rb_dry_2.setChecked(true);
                        break;
                    case 240:
                        rb_dry_3.setChecked(true);
                        break;
                }
                // The duration options can be used only while auto dry is on.
                rb_dry_1.setEnabled(autoDry);
                rb_dry_2.setEnabled(autoDry);
                rb_dry_3.setEnabled(autoDry);
                rg_dry.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // While the mop is drying, a change is rejected and the group is put back
                        // on the option matching dry_time. That setChecked passes through this
                        // same listener, reaches this same check and returns again, so no command
                        // is sent on either pass.
                        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry) {
                            LToastUtils.toast(getResources().getString(R.string.clean_robot_mop_drying));
                            switch (GlobalBean.getInstance().getLRobotModel().dry_time) {
                                case 120:
                                    rb_dry_1.setChecked(true);
                                    break;
                                case 180:
                                    rb_dry_2.setChecked(true);
                                    break;
                                case 240:
                                    rb_dry_3.setChecked(true);
                                    break;
                            }
                            return;
                        }
                        if (checkedId == R.id.rb_dry_1) {
                            // Sends command 123 with 1, followed by the same value that dry_time
                            // uses.
                            SendMqttEventBus.robotWithChannel0(123, 1, 120);
                        }
                        if (checkedId == R.id.rb_dry_2) {
                            SendMqttEventBus.robotWithChannel0(123, 1, 180);
                        }
                        if (checkedId == R.id.rb_dry_3) {
                            SendMqttEventBus.robotWithChannel0(123, 1, 240);
                        }
                        // The options stay locked until refreshData, which re-enables them only if
                        // auto_dry is 1.
                        rb_dry_1.setEnabled(false);
                        rb_dry_2.setEnabled(false);
                        rb_dry_3.setEnabled(false);
                    }
                });
                stv_dry.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning auto dry off needs confirmation. The dialog is not cancelable,
                        // so only its two buttons close it.
                        if (!isChecked) {
                            new MaterialDialog.Builder(getContext())
                                    .cancelable(false)
                                    .content(getResources().getString(R.string.clean_robot_dry_mop_dialog_content))
                                    .positiveText(getResources().getString(R.string.click_btn_sure))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // On confirm, sends 121, 0, 0 and locks the duration
                                            // options, which only make sense with auto dry on.
                                            SendMqttEventBus.robotWithChannel0(121, 0, 0);
                                            rb_dry_1.setEnabled(false);
                                            rb_dry_2.setEnabled(false);
                                            rb_dry_3.setEnabled(false);
                                        }
                                    }).negativeText(getResources().getString(R.string.dialog_cancle))
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            /**
                                             *取消 设置回去
                                             */
                                            stv_dry.setSwitchIsChecked(true);
                                        }
                                    }).show();
                        } else {
                            // Turning auto dry on sends 121, 0, 1 without a dialog and unlocks the
                            // durations at once.
                            SendMqttEventBus.robotWithChannel0(121, 0, 1);
                            rb_dry_1.setEnabled(true);
                            rb_dry_2.setEnabled(true);
                            rb_dry_3.setEnabled(true);
                        }
                    }
                });
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        String error = getResources().getString(R.string.toast_clear_robot_in_station);
                        // While drying, the button sends 113, 1, 3 instead of starting an action.
                        // This check must come before stationWorkingToast, which would reject
                        // drag_air_dry with a toast. During this state setClearModel2Select can
                        // give the button its finish text.
                        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry) {
                            SendMqttEventBus.robotWithChannel0(113, 1, 3);
                            return;
                        }
                        if (!stationWorkingToast(v.getId())) {
                            return;
                        }
                        if (isCanSetCleanModel()) {
                            // Same in-station rule as the mop-clean button, with 4 as the last
                            // argument.
                            SendMqttEventBus.robotWithChannel0(112, 3, 4);
                        } else {
                            LToastUtils.toast(error);
                        }
                    }
                });
                break;
            case 2:
                tv_tip_message.setText(getResources().getString(R.string.clean_robot_dust_collect_desc));
                layout = vs_2.inflate();
                stv_dust = layout.findViewById(R.id.stv_dust);
                rg_dust = layout.findViewById(R.id.rg_dust);
                btn3 = layout.findViewById(R.id.clearBtn3);
                rb_dust_1 = layout.findViewById(R.id.rb_dust_1);
                rb_dust_2 = layout.findViewById(R.id.rb_dust_2);
                // As with drying, auto dust collection counts as on only when auto_dust is exactly
                // 1.
                boolean autoDust = GlobalBean.getInstance().getLRobotModel().auto_dust == 1;
                stv_dust.setSwitchIsChecked(autoDust);
                // A clean_dust_mode of 1 or 2 selects the matching option; other values leave none
                // checked.
                switch (GlobalBean.getInstance().getLRobotModel().clean_dust_mode) {
                    case 1:
                        rb_dust_1.setChecked(true);
                        break;
                    case 2:
                        rb_dust_2.setChecked(true);
                        break;
                }
                rb_dust_1.setEnabled(autoDust);
                rb_dust_2.setEnabled(autoDust);
                // Unlike the drying group, this listener has no in-progress check. It sends 124, 3
                // and the chosen mode.
                rg_dust.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb_dust_1) {
                            SendMqttEventBus.robotWithChannel0(124, 3, 1);
                        }
                        if (checkedId == R.id.rb_dust_2) {
                            SendMqttEventBus.robotWithChannel0(124, 3, 2);
                        }
                        // The options stay locked until refreshData, which re-enables them only
                        // when auto_dust is 1.
                        rb_dust_1.setEnabled(false);
                        rb_dust_2.setEnabled(false);
                    }
                });
                stv_dust.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Follows the same confirm-then-send pattern as the auto dry switch, using
                        // command 127 and the dust options.
                        if (!isChecked) {
                            new MaterialDialog.Builder(getContext())
                                    .cancelable(false)
                                    .content(getResources().getString(R.string.clean_robot_dust_collect_dialog_content))
                                    .positiveText(getResources().getString(R.string.click_btn_sure))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            SendMqttEventBus.robotWithChannel0(127, 0, 0);
                                            rb_dust_1.setEnabled(false);
                                            rb_dust_2.setEnabled(false);
                                        }
                                    }).negativeText(getResources().getString(R.string.dialog_cancle))
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            /**
                                             *回掉 状态尚原
                                             */
                                            stv_dust.setSwitchIsChecked(true);
                                        }
                                    }).show();

                        } else {
                            // Turning auto dust on sends 127, 0, 1 without a dialog and unlocks
                            // both modes.
                            SendMqttEventBus.robotWithChannel0(127, 0, 1);
                            rb_dust_1.setEnabled(true);
                            rb_dust_2.setEnabled(true);
                        }
                    }
                });

                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        String error = getResources().getString(R.string.toast_clear_robot_in_station);
                        if (!stationWorkingToast(v.getId())) {
                            return;
                        }
                        if (isCanSetCleanModel()) {
                            // Same in-station rule as the other action buttons, with 5 as the last
                            // argument.
                            SendMqttEventBus.robotWithChannel0(112, 3, 5);
                        } else {
                            LToastUtils.toast(error);
                        }
                    }
                });
                break;
            case 3:
                // The dirty extraction stub holds only its button and has no radio groups or
                // switch.
                btn4 = vs_3.inflate().findViewById(R.id.clearBtn4);
                tv_tip_message.setText(getResources().getString(R.string.clean_robot_dirty_extraction_desc));
                btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        if (!stationWorkingToast(v.getId())) {
                            return;
                        }
                        // This action is gated only by stationWorkingToast. There is no
                        // isCanSetCleanModel check, so it is sent even when the robot is outside
                        // the station.
                        SendMqttEventBus.robotWithChannel0(112, 3, 6);
                    }
                });
                break;
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /***
     * station is ready
     * true is ready, otherwise a toast tells what the station is busy with
     * @return
     */
    private boolean stationWorkingToast(int viewId) {
        // The checks run in order, and the first match toasts its state text followed by the
        // shared working-error text. Example: status con_dust gives robot_status_16 plus that
        // error, and the method returns false. The station status is checked last, so a matching
        // robot status decides the message when both apply.
        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_clean) {
            LToastUtils.toast(getResources().getString(R.string.clean_robot_mop_cleaning) + getResources().getString(R.string.clear_robot_toast_working_error));
            return false;
        }

        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry) {
            LToastUtils.toast(getResources().getString(R.string.robot_status_15) + getResources().getString(R.string.clear_robot_toast_working_error));
            return false;
        }
        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.con_dust) {
            LToastUtils.toast(getResources().getString(R.string.robot_status_16) + getResources().getString(R.string.clear_robot_toast_working_error));
            return false;
        }
        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.add_water) {
            LToastUtils.toast(getResources().getString(R.string.robot_status_17) + getResources().getString(R.string.clear_robot_toast_working_error));
            return false;
        }
        if (GlobalBean.getInstance().getLRobotModel().StationStatus == LRobotModel.STATIONSTATUS.decontaminationing) {
            LToastUtils.toast(getResources().getString(R.string.station_status_0) + getResources().getString(R.string.clear_robot_toast_working_error));
            return false;
        }
        return true;
    }

    /***
     * 是否可以切换保洁方式
     * @desc 只有进站可以切换保洁方式
     */
    private boolean isCanSetCleanModel() {
        // The result is exactly LRobotUtil.isInStation(); no other state is consulted.
        if (LRobotUtil.isInStation()) {
            return true;
        }
        return false;
    }

    /**
     * Requires the view to exist, because it uses the widgets of the tab named by label. It
     * touches only that tab's fields, so it never meets the null fields of other tabs. For tab 3
     * there is nothing to refresh.
     */
    public void refreshData() {
        switch (label) {
            case 0:
                // This re-enables what the group listener disabled after sending a mode. It is the
                // only place where the mop-clean options become usable again.
                rb_clean_1.setEnabled(true);
                rb_clean_2.setEnabled(true);
                // The group listener from onCreateView is attached here. A setChecked that moves
                // the selection fires it, but it sends nothing while refreshingClean is set.
                refreshingClean = true;
                switch (GlobalBean.getInstance().getLRobotModel().clean_mop_mode) {
                    case 1:
                        rb_clean_1.setChecked(true);
                        tv_2.setText(getResources().getString(R.string.clean_robot_mop_clean_standards_desc));
                        break;
                    case 2:
                        rb_clean_2.setChecked(true);
                        tv_2.setText(getResources().getString(R.string.clean_robot_mop_clean_depth_desc));
                        break;
                }
                // Cleared right after the re-check, so the next user selection sends its command
                // again.
                refreshingClean = false;
                break;
            case 1:
                // Applies the same rules as onCreateView. Enabling follows auto_dry alone,
                // whatever the listener locked before.
                boolean autoDry = GlobalBean.getInstance().getLRobotModel().auto_dry == 1;
                stv_dry.setSwitchIsChecked(autoDry);
                switch (GlobalBean.getInstance().getLRobotModel().dry_time) {
                    case 120:
                        rb_dry_1.setChecked(true);
                        break;
                    case 180:
                        rb_dry_2.setChecked(true);
                        break;
                    case 240:
                        rb_dry_3.setChecked(true);
                        break;
                }
                rb_dry_1.setEnabled(autoDry);
                rb_dry_2.setEnabled(autoDry);
                rb_dry_3.setEnabled(autoDry);
                break;
            case 2:
                // auto_dust and clean_dust_mode are read with the same rules as in onCreateView.
                boolean autoDust = GlobalBean.getInstance().getLRobotModel().auto_dust == 1;
                stv_dust.setSwitchIsChecked(autoDust);
                switch (GlobalBean.getInstance().getLRobotModel().clean_dust_mode) {
                    case 1:
                        rb_dust_1.setChecked(true);
                        break;
                    case 2:
                        rb_dust_2.setChecked(true);
                        break;
                }

                // Unlocks the dust options only when auto dust is on, undoing the lock set after a
                // send.
                rb_dust_1.setEnabled(autoDust);
                rb_dust_2.setEnabled(autoDust);
                break;
            case 3:
                break;
        }
    }

    /**
     * Only valid on a tab-0 fragment whose view exists; otherwise btn1 is null. true shows the
     * in-progress cleaning text, and false shows the start text.
     */
    public void setClearModel1Select(boolean select) {
        if (select) {
            btn1.setText(getResources().getString(R.string.clean_robot_mop_cleaning));
        } else {
            btn1.setText(getResources().getString(R.string.clean_robot_mop_clean));
        }
    }

    /**
     * Only valid for tab 1. true shows the finish text, matching the click handler that sends a
     * stop command while drying.
     */
    public void setClearModel2Select(boolean select) {
        if (select) {
            btn2.setText(getResources().getString(R.string.clean_robot_mop_dry_finish));
        } else {
            btn2.setText(getResources().getString(R.string.clean_robot_mop_dry));
        }
    }

    /**
     * Only valid for tab 2. true shows the dust-collecting status text.
     */
    public void setClearModel3Select(boolean select) {
        if (select) {
            btn3.setText(getResources().getString(R.string.robot_status_16));
        } else {
            btn3.setText(getResources().getString(R.string.clean_robot_dust_collect));
        }
    }

    /**
     * Only valid for tab 3. true shows the station's extraction status text.
     */
    public void setClearModel4Select(boolean select) {
        if (select) {
            btn4.setText(getResources().getString(R.string.station_status_0));
        } else {
            btn4.setText(getResources().getString(R.string.clean_robot_dirty_extraction));
        }
    }
}
