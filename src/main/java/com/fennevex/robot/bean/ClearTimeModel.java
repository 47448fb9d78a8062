/*
 * Describes one scheduled cleaning entry: its open time, mode, repeat rate and target map and
 * device, plus a list of per-room settings held as Room objects. Every value except isValid is
 * kept as a string.
 */
package com.fennevex.robot.bean;

import java.util.List;

/**
 * 清扫时间
 */
public class ClearTimeModel {
    public String id;
    public String rooms;
    public String openTime;//开启
    public String mode;//模式
    public String workMode;
    public String repeatRate;//周期
    public String mapId;
    public String deviceId;
    public String userId;
    public boolean isValid;
    public String isOpened;
    public String rateValue;
    public String deviceMac;
    public List<Room> roomList;
    public static class Room {
        public String roomId;
        public String cleanMode;
        public String cleanSuction;
        public String cleanCistern;

        /**
         * Copies the four values as given, with no checks, so null or empty strings pass straight
         * through.
         */
        public Room(String roomId,String cleanMode,String cleanSuction,String cleanCistern) {
            this.roomId = roomId;
            this.cleanMode = cleanMode;
            this.cleanSuction = cleanSuction;
            this.cleanCistern = cleanCistern;
        }
    }
}
