/*
 * Callback that MQTTConnection hands to MQTTService on binding; each method receives a boolean
 * status or one kind of incoming topic and message.
 */
package com.fennevex.common.mqtt;

public interface MQTTMessageCallBack {
    public void onReceiveStatus(boolean status);
    public void onReceiveRobotUpgrageStatus(String topic, String message);
    public void onReceiveMapMessage(String topic, String message);
    public void onReceiveCommandMessage(String topic, String message);
    public void onReceiveDeviceStatus(String topic,String message);
}
