/*
 * Turns robot commands into serialized MQTT payload strings and posts each one on the default
 * EventBus as a GlobalEventBus event tagged "sendMqttInstruction"; sending it over MQTT is left to
 * whichever subscriber handles that tag. The methods differ only in which model builds the string.
 */
package com.fennevex.robot.utils;

import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.common.mqtt.MQTTControlInstructModel;
import com.fennevex.common.mqtt.MQTTControlMapModel;
import com.fennevex.common.mqtt.MQTTRobotUpdateModel;
import com.fennevex.common.mqtt.RobotVideoMqttModel;

import org.greenrobot.eventbus.EventBus;

public class SendMqttEventBus {

    public static void robotWithChannel0(int command, int channel, int via) {

        String sendMsg = new MQTTControlInstructModel(command, channel, via).toModelString();
        EventBus.getDefault().post(new GlobalEventBus("sendMqttInstruction", sendMsg));

    }

    public static void robotWithChannel1(int command, int channel, String data) {

        String sendMsg = new MQTTControlMapModel(command, channel, data).toModelString();
        EventBus.getDefault().post(new GlobalEventBus("sendMqttInstruction", sendMsg));

    }

    public static void robotWithChannel2RobotUpdate(MQTTRobotUpdateModel.CheckUpgradesModel upgradeModel) {

        // Command code is fixed at 340; the remaining fields are copied from the upgrade check
        // model in constructor order.
        String sendMsg = new MQTTRobotUpdateModel(340, upgradeModel.appCloudToRobotUpgradeType, upgradeModel.originalVersionNo, upgradeModel.versionNo, upgradeModel.firmwareSize, upgradeModel.firmwareUrl, upgradeModel.fileMd5).toModelString();
        EventBus.getDefault().post(new GlobalEventBus("sendMqttInstruction", sendMsg));

    }

    /**
     * Serializes the caller's model as given, without setting any command.
     */
    public static void robotWithChannel3RobotVideo(RobotVideoMqttModel model) {

        String sendMsg = model.toModelString();
        EventBus.getDefault().post(new GlobalEventBus("sendMqttInstruction", sendMsg));

    }

}
