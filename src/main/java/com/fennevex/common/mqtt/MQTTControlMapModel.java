/*
 * Holds one control message on channel 1 whose value is a string, with helpers that read that
 * string as a number.
 */
package com.fennevex.common.mqtt;

import com.google.gson.Gson;
import com.xuexiang.xutil.common.StringUtils;

public class MQTTControlMapModel {
    public int channel = 1;
    public int command;
    public int type;
    public String value;

    public MQTTControlMapModel(int command, int type, String value) {
        this.command = command;
        this.type = type;
        this.value = value;
    }

    /**
     * A value that does not parse as an int gives -1.
     */
    public int getValutInt(){
        return StringUtils.toInt(value,-1);
    }

    /**
     * True only when the value parses to 1; "0", "2" or unparsable text all give false.
     */
    public boolean getValueBool(){
        return StringUtils.toInt(value,-1) == 1 ? true : false;
    }

    public String toModelString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
