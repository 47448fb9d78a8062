/*
 * Draws a red cut line with two round handles over a room and lets the user drag either end.
 * setSegmentdragPointsValue must run before the first draw: it takes the room outline, places the
 * line across the room's bounding rectangle, then redraws. Each draw rebuilds the handles' touch
 * rectangles from the current endpoints. A touch down picks a handle with getDirection, moves
 * during the gesture replace that endpoint with the touch location, and the map's isEditBlocks
 * flag marks when a handle is held. The drawn path and endpoints are public for callers to read.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.king.base.util.DensityUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.LMapDataModel;

/**
 * 分割地图和可视化地图
 */
public class SegmentationView extends View {
    /**
     * 第一个点
     */
    private  static final int dragPointView1=23;
    /**
     * 第二个点
     */
    private  static final int dragPointView2=24;
    /**
     * 中间控制点
     */
    private  static final int dragPointMiddleView=25;
    RobotMapView robotMapView;

    private Rect dragRect1;
    private Drawable icdragRect1;
    private Rect dragRect2;
    private Drawable icdragRect2;

    //起点和终点坐标
    public PointF dragPointF1;
    public PointF dragPointF2;
    /**
     * Handle chosen at the last ACTION_DOWN: dragPointView1, dragPointView2, or 0 when no handle
     * was hit.
     */
    private int dragDirection;
    public Path linePath,roomPath;
    public PointF getDragPointF1() {
        return dragPointF1;
    }

    public PointF getDragPointF2() {
        return dragPointF2;
    }


    public SegmentationView(Context context) {
        this(context, null);
    }

    public SegmentationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        dragRect1 =new Rect();
        icdragRect1=ContextCompat.getDrawable(getContext(), R.drawable.draw_scale);

        dragRect2 =new Rect();
        icdragRect2=ContextCompat.getDrawable(getContext(), R.drawable.draw_scale);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Handle size in pixels for 8 dp; each endpoint gets a circle of radius d/2 and a d-by-d
        // touch rectangle centered on it.
        int d= DensityUtils.dip2px(getContext(),8);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.parseColor("#FFDB5860"));
        mPaint.setStrokeWidth(2);

        //画线
        Path path=new Path();
        path.moveTo(dragPointF1.x, dragPointF1.y);
        path.lineTo(dragPointF2.x,dragPointF2.y);
        canvas.drawPath(path, mPaint);
        linePath=path;
        //画点
        canvas.drawCircle(dragPointF1.x, dragPointF1.y, d/2, mPaint);
        canvas.drawCircle(dragPointF2.x,dragPointF2.y, d/2, mPaint);
        //创建drag
        dragRect1=new Rect((int)(dragPointF1.x-d/2), (int)(dragPointF1.y-d/2), (int)(dragPointF1.x-d/2)+d,(int)(dragPointF1.y-d/2)+d);
        dragRect2=new Rect((int)(dragPointF2.x-d/2), (int)(dragPointF2.y-d/2), (int)(dragPointF2.x-d/2)+d,(int)(dragPointF2.y-d/2)+d);
    }

    public void setSegmentdragPointsValue(LMapDataModel.RegionModel regionModel,RobotMapView robotMapView) {
        this.roomPath=regionModel.roomPath;
        // A taller room gets a horizontal line at mid-height from left to right, otherwise a
        // vertical line at mid-width from top to bottom, so the line spans the shorter side.
        // Example: rectangle 0, 0, 100, 200 gives endpoints (0, 100) and (100, 100).
        if (regionModel.roomRect.bottom-regionModel.roomRect.top>regionModel.roomRect.right-regionModel.roomRect.left){
            // The sum is cast to int before halving, so a sum of 201 gives 100.
            dragPointF1=new PointF((int)regionModel.roomRect.left,(int)(regionModel.roomRect.bottom+regionModel.roomRect.top)/2);
            dragPointF2=new PointF((int)regionModel.roomRect.right,(int)(regionModel.roomRect.bottom+regionModel.roomRect.top)/2);
        }else {
            dragPointF1=new PointF((int)(regionModel.roomRect.left+regionModel.roomRect.right)/2,(int)regionModel.roomRect.top);
            dragPointF2=new PointF((int)(regionModel.roomRect.left+regionModel.roomRect.right)/2,(int)regionModel.roomRect.bottom);
        }
        this.robotMapView=robotMapView;
        updateSegmentView();
    }

    public void lineInRoom(){
    }
    public void updateSegmentView() {
        bringToFront();
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x =  (int)event.getX();
        int y =  (int)event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // isEditBlocks is true only while a handle is held, and is reset on ACTION_UP or ACTION_CANCEL.
                // robotMapView must already be set.
                dragDirection = getDirection(x,y);
                if(dragDirection !=0){
                    robotMapView.lMapDrawModel.isEditBlocks=true;
                }else {
                    robotMapView.lMapDrawModel.isEditBlocks=false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The endpoint follows the raw touch location with no limit to the room; with no
                // handle held the view is still redrawn.
                if(dragDirection == dragPointView1) {
                    dragPointF1=new PointF(x,y);
                } else if(dragDirection == dragPointView2) {
                    dragPointF2=new PointF(x,y);
                }
                updateSegmentView();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                robotMapView.lMapDrawModel.isEditBlocks=false;
                dragDirection = 0;
                break;
        }

        // Returning true for every event keeps the whole gesture in this view, including touches
        // that miss both handles.
        return true;
    }

    public  int getDirection(int x,int y){
        Point pt=new Point(x,y);
        // Each hit area is the handle rectangle grown by 10 pixels on every side.
        Point pt1 = new Point(dragRect1.left-10, dragRect1.top - 10);
        Point pt2 = new Point(dragRect1.right + 10, dragRect1.top - 10);
        Point pt3 = new Point(dragRect1.right + 10, dragRect1.bottom + 10);
        Point pt4 = new Point(dragRect1.left - 10, dragRect1.bottom + 10);
        Point[] dragRect1Path = new Point[]{pt1,pt2,pt3,pt4};
        Point dragRect2pt1 = new Point(dragRect2.left - 10, dragRect2.top - 10);
        Point dragRect2pt2 = new Point(dragRect2.right + 10, dragRect2.top - 10);
        Point dragRect2pt3 = new Point(dragRect2.right + 10, dragRect2.bottom + 10);
        Point dragRect2pt4 = new Point(dragRect2.left - 10, dragRect2.bottom + 10);
        Point[] dragRect2Path = new Point[]{dragRect2pt1,dragRect2pt2,dragRect2pt3,dragRect2pt4};
        // The second handle is tested first, so it wins where the two areas overlap.
        if (IsPointInRect(pt.x,pt.y,dragRect2Path)){
            return dragPointView2;
        }else if(IsPointInRect(pt.x,pt.y,dragRect1Path)){
            return dragPointView1;
        }
        return 0;
    }
    private boolean IsPointInRect( int x, int y,Point[] array)
    {
        Point pt1 = array[0];
        Point pt2 = array[1];
        Point pt3 = array[2];
        Point pt4 = array[3];
        // Each cross product gives the side of one edge the point lies on. Example for corners
        // (0,0), (10,0), (10,10), (0,10): point (5,5) yields 50 for all four, so it is inside,
        // while point (15,5) yields 50 and -50, so it is outside. Zero counts as inside, so points
        // on an edge hit.
        int cross1 = (pt2.x - pt1.x) * (y - pt1.y) - (pt2.y - pt1.y) * (x - pt1.x);
        int cross2 = (pt3.x - pt2.x) * (y - pt2.y) - (pt3.y - pt2.y) * (x - pt2.x);
        int cross3 = (pt4.x - pt3.x) * (y - pt3.y) - (pt4.y - pt3.y) * (x - pt3.x);
        int cross4 = (pt1.x - pt4.x) * (y - pt4.y) - (pt1.y - pt4.y) * (x - pt4.x);
        // inside when the point is on the same side of all four edges
        return (cross1 >= 0 && cross2 >= 0 && cross3 >= 0 && cross4 >= 0)
                || (cross1 <= 0 && cross2 <= 0 && cross3 <= 0 && cross4 <= 0);
    }
}
