/*
 * Gson shape of map and path messages; MQTTService parses it only to blank data.fileBase64 before
 * logging.
 */
package com.fennevex.common.mqtt;

public class RobotMapMqttModel {

    public String value;
    public int channel ;
    public int type;
    public int command;
    public Data data;

    public class Data{
        public String mac;
        public int saveType;
        public String fileBase64;
        public int type;
    }

    public interface VideoMapMqttInterface{

        void onMapReloadLister();
    }
}
