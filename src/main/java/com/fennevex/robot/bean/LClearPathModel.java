/*
 * Holds a parsed cleaning path: header integers such as type, version, path_id, direction and
 * count, plus the path points as PPoint objects with float x and y and a string type.
 */
package com.fennevex.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 清扫轨迹结果
 */
public class LClearPathModel {
    public int type;
    public int version;
    public List<PPoint> cleanPathList = new ArrayList<>();
    public List<List> cleanPathList00 = new ArrayList<>();
    public int lz4len;
    public int path_id;
    public int direction;
    public int count;
    public int init_flag;

    public static class PPoint {
        public float x;
        public float y;
        public String type;
    }

}
