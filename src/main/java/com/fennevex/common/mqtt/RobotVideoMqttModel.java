/*
 * Builds a video command and serializes it to JSON with Gson; channel defaults to 3, and the
 * constructor fills data.userId from the stored "userId" preference.
 */
package com.fennevex.common.mqtt;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.XUI;

public class RobotVideoMqttModel {

    public String value;
    public int channel  = 3;
    public int type;
    public int command;
    public Data data;

    public RobotVideoMqttModel(int command, String pwd, int mode, int vSwitch) {
        this.command = command;
        this.data = new Data();
        this.data.pwd = pwd;
        this.data.mode = mode;
        this.data.vSwitch = vSwitch;
        String userId = SharedPreferencesUtils.getString(XUI.getContext(), "userId");
        this.data.userId = userId;
    }

    public class Data {
        public int ret;
        public String pwd;
        public String userId;
        public int mode;
        /**
         * Gson reads and writes this field under the JSON key "switch", which is a Java keyword
         * and cannot be a field name.
         */
        @SerializedName("switch")
        public int vSwitch;
    }

    /**
     * Gson skips null fields by default, so value and any unset strings are left out of the JSON.
     */
    public String toModelString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public interface VideoMqttInterface {

        void onVideoLister(String result);
    }
}
