/*
 * Holds a list of cleaning records plus summary strings for hours, area and cleaning count. Each
 * summary field starts with a display default ("0min", "0㎡", "--"), so an empty or unfilled result
 * still shows placeholder text.
 */
package com.fennevex.robot.bean;

import java.util.ArrayList;
import java.util.List;

public class ClearRecordListModel {
    public List<records> records = new ArrayList<>();
    public String useHours="0min";
    public String cleanAreas="0㎡";
    public String cleanTimes="--";
    /**
     * Non-static inner class, so creating a record needs an enclosing ClearRecordListModel
     * instance.
     */
    public class records{
        public String cleaningId;//清扫id
        public String vid;
        public String cleaningStartTime;//清扫开始时间
        public String cleaningEndTime;//清扫结束时间
        public String cleaningUsingTime="--";//清扫所用时间
        public String cleaningArea="--";//清扫面积
        public String fileName;//文件名称
        public String fileBase64;
        public String uploadTime;//上传时间
        public String cleaningDetailId;//清扫详情Id
        public String mapDataBytesLength;
        public String pathDataBytesLength;
        public String virtualInfoBytesLength;
    }
}
