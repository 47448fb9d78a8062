/*
 * Wraps one child map view so the user can pan it with one finger, pinch-zoom it with two, and
 * double-tap to reset its scale. The child is drawn through a matrix that scales it about a moving
 * center. Touch handlers only set target values (smoothZoom, smoothZoomX/Y). dispatchDraw then
 * eases the current zoom and center toward those targets and keeps invalidating until they match,
 * so every change is animated frame by frame. Single-finger events are remapped from screen to
 * child coordinates before being forwarded. Drags and pinches send ACTION_CANCEL to the child
 * instead.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.xuexiang.xutil.display.ScreenUtils;

public class ZoomView extends FrameLayout {
    private static final String TAG = "ZoomView";

    /**
     * When false, dispatchTouchEvent returns false so no gestures are processed, and dispatchDraw
     * offsets sub-1 zoom by the map view's size instead of this view's.
     */
    public boolean canHandheld = true;
    public float zoom = 1;// 当前缩放比例
    public float minZoom = 1;// 最小缩放比例
    float maxZoom = 4;//最大缩放比例
    float smoothZoom = 1;//目标缩放比例
    /**
     * Current center of the viewport in the child's own coordinates; dispatchDraw places it at the
     * middle of this view.
     */
    float zoomX, zoomY;//双指缩放中心点
    private float touchStartX, touchStartY;//移动
    private float touchLastX, touchLastY;//移动
    float smoothZoomX, smoothZoomY;//移动
    /**
     * moveSwitch is true only from ACTION_DOWN until a second finger goes down or lifts, so a pan
     * cannot restart once a pinch has begun in the same gesture.
     */
    private boolean scrolling, moveSwitch;//移动
    private boolean pinching;//缩放
    /**
     * Finger positions and spacing are kept between events so each move can compute per-event
     * deltas.
     */
    private float startd, lastd, lastdx1, lastdy1, lastdx2, lastdy2;//缩放
    private final Matrix matrix = new Matrix();
    /**
     * Time of the last short tap; 0 means there is no pending first tap for double-tap detection.
     */
    private long lastTapTime;

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Assigns zoom directly, capped only at maxZoom, so the current scale jumps at once while the
     * target is also clamped to minZoom. The center is the view's middle, or the screen's middle
     * while the view has no width yet.
     */
    public void zoomToPhoneCenter(float zoom) {
        this.zoom = Math.min(zoom, maxZoom);
        this.zoomX = (getWidth() > 0 ? getWidth() :
                ScreenUtils.getScreenWidth()) / 2f;
        this.zoomY = (getWidth() > 0 ? getHeight() :
                ScreenUtils.getScreenHeight()) / 2f;
        smoothZoomTo(this.zoom, this.zoomX, this.zoomY);
    }

    /**
     * Like zoomToPhoneCenter, but jumps the current center to (x, y) in child coordinates, so only
     * differences caused by clamping are then animated.
     */
    public void zoomTo(float zoom, float x, float y) {
        this.zoom = Math.min(zoom, maxZoom);
        zoomX = x;
        zoomY = y;
        smoothZoomTo(this.zoom, zoomX, zoomY);
    }

    /**
     * Only sets targets; the visible change happens as dispatchDraw eases toward them on later
     * frames. Example: with minZoom 1 and maxZoom 4, a zoom of 6 gives a target of 4.
     */
    public void smoothZoomTo(float zoom, float x, float y) {
        smoothZoom = clamp(minZoom, zoom, maxZoom);
        smoothZoomX = x;
        smoothZoomY = y;
        if (listener != null) {
            listener.onZoomStarted(smoothZoom, x, y);
        }

    }

    /**
     * onZoomStarted fires from smoothZoomTo and onZooming on each frame where the scale is still
     * easing. onZoomEnded fires after every handled touch event, not only at the end of a gesture.
     */
    public interface ZoomViewListener {
        void onZoomStarted(float zoom, float x, float y);

        void onZooming(float zoom, float x, float y);

        void onZoomEnded(float zoom, float x, float y);
    }

    ZoomViewListener listener;

    public ZoomViewListener getListener() {
        return listener;
    }

    public void setListner(ZoomViewListener listener) {
        this.listener = listener;
    }

    public ZoomView(Context context) {
        super(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Viewport center scaled to pixels at the current zoom; e.g. zoomX 300 at zoom 2 gives 600.
     */
    public float getZoomFocusX() {
        return zoomX * zoom;
    }

    public float getZoomFocusY() {
        return zoomY * zoom;
    }

    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }


    private PointF middle(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!canHandheld) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moveSwitch = true;
                break;
            //多点触碰
            case MotionEvent.ACTION_POINTER_DOWN:
                moveSwitch = false;
                break;
            //有手指离开屏幕，但屏幕还有触点（手指）
            case MotionEvent.ACTION_POINTER_UP:
                moveSwitch = false;
                break;
        }
        if (event.getPointerCount() == 1) {
            processSingleTouchOutsideMinimap(event);
        }
        if (event.getPointerCount() == 2) {
            processDoubleTouchEvent(event);
        }
        if (listener != null) {
            listener.onZoomEnded(smoothZoom, smoothZoomX, smoothZoomY);
        }
        invalidate();

        return true;
    }

    /**
     * 单指触摸：按下、移动拖动地图、松开（双击恢复缩放）
     */
    private void processSingleTouchOutsideMinimap(MotionEvent event) {
        // Looks the map view up again by its tag on each event, so the editing flag checked below
        // reflects the current child.
        getMapView();
        float dx, dy;
        float x = event.getX();
        float y = event.getY();
        // d, the distance from where the finger went down, decides tap versus drag; dx/dy are the
        // movement since the previous event, taken before the last position is overwritten.
        float d = (float) Math.hypot(x - touchStartX, y - touchStartY);
        dx = x - touchLastX;
        dy = y - touchLastY;
        touchLastX = x;
        touchLastY = y;
        switch (event.getAction()) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                touchLastX = x;
                touchLastY = y;
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (robotMapView != null
                        && !robotMapView.lMapDrawModel.isEditBlocks && moveSwitch) {
                    // 30 pixels of travel is the drag threshold; once scrolling starts it stays on
                    // for the rest of the gesture.
                    if (scrolling || d > 30) {
                        if (!scrolling) {
                            scrolling = true;
                            // On the first drag move the child gets ACTION_CANCEL so it drops any
                            // press it started; later moves are consumed here and not forwarded.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(event);
                        }
                        // Dividing by zoom converts screen pixels to child units, and subtracting
                        // moves the content with the finger; e.g. a 40 px move right at zoom 2
                        // shifts the center 20 units left.
                        smoothZoomX -= dx / zoom;
                        smoothZoomY -= dy / zoom;
                        return;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // A release within 30 px of the start is a tap. A second tap within 200 ms
                // restores the map's own scale at the view center, and lastTapTime is reset so a
                // third quick tap starts a new pair.
                if (d < 30) {
                    if (robotMapView != null && System.currentTimeMillis() - lastTapTime < 200) {
                        smoothZoomTo(robotMapView.lMapDrawModel.zoomScaleing, getWidth() / 2f, getHeight() / 2f);
                        lastTapTime = 0;
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                        return;
                    } else {
                        lastTapTime = System.currentTimeMillis();
                        performClick();
                    }
                }
                break;
            default:
                break;
        }
        // Inverse of the draw matrix: child = focus + (screen - half size) / zoom. E.g. width
        // 1000, zoom 2, zoomX 300, touch x 700 maps to 300 + 200 / 2 = 400.
        float focusX = zoom < 1 ? getWidth() / 2 : zoomX;
        float focusY = zoom < 1 ? getHeight() / 2 : zoomY;
        event.setLocation(focusX + (event.getX() - getWidth() * .5f) / zoom, focusY + (event.getY() - getHeight() * .5f) / zoom);

        x = event.getX();
        y = event.getY();

        super.dispatchTouchEvent(event);

    }

    /**
     * The child always gets ACTION_CANCEL at the end, so two-finger gestures never reach it as
     * touches.
     */
    private void processDoubleTouchEvent(MotionEvent event) {
        getMapView();
        float x1, y1, x2, y2, dx1, dy1, dx2, dy2, dx, dy, d, ratio, angle;
        x1 = event.getX(0);
        dx1 = x1 - lastdx1;
        lastdx1 = x1;
        y1 = event.getY(0);
        dy1 = y1 - lastdy1;
        lastdy1 = y1;
        x2 = event.getX(1);
        dx2 = x2 - lastdx2;
        lastdx2 = x2;
        y2 = event.getY(1);
        dy2 = y2 - lastdy2;
        lastdy2 = y2;

        dx = x2 - x1;
        dy = y2 - y1;

        d = (float) Math.hypot(dx, dy);
        // ratio is the change in finger spacing since the last event, so d - ratio below is the
        // previous spacing.
        ratio = d - lastd;
        lastd = d;
        angle = (float) Math.atan2(dy, dx);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startd = d;
                pinching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (robotMapView != null && !robotMapView.lMapDrawModel.isEditBlocks &&
                        (pinching || Math.abs(d - startd) > 30)) {
                    pinching = true;
                    //计算缩放比例
                    float scale = Math.max(minZoom, zoom * d / (d - ratio));
                    // The center also shifts by the two fingers' average movement in child units,
                    // so the map pans during the pinch.
                    float umX = (dx1 + dx2) * .5f;
                    float umY = (dy1 + dy2) * .5f;
                    smoothZoomTo(scale, zoomX - umX / zoom, zoomY - umY / zoom);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                pinching = false;
                break;
        }
        event.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(event);
    }

    /**
     * robotMapView becomes null when no child carries the tag "robotMapView", which disables
     * panning, pinching and the double-tap reset.
     */
    public void getMapView() {
        robotMapView = ((RobotMapView) findViewWithTag("robotMapView"));
    }

    private RobotMapView robotMapView;

    /**
     * Moves start by exactly bma toward current when they differ by at least bma, otherwise
     * returns current; e.g. bias(1, 2, 0.05) is 1.05 and bias(1.98, 2, 0.05) is 2.
     */
    private float bias(float start, float current, float bma) {
        float diff = (current - start);
        return Math.abs(diff) >= bma ? start + bma * Math.signum(diff) : current;
    }

    private float clamp(float min, float valueToClamp, float max) {
        return Math.max(min, Math.min(valueToClamp, max));
    }

    private float lerp(float start, float end, float d) {
        return start + (end - start) * d;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() == 0) return;
        // Each frame the scale takes a 0.05 step plus 20% of the remaining gap; e.g. 1 toward 2
        // becomes 1.05 + 0.95 * 0.2 = 1.24. Within 0.05 it lands exactly on the target, which ends
        // the redraw loop.
        zoom = lerp(bias(zoom, smoothZoom, 0.05f), smoothZoom, 0.2f);
        // Keeps the target center inside the child by a margin of 1% of the size divided by scale;
        // at width 1000 and target zoom 2 the range is 5 to 995.
        smoothZoomX = clamp(getWidth() * .01f / smoothZoom, smoothZoomX, getWidth() - getWidth() * .01f / smoothZoom);
        //保持y的参数在画布可视范围内
        smoothZoomY = clamp(getHeight() * .01f / smoothZoom, smoothZoomY, getHeight() - getHeight() * .01f / smoothZoom);
        zoomX = lerp(bias(zoomX, smoothZoomX, .1f), smoothZoomX, 0.35f);
        zoomY = lerp(bias(zoomY, smoothZoomY, .1f), smoothZoomY, 0.35f);
        if (zoom != smoothZoom) {
            if (listener != null) {
                listener.onZooming(zoom, zoomX, zoomY);
            }
        }

        // Maps child point p to half size + zoom * (p - center), so the center lands mid-view;
        // pre-operations apply to points in reverse order of the calls.
        matrix.setTranslate(getWidth() * .5f, getHeight() * .5f);
        matrix.preScale(zoom, zoom);
        float tX = -clamp(getWidth() * .01f / zoom, zoomX, getWidth() - getWidth() * .01f / zoom);
        float tY = -clamp(getHeight() * .01f / zoom, zoomY, getHeight() - getHeight() * .01f / zoom);
        // Below scale 1 the content offset no longer follows zoomX/zoomY; it uses this view's half
        // size, or the map view's size when touch is disabled.
        if (zoom < 1) {
            Log.e(TAG, "dispatchDraw: " + getWidth());
            if (canHandheld) {
                tX = -getWidth() / 2;
                tY = -getHeight() / 2;

            } else {
                if (robotMapView != null) {
                    tX = -robotMapView.getWidth();
                    tY = -robotMapView.getHeight();
                }
            }
        }
        matrix.preTranslate(tX, tY);
        View child = getChildAt(0);
        // child.draw paints in the child's own coordinates, so its layout position is added to the
        // matrix.
        matrix.preTranslate(child.getLeft(), child.getTop());
        canvas.save();
        canvas.concat(matrix);
        child.draw(canvas);
        canvas.restore();
        // Requests another frame while any value is still off its target, which keeps the easing
        // running until all three settle.
        if (Math.abs(zoom - smoothZoom) > 0.0000001f || Math.abs(zoomX - smoothZoomX) > 0.0000001f ||
                Math.abs(zoomY - smoothZoomY) > 0.0000001f) {
            invalidate();
        }
    }
}
