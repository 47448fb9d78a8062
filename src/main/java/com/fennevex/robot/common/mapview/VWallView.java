/*
 * Shows one virtual wall as a draggable overlay above the robot map and checks where it lies on
 * that map. onDraw paints a red band, a length label in meters and, when the view is selected, a
 * dashed frame with delete, rotate and scale handles. On a one-finger touch, onTouch records the
 * start positions and size, and getDirection picks a touch region from where the finger landed.
 * handleDrag then moves, widens or rotates the view by changing its RelativeLayout margins, width
 * or rotation. The map view, zoom container and parent are looked up from the view tree each time,
 * so the view must sit inside that hierarchy. isCrossingLine rejects a wall whose line leaves the
 * map or touches the station or robot icon.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.utils.LMapUtil;

import java.text.DecimalFormat;

/**
 * @description 虚拟墙
 */

public class VWallView extends View implements View.OnTouchListener {
    private static final String TAG = VWallView.class.getSimpleName();
    //中点
    private final static int CENTER = 37;
    //虚拟墙更改尺寸与位置
    private static final int LEFT = 34;
    /**
     * The region codes are compared only with each other and with 0, which stands for no region,
     * so they just need to be distinct and non-zero.
     */
    private static final int TOP = 33;
    private static final int RIGHT = 36;
    private static final int BOTTOM = 35;
    private static final int LEFT_BOTTOM = 25;
    private static final int RIGHT_BOTTOM = 32;
    private static final int LEFT_TOP = 23;
    private static final int RIGHT_TOP = 24;
    /**
     * Width and height captured on ACTION_DOWN and on ACTION_UP; their difference decides whether
     * a resize is committed.
     */
    private int starw, starh, endw, endh;

    private Paint realPaint;
    private Rect realRect;
    private Paint DashPaint;
    public RobotMapView robotMapView;
    private ZoomView zoomView;
    /**
     * downx and downy stay at the raw screen point of ACTION_DOWN, while lastX and lastY advance
     * on every move, so per-move deltas and the total travel can both be measured.
     */
    private int downx, downy, lastX, lastY;
    /**
     * Holds a region code from getDirection for the current gesture and is reset to 0 on
     * ACTION_UP.
     */
    private int dragDirection;//拖动的方向
    /**
     * Must be assigned from outside before drawing or touching: onDraw skips everything while it
     * is null, and zoomInit reads it without a check.
     */
    public RelativeLayout.LayoutParams mlp;
    private Drawable icLeftTop, icRightTop, icRightBottom;//删除、旋转、缩放的图标
    private Rect leftTopRect, rightTopRect, rightBottomRect;//删除、旋转、缩放的区域
    private OnMyTouchListener myTouchListener;


    public VWallView(Context context) {
        this(context, null);
    }

    public VWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The rotation pivot in parent coordinates, captured on ACTION_DOWN; rotatingDrag measures
     * finger angles around it.
     */
    public Point dotCenter;
    public float oriRotation = 0;

    /**
     * Registers this view as its own touch listener, so the View passed to onTouch is always this
     * view.
     */
    private void init() {
        this.setOnTouchListener(this);
        realPaint = new Paint();
        realPaint.setAntiAlias(true);
        realRect = new Rect();

        leftTopRect = new Rect();
        rightTopRect = new Rect();
        rightBottomRect = new Rect();

        icLeftTop = ContextCompat.getDrawable(getContext(), R.drawable.draw_close);
        icRightTop = ContextCompat.getDrawable(getContext(), R.drawable.draw_rotation);
        icRightBottom = ContextCompat.getDrawable(getContext(), R.drawable.draw_scale);

    }

    /**
     * Looks up the parent, map and zoom views on every frame, and only draws once the map view and
     * mlp are available.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getRobotMapParentView();
        getMapView();
        getZoomView();

        if (robotMapView != null && mlp != null) {
            int mIconSize = robotMapView.lMapDrawModel.mIconSize;
            // 绘制实际闪墙绘制范围
            float linewidth = robotMapView.lMapDrawModel.pointFrame / 2;
            // Dash stroke is half of pointFrame, but never thinner than 2 px.
            if (linewidth < 2) linewidth = 2;
            realPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            realPaint.setColor(Color.parseColor("#FFDB5860"));
            // Inset by the icon size on the sides and by the icon size plus 14 top and bottom,
            // leaving room for the handles and labels; with mIconSize 40 and height 120 the band
            // runs from y 54 to y 66.
            realRect.set(mIconSize, mIconSize + 14, mlp.width - mIconSize, mlp.height - mIconSize - 14);
            canvas.drawRect(realRect, realPaint);
            // This paint is reused afterwards for the length label drawn at the end.
            realPaint.setColor(Color.parseColor("#333333"));
            realPaint.setTextSize(10);
            //绘制虚拟墙边框
            DashPaint = new Paint();
            PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
            DashPaint.setPathEffect(effects);
            DashPaint.setStyle(Paint.Style.STROKE);
            DashPaint.setStrokeWidth(linewidth);
            // 获取虚拟墙长度
            DecimalFormat df = new DecimalFormat("0.0");
            // Turns the band's pixel span into map cells by dividing by pointFrame, then
            // multiplies by map_resolution/100; for width 300, mIconSize 40, pointFrame 5 and
            // map_resolution 5 this gives 220/5 × 0.05 = "2.2".
            String lenght = df.format(((float) (mlp.width - mIconSize * 2) / robotMapView.lMapDrawModel.pointFrame) * robotMapView.lMapDataModel.map_resolution / 100f);

            if (isSelected()) {
                DashPaint.setColor(Color.parseColor("#888888"));
                if (mlp != null) {
                    // The handle rectangles are rebuilt only while the view is selected; touch
                    // handling does not use them and tests fixed icon-sized squares in
                    // getDirection instead.
                    canvas.drawRect(new Rect(mIconSize / 2, mIconSize / 2, mlp.width - mIconSize / 2, mlp.height - mIconSize / 2), DashPaint);
                    leftTopRect = new Rect(0, 7, mIconSize, mIconSize + 7);
                    rightTopRect = new Rect(mlp.width - mIconSize, 7, mlp.width, mIconSize + 7);
                    Paint mTextPaint = new Paint();
                    mTextPaint.setTextSize(14);
                    mTextPaint.setColor(getResources().getColor(com.fennevex.base.R.color.mainThemeColor));
                    mTextPaint.setAntiAlias(true);
                    String text1 = getResources().getString(R.string.set_restricted_zones_rotation);
                    float width = mTextPaint.measureText(text1);
                    // The x expression reduces to width − mIconSize/2 − textWidth/2, which centres
                    // the label over the right-hand icon column.
                    canvas.drawText(text1, mlp.width - (mIconSize - (float) width) / 2 - width, 13.0F, mTextPaint);
                    String text2 = getResources().getString(R.string.set_restricted_zones_scale);
                    width = mTextPaint.measureText(text2);
                    canvas.drawText(text2, mlp.width - (mIconSize - (float) width) / 2 - width, mlp.height - 1, mTextPaint);

                    rightBottomRect = new Rect(mlp.width - mIconSize, mlp.height - mIconSize - 7, mlp.width, mlp.height - 7);
                    icLeftTop.setBounds(leftTopRect);
                    icRightTop.setBounds(rightTopRect);
                    icRightBottom.setBounds(rightBottomRect);
                    icLeftTop.draw(canvas);
                    icRightTop.draw(canvas);
                    icRightBottom.draw(canvas);
                }
            } else {
                DashPaint.setColor(Color.parseColor("#00000000"));
                canvas.drawRect(new Rect(0, 0, 0, 0), DashPaint);
            }
            // 绘制虚拟墙长度
            canvas.drawText(lenght + "m", (float) mIconSize / 1.5f, mlp.height - (float) mIconSize / 1.5f, realPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setMyTouchListener(OnMyTouchListener mTouchListener) {
        this.myTouchListener = mTouchListener;
    }

    /**
     * Takes raw screen coordinates, so later deltas stay correct while the view itself moves.
     */
    public void zoomInit(View v, MotionEvent event) {
        downx = (int) event.getRawX();//获取触点距离屏幕左边界的距离
        downy = (int) event.getRawY();
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        starw = mlp.width;
        starh = mlp.height;
    }

    /**
     * The view's tag must be an Integer, because it is unboxed for the listener and for the select
     * and remove calls. The listener is notified on every event, including moves.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        getMapView();
        getZoomView();

        if (myTouchListener != null) {
            myTouchListener.onClickTag(((Integer) this.getTag()).intValue());
        }
        // Only single-pointer events drive a gesture. On ACTION_DOWN, the start state and the
        // region are set before handleDrag reads them.
        if (event.getPointerCount() == 1) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                zoomInit(v, event);
                rotatingInit(v, event);
                dragDirection = getDirection(v, ((int) event.getX()), ((int) event.getY()));
            }
            handleDrag(v, event, action);
        }
        invalidate();
        return false;
    }


    /**
     * Dispatches on the action, then on the region. On MOVE, the centre region moves, the
     * bottom-right corner resizes and the top-right corner rotates; other regions are ignored.
     */
    private void handleDrag(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous move, not from the down point, so each
                // call applies only the new step.
                int dx = ((int) event.getRawX()) - lastX;
                int dy = ((int) event.getRawY()) - lastY;


                switch (dragDirection) {
                    case CENTER:
                        center(v, dx, dy);
                        break;
                    case RIGHT_BOTTOM:
                        right(v, dx, dy);
                        break;
                    case RIGHT_TOP: {
                        rotatingDrag(v, event, action);
                        break;
                    }
                    default:
                        break;
                }
                // Updated after every move, including steps that center or right rejected, so a
                // rejected step is dropped rather than carried over.
                lastX = (int) event.getRawX();//记录移动后的位。
                lastY = (int) event.getRawY();
                break;
            // Pressing anywhere except the top-left square selects this wall and raises it. The
            // top-left delete square removes the wall, but only if it was already selected.
            case MotionEvent.ACTION_DOWN:
                if (dragDirection != LEFT_TOP) {
                    robotMapView.lMapDrawModel.vWallViewSetSelectTag(((Integer) v.getTag()).intValue());
                    this.bringToFront();
                } else {
                    if (this.isSelected())
                        robotMapView.lMapDrawModel.vWallViewRemoveTag(((Integer) this.getTag()).intValue());
                }
                break;
            case MotionEvent.ACTION_UP:
                endw = mlp.width;
                endh = mlp.height;

                if (dragDirection == CENTER) {
                    // A centre drag counts as a move only after more than 10 px of total travel
                    // from the down point.
                    if (Math.abs(lastX - downx) > 10 || Math.abs(lastY - downy) > 10) {
                        move(v);
                    }
                } else {
                    if (Math.abs(endw - starw) > 5 || (Math.abs(endh - starh) > 5)) {
                        handleSizeChanged(v);// 更改缩放大小
                    }
                }
                dragDirection = 0;
                break;
        }
    }


    //应用缩放后的尺寸
    private void handleSizeChanged(View v) {
        // Writes the size captured on ACTION_UP into the view's current layout params and
        // re-applies them.
        mlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        mlp.width = endw;
        mlp.height = endh;
        v.setLayoutParams(mlp);
    }


    /**
     * Clears the centring and alignment rules, then sets the view's current left and top as
     * margins, so the position stays fixed by margins.
     */
    private void move(View v) {
        mlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        cleanParams(mlp);
        mlp.setMargins(v.getLeft(), v.getTop(), -1000, -1000);
        setLayoutParams(mlp);
    }

    /**
     * 获取四个顶点
     */
    private int getDirection(View v, int x, int y) {
        // x and y are view-local touch coordinates, and each handle zone is an icon-sized square
        // or strip.
        int mIconSize = robotMapView.lMapDrawModel.mIconSize;
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();

        // Corners are tested before edges, so a corner press wins. With mIconSize 40 and width
        // 300, a press at (290, 10) gives RIGHT_TOP. TOP and BOTTOM are never returned.
        if (x < mIconSize && y < mIconSize) {
            return LEFT_TOP;
        }
        if (y < mIconSize && (right - left - x) < mIconSize) {
            return RIGHT_TOP;
        }
        if (x < mIconSize && (bottom - top - y) < mIconSize) {
            return LEFT_BOTTOM;
        }
        if ((right - left - x) < mIconSize && (bottom - top - y) < mIconSize) {
            return RIGHT_BOTTOM;
        }
        if (x < mIconSize) {
            return LEFT;
        }
        if ((right - left - x) < mIconSize) {
            return RIGHT;
        }
        return CENTER;
    }

    /**
     * Setting each listed verb to 0 turns that rule off, so the margins set afterwards alone
     * decide placement.
     */
    public void cleanParams(RelativeLayout.LayoutParams params) {
        params.addRule(13, 0);
        params.addRule(11, 0);
        params.addRule(12, 0);
        params.addRule(10, 0);
        params.addRule(15, 0);
        params.addRule(14, 0);
    }

    /**
     * Resizes only the width, along the wall's own axis, which depends on its rotation.
     */
    private void right(View v, int dx, int dy) {
        int mIconSize = robotMapView.lMapDrawModel.mIconSize;
        // Divides by the zoom factor to turn screen pixels into unscaled layout pixels.
        if (zoomView != null) {
            dx = (int) (dx / zoomView.zoom);
            dy = (int) (dy / zoomView.zoom);
        }


        // The Java remainder keeps the sign, so the angle lies between −360 and 360 and each
        // quadrant is listed for both signs. Ranges touch at their edges, and the first match
        // wins; 45° falls in the 0° branch.
        float angle = oriRotation % 360;
        ViewGroup parent = (ViewGroup) robotMapView.getParent();
        // At about 90° the wall's length points down the screen, so dragging down by dy = 20 grows
        // the width by 20. At 180° and 270° the matching delta is subtracted.
        if ((0f <= angle && angle <= 45f) || (angle >= 315f) || (angle <= 0f && angle >= -45) || (angle <= -315f)) {         //0
            if (v.getRight() + dx > parent.getWidth()) return;
            else mlp.width += dx;
        } else if ((135f <= angle && angle <= 225f) || (-225f <= angle && angle <= -135f)) {    //180
            if (v.getRight() - dx > parent.getWidth()) return;
            else mlp.width -= dx;
        } else if ((225f <= angle && angle <= 315f) || (-135f <= angle && angle <= -45f)) {    //270
            if (v.getRight() - dy > parent.getWidth()) return;
            else mlp.width -= dy;
        } else if ((-315f <= angle && angle <= -225f) || (45f <= angle && angle <= 135f)) {    //90
            if (v.getRight() + dy > parent.getWidth()) return;
            else mlp.width += dy;
        }
        // Clamps the band to between 2 and 200 map cells plus the two icon margins; with mIconSize
        // 40 and pointFrame 5 that is 90 to 1080 px.
        if (mlp.width < (mIconSize * 2 + robotMapView.lMapDrawModel.pointFrame * 2)) {
            mlp.width = (int) (mIconSize * 2 + robotMapView.lMapDrawModel.pointFrame * 2);
        }
        if (mlp.width > (mIconSize * 2 + robotMapView.lMapDrawModel.pointFrame * 200)) {
            mlp.width = (int) (mIconSize * 2 + robotMapView.lMapDrawModel.pointFrame * 200);
        }

        this.setLayoutParams(mlp);
    }

    /**
     * 点cent移动，虚拟墙移动
     *
     * @param v
     * @param dx
     * @param dy
     */
    private void center(View v, int dx, int dy) {
        // The step is scaled by zoom, as in right, and then dropped entirely if any unrotated edge
        // would leave the container of the map view.
        if (zoomView != null) {
            dx = (int) (dx / zoomView.zoom);
            dy = (int) (dy / zoomView.zoom);
        }
        int left = v.getLeft() + dx;
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;
        ViewGroup parent = (ViewGroup) robotMapView.getParent();
        if (left < 0) {
            return;
        }
        if (top < 0) {
            return;
        }
        if (right > parent.getWidth()) {
            return;
        }
        if (bottom > parent.getHeight()) {
            return;
        }
        // Position is held only by the left and top margins, so the alignment rules are cleared
        // first.
        this.cleanParams(this.mlp);
        this.mlp.setMargins(left, top, -1000, -1000);
        this.setLayoutParams(this.mlp);
    }


    /**
     * The cast needs the direct parent to be a RobotParentView. Only onDraw calls this, so the
     * rotation drag needs at least one draw first.
     */
    public void getRobotMapParentView() {
        robotMapParentView = (RobotParentView) getParent();
    }

    RobotParentView robotMapParentView;

    /**
     * Finds the sibling tagged "robotMapView" inside the same parent.
     */
    public void getMapView() {
        ViewGroup mDictortParentLayout = ((ViewGroup) getParent());
        if (mDictortParentLayout != null) {
            robotMapView = (RobotMapView) mDictortParentLayout.findViewWithTag("robotMapView");
        }
    }

    /**
     * The grandparent is treated as the ZoomView whose zoom factor scales drag deltas.
     */
    public void getZoomView() {
        ViewGroup mDictortParentLayout = ((ViewGroup) getParent());
        if (mDictortParentLayout != null) {
            mDictortParentLayout = ((ViewGroup) mDictortParentLayout.getParent());
            if (mDictortParentLayout != null) {
                zoomView = (ZoomView) mDictortParentLayout;
            }
        }
    }

    /**
     * 旋转初始坐标及底盘坐标初始化
     *
     * @param v
     * @param event
     */
    public void rotatingInit(View v, MotionEvent event) {
        // dotCenter matches the pivot that rotatingDrag sets: mIconSize from the left edge and
        // halfway down, expressed in parent coordinates.
        lastY = (int) event.getRawY();
        lastX = (int) event.getRawX();
        oriRotation = v.getRotation();
        dotCenter = new Point(getLeft() + robotMapView.lMapDrawModel.mIconSize, getTop() + getHeight() / 2);
    }

    protected void rotatingDrag(View v, MotionEvent event, int action) {
        if (action == MotionEvent.ACTION_MOVE) {
            // Uses the previous and current touch points recorded by the parent view, not this
            // event's coordinates.
            float degrees = angleBetweenLines(robotMapParentView.lastEventX, robotMapParentView.lastEventY, robotMapParentView.curryEventX, robotMapParentView.curryEventY, dotCenter.x, dotCenter.y);
            oriRotation += degrees;
            v.setPivotX(robotMapView.lMapDrawModel.mIconSize);
            v.setPivotY(getHeight() / 2);
            v.setRotation(oriRotation);
            // Advancing the parent's last point makes the next move add only its own incremental
            // angle.
            robotMapParentView.lastEventX = robotMapParentView.curryEventX;
            robotMapParentView.lastEventY = robotMapParentView.curryEventY;
        }
    }

    /**
     * Returns the signed angle, in degrees, from the first point to the second as seen from the
     * pivot. For pivot (0,0), first (10,0) and second (0,10) it gives 90, which with y pointing
     * down matches the clockwise sense of setRotation.
     */
    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY) {
        float angle1 = (float) Math.atan2((fY - nfY), (fX - nfX));   //弧度
        float angle2 = (float) Math.atan2((sY - nfY), (sX - nfX));
        // Across the atan2 seam the difference can be close to ±360, for example 179° to −179°
        // gives −358. The view still looks the same because rotation repeats every 360°.
        float angle = (float) (Math.toDegrees(angle2 - angle1) % 360);  //角度
        return angle;
    }


    /**
     * 检测虚拟墙是否超出地图或与充电座、机器有重叠
     *
     * @param isShowMessage
     * @return
     */
    public boolean isCrossingLine(boolean isShowMessage) {
        // robotMapView must already be set, because it is read here before the later checks.
        int mIconSize = robotMapView.lMapDrawModel.mIconSize;
        float tl = mIconSize;
        float tt = mIconSize + 14;
        Point p0, p1;
        PointF p01;
        // p0 and p1 are the top-left and top-right corners of the red band, in parent coordinates.
        p0 = new Point(getLeft() + (int) tl, getTop() + (int) tt);
        p1 = new Point(getRight() - (int) tl, getTop() + (int) tt);
        // LMapUtil derives the far end of the wall line from both points and the current rotation;
        // p0 is kept as the near end.
        p01 = LMapUtil.calculatePointWithRotation(p0.x, p0.y, p1.x, p1.y, oriRotation);
        // Map extent in pixels is cells × pointFrame plus the offset on both sides.
        int mapWidth = (int) (robotMapView.lMapDataModel.map_width * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox * 2);
        int mapHeight = (int) (robotMapView.lMapDataModel.map_height * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy * 2);

        // Either end falling outside the map rectangle counts as a failure. The toast is shown
        // only when asked for.
        if (p0.x < 0 || p0.y < 0 || p01.x < 0 || p01.y < 0 || p0.x > mapWidth || p0.y > mapHeight || p01.x > mapWidth || p01.y > mapHeight) {
            //虚拟墙逻辑在地图外部
            if (isShowMessage)
                LToastUtils.toast(getResources().getString(R.string.toast_set_vwall_in_map));
            return true;
        }
        // The station rectangle is widened by 10 px on each side and the robot rectangle by 2 px,
        // so a line passing close to them also fails.
        if (robotMapView != null && robotMapView.icStationRect != null && LMapUtil.isLineIntersectRectangle(p0.x, p0.y, (int) p01.x, (int) p01.y, robotMapView.icStationRect.left - 10, robotMapView.icStationRect.top - 10, robotMapView.icStationRect.right + 10, robotMapView.icStationRect.bottom + 10)) {
            //虚拟墙与充电点相交
            if (isShowMessage)
                LToastUtils.toast(getResources().getString(R.string.toast_set_vwall_no_station));
            return true;
        }
        if (robotMapView != null && robotMapView.icRobotRect != null && LMapUtil.isLineIntersectRectangle(p0.x, p0.y, (int) p01.x, (int) p01.y, robotMapView.icRobotRect.left - 2, robotMapView.icRobotRect.top - 2, robotMapView.icRobotRect.right + 2, robotMapView.icRobotRect.bottom + 2)) {
            //虚拟墙与机器相交
            if (isShowMessage)
                LToastUtils.toast(getResources().getString(R.string.toast_set_vwall_no_robot));
            return true;
        }
        // False means the wall is inside the map and clear of the station and robot icons.
        return false;
    }


    /**
     * Receives the wall's Integer tag on each touch event.
     */
    public interface OnMyTouchListener {
        void onClickTag(int clickTag);
    }
}
