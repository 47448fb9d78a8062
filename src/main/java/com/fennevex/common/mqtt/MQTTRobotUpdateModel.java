/*
 * Carries a robot firmware upgrade message on channel 2. The constructor fills the outgoing
 * fields, and toModelString turns the whole object into JSON with Gson. toMsgTypeString turns a
 * msgType code into a message from the app's string resources.
 */
package com.fennevex.common.mqtt;

import com.google.gson.Gson;
import com.fennevex.base.R;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResUtils;

public class MQTTRobotUpdateModel {
    public int channel = 2;
    public int command;
    public MQTTRobotUpdateModel.Data data;

    /**
     * Fills only the six upgrade fields. msgType stays null, which Gson leaves out of the JSON by
     * default. refused, currentSize, totalSize and isUpgradeSuccess stay 0 and are written as 0.
     */
    public MQTTRobotUpdateModel(int command, int upgradeType, String sourceVersion,String destVersion, int fileSize, String fileUrl, String fileMd5) {
        this.command = command;
        this.data = new Data();
        this.data.upgradeType = upgradeType;
        this.data.sourceVersion = sourceVersion;
        this.data.destVersion = destVersion;
        this.data.fileSize = fileSize;
        this.data.fileUrl = fileUrl;
        this.data.fileMd5 = fileMd5;
    }

    public String toModelString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns the resource text for msgType "0", "1" or "2", and an empty string for anything
     * else. Any exception, such as data being null, also falls through to the empty string. A
     * model built with the constructor has no msgType, so it gets the empty string.
     */
    public String toMsgTypeString(){
        String message = "";
        try {
            String msgType = this.data.msgType;
            if("0".equals(StringUtils.getString(msgType))){
                return ResUtils.getString(R.string.dialog_robot_upgrade_message0);
            }else if("1".equals(StringUtils.getString(msgType))){
                return ResUtils.getString(R.string.dialog_robot_upgrade_message1);
            }else if("2".equals(StringUtils.getString(msgType))){
                return ResUtils.getString(R.string.dialog_robot_upgrade_message2);
            }
        }catch (Exception e){

        }
        return message;
    }
    public class Data{
        public int upgradeType;
        public String sourceVersion;
        public String destVersion;
        public int fileSize;
        public String fileUrl;
        public String fileMd5;
        public String msgType;
        public int refused;
        public int currentSize;
        public int totalSize;
        public int isUpgradeSuccess;
    }

    public class CheckUpgradesModel{
        public int firmwareId;
        public String versionNo;
        public String originalVersionNo;
        public String versionNoHash;
        public String originalVersionNoHash;
        public int upgradeType;
        public int firmwareSize;
        public String firmwareUrl;
        public String fileMd5;
        public String updatedLog;
        public String downloadFirmwareStatus;
        public String delFlag;
        public String createdUser;
        public String createdUserId;
        public String createdTime;
        public String updatedUser;
        public String updatedTime;
        public int deviceId;
        public String deviceMac;
        public int activeDeviceId;
        public int upgradeInfoId;
        public int deviceUpgradeStatus;
        public int appCloudToRobotUpgradeType;
    }
}
