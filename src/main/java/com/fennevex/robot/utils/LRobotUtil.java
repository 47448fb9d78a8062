/*
 * Classifies incoming MQTT map messages by their command and channel codes, sends robot control
 * commands through SendMqttEventBus, and answers state questions from the LRobotModel held by the
 * GlobalBean singleton. Outgoing commands go as channel 0 instructions, except the map save, which
 * goes as a map message on channel 2. Pause toggling and the state checks read the current model,
 * so they depend on it having been stored in GlobalBean first.
 */
package com.fennevex.robot.utils;

import android.util.Base64;

import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.common.mqtt.MQTTControlMapModel;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;

public class LRobotUtil {



    /**
     * True for any of four command codes; the channel is not checked, so the same code on any
     * channel matches.
     */
    public static boolean arrivedMqttWithVirtualData(MQTTControlMapModel model) {

        if (model.command == 306 || model.command == 304 || model.command == 310 || model.command == 324) {
            return true;
        }

        return false;
    }

    public static boolean arrivedMqttWithWorkingMode(MQTTControlMapModel model) {

        if (model.command == 4) {
            return true;
        }

        return false;
    }

    public static boolean arrivedMqttWithWorkingStatus(MQTTControlMapModel model) {

        if (model.command == 5) {
            return true;
        }

        return false;
    }


    /**
     * Sends command 1 on channel 0 with value 1 for go and 0 otherwise.
     */
    public static void publishMqttWithSwitchGo(boolean go) {

        SendMqttEventBus.robotWithChannel0(1, 0, go ? 1 : 0);
    }

    /**
     * Toggle: sends command 2 with value 0 when the model says paused and 1 when it does not; with
     * no model, nothing is sent.
     */
    public static void publishMqttWithPause() {

        if (GlobalBean.getInstance().getLRobotModel() == null) {
            return;
        }

        SendMqttEventBus.robotWithChannel0(2, 0, GlobalBean.getInstance().getLRobotModel().pause ? 0 : 1);
    }

    public static void publishMqttWithCharge(boolean charge) {
        SendMqttEventBus.robotWithChannel0(3, 0, charge ? 1 : 0);
    }

    /**
     * Both channel 2 and command 341 must match, unlike the command-only checks above.
     */
    public static boolean arrivedMqttWithRobotUpdateProgress(MQTTControlMapModel model) {

        if (model.channel == 2 && model.command == 341) {
            return true;
        }

        return false;
    }

    public static boolean arrivedMqttWithRobotVideo(MQTTControlMapModel model) {

        if (model.channel == 3 && model.command == 346) {
            return true;
        }

        return false;
    }


    /**
     * Takes the serialized map bytes from LMapUtil.saveMapDataByte, wraps them with
     * encapsulationMapAgreementAB using type byte 42, and Base64-encodes the result with NO_WRAP
     * so the string has no line breaks; it goes out as command 325 on channel 2.
     */
    public static void publishMqttWithSaveMap() {

        SendMqttEventBus.robotWithChannel1(325, 2, Base64.encodeToString(DataTypeUtils.encapsulationMapAgreementAB((byte) 42, LMapUtil.saveMapDataByte()), Base64.NO_WRAP));
    }

    /**
     * True while the robot is cleaning or its status is one of four travel or mapping states.
     * Reads the model without a null check, so the model must be set before calling.
     */
    public static boolean isMoveWorking() {

        if (GlobalBean.getInstance().getLRobotModel().isCleaning ||
        GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.goto_charge ||
        GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fast_map ||
        GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.goto_drag_clean ||
        GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.goto_pos) {
            return true;
        }

        return false;
    }

    public static boolean isDrawMaping() {

        if (GlobalBean.getInstance().getLRobotModel().isCleaning ||
        GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fast_map) {
            return true;
        }

        return false;
    }

    public static boolean isInStationWorking() {

        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_clean ||
                GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.con_dust || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.add_water) {
            return true;
        }

        return false;
    }

    public static boolean isStationWorkFinish() {

        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_clean_finish ||
                GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry_finish || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.con_dust_finish || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.add_water_finish) {
            return true;
        }

        return false;
    }

    /**
     * Any charge status other than except_charge counts as being at the station; a missing model
     * gives false.
     */
    public static boolean isInStation() {

        if (GlobalBean.getInstance().getLRobotModel() == null) {

            return false;
        }

        if (GlobalBean.getInstance().getLRobotModel().chargeStatus != LRobotModel.CHARGESTATUS.except_charge) {
            return true;
        }

        return false;
    }

    public static boolean isStandby() {

        if (GlobalBean.getInstance().getLRobotModel() == null) {

            return false;
        }

        if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.standby) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Delegates to isSupportScan on the current model, which must not be null here.
     */
    public static boolean isSupportVideo() {

        return GlobalBean.getInstance().getLRobotModel().isSupportScan();
    }









}
