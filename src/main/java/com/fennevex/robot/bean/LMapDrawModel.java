/*
 * Keeps the drawing state of the map screen and the user-placed overlay views: drag rectangles,
 * forbidden-area rectangles and virtual walls, each in its own raw List. The SetSelectTag and
 * SetNoSelect methods switch which view is highlighted and set isEditBlocks. RemoveTag detaches a
 * view from its parent, renumbers the remaining tags 0..n-1 and selects the last one. The
 * get...Points methods turn the views' layout positions into map coordinates using areaMap_ox/oy,
 * pointFrame and mIconSize, and they build new beans rather than filling the mapXxxBean fields.
 */
package com.fennevex.robot.bean;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.fennevex.base.utils.ViewUtils;
import com.fennevex.robot.common.mapview.DragRectView;
import com.fennevex.robot.common.mapview.VWallView;
import com.fennevex.robot.utils.LMapDrawUtil;
import com.fennevex.robot.utils.LMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绘制Robot一些数据的管理；
 */
public class LMapDrawModel {
    public PointF robotPointF;//机器人实时位置
    /**
     * Each model instance gets its own color maps from LMapDrawUtil when it is created.
     */
    public HashMap<String, String> roomColors = LMapDrawUtil.newRoomColors();//各个房间的固定颜色
    public HashMap<String, String> roomSelectedColors = LMapDrawUtil.newRoomSelectedColors();//各个房间的固定颜色（选中）
    public int robotIndicatorModel = 0;
    public enum DrawPointType {
        FIXEDSIZE, //固定大小
        DYNAMICSIZE //根据缩放值改变
    }
    public DrawPointType drawPointType = DrawPointType.FIXEDSIZE;   //绘制点的类型
    /**
     * Scale from map grid to layout pixels. The point getters divide by it, so with 2.0 a 10-pixel
     * offset becomes 5 map units.
     */
    public float pointFrame = 2.0f;  //格点放大系数，即一个格子放大到2x2
    public float clearLineWidth = 1f;  //清扫路线宽度
    public float[] clearPts;  //当前清扫路线的坐标值
    public float zoomScaleing = 1.0f;
    public boolean isEditBlocks;
    /**
     * Layout pixel offset of the map origin, subtracted from view positions before they are
     * divided by pointFrame.
     */
    public int areaMap_ox = 400;
    public int areaMap_oy = 400;
    /**
     * Inset in pixels between a view's bounds and its box: it is added at left and top and
     * subtracted at right and bottom when corners are read.
     */
    public int mIconSize = 50;
    public List<List> clearPtsList00 = new ArrayList<>();
    public Path wallPath = new Path();

    /**
     * Entries are cast on access: DragRectView for the drag and forbid lists, VWallView for walls.
     * Each view's tag is read as an int, and RemoveTag renumbers tags to match list indices.
     */
    public List vWallsViewList = new ArrayList();
    public List forbidRectViewList = new ArrayList();
    public List dragRectViewList = new ArrayList();

    public LRobotDataBean.MapVWallBean mapVWallBean = new LRobotDataBean.MapVWallBean();
    public LRobotDataBean.MapForbidBean mapForbidBean = new LRobotDataBean.MapForbidBean();
    public LRobotDataBean.MapDragBean mapDragBean = new LRobotDataBean.MapDragBean();
    public LRobotDataBean.MapAreaBean mapAreaBean = new LRobotDataBean.MapAreaBean();

    /**
     * Detaches every drag view from its parent and then empties the list. Selection flags and
     * isEditBlocks are not touched.
     */
    public void clearDrageRectView() {
        for (int i = 0; i < dragRectViewList.size(); i++) {
            View v = (View) dragRectViewList.get(i);
            ViewUtils.removeSelfFromParent(v);
        }
        dragRectViewList.clear();
    }

    /**
     * Clears the selection on every drag view and redraws it. isEditBlocks becomes false even if
     * nothing was selected.
     */
    public void drageRectViewSetNoSelect() {
        isEditBlocks = false;
        for (int i = 0; i < dragRectViewList.size(); i++) {
            View v = (View) dragRectViewList.get(i);
            v.setSelected(false);
            v.invalidate();
        }
    }

    /**
     * Selects only the view whose tag equals tag and deselects the rest. A tag with no match
     * leaves every drag view deselected while isEditBlocks is still set true.
     */
    public void drageRectViewSetSelectTag(int tag) {
        isEditBlocks = true;
        for (int i = 0; i < dragRectViewList.size(); i++) {
            View v = (View) dragRectViewList.get(i);
            if ((int) v.getTag() == tag) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            v.invalidate();
        }
    }

    /**
     * Example: with tags 0, 1, 2, removing tag 1 leaves two views retagged 0 and 1, and the one
     * now tagged 1 becomes selected. If the list ends up empty, no selection call runs and
     * isEditBlocks keeps its value.
     */
    public void drageRectViewRemoveTag(int tag) {
        for (int i = 0; i < dragRectViewList.size(); i++) {
            View v = (View) dragRectViewList.get(i);
            if ((int) v.getTag() == tag) {
                ViewUtils.removeSelfFromParent(v);
                dragRectViewList.remove(i);
            }
            v.invalidate();
        }
        if (dragRectViewList.size() > 0) {
            for (int i = 0; i < dragRectViewList.size(); i++) {
                View v = (View) dragRectViewList.get(i);
                v.setTag(i);
            }
            drageRectViewSetSelectTag(dragRectViewList.size() - 1);
        }
    }

    public void vWallViewSetNoSelect() {
        isEditBlocks = false;
        for (int i = 0; i < vWallsViewList.size(); i++) {
            View v = (View) vWallsViewList.get(i);
            v.setSelected(false);
            v.invalidate();
        }
    }

    /**
     * Deselects forbid rectangles first so that only one overlay type is highlighted. That call
     * sets isEditBlocks false, so it must run before the line that sets it true.
     */
    public void vWallViewSetSelectTag(int tag) {
        forbidRectViewSetNoSelect();
        isEditBlocks = true;
        for (int i = 0; i < vWallsViewList.size(); i++) {
            View v = (View) vWallsViewList.get(i);
            if ((int) v.getTag() == tag) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            v.invalidate();
        }
    }

    /**
     * Same removal and renumbering as for drag views. The final vWallViewSetSelectTag call also
     * clears any forbid selection.
     */
    public void vWallViewRemoveTag(int tag) {
        for (int i = 0; i < vWallsViewList.size(); i++) {
            View v = (View) vWallsViewList.get(i);
            if ((int) v.getTag() == tag) {
                ViewUtils.removeSelfFromParent(v);
                vWallsViewList.remove(i);
            }
            v.invalidate();
        }
        if (vWallsViewList.size() > 0) {

            for (int i = 0; i < vWallsViewList.size(); i++) {
                View v = (View) vWallsViewList.get(i);
                v.setTag(i);
            }
            vWallViewSetSelectTag(vWallsViewList.size() - 1);
        }
    }

    public void forbidRectViewSetNoSelect() {
        isEditBlocks = false;
        for (int i = 0; i < forbidRectViewList.size(); i++) {
            View v = (View) forbidRectViewList.get(i);
            v.setSelected(false);
            v.invalidate();
        }
    }

    /**
     * Mirrors vWallViewSetSelectTag: walls are deselected first, which is why isEditBlocks is set
     * after that call.
     */
    public void forbidRectViewSetSelectTag(int tag) {
        vWallViewSetNoSelect();
        isEditBlocks = true;
        for (int i = 0; i < forbidRectViewList.size(); i++) {
            View v = (View) forbidRectViewList.get(i);
            if ((int) v.getTag() == tag) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            v.invalidate();
        }
    }

    /**
     * Same removal pattern. The closing select call deselects walls and highlights the last
     * remaining forbid rectangle.
     */
    public void forbidRectViewRemoveTag(int tag) {
        for (int i = 0; i < forbidRectViewList.size(); i++) {
            View v = (View) forbidRectViewList.get(i);
            if ((int) v.getTag() == tag) {
                ViewUtils.removeSelfFromParent(v);
                forbidRectViewList.remove(i);
            }
            v.invalidate();
        }
        if (forbidRectViewList.size() > 0) {

            for (int i = 0; i < forbidRectViewList.size(); i++) {
                View v = (View) forbidRectViewList.get(i);
                v.setTag(i);
            }
            forbidRectViewSetSelectTag(forbidRectViewList.size() - 1);
        }
    }

    /**
     * Example: with areaMap_ox 400, pointFrame 2 and mIconSize 50, a view whose left is 450 gives
     * leftTop.x = (450+50-400)/2 - x = 50 - x. For y, the scaled offset is subtracted from the y
     * argument, so map y grows upward while layout y grows downward.
     */
    public LRobotDataBean.MapDragBean getDrageRectViewPoints(int x, int y) {
        LRobotDataBean.MapDragBean mapDragBean = new LRobotDataBean.MapDragBean();
        mapDragBean.num = dragRectViewList.size();
        for (int i = 0; i < dragRectViewList.size(); i++) {
            DragRectView v = (DragRectView) dragRectViewList.get(i);
            LRobotDataBean.MapDragBean.DragBean dragBean = new LRobotDataBean.MapDragBean.DragBean();
            dragBean.leftTop = new PointF((v.getLeft() + mIconSize - areaMap_ox) / pointFrame - x, y - (v.getTop() + mIconSize - areaMap_oy) / pointFrame);
            dragBean.rightTop = new PointF((v.getRight() - mIconSize - areaMap_ox) / pointFrame - x, y - (v.getTop() + mIconSize - areaMap_oy) / pointFrame);
            dragBean.rightBottom = new PointF((v.getRight() - mIconSize - areaMap_ox) / pointFrame - x, y - (v.getBottom() - mIconSize - areaMap_oy) / pointFrame);
            dragBean.leftBottom = new PointF((v.getLeft() + mIconSize - areaMap_ox) / pointFrame - x, y - (v.getBottom() - mIconSize - areaMap_oy) / pointFrame);
            mapDragBean.dragList.add(dragBean);
        }
        return mapDragBean;
    }

    /**
     * Unlike drag rectangles, forbid rectangles can be rotated. The four inset corners are rotated
     * about the crossing point of their diagonals by oriRotation, and then they get the same
     * layout-to-map mapping.
     */
    public LRobotDataBean.MapForbidBean getForbidRectViewPoints(int x, int y) {
        LRobotDataBean.MapForbidBean mapForbidBean = new LRobotDataBean.MapForbidBean();
        mapForbidBean.num = forbidRectViewList.size();
        for (int i = 0; i < forbidRectViewList.size(); i++) {
            DragRectView v = (DragRectView) forbidRectViewList.get(i);
            LRobotDataBean.MapForbidBean.ForbidBean forbidBean = new LRobotDataBean.MapForbidBean.ForbidBean();
            forbidBean.model = v.DragType;

            PointF leftTop = new PointF(v.getLeft() + mIconSize, v.getTop() + mIconSize);
            PointF rightTop = new PointF(v.getRight() - mIconSize, v.getTop() + mIconSize);
            PointF rightBottom = new PointF(v.getRight() - mIconSize, v.getBottom() - mIconSize);
            PointF leftBottom = new PointF(v.getLeft() + mIconSize, v.getBottom() - mIconSize);
            PointF centerPoint = LMapUtil.getCrossPoint(leftTop, rightBottom, rightTop, leftBottom);
            float angle = v.oriRotation;//方框旋转
            // Normalises the angle. Java's % keeps the sign, so -30 stays -30 and then becomes
            // 330. Any angle not above 0 takes the +360 path, so 0 becomes 360, while 390 becomes
            // 30.
            float reviseAngle = v.oriRotation % 360;
            if (!(angle > 0)) { //不大于0
                reviseAngle = 360 + reviseAngle;
            }
            leftTop = LMapUtil.calculatePointWithReactRotation(centerPoint.x, centerPoint.y, leftTop.x, leftTop.y, reviseAngle);
            rightTop = LMapUtil.calculatePointWithReactRotation(centerPoint.x, centerPoint.y, rightTop.x, rightTop.y, reviseAngle);
            rightBottom = LMapUtil.calculatePointWithReactRotation(centerPoint.x, centerPoint.y, rightBottom.x, rightBottom.y, reviseAngle);
            leftBottom = LMapUtil.calculatePointWithReactRotation(centerPoint.x, centerPoint.y, leftBottom.x, leftBottom.y, reviseAngle);

            forbidBean.leftTop = new PointF((leftTop.x - areaMap_ox) / pointFrame - x, y - (leftTop.y - areaMap_oy) / pointFrame);
            forbidBean.rightTop = new PointF((rightTop.x - areaMap_ox) / pointFrame - x, y - (rightTop.y - areaMap_oy) / pointFrame);
            forbidBean.rightBottom = new PointF((rightBottom.x - areaMap_ox) / pointFrame - x, y - (rightBottom.y - areaMap_oy) / pointFrame);
            forbidBean.leftBottom = new PointF((leftBottom.x - areaMap_ox) / pointFrame - x, y - (leftBottom.y - areaMap_oy) / pointFrame);
            mapForbidBean.forbidList.add(forbidBean);
        }
        return mapForbidBean;
    }

    /**
     * A wall is a segment. pointF0 is its left end, inset by mIconSize and moved 14 pixels down,
     * and pointF1 is its right end, rotated around pointF0 by oriRotation. Both ends then use the
     * same mapping as the rectangles.
     */
    public LRobotDataBean.MapVWallBean getVWallViewPoints(int x, int y) {
        LRobotDataBean.MapVWallBean mapVWallBean = new LRobotDataBean.MapVWallBean();
        mapVWallBean.num = vWallsViewList.size();
        for (int i = 0; i < vWallsViewList.size(); i++) {
            LRobotDataBean.MapVWallBean.VWallBean vWallBean = new LRobotDataBean.MapVWallBean.VWallBean();
            VWallView v = (VWallView) vWallsViewList.get(i);
            PointF pointF0 = new PointF(v.getLeft() + mIconSize, v.getTop() + mIconSize + 14);
            PointF pointF1 = new PointF(v.getRight() - mIconSize, v.getTop() + mIconSize + 14);
            pointF1 = LMapUtil.calculatePointWithRotation(pointF0.x, pointF0.y, pointF1.x, pointF1.y, v.oriRotation);

            vWallBean.pointF0 = new PointF((pointF0.x - areaMap_ox) / pointFrame - x, y - (pointF0.y - areaMap_oy) / pointFrame);
            vWallBean.pointF1 = new PointF((pointF1.x - areaMap_ox) / pointFrame - x, y - (pointF1.y - areaMap_oy) / pointFrame);
            mapVWallBean.vWallList.add(vWallBean);
        }
        return mapVWallBean;
    }

}
