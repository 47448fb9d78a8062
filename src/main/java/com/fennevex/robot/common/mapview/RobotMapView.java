/*
 * Draws a robot cleaning map as a custom View: room areas, walls, the clean trail, robot and
 * station icons, virtual walls, forbidden zones and zone-clean boxes, with mapViewType choosing
 * which layers appear. All drawing state lives in three model objects that callers fill or
 * replace; asyParsingMapListData decodes a Base64 map on an IO thread, then resizes the view and
 * redraws on the UI thread. On ACTION_UP a tap toggles a room's selection, rebuilds the
 * RoomSelectedView overlays in the parent ViewGroup and calls listerNoParams. Map coordinates
 * become view pixels as value * pointFrame + areaMap_ox / areaMap_oy.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.king.base.util.StringUtils;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LClearPathModel;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LMapDrawModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LGetMapListUtil;
import com.fennevex.robot.utils.LMapUtil;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 自定义View，绘制地图、房间、路径、图标及各类选框
 **/
public class RobotMapView extends View {

    //定义画笔颜色
    private int clearColor = Color.parseColor("#FFFFFF");
    private int wallColor = Color.parseColor("#999999");
    private int normalRoomColor = Color.parseColor("#B6E2FD");
    private int blocksRectBdColor = Color.parseColor("#FFFFFFFF");
    /**
     * Colors prefixed with alpha 40 are about 25% opaque (0x40 = 64 of 255), so fills stay
     * see-through while the FF borders stay solid.
     */
    private int blocksRectBgColor = Color.parseColor("#40FFFFFF");
    private int forbidRect0BdColor = Color.parseColor("#FFDB5860");
    private int forbidRect0BgColor = Color.parseColor("#40DB5860");
    private int forbidRect1BdColor = Color.parseColor("#FF20B2AA");
    private int forbidRect1BgColor = Color.parseColor("#4020B2AA");
    private int forbidRect2BdColor = Color.parseColor("#FF00A0E9");
    private int forbidRect2BgColor = Color.parseColor("#4000A0E9");
    /**
     * Also used for the division guide bars in drawSemanLineRect.
     */
    private int vWallsRectBgColor = Color.parseColor("#FFDB5860");

    //定义画笔
    private Paint clearPaint;
    /**
     * wallPaint keeps the default FILL style, so wallPath is drawn filled rather than outlined.
     */
    private Paint wallPaint;

    //地图图标资源
    public Rect icRobotRect;
    private Drawable icRobot;
    /**
     * Rebuilt on every drawStationImage call; stays null until the station has been drawn once.
     */
    public Rect icStationRect;
    private Drawable icStation;

    //地图数据模型
    public LMapDataModel lMapDataModel;
    public LClearPathModel lClearPathModel;
    public LMapDrawModel lMapDrawModel;
    public LRobotDataBean.MapBean mapListDataBean;
    /**
     * Only position 0 lets setVisibilityWithResetCurrentMap show the resetCurrentMap button.
     */
    public int mapListPosition;
    /**
     * resetMapViewData sets both flags back to false.
     */
    public boolean isParsing;
    public boolean isSkiped;
    /**
     * Called after each tap that toggles a room in drawRoomSelectAreaClearPath or
     * drawRoomSelectAreaEditPath.
     */
    public LCommonLister.listerNoParams listerNoParams;
    /**
     * Selects the layers onDraw paints and the tap handler onTouchEvent runs; LISTMAP and
     * VIDEOBIGMAP get only room areas and walls.
     */
    public enum MapViewType{
        HOMEMAP,
        FORBIDMAP,
        AREAMAP,
        LISTMAP,
        CLEARRECORD,
        VIDEOSMALLMAP,
        VIDEOBIGMAP
    }
    //地图视图类型
    public MapViewType mapViewType=MapViewType.HOMEMAP;

    /**
     * In AREAMAP, SEGMEN makes selection exclusive (one room at most) and turns on the guide bars
     * drawn by drawSemanLineRect.
     */
    public enum RoomSelectType{
        NOACTION,
        UPDATEROOMNAME,
        SEGMEN,
    }

    /**
     * Two endpoints plus an integer fotation value.
     */
    public class SemanLineBean {
        public PointF pointF0;
        public PointF pointF1;
        public int fotation;
    }

    //房间选中状态处理方式
    public RoomSelectType roomSelectType =RoomSelectType.NOACTION;
    /**
     * When true, rooms can be toggled on the home map even if the robot is not in standby.
     */
    private boolean isCleanSet =false;
    public void setCleanSet(boolean isCleanSet){
        this.isCleanSet=isCleanSet;
    }

    public RobotMapView(Context context) {
        super(context);
        init(context, null);
    }

    public RobotMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Paints and icons are created once here; clearPaint takes its width from the lMapDrawModel
     * present at this moment, so a later replacement of lMapDrawModel does not change the trail
     * width.
     */
    private void init(Context context, AttributeSet attrs) {
        //dataModel实例化
        lMapDataModel = new LMapDataModel();
        lClearPathModel = new LClearPathModel();
        lMapDrawModel = new LMapDrawModel();
        //画笔实例化
        clearPaint = new Paint();
        clearPaint.setStrokeWidth(lMapDrawModel.clearLineWidth);
        clearPaint.setColor(clearColor);
        clearPaint.setAntiAlias(true);
        // Round caps and joins hide the seams where consecutive trail segments meet.
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);

        wallPaint = new Paint();
        wallPaint.setColor(wallColor);
        wallPaint.setAntiAlias(true);
        //获取图标
        icRobot = ContextCompat.getDrawable(getContext(), R.drawable.icon_robot);
        icStation = ContextCompat.getDrawable(getContext(), R.drawable.robot_base_station);
    }


    /**
     * True once a decoded map has pixels; lMapDataModel itself must not be null.
     */
    public boolean isHavaMapPoints() {
        if (lMapDataModel.pixPointList != null && lMapDataModel.pixPointList.size() > 0) {
            return true;
        }
        return false;
    }
    /**
     * True when the clean-path model reports at least one point.
     */
    public boolean isHavaClearPoints() {
        if (lClearPathModel != null && lClearPathModel.count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 房间分区定义绘制区域
     **/
    public void drawRoomAreaPath(Canvas canvas) {
        // Fill color per region depends on robotIndicatorModel: 2 or more paints every room
        // normalRoomColor; 1 paints selected rooms from roomColors and unselected ones from
        // roomSelectedColors; any other value below 2 uses roomColors. The String form of
        // color_num must be a key in the chosen map, because its value goes straight to
        // Color.parseColor.
        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
            // A new Paint is made per region per frame; regions without a roomPath are skipped.
            Paint p = new Paint();
            if (regionModel.roomPath != null) {
                if(lMapDrawModel.robotIndicatorModel<2){
                    if (lMapDrawModel.robotIndicatorModel ==1) {
                        if (regionModel.isSelected){
                            p.setColor(Color.parseColor(lMapDrawModel.roomColors.get(String.valueOf(regionModel.color_num))));
                        }else {
                            p.setColor(Color.parseColor(lMapDrawModel.roomSelectedColors.get(String.valueOf(regionModel.color_num))));
                        }
                    } else {
                        p.setColor(Color.parseColor(lMapDrawModel.roomColors.get(String.valueOf(regionModel.color_num))));
                    }

                }else {
                    p.setColor(normalRoomColor);
                }
                p.setAntiAlias(true);
                canvas.drawPath(regionModel.roomPath, p);
            }
        }
    }

    /**********************************手指点击事件处理**************************************/

    /**
     * 点与房间的关系处理代码，此方法为叠加处理选中时添加处理
     **/
    public void drawRoomSelectAreaClearPath(int touchX, int touchY) {

        //非房间选择模式，不处理
        if(lMapDrawModel.robotIndicatorModel!=1){
            return;
        }
        //非待机模式，不处理
        if(GlobalBean.getInstance().getLRobotModel().mode!= LRobotModel.MODE.standby){
            //清扫设置时可操作
            if (!isCleanSet){
                return;
            }
        }

        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
            // Regions are tested in list order and the first one containing the point wins, so
            // where paths overlap the lower index takes the tap.
            if (LMapUtil.isContentPoint(regionModel.roomPath, touchX, touchY)) {
                regionModel.isSelected=!regionModel.isSelected;
                setSelectRoomView();
                this.invalidate();
                if (listerNoParams!=null){
                    listerNoParams.onCommonLister();
                }
                return;
            }
        }
    }

    /**
     * 点与房间的关系处理代码，此方法为互斥处理
     **/
    public void drawRoomSelectAreaEditPath(int touchX, int touchY) {
        //非房间选择模式，不处理
        if(lMapDrawModel.robotIndicatorModel!=1){
            return;
        }

        // SEGMEN keeps at most one room selected. Example: A is selected, tap B, B becomes
        // selected and A is cleared; tap B again, B is cleared and nothing remains selected.
        if(roomSelectType.equals(RoomSelectType.SEGMEN)){
            for (int i = 0; i < lMapDataModel.regions.size(); i++) {
                LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
                if (LMapUtil.isContentPoint(regionModel.roomPath, touchX, touchY)) {
                    regionModel.isSelected=!regionModel.isSelected;
                    if (regionModel.isSelected){
                        for (int j = 0; j < lMapDataModel.regions.size(); j++) {
                            if(i!=j){
                                LMapDataModel.RegionModel regionModelJ = lMapDataModel.regions.get(j);
                                regionModelJ.isSelected=false;
                            }
                        }
                    }
                    setNoSelectRoomView();
                    setSelectRoomView();
                    this.invalidate();
                    if (listerNoParams!=null){
                        listerNoParams.onCommonLister();
                    }
                    return;
                }
            }
        }else {
            // Any other roomSelectType toggles rooms independently, so several can be selected.
            for (int i = 0; i < lMapDataModel.regions.size(); i++) {
                LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
                if (LMapUtil.isContentPoint(regionModel.roomPath, touchX, touchY)) {
                    regionModel.isSelected=!regionModel.isSelected;
                    setNoSelectRoomView();
                    setSelectRoomView();
                    this.invalidate();
                    if (listerNoParams!=null){
                        listerNoParams.onCommonLister();
                    }
                    return;
                }
            }
        }
    }
    /**
     * 多选房间显示名字
     **/
    public void setSelectRoomView(){
        clearDrawRoomSelectView();
        drawRoomSelectView();
    }
    /**
     * Removes the selected-room overlays and also clears isSelected on each region that has a
     * roomRect; regions without a roomRect keep their flag.
     */
    public void clearDrawRoomSelectViewData(){
        for (int i = 0; i < lMapDataModel.selectRegions.size(); i++) {
            View view =lMapDataModel.selectRegions.get(i);
            ViewGroup viewGroup = (ViewGroup) (view.getParent());
            // Removal is posted, so it runs later on the UI thread; the tracking list below is
            // emptied at once, so new overlays can be tracked while old ones are still attached.
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    viewGroup.removeView(view);
                }
            });
        }
        lMapDataModel.selectRegions.clear();
        //取消所有房间的选中状态
        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                regionModel.isSelected=false;
            }
        }
        this.invalidate();
    }
    public void clearDrawRoomSelectView(){
        for (int i = 0; i < lMapDataModel.selectRegions.size(); i++) {
            View view =lMapDataModel.selectRegions.get(i);
            ViewGroup viewGroup = (ViewGroup) (view.getParent());
            // A view with no parent makes post throw on a null ViewGroup; the catch skips that
            // overlay and goes on with the rest.
            try {
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.removeView(view);
                    }
                });
            }catch (Exception e){

            }

        }
        lMapDataModel.selectRegions.clear();
    }
    /**
     * For each selected region with a roomRect, creates an overlay given the parent and the
     * selectRegions list that clearDrawRoomSelectView later walks, and registers this view with it
     * through addUpdateRoomClickLister.
     */
    public void drawRoomSelectView() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                if(regionModel.isSelected) {
                    RoomSelectedView roomSelectedView = new RoomSelectedView(getContext(), viewGroup, lMapDataModel.selectRegions);
                    roomSelectedView.setRoomSelectedModelValue(Color.parseColor(lMapDrawModel.roomColors.get(String.valueOf(regionModel.color_num))), regionModel);
                    roomSelectedView.addUpdateRoomClickLister(this);
                }
            }
        }

    }

    /**
     * Same clear-then-draw order as setSelectRoomView, for the unselected rooms.
     */
    public void setNoSelectRoomView(){
        clearDrawRoomNoSelectView();
        drawRoomNoSelectView();
    }
    /**
     * Like clearDrawRoomNoSelectView but also triggers a redraw.
     */
    public void clearDrawRoomNoSelectViewData(){
        for (int i = 0; i < lMapDataModel.noSelectRegions.size(); i++) {
            View view =lMapDataModel.noSelectRegions.get(i);
            ViewGroup viewGroup = (ViewGroup) (view.getParent());
            try {
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.removeView(view);
                    }
                });
            }catch (Exception e){

            }

        }
        lMapDataModel.noSelectRegions.clear();
        this.invalidate();
    }
    public void clearDrawRoomNoSelectView(){
        for (int i = 0; i < lMapDataModel.noSelectRegions.size(); i++) {
            View view =lMapDataModel.noSelectRegions.get(i);
            ViewGroup viewGroup = (ViewGroup) (view.getParent());
            try {
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.removeView(view);
                    }
                });
            }catch (Exception e){

            }

        }
        lMapDataModel.noSelectRegions.clear();
    }
    /**
     * Overlays for unselected rooms use setNoSelectStyle and get no click listener; they are
     * tracked in noSelectRegions.
     */
    public void drawRoomNoSelectView() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                if(!regionModel.isSelected) {
                    RoomSelectedView roomSelectedView = new RoomSelectedView(getContext(), viewGroup, lMapDataModel.noSelectRegions);
                    roomSelectedView.setRoomSelectedModelValue(Color.parseColor(lMapDrawModel.roomColors.get(String.valueOf(regionModel.color_num))), regionModel);
                    roomSelectedView.setNoSelectStyle();
                }
            }
        }
    }
    //移除父布局中标记为noZoom的视图
    public void drawCleanAllSelectRoomNameView(){
        ViewGroup viewGroup = (ViewGroup) getParent();
        // Removal is posted, so no child is detached while this loop runs and indices do not shift
        // under it.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            //判断单个布局是否符合要求
            View view =viewGroup.getChildAt(i);
            // The tag is read by key 999999999; a view without that tag yields the text "null",
            // which is not empty but also not "noZoom", so it is kept.
            String type=String.valueOf(view.getTag(999999999));
            if (!StringUtils.isEmpty(type)){
                if (type.equals("noZoom")){
                    try {
                        viewGroup.post(new Runnable() {
                            @Override
                            public void run() {
                                viewGroup.removeView(view);
                            }
                        });
                    }catch (Exception e){

                    }
                }
            }
        }
        // The tracking list is emptied at once, even though the posted removals happen later.
        lMapDataModel.noSelectRegions.clear();
    }
    //为所有房间绘制名称视图
    public void drawRoomAllSelectRoomNameView(){
        // Makes one overlay per region with a roomRect, selected or not, all in the unselected
        // style and tracked in noSelectRegions.
        ViewGroup viewGroup = (ViewGroup) getParent();
        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                RoomSelectedView roomSelectedView = new RoomSelectedView(getContext(), viewGroup, lMapDataModel.noSelectRegions);
                roomSelectedView.setRoomSelectedModelValue(Color.parseColor(lMapDrawModel.roomColors.get(String.valueOf(regionModel.color_num))), regionModel);
                roomSelectedView.setNoSelectStyle();
            }
        }
    }

    //小车运行轨迹绘制
    public void drawRobotCleanPath00(Canvas canvas) {
        // Each inner list is unboxed to a float array for drawLines, which reads every 4 floats as
        // one segment (x0, y0, x1, y1).
        for (int i = 0; i < lMapDrawModel.clearPtsList00.size(); i++) {
            List<Float> clearPtsList= lMapDrawModel.clearPtsList00.get(i);
            float[] newPoints = ArrayUtils.toPrimitive(clearPtsList.toArray(new Float[clearPtsList.size()]));
            canvas.drawLines(newPoints, clearPaint);
        }
    }

    //小车图标绘制
    public void drawRobotImage(Canvas canvas) {
        // Icon side is 12 * pointFrame with a 24 px minimum: pointFrame 1.5 gives 18, raised to
        // 24; pointFrame 3 gives 36.
        float ww = lMapDrawModel.pointFrame * 12;
        if(ww<24){
            ww=24;
        }
        icRobotRect = new Rect((int) (lMapDrawModel.robotPointF.x - ww / 2),
                (int) (lMapDrawModel.robotPointF.y - ww / 2),
                (int) (lMapDrawModel.robotPointF.x + ww / 2),
                (int) (lMapDrawModel.robotPointF.y + ww / 2));
        icRobot.setBounds(icRobotRect);
        // The rotation by the robot's direction turns about the icon centre, and save/restore
        // keeps it off the layers drawn afterwards.
        canvas.save();
        canvas.rotate(lClearPathModel.direction,icRobotRect.left + icRobotRect.width() / 2,icRobotRect.top + icRobotRect.height() / 2);
        icRobot.draw(canvas);
        canvas.restore();

    }

    //充电站图标绘制
    public void drawStationImage(Canvas canvas) {
        // Station width is 8 * pointFrame with a 16 px minimum, and height is width / 0.68, so
        // width 16 gives height about 23.5.
        float ww = lMapDrawModel.pointFrame * 8;
        if(ww<16){
            ww=16;
        }
        float hh=ww/0.68f;
        //处理业务逻辑坐标
        int x=(int) (lMapDataModel.charge_x /10* lMapDrawModel.pointFrame);
        int y=(int) (lMapDataModel.charge_y /10* lMapDrawModel.pointFrame);
        icStationRect = new Rect((int) ((lMapDrawModel.areaMap_ox + x) - ww / 2),
                (int) ((lMapDrawModel.areaMap_oy + y) - hh / 2),
                (int) ((lMapDrawModel.areaMap_ox + x) + ww / 2),
                (int) ((lMapDrawModel.areaMap_oy + y) + hh / 2));
        icStation.setBounds(icStationRect);
         icStation.draw(canvas);
    }
    //地图选框
    public void drawBlocksRect(Canvas canvas) {
        // Zone boxes are axis-aligned: left and right come from leftTop.x and rightBottom.x, top
        // and bottom from rightTop.y and leftBottom.y, scaled and offset like other map points.
        if(lMapDrawModel.mapDragBean.num>0){
            int left=0;
            int top=0;
            int right=0;
            int bottom=0;
            Paint p = new Paint();
            Rect rect = new Rect();
            for (int i = 0; i < lMapDrawModel.mapDragBean.dragList.size(); i++) {
                LRobotDataBean.MapDragBean.DragBean model=lMapDrawModel.mapDragBean.dragList.get(i);
                left = (int) ((model.leftTop.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox);
                top = (int) ((model.rightTop.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy);
                right = (int) ((model.rightBottom.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox);
                bottom = (int) ((model.leftBottom.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy);

                //边框
                p.setStyle(Paint.Style.STROKE);
                p.setColor(blocksRectBdColor);
                p.setStrokeWidth(lMapDrawModel.pointFrame);
                rect.set(left, top, right, bottom);
                canvas.drawRect(rect, p);

                //背景
                p.setStyle(Paint.Style.FILL);
                p.setColor(blocksRectBgColor);
                p.setStrokeWidth(lMapDrawModel.pointFrame);
                rect.set(left, top, right, bottom);
                canvas.drawRect(rect, p);
            }
        }
    }

    //禁区选框
    public void drawForbidsRect(Canvas canvas) {
        // Forbidden zones may be rotated, so each is drawn as an upright rectangle about its
        // centre and the canvas is turned to match.
        if(lMapDrawModel.mapForbidBean.num>0){
            Paint p = new Paint();
            Rect rect = new Rect();
            for (int i = 0; i < lMapDrawModel.mapForbidBean.forbidList.size(); i++) {
                LRobotDataBean.MapForbidBean.ForbidBean model=lMapDrawModel.mapForbidBean.forbidList.get(i);
                float lx=0;
                float ly=0;
                float rx=0;
                float ry=0;
                float bx=0;
                float by=0;
                float tx=0;
                float ty=0;
                int left=0;
                int top=0;
                int right=0;
                int bottom=0;
                //四个顶点坐标
                lx = (model.leftTop.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox;
                ly = (model.leftTop.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy;

                rx = (model.rightTop.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox;
                ry = ( model.rightTop.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy;

                bx = (model.rightBottom.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox;
                by = (model.rightBottom.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy;

                tx = (model.leftBottom.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox;
                ty = (model.leftBottom.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy;


                // The centre is where the diagonals leftTop to rightBottom and rightTop to
                // leftBottom cross; ll is the top-edge length and ww the right-edge length, both
                // truncated to int.
                PointF centerPoint= LMapUtil.getCrossPoint(new PointF(lx, ly), new PointF(bx,by), new PointF(rx,ry), new PointF(tx,ty) );
                int ll=(int) LMapUtil.getPointDistance(new PointF(lx, ly),new PointF(rx, ry));
                int ww=(int) LMapUtil.getPointDistance(new PointF(rx, ry),new PointF(bx, by));

                left=(int)(centerPoint.x-ll/2);
                top=(int)(centerPoint.y-ww/2);
                // The angle comes from LMapUtil, measured at the centre between the real leftTop
                // corner and the corner of the upright rectangle. With a result of 30: if rightTop
                // is not above leftTop, fotation is -30 and the canvas turns by 30; otherwise
                // fotation is -330 and the canvas turns by 330.
                int fotation=(int) LMapUtil.calculateRotationWithPoint(centerPoint.x,centerPoint.y,lx, ly,left,top);
                if(ry>=ly){
                    fotation=-fotation;
                }else {
                    fotation=-(360-fotation);
                }

                p.setStyle(Paint.Style.STROKE);
                //边框
                if(model.model==0){
                    p.setColor(forbidRect0BdColor);
                }
                else if(model.model==1){
                    p.setColor(forbidRect1BdColor);
                }
                else if(model.model==2){
                    p.setColor(forbidRect2BdColor);
                }

                p.setStrokeWidth(lMapDrawModel.pointFrame);
                left=(int)(centerPoint.x-ll/2);
                top=(int)(centerPoint.y-ww/2);
                right=left+ll;
                bottom=top+ww;
                rect.set(left, top, right, bottom);
                // save/restore limits each rotation to one zone, so the next zone starts from an
                // unrotated canvas.
                canvas.save();
                canvas.rotate(-fotation,centerPoint.x,centerPoint.y);
                canvas.drawRect(rect, p);
                canvas.restore();

                //背景
                p.setStyle(Paint.Style.FILL);

                if(model.model==0){
                    p.setColor(forbidRect0BgColor);
                }
                else if(model.model==1){
                    p.setColor(forbidRect1BgColor);
                }
                else if(model.model==2){
                    p.setColor(forbidRect2BgColor);
                }
                p.setStrokeWidth(lMapDrawModel.pointFrame);
                rect.set(left, top, right, bottom);
                canvas.save();
                canvas.rotate( -fotation,centerPoint.x,centerPoint.y);
                canvas.drawRect(rect, p);
                canvas.restore();
            }
        }
    }

    //绘制划分辅助线
    public void drawSemanLineRect(Canvas canvas) {
        Paint p = new Paint();
        //设置抗锯齿
        p.setAntiAlias(true);
        RectF ref1 = new RectF();
        p.setStyle(Paint.Style.FILL_AND_STROKE);//画笔属性
        p.setColor(vWallsRectBgColor);
        int l=0;
        int t=0;
        int r=0;
        int b=0;
        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = lMapDataModel.regions.get(i);
            if(regionModel.isSelected){
                l=(int)(regionModel.roomRect.left-5);
                t=(int)(regionModel.roomRect.bottom+regionModel.roomRect.top)/2;
                r=(int)(regionModel.roomRect.right+5);
                b=(int)(t+lMapDrawModel.pointFrame*2);
                ref1.set(l,t,r,b);
                canvas.save();
                canvas.drawRect(ref1, p);
                canvas.restore();
            }
        }
    }
    //线段选框
    public void drawVWallsRect(Canvas canvas) {
        // Each virtual wall segment is drawn as a bar 2 * pointFrame thick: it is laid out flat
        // from its first endpoint and the canvas is turned back to the segment's angle.
        if(lMapDrawModel.mapVWallBean.num>0){
            Paint p = new Paint();
            //设置抗锯齿
            p.setAntiAlias(true);
            RectF ref1 = new RectF();
            for (int i = 0; i < lMapDrawModel.mapVWallBean.vWallList.size(); i++) {
                LRobotDataBean.MapVWallBean.VWallBean model=lMapDrawModel.mapVWallBean.vWallList.get(i);
                float lx=0;
                float ly=0;
                float rx=0;
                float ry=0;
                int l=0;
                int t=0;
                int r=0;

                p.setStyle(Paint.Style.FILL_AND_STROKE);//画笔属性
                //背景
                p.setColor(vWallsRectBgColor);

                //端点坐标，取整
                lx = (int) ((model.pointF0.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox);
                ly = (int) ((model.pointF0.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy);

                rx = (int) ((model.pointF1.x) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_ox);
                ry = (int) (( model.pointF1.y) * lMapDrawModel.pointFrame + lMapDrawModel.areaMap_oy);

                //角度
                float fotation=LMapUtil.calculateRotationWithPoint(lx,ly,lx+100,ly,rx,ry);
                if(model.pointF1.y>=model.pointF0.y){
                    fotation=-fotation;
                }
                else {
                    fotation=-(360-fotation);
                }

                l=(int)lx;
                t=(int)ly;
                // The right edge comes from LMapUtil.calculatePointWithRotation applied to the
                // endpoints and the angle, giving the bar's length along the x axis before the
                // canvas is turned.
                PointF pointF1=LMapUtil.calculatePointWithRotation(lx,ly,rx,ry,fotation);
                r=(int)pointF1.x;

                ref1.set(l,t,r,ly+lMapDrawModel.pointFrame*2);
                canvas.save();
                // The pivot is the middle of the bar's left end (ly + pointFrame), so the bar
                // turns about its own centre line at the first endpoint.
                canvas.rotate(-fotation,lx,ly+lMapDrawModel.pointFrame);
                canvas.drawRect(ref1, p);
                canvas.restore();
            }
        }
    }

    /**
     * Layers are drawn in order, each over the last: room areas, walls, home-map boxes, trail,
     * station, robot. In HOMEMAP every frame also clears and rebuilds the room-name and
     * selected-room overlays in the parent, so each redraw posts removals and creates new overlay
     * views.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //房间分区边界，不可移动部分
        drawRoomAreaPath(canvas);

        //地图墙体，不可移动部分
        if (lMapDrawModel.wallPath != null) {
            canvas.drawPath(lMapDrawModel.wallPath, wallPaint);
        }

        //首页选框部分
        if(mapViewType == MapViewType.HOMEMAP){
            //虚拟墙部分
            drawVWallsRect(canvas);
            //禁区部分
            drawForbidsRect(canvas);
            //划区清扫选框
            if(lMapDrawModel.robotIndicatorModel==2){
                // Zone-clean boxes appear only when the indicator mode is 2 and the robot reports
                // zone_clean mode.
                if(GlobalBean.getInstance().getLRobotModel().mode== LRobotModel.MODE.zone_clean){
                    drawBlocksRect(canvas);
                }
            }
        }

        //机器路径不可移动部分
        if (mapViewType == MapViewType.HOMEMAP || mapViewType == MapViewType.CLEARRECORD) {
            // The trail needs both a decoded map and clean points; the robot icon below also needs
            // robotPointF.
            if (isHavaMapPoints() && isHavaClearPoints()) {
                drawRobotCleanPath00(canvas);
            }
        }

        //充电站图标，不可移动部分
        if (mapViewType == MapViewType.HOMEMAP || mapViewType == MapViewType.FORBIDMAP|| mapViewType == MapViewType.CLEARRECORD) {
            if (isHavaMapPoints()) {
                drawStationImage(canvas);
            }
        }

        //机器人图标，有坐标点的时候展示，不可移动部分
        if (mapViewType == MapViewType.HOMEMAP || mapViewType == MapViewType.FORBIDMAP|| mapViewType == MapViewType.CLEARRECORD|| mapViewType == MapViewType.VIDEOSMALLMAP) {
            if (lMapDrawModel.robotPointF!=null) {
                if (isHavaMapPoints() && isHavaClearPoints()) {
                    drawRobotImage(canvas);
                }
            }
        }

        //首页房间选中面板
        if (mapViewType == MapViewType.HOMEMAP) {
            //清除选中房间表层
            clearDrawRoomSelectView();
            //清除房间名称表层
            drawCleanAllSelectRoomNameView();
            //绘制所有房间名称
            drawRoomAllSelectRoomNameView();
            //房间选择模式下绘制选中房间表层
            if (lMapDrawModel.robotIndicatorModel==1){
                drawRoomSelectView();
            }

        }

        //划分地图时处理
        if (mapViewType == MapViewType.AREAMAP) {
            if (roomSelectType.equals(RoomSelectType.SEGMEN)){
                drawSemanLineRect(canvas);
            }
        }


    }

    //主点击
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch event, not only the final one, first clears the drag or wall and forbid
        // selection states held in lMapDrawModel.
        if (mapViewType == MapViewType.HOMEMAP) {
            lMapDrawModel.drageRectViewSetNoSelect();
        }else if (mapViewType == MapViewType.FORBIDMAP){
            lMapDrawModel.vWallViewSetNoSelect();
            lMapDrawModel.forbidRectViewSetNoSelect();
        }
        //获取本控件内部的手指触摸位置
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        //手指离开屏幕时抬起
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mapViewType == MapViewType.HOMEMAP) {
                drawRoomSelectAreaClearPath(touchX, touchY);
            }else if (mapViewType == MapViewType.AREAMAP){
                drawRoomSelectAreaEditPath(touchX, touchY);
            }
        }
        // Returning true keeps the later events of the gesture, including ACTION_UP, coming to
        // this view.
        return true;
    }

    /**********************************业务处理代码**************************************/
    //重置数据
    public void resetMapViewData() {
        // Returns the view to a fresh home-map state with new models; it does not redraw or remove
        // overlays, and the paints keep the settings made in init.
        mapViewType =MapViewType.HOMEMAP;
        roomSelectType =RoomSelectType.NOACTION;
        isParsing=false;
        isSkiped=false;
        lMapDataModel = new LMapDataModel();
        lClearPathModel = new LClearPathModel();
        lMapDrawModel = new LMapDrawModel();
        mapListDataBean = new LRobotDataBean.MapBean();
    }

    //异步解析地图数据，完成后刷新布局
    public void asyParsingMapListData() {
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, Integer>(null) {
            @Override
            public Integer doInIOThread(String param) {
                // Runs on an IO thread: the Base64 file is decoded, the map origin is set to 0 and
                // dynamic point sizing chosen, then the bytes and this view go to
                // LMapUtil.getLMapDataWithMapByte. The models are written here, off the UI thread.
                byte[] mapByte = Base64.decode(com.xuexiang.xutil.common.StringUtils.getString(mapListDataBean.fileBase64), Base64.NO_WRAP);
                lMapDrawModel.areaMap_ox = 0;
                lMapDrawModel.areaMap_oy = 0;
                lMapDrawModel.drawPointType = LMapDrawModel.DrawPointType.DYNAMICSIZE;
                LMapUtil.getLMapDataWithMapByte(mapByte, RobotMapView.this);
                return null;
            }

            @Override
            public void doInUIThread(Integer integer) {
                // View size is the map size in cells times pointFrame: map_width 400 with
                // pointFrame 1.5 gives a width of 600 px.
                int ww = (int) (lMapDataModel.map_width * lMapDrawModel.pointFrame);
                int hh = (int) (lMapDataModel.map_height * lMapDrawModel.pointFrame);
                ViewUtils.setRelayoutCenterFrame(RobotMapView.this, ww, hh);
                //隐藏加载视图
                LGetMapListUtil.setListRobotLoadingView(RobotMapView.this, View.GONE);
                setVisibilityWithResetCurrentMap();
                RobotMapView.this.invalidate();
            }
        });


    }


    public void setVisibilityWithResetCurrentMap() {
        // The grandparent must be a RelativeLayout for this cast.
        RelativeLayout layoutRelativeLayout=(RelativeLayout)(getParent().getParent());
        if (layoutRelativeLayout!=null){
            TextView resetCurrentMap=layoutRelativeLayout.findViewById(R.id.resetCurrentMap);
            if (resetCurrentMap!=null){
                // The button shows only when the map has pixels and this is list position 0; every
                // other case hides it.
                if (lMapDataModel.pixPointList.size() > 0) {
                    if(mapListPosition==0){
                        resetCurrentMap.setVisibility(View.VISIBLE);
                    }else {
                        resetCurrentMap.setVisibility(View.GONE);
                    }
                }else {
                    resetCurrentMap.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Same reset as cleanPathData, followed by a redraw.
     */
    public void cleanPathDataInvalidate(){
        lClearPathModel = new LClearPathModel();
        lMapDrawModel.clearPts = new float[0];
        lMapDrawModel.clearPtsList00 = new ArrayList<>();
        invalidate();
    }

    public void cleanPathData() {
        lClearPathModel = new LClearPathModel();
        lMapDrawModel.clearPts = new float[0];
        lMapDrawModel.clearPtsList00 = new ArrayList<>();
    }

    /**
     * Drops the map and wall outline as well as the trail, without a redraw.
     */
    public void cleanMapPathData() {
        lMapDataModel = new LMapDataModel();
        lMapDrawModel.wallPath = new Path();
        cleanPathData();
    }

    public int querySelectRoomNum(){
        // Counts regions with isSelected set; an empty region list gives 0.
        int count=0;
        for (int i = 0; i < lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel =lMapDataModel.regions.get(i);
            if (regionModel.isSelected){
                count++;
            }
        }
        return count;
    }
}
