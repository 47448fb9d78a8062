/*
 * Holds one control instruction with an int value on channel 0 and turns it into JSON with Gson.
 * The JSON keys are channel, command, type and value.
 */
package com.fennevex.common.mqtt;

import com.google.gson.Gson;
import com.king.base.util.StringUtils;

public class MQTTControlInstructModel {
    public int channel = 0;
    public int command;
    public int type;
    public int value;

    public MQTTControlInstructModel(int command, int type, int value) {
        this.command = command;
        this.type = type;
        this.value = value;
    }

    public String toModelString(){
        Gson gson = new Gson();
        String jsonTxt = gson.toJson(this);
        // If StringUtils reports the Gson output as empty, it is replaced by an empty string.
        if(StringUtils.isEmpty(jsonTxt)){
            jsonTxt = "";
        }
        return jsonTxt;
    }
}
