/*
 * Shows and edits a robot's settings. Each switch is filled from the shared robot model held by
 * GlobalBean. Once onResume attaches listeners, each change is sent to the robot through
 * SendMqttEventBus with a fixed command number and value. Three rows (carpet ignore, fine clean,
 * edge clean) are guarded by a transparent overlay and a confirm dialog, and may defer their
 * toggle until an MQTT instruction arrives through EventBus. The view tag 100 is the pending flag
 * shared between the dialog callback and onEvent. No-disturb times are parsed from the model at
 * creation, edited with two lazily built hour-minute pickers, written back to the model and sent
 * as one Base64 packet.
 */
package com.fennevex.robot.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.lxj.xpopup.XPopup;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.TimeZoneUtil;
import com.fennevex.common.mqtt.MQTTControlMapModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.common.robotview.RobotCleanModelPopupView;
import com.fennevex.robot.common.wigetview.LAlertDialog;
import com.fennevex.robot.utils.LMapUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity whose switches mirror fields of GlobalBean's robot model; the model must be non-null
 * for the screen to stay open.
 */
public class RobotSetInsActivity extends BaseActivity {

    //手动暂停保存
    //地毯
    //避障
    //童锁
    SuperTextView breakCleanSwitch;
    SuperTextView carpetPress;
    SuperTextView carpetIgnore;
    SuperTextView initiativeObstacle;
    SuperTextView childLock;
    SuperTextView cleanTimeModel;
    TextView cleanTimeModelTip;
    /**
     * Its state controls whether noDisturbTimeLayout, which holds the sTime and eTime rows, is
     * shown.
     */
    SuperTextView noDisturb;
    SuperTextView sTime;
    SuperTextView eTime;
    LinearLayout noDisturbTimeLayout;
    SuperTextView stationLight;
    RelativeLayout unitContainer;
    /**
     * Built on first use and then reused, so its initial wheel position comes from the model value
     * at that first open.
     */
    private TimePickerView sTimePicker;
    private TimePickerView eTimePicker;
    TextView unitInfo;
    SuperTextView fineClean;
    SuperTextView edgeClean;

    /**
     * Created in onCreate by initRobotCleanModePopupView and shown when cleanTimeModel is clicked.
     */
    RobotCleanModelPopupView robotCleanModelPopupView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_set_ins);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this).titleBar(titleBar).init();
        // Nothing below can run without the model, so the screen closes before any view is bound
        // or EventBus registration happens.
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            finish();
            return;
        }

        breakCleanSwitch = findViewById(R.id.breakCleanSwitch);
        carpetPress = findViewById(R.id.carpetPress);
        carpetIgnore = findViewById(R.id.carpetIgnore);
        fineClean = findViewById(R.id.fineClean);
        edgeClean = findViewById(R.id.edgeClean);
        initiativeObstacle = findViewById(R.id.initiativeObstacle);
        childLock = findViewById(R.id.childLock);
        cleanTimeModel = findViewById(R.id.cleanTimeModel);
        cleanTimeModelTip = findViewById(R.id.cleanTimeModelTip);

        noDisturb = findViewById(R.id.noDisturb);
        sTime = findViewById(R.id.sTime);
        eTime = findViewById(R.id.eTime);
        noDisturbTimeLayout = findViewById(R.id.noDisturbTimeLayout);

        stationLight = findViewById(R.id.stationLight);

        unitContainer = findViewById(R.id.unitContainer);
        unitInfo = findViewById(R.id.unitInfo);


        boolean isUseInch = Boolean.valueOf(SharedPreferencesUtils.getBoolean(this, "is_use_inch", false));

        // States are restored here, before onResume attaches change listeners, so restoring them
        // sends no command. carpetIgnore and initiativeObstacle are inverted: they show checked
        // when their field is not 1, e.g. obstacle_avoid 2 gives a checked switch.
        breakCleanSwitch.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().break_clean);
        carpetPress.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().carpet_press == 1);
        carpetIgnore.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().carpet_ignore != 1);
        initiativeObstacle.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().obstacle_avoid != 1);
        childLock.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().child_lock);
        noDisturb.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().no_disturb_mode_switch);
        fineClean.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().fine_clean == 1);
        edgeClean.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().edge_clean == 1);

        // Shows the time rows only if the model's no-disturb flag is on.
        setNoDisturbTimeLayoutVisible();

        boolean isUserYC = SharedPreferencesUtils.getBoolean(this, "is_use_inch", false);

        // A false or absent preference gives the robot_unit_pf label and true gives robot_unit_yc,
        // matching positions 0 and 1 in the unit dialog.
        unitInfo.setText(isUserYC ? getResources().getString(R.string.robot_unit_yc) : getResources().getString(R.string.robot_unit_pf));

        unitContainer.setOnClickListener(view -> {
            showUnitChangeBottomDialog();
        });


        cleanTimeModel.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                // Guards against a click arriving before the popup has been built.
                if (robotCleanModelPopupView != null) {
                    robotCleanModelPopupView.show();
                }
            }
        });
        sTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                showSTimePicker();
            }
        });
        eTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                showETimePicker();
            }
        });


        // Parses the stored raw no-disturb data into the model's start and end strings and shows
        // them; the pickers later read those strings, so this must run first.
        conversionNoDisturbTime();

        initRobotCleanModePopupView();

        // Fine and edge clean rows are made visible only when the model's above140() is true and
        // the application's area code is not "1"; otherwise the layout's own visibility stays.
        if (GlobalBean.getInstance().getLRobotModel().above140() && !((BaseApplication) getApplication()).areaData.getCode().equals("1")) {
            findViewById(R.id.ll_fineClean).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_edgeClean).setVisibility(View.VISIBLE);
        }


        // Lets onEvent receive MQTT instructions on the main thread; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume. This one sends channel-0 command 27 with 1 when
        // checked and 0 when not.
        breakCleanSwitch.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            SendMqttEventBus.robotWithChannel0(27, 0, !isChecked ? 0 : 1);
        });
        // Command 107 uses 1 for checked and 2 for unchecked, the same coding read in onCreate,
        // where carpet_press 1 means checked.
        carpetPress.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            SendMqttEventBus.robotWithChannel0(107, 3, !isChecked ? 2 : 1);
        });
        // The overlay takes the click, so the switch never flips by itself and the dialog result
        // decides the path. Result 1 only marks the row with tag 100 so that onEvent toggles it
        // later; any other result toggles and sends now.
        addTransparentView(carpetIgnore, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LAlertDialog.beforeOperationRobotSwtchGo(getResources().getString(R.string.dialog_content_over_current_mode), new LCommonLister.listerOneParams() {
                    @Override
                    public void onCommonLister(int index) {
                        if (index == 1) {
                            carpetIgnore.setTag(100);
                        } else {
                            boolean isChecked = carpetIgnore.getSwitchIsChecked();
                            carpetIgnore.setSwitchIsChecked(!isChecked);
                            // isChecked is the old state, so turning on sends 2 and turning off
                            // sends 1; e.g. old false gives value 2, which matches the
                            // checked-when-not-1 reading in onCreate.
                            SendMqttEventBus.robotWithChannel0(108, 3, !isChecked ? 2 : 1);
                        }
                    }
                });
            }
        });
        initiativeObstacle.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            // Inverted like carpet ignore: checked sends 2, unchecked sends 1.
            SendMqttEventBus.robotWithChannel0(109, 3, isChecked ? 2 : 1);
        });
        childLock.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            // Command 106 sends 1 when the lock is turned on and 0 when turned off.
            SendMqttEventBus.robotWithChannel0(106, 0, !isChecked ? 0 : 1);
        });
        noDisturb.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            // Besides sending command 115, the model flag is updated at once so the time rows
            // appear or hide without waiting for the robot.
            SendMqttEventBus.robotWithChannel0(115, 0, !isChecked ? 0 : 1);
            GlobalBean.getInstance().getLRobotModel().no_disturb_mode_switch = isChecked;
            setNoDisturbTimeLayoutVisible();
        });
        // Same deferred pattern as carpet ignore, but with command 129 and values 0 and 1.
        addTransparentView(fineClean, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LAlertDialog.beforeOperationRobotSwtchGo(getResources().getString(R.string.dialog_content_over_current_mode), new LCommonLister.listerOneParams() {
                    @Override
                    public void onCommonLister(int i) {
                        if (i == 1) {
                            fineClean.setTag(100);
                        } else {
                            boolean b = fineClean.getSwitchIsChecked();
                            fineClean.setSwitchIsChecked(!b);
                            // b is the old state, so the value sent is the new one: old false
                            // sends 1, old true sends 0.
                            SendMqttEventBus.robotWithChannel0(129, 0, b ? 0 : 1);
                        }
                    }

                });
            }
        });
        addTransparentView(edgeClean, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LAlertDialog.beforeOperationRobotSwtchGo(getResources().getString(R.string.dialog_content_over_current_mode), new LCommonLister.listerOneParams() {
                    @Override
                    public void onCommonLister(int i) {
                        if (i == 1) {
                            edgeClean.setTag(100);
                        } else {
                            boolean b = edgeClean.getSwitchIsChecked();
                            edgeClean.setSwitchIsChecked(!b);
                            // Command 130 follows the same old-state rule as fine clean: old true
                            // sends 0.
                            SendMqttEventBus.robotWithChannel0(130, 0, b ? 0 : 1);
                        }
                    }

                });
            }
        });


        // The stored light state is applied before this listener is set, so on first resume
        // restoring it does not send command 122.
        stationLight.setSwitchIsChecked(GlobalBean.getInstance().getLRobotModel().ambient_light);
        stationLight.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            SendMqttEventBus.robotWithChannel0(122, 0, !isChecked ? 0 : 1);
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化清扫模式弹窗
     */
    public void initRobotCleanModePopupView() {

        // asCustom applies the builder's settings to this popup; the view itself is kept so the
        // cleanTimeModel click can call show() on it directly.
        robotCleanModelPopupView = new RobotCleanModelPopupView(getContext());
        new XPopup.Builder(getContext()).asCustom(
                robotCleanModelPopupView);

    }

    /**
     * 隐藏 显示 免打扰view layout
     */
    private void setNoDisturbTimeLayoutVisible() {
        // Reads the model flag, not the switch, so callers must update the model first, as the
        // noDisturb listener does.
        if (GlobalBean.getInstance().getLRobotModel().no_disturb_mode_switch) {
            noDisturbTimeLayout.setVisibility(View.VISIBLE);
        } else {
            noDisturbTimeLayout.setVisibility(View.GONE);
        }
    }


    /************************************ 单位转换相关 ****************************************************/


    /**
     * 单位转换Dialog
     */
    private void showUnitChangeBottomDialog() {
        // Position 0 stores is_use_inch false and position 1 stores true;
        // is_change_use_foot_by_user is set to true whichever item is picked. Only the preference
        // and the label change; no command is sent to the robot.
        BottomSheet build = new BottomSheet.BottomListSheetBuilder(this)
                .setTitle(getResources().getString(R.string.robot_unit_convert))
                .addItem(getResources().getString(R.string.robot_unit_pf))
                .addItem(getResources().getString(R.string.robot_unit_yc))
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    SharedPreferencesUtils.put(this, "is_use_inch", position == 1);
                    SharedPreferencesUtils.put(this, "is_change_use_foot_by_user", true);
                    unitInfo.setText(position == 0 ? getResources().getString(R.string.robot_unit_pf) : getResources().getString(R.string.robot_unit_yc));
                    dialog.dismiss();// 不可省略
                })
                .build();
        build.show();

    }


    /************************************ 免打扰相关 ****************************************************/


    /**
     * 展示开始时间选择器
     */
    private void showSTimePicker() {
        // Built once. The wheel is set from no_disturb_stime parsed with the HHmm pattern, and
        // setType enables only the hour and minute wheels.
        if (null == sTimePicker) {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(DateUtils.string2Date(GlobalBean.getInstance().getLRobotModel().no_disturb_stime, DateUtils.HHmm.get()));
            sTimePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The chosen time is formatted back with the same pattern, shown, stored in
                    // the model and then sent together with the current end time.
                    String time = DateUtils.date2String(date, DateUtils.HHmm.get());
                    sTime.setRightString(time);
                    GlobalBean.getInstance().getLRobotModel().no_disturb_stime = time;
                    setNoDisturbTime();
                }
            })

                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                        @Override
                        public void onTimeSelectChanged(Date date) {

                        }
                    })
                    .setType(false, false, false, true, true, false)
                    .setLabel("", "", "", getResources().getString(R.string.hour), getResources().getString(R.string.min), "")
                    .setCancelText(getResources().getString(R.string.dialog_cancle))
                    .setSubmitText(getResources().getString(R.string.click_btn_confirm))
                    .setTitleText(getResources().getString(R.string.common_start_time))
                    .setDate(selectedDate)
                    .build();
        }

        //解决底部虚拟按键的遮挡
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) sTimePicker.getDialogContainerLayout().getLayoutParams();
        // Recomputed on every show rather than at build time, so the current navigation bar height
        // is always used.
        linearParams.bottomMargin = ImmersionBar.getNavigationBarHeight(this);

        sTimePicker.show();
    }


    /**
     * 展示结束时间选择器
     */
    private void showETimePicker() {
        // Mirrors showSTimePicker for no_disturb_etime; the two pickers are separate instances
        // with separately cached start dates.
        if (null == eTimePicker) {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(DateUtils.string2Date(GlobalBean.getInstance().getLRobotModel().no_disturb_etime, DateUtils.HHmm.get()));
            eTimePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String time = DateUtils.date2String(date, DateUtils.HHmm.get());
                    eTime.setRightString(time);
                    // The end time is stored before setNoDisturbTime runs, because that method
                    // reads both model strings.
                    GlobalBean.getInstance().getLRobotModel().no_disturb_etime = time;
                    setNoDisturbTime();
                }
            })
                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                        @Override
                        public void onTimeSelectChanged(Date date) {

                        }
                    })

                    .setType(false, false, false, true, true, false)
                    .setLabel("", "", "", getResources().getString(R.string.hour), getResources().getString(R.string.min), "")
                    .setCancelText(getResources().getString(R.string.dialog_cancle))
                    .setSubmitText(getResources().getString(R.string.click_btn_confirm))
                    .setTitleText(getResources().getString(R.string.common_end_time))
                    .setDate(selectedDate)
                    .build();
        }

        //解决底部虚拟按键的遮挡
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) eTimePicker.getDialogContainerLayout().getLayoutParams();
        linearParams.bottomMargin = ImmersionBar.getNavigationBarHeight(this);

        eTimePicker.show();
    }

    /**
     * Sends both no-disturb times as one packet. Each model string is converted by TimeZoneUtil
     * with the flag true, and the converted hour and minute values are packed by
     * LMapUtil.setNoDisturbDataByte. The bytes are wrapped by encapsulationMapAgreementAB with
     * type 0x32, Base64 encoded with flag 2 (Base64.NO_WRAP, so no line breaks) and sent as
     * channel-1 command 333.
     */
    private void setNoDisturbTime() {
        String[] sTimes = GlobalBean.getInstance().getLRobotModel().no_disturb_stime.split(":");
        String sHour = sTimes[0];
        String sMinute = sTimes[1];
        String[] eTimes = GlobalBean.getInstance().getLRobotModel().no_disturb_etime.split(":");
        String eHour = eTimes[0];
        String eMinute = eTimes[1];
        // Only these converted calendars feed the packet; the model strings keep the times as the
        // user picked them.
        Calendar sTime = TimeZoneUtil.transformToChinaTimeOrOpposite(GlobalBean.getInstance().getLRobotModel().no_disturb_stime, true);
        Calendar eTime = TimeZoneUtil.transformToChinaTimeOrOpposite(GlobalBean.getInstance().getLRobotModel().no_disturb_etime, true);
        SendMqttEventBus.robotWithChannel1(333, 2,
                Base64.encodeToString(DataTypeUtils
                                .encapsulationMapAgreementAB
                                        ((byte) 0x32, LMapUtil.setNoDisturbDataByte(sTime.get(Calendar.HOUR_OF_DAY), sTime.get(Calendar.MINUTE), eTime.get(Calendar.HOUR_OF_DAY), eTime.get(Calendar.MINUTE))),
                        2));
    }


    /**
     * 解析 免打扰指令
     */
    private void conversionNoDisturbTime() {
        // The model is passed in as the target of the parse, and the labels read its stime and
        // etime fields afterwards, so the order matters.
        LMapUtil.parsingNoDisturbDataByte(GlobalBean.getInstance().getLRobotModel().no_disturb_time, GlobalBean.getInstance().getLRobotModel());
        sTime.setRightString(GlobalBean.getInstance().getLRobotModel().no_disturb_stime);
        eTime.setRightString(GlobalBean.getInstance().getLRobotModel().no_disturb_etime);
    }


    /**
     * 辅助控件  防止没有OnSuperTextViewClickListener时状态被修改
     *
     * @param target
     */
    private void addTransparentView(SuperTextView target, View.OnClickListener onClickListener) {
        // Finds the switch inside the row by the id sRightSwitchId. The overlay copies its layout
        // params so it covers the same area, and because it is added last it sits above the switch
        // and receives its touches.
        View id = target.findViewById(R.id.sRightSwitchId);
        Context context = target.getContext();
        View transparentView = new View(context);
        transparentView.setLayoutParams(id.getLayoutParams());
        transparentView.setBackgroundResource(R.color.transparent);
        transparentView.setOnClickListener(onClickListener);
        target.addView(transparentView);
    }

    /************************************ EventBus ****************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalEventBus globalEventBus) {
        // Runs on the main thread for every GlobalEventBus post. Only the id
        // arrivedMqttInstruction is handled, and only command 4 with value "7" releases pending
        // toggles.
        String message = globalEventBus.getMessage();
        if (globalEventBus.getId().equals("arrivedMqttInstruction")) {
            MQTTControlMapModel model = new Gson().fromJson(message, MQTTControlMapModel.class);
            if (model.command == 4 && "7".equals(model.value)) {
                //直接获取最新的值 修改成相反的
                //设置标志 100 和回调
                if (carpetIgnore.getTag() != null) {
                    // Tag 100 is the pending flag set by the dialog. Clearing it first means each
                    // confirmed request toggles once, and the toggle and command mirror the
                    // immediate path in onResume.
                    if ((int) carpetIgnore.getTag() == 100) {
                        carpetIgnore.setTag(null);
                        boolean isChecked = carpetIgnore.getSwitchIsChecked();
                        carpetIgnore.setSwitchIsChecked(!isChecked);
                        SendMqttEventBus.robotWithChannel0(108, 3, !isChecked ? 2 : 1);
                    }
                }

                // Same release for fine clean, sending command 129 with the new state as 0 or 1.
                if (fineClean.getTag() != null) {
                    if ((int) fineClean.getTag() == 100) {
                        fineClean.setTag(null);
                        boolean b = fineClean.getSwitchIsChecked();
                        fineClean.setSwitchIsChecked(!b);
                        SendMqttEventBus.robotWithChannel0(129, 0, b ? 0 : 1);
                    }
                }

                // Same release for edge clean with command 130. The three rows are checked
                // independently, so one instruction can release every pending row at once.
                if (edgeClean.getTag() != null) {
                    if ((int) edgeClean.getTag() == 100) {
                        edgeClean.setTag(null);
                        boolean b = edgeClean.getSwitchIsChecked();
                        edgeClean.setSwitchIsChecked(!b);
                        SendMqttEventBus.robotWithChannel0(130, 0, b ? 0 : 1);
                    }
                }
            }
        }
    }
}
