/*
 * Groups plain data beans for map editing: MapBean for a map upload, and MapVWallBean,
 * MapForbidBean, MapDragBean and MapAreaBean for the overlays, each a num count plus a list.
 * LMapDrawModel fills the wall, forbid and drag lists from on-screen views and sets num to the
 * list size.
 */
package com.fennevex.robot.bean;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class LRobotDataBean {
    /**
     * 上传地图的实际操作类
     */
    public static class MapBean {
        public String mapId;
        public String mapDeviceId;
        public String isCanceled;
        public String saveType;
        public String isDefault;
        public String fileBase64;
        public String fileName;
        public String fileType;
        public String createdTime;
        public boolean isNotSave;
    }

    /**
     * 虚拟墙操作类
     */
    public static class MapVWallBean {
        public int num;
        public List<VWallBean> vWallList = new ArrayList<>();
        /**
         * Two end points in map coordinates. LMapDrawModel's getter leaves fotation at its default
         * of 0.
         */
        public static class VWallBean {
            public PointF pointF0;
            public PointF pointF1;
            public int fotation;
        }
    }

    /**
     * 禁区操作类
     */
    public static class MapForbidBean {
        public int num;
        public List<ForbidBean> forbidList = new ArrayList<>();
        /**
         * model takes the rectangle's DragType, and polygon defaults to 4 for the four stored
         * corners.
         */
        public static class ForbidBean {
            public int model;
            public PointF leftTop;
            public PointF rightTop;
            public PointF rightBottom;
            public PointF leftBottom;
            public int fotation;
            public int polygon=4;
        }
    }

    /**
     * 禁扫操作类
     */
    public static class MapDragBean {
        /**
         * count is separate from num, and the drag getter in LMapDrawModel does not set it.
         */
        public int num;
        public int count;
        public List<DragBean> dragList = new ArrayList<>();
        public static class DragBean {
            public PointF leftTop;
            public PointF rightTop;
            public PointF rightBottom;
            public PointF leftBottom;
            public int fotation;
            public int polygon=4;
        }
    }


    /**
     * Holds only area ids, with no coordinates, plus the same num and count pair as the drag bean.
     */
    public static class MapAreaBean{
        public int num;
        public int count;
        public List<AreaBean> areaList = new ArrayList<>();
        public static class AreaBean {
            public int areaId;
        }
    }

}
