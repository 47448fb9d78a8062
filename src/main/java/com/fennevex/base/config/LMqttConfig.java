/*
 * Holds the MQTT login user name and password as final constants.
 */
package com.fennevex.base.config;

public class LMqttConfig {
    public final static String mqtt_userName = "YOUR_MQTT_USERNAME";
    public final static String mqtt_passWord = "YOUR_MQTT_PASSWORD";
}
