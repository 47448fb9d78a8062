/*
 * Names string keys for events, each value equal to its constant name. They cover app foreground
 * and background changes, MQTT subscribe, receive and send, account actions, map editing and
 * consumable resets.
 */
package com.fennevex.base.config;

public class LEventConfig {

    public final static String appOnBack = "appOnBack";
    public final static String appOnFront = "appOnFront";
    /**
     * Subscribe and unsubscribe keys come in a pair, as do the arrived and send keys for MQTT
     * instructions.
     */
    public final static String subscribeRobotMqtt = "subscribeRobotMqtt";
    public final static String unSubscribeRobotMqtt = "unSubscribeRobotMqtt";
    public final static String arrivedMqttRobotUpgrade = "arrivedMqttRobotUpgrade";
    // 地图显示发的消息
    public final static String arrivedMqttMapData = "arrivedMqttMapData";
    public final static String arrivedMqttInstruction = "arrivedMqttInstruction";
    public final static String sendMqttInstruction = "sendMqttInstruction";
    public final static String delAccount = "delAccount";

    public final static String updatePassword = "updatePassword";
    public final static String LoginOut = "LoginOut";

    /**
     * Keys from here to rxBusEventKeySaveMap share the rxBusEventKey prefix and cover area, map
     * and maintenance events; their values match the names exactly, spelling included.
     */
    public final static String rxBusEventKeyMaintenanceLow = "rxBusEventKeyMaintenanceLow";
    public final static String rxBusEventKeyAreaSegmen = "rxBusEventKeyAreaSegmen";
    public final static String rxBusEventKeyAreaMerge = "rxBusEventKeyAreaMerge";
    public final static String rxBusEventKeyAreaRename = "rxBusEventKeyAreaRename";
    public final static String rxBusEventKeyAreaRestore = "rxBusEventKeyAreaRestore";
    public final static String rxBusEventKeyVWall = "rxBusEventKeyVWall";
    public final static String rxBusEventKeyClearMapPath = "rxBusEventKeyClearMapPath";
    public final static String rxBusEventKeyDeleteMap = "rxBusEventKeyDeleteMap";
    public final static String rxBusEventKeyUseMap = "rxBusEventKeyUseMap";
    public final static String rxBusEventKeyUpdateMapName = "rxBusEventKeyUpdateMapName";
    public final static String rxBusEventKeyBindAliIot = "rxBusEventKeyBindAliIot";
    public final static String rxBusEventKeyResetMap = "rxBusEventKeyResetMap";
    public final static String rxBusEventKeySaveMap = "rxBusEventKeySaveMap";

    // 耗材重置
    public final static String rxResetRollBrush = "rxResetRollBrush";
    /**
     * This key and the three around it share the rxReset prefix for consumable resets.
     */
    public final static String rxResetEdgeBrush = "rxResetEdgeBrush";
    public final static String rxResetHightPolymer = "rxResetHightPolymer";
    public final static String rxResetFilter = "rxResetFilter";
}
