/*
 * Applies one MQTT control message, given as JSON, to a robot model. The command number picks
 * which model field is overwritten, and some commands also publish an RxBus event, but only when
 * realBus marks the message as live rather than replayed from a subscription. Consumable readings
 * feed checkMaintenance, which raises one combined low-consumable prompt. Per-device
 * SharedPreferences flags, keyed by deviceMac plus a part name, make each prompt show once until
 * the matching reset command clears the flag. Exceptions inside the dispatch are logged and the
 * model is still returned.
 */
package com.fennevex.robot.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.common.mqtt.MQTTControlMapModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.wigetview.LAlertDialog;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.xui.XUI;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds static helpers only; all lasting state lives in the passed model and in SharedPreferences.
 */
public class LControlMsg2ModelUtil {

    /**
     * 将mqtt控制消息写入机器人模型
     * 
     * @param lRobotModel
     * @param mqttControlMapStr
     * @param realBus 实时的消息 还是 mqtt订阅的消息
     */
    public static LRobotModel ControlMsg2Model(LRobotModel lRobotModel, String mqttControlMapStr, boolean realBus) {
        // Gson parsing runs before the try, so a malformed JSON string throws out of this method
        // instead of being logged. Only failures during dispatch end in the catch below, such as a
        // null parse result reaching the switch.
        MQTTControlMapModel mqttControlMapModel = new Gson().fromJson(mqttControlMapStr, MQTTControlMapModel.class);
        try {
            // Each case copies the message value into one model field, read as boolean, int or raw
            // string as that field needs. A command with no case leaves the model untouched. The
            // same instance passed in is mutated and returned, so callers holding it see the
            // change.
            switch (mqttControlMapModel.command) {
                case 1:
                    lRobotModel.switch_go = mqttControlMapModel.getValueBool();
                    break;
                case 2:
                    lRobotModel.pause = mqttControlMapModel.getValueBool();
                    break;
                case 3:
                    lRobotModel.switch_charge = mqttControlMapModel.getValueBool();
                    break;
                case 4:
                    lRobotModel.setModel(mqttControlMapModel.getValutInt());
                    break;
                case 5:
                    lRobotModel.setStatus(mqttControlMapModel.getValutInt());
                    break;
                case 9:
                    lRobotModel.setSuction(mqttControlMapModel.getValutInt());
                    break;
                case 10:
                    lRobotModel.setCistern(mqttControlMapModel.getValutInt());
                    break;
                case 28:
                    lRobotModel.setFault(mqttControlMapModel.getValutInt());
                    break;
                case 120:
                    lRobotModel.setLanguage(mqttControlMapModel.getValutInt());
                    break;
                case 11:
                    lRobotModel.seek = mqttControlMapModel.getValueBool();
                    break;
                case 6:
                    lRobotModel.clean_time = mqttControlMapModel.getValutInt();
                    break;
                case 7:
                    lRobotModel.clean_area = mqttControlMapModel.getValutInt();
                    break;
                case 8:
                    lRobotModel.residual_electricity = mqttControlMapModel.getValutInt();
                    break;
                case 118:
                    lRobotModel.setChargeStatus(mqttControlMapModel.getValutInt());
                    break;
                case 119:
                    lRobotModel.setStationStatus(mqttControlMapModel.getValutInt());
                    break;
                case 18:
                    // A reset command both records the flag and, further down, re-arms the low
                    // warning for its part.
                    lRobotModel.reset_edge_brush = mqttControlMapModel.getValueBool();
                    // 发布通知
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxResetEdgeBrush", new RxEvent("rxResetEdgeBrush", mqttControlMapModel.value));
                    }
                    // Writing false re-arms the edge brush warning, so checkMaintenance may prompt
                    // again on a later low reading. This happens for live and replayed messages
                    // alike; only the event above depends on realBus.
                    SharedPreferencesUtils.put(XUI.getContext(), lRobotModel.deviceMac + "edge_brush", false);
                    break;
                case 17:
                    lRobotModel.edge_brush = mqttControlMapModel.getValutInt();
                    // Runs after the field is set, so the check sees the new reading together with
                    // the last stored readings of the other three consumables.
                    checkMaintenance(lRobotModel);
                    break;
                case 20:
                    lRobotModel.reset_roll_brush = mqttControlMapModel.getValueBool();
                    // 发布通知-
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxResetRollBrush", new RxEvent("rxResetRollBrush", mqttControlMapModel.value));
                    }
                    // Re-arms the roll brush warning in the same way as the edge brush reset.
                    SharedPreferencesUtils.put(XUI.getContext(), lRobotModel.deviceMac + "roll_brush", false);
                    break;
                case 19:
                    lRobotModel.roll_brush = mqttControlMapModel.getValutInt();
                    // Same follow-up check as for the edge brush, now with the new roll brush
                    // reading.
                    checkMaintenance(lRobotModel);
                    break;
                case 22:
                    lRobotModel.reset_filter = mqttControlMapModel.getValueBool();
                    // 发布通知-
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxResetFilter", new RxEvent("rxResetFilter", mqttControlMapModel.value));
                    }
                    // Re-arms the filter warning.
                    SharedPreferencesUtils.put(XUI.getContext(), lRobotModel.deviceMac + "filter", false);
                    break;
                case 21:
                    lRobotModel.filter = mqttControlMapModel.getValutInt();
                    checkMaintenance(lRobotModel);
                    break;
                case 24:
                    lRobotModel.reset_high_polymer = mqttControlMapModel.getValueBool();
                    // 发布通知-
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxResetHightPolymer", new RxEvent("rxResetHightPolymer",
                                mqttControlMapModel.value));
                    }
                    // Re-arms the high polymer warning; the key suffix must match the one
                    // checkMaintenance sets.
                    SharedPreferencesUtils.put(XUI.getContext(), lRobotModel.deviceMac + "high_polymer", false);
                    break;
                case 23:
                    lRobotModel.high_polymer = mqttControlMapModel.getValutInt();
                    checkMaintenance(lRobotModel);
                    break;
                case 16:
                    lRobotModel.setRequest(mqttControlMapModel.getValutInt());
                    break;
                case 13:
                    // Unlike the other reset commands, a map reset touches no maintenance flag.
                    lRobotModel.reset_map = mqttControlMapModel.getValueBool();
                    // 发布通知
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyResetMap", new RxEvent("rxBusEventKeyResetMap",
                                mqttControlMapModel.value));
                    }
                    break;
                case 115:
                    lRobotModel.no_disturb_mode_switch = mqttControlMapModel.getValueBool();
                    break;
                case 334:
                    // Kept as the raw string, unparsed, as are the base64 map layers below.
                    lRobotModel.no_disturb_time = mqttControlMapModel.value;
                    break;
                case 27:
                    lRobotModel.break_clean = mqttControlMapModel.getValueBool();
                    break;
                case 114:
                    lRobotModel.camera_switch = mqttControlMapModel.getValueBool();
                    break;
                case 12:
                    lRobotModel.setDirection_control(mqttControlMapModel.getValutInt());
                    break;
                case 304:
                    lRobotModel.vWallBase64 = mqttControlMapModel.value;
                    // 发布通知
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyVWall", new RxEvent("rxBusEventKeyVWall", mqttControlMapModel.value));
                    }
                    break;
                case 306:
                    lRobotModel.areaBase64 = mqttControlMapModel.value;
                    break;
                case 310:
                    lRobotModel.forbidBase64 = mqttControlMapModel.value;
                    break;
                case 324:
                    lRobotModel.dragBase64 = mqttControlMapModel.value;
                    break;
                case 128:
                    lRobotModel.clean_mop_mode = mqttControlMapModel.getValutInt();
                    break;
                case 124:
                    lRobotModel.clean_dust_mode = mqttControlMapModel.getValutInt();
                    break;
                case 129:
                    lRobotModel.fine_clean = mqttControlMapModel.getValutInt();
                    break;
                case 130:
                    lRobotModel.edge_clean = mqttControlMapModel.getValutInt();
                    break;
                case 106:
                    lRobotModel.child_lock = mqttControlMapModel.getValueBool();
                    break;
                case 121:
                    lRobotModel.auto_dry = mqttControlMapModel.getValutInt();
                    break;
                case 123:
                    lRobotModel.dry_time = mqttControlMapModel.getValutInt();
                    break;
                case 122:
                    lRobotModel.ambient_light = mqttControlMapModel.getValueBool();
                    break;
                case 127:
                    lRobotModel.auto_dust = mqttControlMapModel.getValutInt();
                    break;
                case 107:
                    lRobotModel.carpet_press = mqttControlMapModel.getValutInt();
                    break;
                case 110:
                    lRobotModel.clean_time_mode = mqttControlMapModel.getValutInt();
                    break;
                case 103:
                    lRobotModel.set_voice = mqttControlMapModel.getValutInt();
                    break;
                case 108:
                    lRobotModel.carpet_ignore = mqttControlMapModel.getValutInt();
                    break;
                case 109:
                    lRobotModel.obstacle_avoid = mqttControlMapModel.getValutInt();
                    break;
                case 111:
                    lRobotModel.setClearmodel(mqttControlMapModel.getValutInt());
                    break;
                // Commands 312 to 330 change no model field and only forward the raw value to
                // listeners, so a replayed message has no effect here at all.
                case 312:// 板块分割 实时通知
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyAreaSegmen",
                                new RxEvent("rxBusEventKeyAreaSegmen", mqttControlMapModel.value));
                    }
                    break;
                case 314:// 板块合并 实时通知
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyAreaMerge",
                                new RxEvent("rxBusEventKeyAreaMerge", mqttControlMapModel.value));
                    }
                    break;
                case 316:// 板块还原
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyAreaRestore",
                                new RxEvent("rxBusEventKeyAreaRestore", mqttControlMapModel.value));
                    }
                    break;
                case 320:// 板块重命名
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyAreaRename",
                                new RxEvent("rxBusEventKeyAreaRename", mqttControlMapModel.value));
                    }
                    break;
                case 326:
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeySaveMap", new RxEvent("rxBusEventKeySaveMap", mqttControlMapModel.value));
                        // Only live save results reach the dialog helper; replayed ones are
                        // ignored entirely.
                        LAlertDialog.saveMapResult(mqttControlMapModel.value);
                    }
                    break;
                case 328:
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyDeleteMap", new RxEvent("rxBusEventKeyDeleteMap", mqttControlMapModel.value));
                    }
                    break;
                case 330:// 使用地图
                    if (realBus) {// 实时的指令才发送
                        RxBusUtils.get().post("rxBusEventKeyUseMap", new RxEvent("rxBusEventKeyUseMap", mqttControlMapModel.value));
                        // A value of exactly "1" also posts a clear-map-path event on the
                        // greenrobot EventBus, a different bus from RxBus. A null value throws
                        // here and is caught below.
                        if (mqttControlMapModel.value.equals("1")) {
                            EventBus.getDefault().post(new GlobalEventBus("rxBusEventKeyClearMapPath"));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // The flag and the raw message are logged so the failing input can be reproduced.
            // Fields set before the failure stay set on the returned model; for example, a reset
            // case may have written its field before the event post threw.
            LLogUtils.writerLog("处理异常", "realBus：" + String.valueOf(realBus) + "ControlMsg2Model：" + mqttControlMapStr);
        }


        // The returned model is the same instance as the argument.
        return lRobotModel;
    }


    /**
     * 耗材剩余小于百分之5时提示
     */
    private static void checkMaintenance(LRobotModel lRobotModel) {
        // Waits until all four consumable readings are non-zero, so no prompt is built from a
        // partly received set. Because each check returns on zero, a reading of exactly zero for
        // any part also suppresses the whole check.
        if (lRobotModel.edge_brush == 0)
            return;
        if (lRobotModel.roll_brush == 0)
            return;
        if (lRobotModel.filter == 0)
            return;
        if (lRobotModel.high_polymer == 0)
            return;
        // Collects the localized titles of each part newly found low, so several low parts give
        // one event rather than one per part.
        StringBuffer msg = new StringBuffer();

        // The flag is set as soon as a part is reported, so this method does not announce the same
        // part again until its reset command writes false.
        if (!hasShow(lRobotModel.deviceMac + "edge_brush")) {
            // 边刷
            if (isLow(lRobotModel.edge_brush, 9000)) {
                String temple = BaseApplication.getInstance().getResources().getString(R.string.edge_brush_title);
                msg.append(temple);
                SharedPreferencesUtils.put(XUI.getContext(), lRobotModel.deviceMac + "edge_brush", true);
            }
        }

        if (!hasShow(lRobotModel.deviceMac + "roll_brush")) {
            // 滚刷
            if (isLow(lRobotModel.roll_brush, 18000)) {
                // A comma goes in only when a title is already present, e.g. edge brush and roll
                // brush both low gives "title1,title2".
                if (!TextUtils.isEmpty(msg)) {
                    msg.append(",");
                }
                SharedPreferencesUtils.put(XUI.getContext(), lRobotModel.deviceMac + "roll_brush", true);
                String temple = BaseApplication.getInstance().getResources().getString(R.string.roll_brush_title);
                msg.append(temple);
            }
        }

        if (!hasShow(lRobotModel.deviceMac + "filter")) {
            // 滤网
            if (isLow(lRobotModel.filter, 9000)) {
                if (!TextUtils.isEmpty(msg)) {
                    msg.append(",");
                }
                String record = lRobotModel.deviceMac + "filter";
                SharedPreferencesUtils.put(XUI.getContext(), record, true);
                String temple = BaseApplication.getInstance().getResources().getString(R.string.filter_set_title);
                msg.append(temple);
            }
        }

        if (!hasShow(lRobotModel.deviceMac + "high_polymer")) {
            // The high polymer check runs on the same pattern as the others, against a much larger
            // full-life base.
            if (isLow(lRobotModel.high_polymer, 525600)) {
                if (!TextUtils.isEmpty(msg)) {
                    msg.append(",");
                }
                String record = lRobotModel.deviceMac + "high_polymer";
                SharedPreferencesUtils.put(XUI.getContext(), record, true);
                String temple = BaseApplication.getInstance().getResources().getString(R.string.higp_polymer_title);
                msg.append(temple);
            }
        }

        // Nothing new was low, or every low part was already announced, so no event is posted.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // The suffix follows the title list, and the whole message is posted as one string.
        String temple = BaseApplication.getInstance().getResources().getString(R.string.maintain_dialog_suffix);
        temple = msg.append(temple).toString();
        RxBusUtils.get().post("rxBusEventKeyMaintenanceLow", new RxEvent("rxBusEventKeyMaintenanceLow", temple));
    }

    /**
     * Divides the reading by the full life to three decimals, rounding half up, and reports low
     * when the result is strictly below 0.05. For work 9000: now 445 gives 0.04944, rounded 0.049,
     * which is low. Now 446 gives 0.04956, rounded 0.050, which is not low. So 445 is the last low
     * reading there.
     */
    private static boolean isLow(int now, int work) {
        // The string constructor gives exactly 0.05, with no binary fraction error.
        BigDecimal targetDecimal = new BigDecimal("0.05");
        BigDecimal soureDecimal = new BigDecimal(now);
        BigDecimal workDecimal = new BigDecimal(work);
        // 进位标准，四舍五入，BigDecimal.ROUND_HALF_UP
        BigDecimal multiplySource = soureDecimal.divide(workDecimal, 3, BigDecimal.ROUND_HALF_UP);
        // A compareTo result of -1 means strictly less, so a ratio of exactly 0.050 is not low.
        if (multiplySource.compareTo(targetDecimal) == -1) {
            return true;
        }
        return false;
    }

    /**
     * The default of false means a device with no stored flag counts as not yet shown.
     */
    private static boolean hasShow(String key) {
        return SharedPreferencesUtils.getBoolean(XUI.getContext(), key, false);
    }


}
