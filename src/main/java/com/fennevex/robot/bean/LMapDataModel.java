/*
 * Holds one real-time map frame: header integers for origin, size, resolution, charger position
 * and region count, a list of AreaPointModel grid cells and a list of RegionModel rooms. Regions
 * also carry drawing data (Path, RectF, center point) and a selection flag. The two View lists
 * keep room views split into unselected and selected.
 */
package com.fennevex.robot.bean;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人实时地图数据;
 */
public class LMapDataModel {
    public int type;
    public int version;
    public int map_id;
    public int len;
    public int map_ox;
    public int map_oy;
    public int map_width;
    public int map_height;
    public int map_resolution;
    public int charge_x;
    public int charge_y;
    public int lz4len;
    public int region_num;
    public List<AreaPointModel> pixPointList = new ArrayList<>();
    public List<RegionModel> regions = new ArrayList<>();
    public List<View> noSelectRegions = new ArrayList<>();
    public List<View> selectRegions = new ArrayList<>();

    public static class RegionModel {
        public int room_id;
        public int clean_order;
        public int forbid_clean;
        public int y_mop;
        public int forbid_mop;
        public int water_box_position;
        public int color_num;
        public int clean_num;
        public int mop_num;
        public Path roomPath;
        public RectF roomRect;
        public PointF center;
        public int vertices_num;
        public String vertices_name;
        public List vertices_data;


        public int fan_positon; //风机
        /**
         * Raw list of points added on the client side for drawing, kept apart from vertices_data.
         */
        public List pointArray; //自己增加的需要绘制的点
        public boolean isSelected;
    }

    public static class AreaPointModel {
        public int type; //格点类型
        public int roomType;//自己增加（无用）
        /**
         * Rectangle computed on the client side for a grid cell, rather than read from the map
         * data.
         */
        public RectF rectF;//自己增加算点所用
    }
}
