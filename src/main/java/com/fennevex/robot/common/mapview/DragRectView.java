/*
 * Draws a map zone as an inset rectangle that the user can move, resize and, unless DragType is
 * -1, rotate, and keeps it inside the map. onTouch sorts each ACTION_DOWN into a corner, edge or
 * centre zone with getDirection. handleDrag then sends later events to center, right/bottom or
 * rotatingDrag, all of which change the shared RelativeLayout.LayoutParams mlp or the view
 * rotation. mlp must be assigned before the first touch or draw, and the RobotMapView sibling and
 * ZoomView grandparent are looked up again on every touch and draw. isCrossingLine and
 * CrossingLine turn the four inner corners by oriRotation around the centre, then test them
 * against the map extent and the station and robot icons, or push them back inside.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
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
 * 争对该app需求的自定义拖拽缩放的view，自适配旋转功能
 */
public class DragRectView extends View implements View.OnTouchListener{

    private static final String TAG = DragRectView.class.getSimpleName();

    /*
     * 类型
     * */
    private static final int RIGHT_TOP = 24;
    /**
     * Codes returned by getDirection and matched only by switch equality. handleDrag gives
     * LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM and CENTER their own branches; LEFT_BOTTOM and the plain
     * edge codes fall to the default branches.
     */
    private static final int RIGHT_BOTTOM = 32;
    private static final int LEFT_TOP = 23;
    private static final int LEFT_BOTTOM = 25;
    private static final int LEFT = 34;
    private static final int TOP = 33;
    private static final int RIGHT = 36;
    private static final int BOTTOM = 35;
    private static final int CENTER = 37;
    /**
     * 地图view
     **/
    public RobotMapView robotMapView;
    /**
     * 移动、缩放、旋转标志
     **/
    private int dragDirection;
    /**
     * 父节点的父ZoomView 控件
     **/
    private ZoomView zoomView;
    /**
     * 上一个x值y值
     **/
    private int lastX, lastY;
    /**
     * 用于刷新移动、缩放、旋转用的Param属性
     **/
    public RelativeLayout.LayoutParams mlp;
    /**
     * 初始宽高
     **/
    private int starw, starh;
    /**
     * 最终宽高
     **/
    private int endw, endh;
    /**
     * 旋转中心点
     **/
    public PointF dotCenter;
    /***
     * 左上方顶点位置
     */
    public PointF leftTopDirectionPoint;
    /**
     * 左上角图标bounds
     **/
    private Rect leftTopRect;
    /**
     * 右上角图标bounds
     **/
    private Rect rightTopRect;
    /**
     * 右下角图标bounds
     **/
    private Rect rightBottomRect;
    /*
     * 划线画笔
     * */
    private Paint DashPaint;
    /*
     * 原始外接框rect
     * */
    private Rect realRect;
    /*
     * 绘制面积外接框画笔
     * */
    private Paint realPaint;
    /***
     *  初始角度
     */
    public float oriRotation = 0;
    /*
     * 上下左右图标、点
     * */
    private Drawable icLeftTop, icRightTop, icRightBottom;
    /*
     * 当前view的类型，-1时不绘制旋转图标且不可旋转
     * */
    public int DragType = -1;
    /*
     * 存储touch事件点
     * */
    private int downx, downy;
    /*
     * tag点击点响应
     * */
    private OnMyTouchListener myTouchListener;
    /*
     * 父布局
     * */
    private RobotParentView robotMapParentView;

    /**
     * Instantiates a new drag rect view.
     *
     * @param context the context
     */
    public DragRectView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new drag rect view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public DragRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new drag rect view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public DragRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view is its own touch listener, so onTouch is the entry point for every gesture on
        // this rectangle.
        this.setOnTouchListener(this);
        realPaint = new Paint();
        realPaint.setAntiAlias(true); // 设置画笔的锯齿效果。true是去除。
        realRect = new Rect();
        leftTopRect = new Rect();
        rightTopRect = new Rect();
        rightBottomRect = new Rect();

        //删除范围的icon
        icLeftTop = ContextCompat.getDrawable(getContext(), R.drawable.draw_close);
        //旋转、缩放的icon
        icRightTop = ContextCompat.getDrawable(getContext(), R.drawable.draw_rotation);
        // The three icons are loaded once; onDraw sets their bounds again on each frame, because
        // the bounds depend on mlp and the selection state.
        icRightBottom = ContextCompat.getDrawable(getContext(), R.drawable.draw_scale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /*
     * tag点击回调
     * */
    public interface OnMyTouchListener {
        /**
         * Called with the view's tag, cast to int, on every single touch event, moves and releases
         * included, not only on taps.
         */
        void onClickTag(int tag);
    }

    public void setMyTouchListener(OnMyTouchListener touchListener) {
        this.myTouchListener = touchListener;
    }

    /**
     * Stores the raw screen position twice. downx/downy stay fixed so ACTION_UP can tell a tap
     * from a drag, and lastX/lastY are advanced by each move to give per-event deltas. The
     * starting size is read from mlp, so mlp must already be set.
     */
    public void zoomInit(View v, MotionEvent event) {
        downx = (int) event.getRawX();
        downy = (int) event.getRawY();
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        starw = mlp.width;
        starh = mlp.height;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both references are looked up again on each event, so moves and drawing use the current
        // sibling map view and grandparent zoom view.
        getMapView();
        getZoomView();
        if (myTouchListener != null) {
            //回调当前view的tag
            myTouchListener.onClickTag((int) getTag());
        }
        // 单指时处理拖拽
        if (event.getPointerCount() == 1) {
            // With a single pointer the action carries no pointer-index bits, so it can be
            // compared directly with ACTION_DOWN, ACTION_UP and ACTION_MOVE.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    //手指按上，记录初始按下位置
                    zoomInit(v, event);
                    // rotatingInit also writes lastX/lastY, and it captures the current rotation
                    // and the centre used by rotatingDrag, so it must run on every down before any
                    // move.
                    rotatingInit(v, event);
                    // 判断拉伸、移动、旋转
                    dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
                    break;
                }
            }
            // This also runs for ACTION_DOWN, after dragDirection has been classified, so the down
            // branch in handleDrag sees the zone that was just touched.
            handleDrag(v, event, action);
        }
        // Redraws on every handled event so that the selection outline, icons and size label
        // follow the change.
        invalidate();
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getRobotMapParentView();
        //在onDraw获取RobotMapView避免画线条时出现空指针
        getMapView();
        getZoomView();
        // Nothing is drawn until the map view is found and mlp is set. The icon size drawSpace is
        // the margin between the view edge and the zone itself, and the icons sit in that margin.
        if (robotMapView != null && mlp != null) {
            // The stroke is half of pointFrame with a floor of 2; for example, pointFrame 3 gives
            // 1.5, which is raised to 2.
            int drawSpace = robotMapView.lMapDrawModel.mIconSize;
            float strokeWidth = robotMapView.lMapDrawModel.pointFrame / 2f;
            if (strokeWidth < 2) {
                strokeWidth = 2;
            }
            realPaint.setStyle(Paint.Style.STROKE);
            // The outline colour is chosen by DragType -1, 0, 1 or 2. Any other value keeps
            // whatever colour the paint had before.
            if (DragType == -1) {
                realPaint.setColor(Color.parseColor("#FFFFFFFF"));
            } else if (DragType == 0) {
                realPaint.setColor(Color.parseColor("#FFDB5860"));
            } else if (DragType == 1) {
                realPaint.setColor(Color.parseColor("#FF20B2AA"));
            } else if (DragType == 2) {
                realPaint.setColor(Color.parseColor("#FF00A0E9"));
            }
            realPaint.setStrokeWidth(strokeWidth);
            // The zone rectangle is inset by drawSpace on every side, so it covers the layout size
            // minus two icon margins in each direction.
            realRect.set(drawSpace, drawSpace,
                    mlp.width - drawSpace, mlp.height - drawSpace);
            canvas.drawRect(realRect, realPaint);
            // 绘制一个有填充颜色的矩形
            realPaint.setStyle(Paint.Style.FILL);
            // The fill uses the same RGB as the outline with an alpha of 0x40, so the map stays
            // visible under the zone.
            if (DragType == -1) {
                realPaint.setColor(Color.parseColor("#40FFFFFF"));
            } else if (DragType == 0) {
                realPaint.setColor(Color.parseColor("#40DB5860"));
            } else if (DragType == 1) {
                realPaint.setColor(Color.parseColor("#4020B2AA"));
            } else if (DragType == 2) {
                realPaint.setColor(Color.parseColor("#4000A0E9"));
            }
            realPaint.setStrokeWidth(strokeWidth);
            realRect.set(drawSpace, drawSpace,
                    mlp.width - drawSpace, mlp.height - drawSpace);
            canvas.drawRect(realRect, realPaint);
            // realPaint is reused after the rectangles as the 10px text paint for the size label
            // drawn at the end.
            realPaint.setColor(Color.parseColor("#333333"));
            realPaint.setTextSize(10);
            // The dashed outline alternates 10px on and 10px off with zero phase.
            DashPaint = new Paint();
            float[] lineDash = {10f, 10f};//定义虚线的范围内容，数组之间：表示虚线周期（即其中一个占多少范围）
            DashPathEffect effect = new DashPathEffect(lineDash, 0f);//定义虚线效果
            DashPaint.setPathEffect(effect);//设置虚线效果
            DashPaint.setStyle(Paint.Style.STROKE);
            DashPaint.setStrokeWidth(strokeWidth);

            DecimalFormat df = new DecimalFormat("0.0");
            int mapWidth = mlp.width;
            int mapHeight = mlp.height;

            float realMapWidth, realMapHeight;
            // The size label converts pixels to map units. For example, width 260, drawSpace 30
            // and pointFrame 4 give (260-60)/4 = 50; with map_resolution 5 this gives 250/100,
            // formatted as "2.5".
            realMapWidth = (mapWidth - drawSpace * 2) / robotMapView.lMapDrawModel.pointFrame;
            realMapHeight = (mapHeight - drawSpace * 2) / robotMapView.lMapDrawModel.pointFrame;
            String sx = df.format(((realMapWidth * robotMapView.lMapDataModel.map_resolution) / 100));
            String sy = df.format(realMapHeight * robotMapView.lMapDataModel.map_resolution / 100);

            // The dashed outline sits half a margin outside the zone. The delete icon (top-left)
            // and the scale icon (bottom-right) are always drawn; the rotation icon and the two
            // text labels are drawn only when DragType is not -1.
            if (isSelected()) {
                DashPaint.setColor(Color.parseColor("#888888"));
                if (mlp != null) {
                    canvas.drawRect(new Rect(drawSpace / 2, drawSpace / 2,
                            mlp.width - drawSpace / 2, mlp.height - drawSpace / 2), DashPaint);
                    // These default bounds put the icons flush with the top edge; the branch below
                    // replaces them with bounds moved down by 7px.
                    leftTopRect = new Rect(0, 0, drawSpace, drawSpace);
                    rightTopRect = new Rect(mlp.width - drawSpace, 0, mlp.width, drawSpace);
                    //DragType为-1时不绘制旋转图标和文字
                    if (DragType != -1) {
                        // Moving down by 7px makes room for the rotation label, whose baseline is
                        // at y = 13 above the icon.
                        leftTopRect = new Rect(0, 1 + 6, drawSpace, drawSpace + 1 + 6);
                        rightTopRect = new Rect(mlp.width - drawSpace, 1 + 6, mlp.width, drawSpace + 1 + 6);
                        Paint mPaint = new Paint();
                        mPaint.setTextSize(14);
                        mPaint.setColor(getResources().getColor(com.fennevex.base.R.color.mainThemeColor));
                        mPaint.setAntiAlias(true);
                        //绘制缩放的文字
                        String zoomText = getResources().getString(R.string.set_restricted_zones_scale);
                        float textWidth = mPaint.measureText(zoomText);
                        // The x formula equals width - drawSpace/2 - textWidth/2, which centres
                        // the text in the icon column. For example, width 200, drawSpace 40 and
                        // textWidth 20 give x = 170, centred on 180.
                        canvas.drawText(zoomText, mlp.width - (drawSpace - textWidth) / 2f - textWidth, mlp.height - 1, mPaint);
                        icRightTop.setBounds(rightTopRect);
                        icRightTop.draw(canvas);
                        String rotationText = getResources().getString(R.string.set_restricted_zones_rotation);
                        canvas.drawText(rotationText, mlp.width - (drawSpace - textWidth) / 2f - textWidth, 7 + 6, mPaint);
                    }
                    // The scale icon is lifted 7px above the bottom edge, leaving room for the
                    // scale label whose baseline is at height - 1.
                    rightBottomRect = new Rect(mlp.width - drawSpace, mlp.height - drawSpace - 6 - 1, mlp.width, mlp.height - 6 - 1);
                    icLeftTop.setBounds(leftTopRect);
                    icRightBottom.setBounds(rightBottomRect);
                    icLeftTop.draw(canvas);
                    icRightBottom.draw(canvas);
                }
            } else {
                // When the view is not selected, an empty, fully transparent rectangle is drawn,
                // so neither the outline nor the icons appear.
                DashPaint.setColor(Color.parseColor("#00000000"));
                canvas.drawRect(new Rect(0, 0, 0, 0), DashPaint);
            }

            //绘制文字信息
            String text = sx + "m x " + sy + "m";
            // The label sits two-thirds of the icon margin in from the left and bottom edges, in
            // the paint set up above.
            canvas.drawText(text, (float) drawSpace / 1.5f, mlp.height -
                    (float) drawSpace / 1.5f, realPaint);
        }
    }

    /**
     * Handle drag.
     *
     * @param v      the v
     * @param event  the event
     * @param action the action
     */
    private void handleDrag(View v, MotionEvent event, int action) {
        // Branches on the action first, then on the zone recorded at ACTION_DOWN, which stays in
        // dragDirection until release.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 判断拉伸、移动、旋转
                switch (dragDirection) {
                    case LEFT_TOP:
                        // Delete works only on an already selected zone, so the first tap on the
                        // corner of an unselected zone does nothing. Removal by tag goes to the
                        // draw model for the current map type; other map types ignore the tap.
                        if (isSelected()) {
                            //点击左上角删除当前区域
                            if (robotMapView.mapViewType == RobotMapView.MapViewType.HOMEMAP) {
                                robotMapView.lMapDrawModel.drageRectViewRemoveTag((int) getTag());
                            } else if (robotMapView.mapViewType == RobotMapView.MapViewType.FORBIDMAP) {
                                robotMapView.lMapDrawModel.forbidRectViewRemoveTag((int) getTag());
                            }
                        }
                        break;
                    case RIGHT_TOP:
                        break;
                    // Only the pivot is changed here; the actual resizing happens on ACTION_MOVE
                    // in scaleingDrag.
                    case RIGHT_BOTTOM:
                        //在缩放前先把pivot缩放中心稍微调整。
                        ForbidsBeforeScale();
                        break;
                    case CENTER:
                    default:
                        // Every zone code other than the three corners above selects this view by
                        // tag and raises it above the other zones.
                        if (robotMapView.mapViewType == RobotMapView.MapViewType.HOMEMAP) {
                            robotMapView.lMapDrawModel.drageRectViewSetSelectTag((int) v.getTag());
                        } else if (robotMapView.mapViewType == RobotMapView.MapViewType.FORBIDMAP) {
                            robotMapView.lMapDrawModel.forbidRectViewSetSelectTag((int) v.getTag());
                        }
                        //把选中的view放到最前面
                        this.bringToFront();
                        break;
                }
                break;
            }
            // The end size is read before the switch, so the size check below compares it with the
            // size recorded by zoomInit at ACTION_DOWN.
            case MotionEvent.ACTION_UP: {
                endw = mlp.width;
                endh = mlp.height;
                switch (dragDirection) {
                    case CENTER:
                        //移动之后动态调整左顶点位置
                        getLeftTopDirectionPoint();
                        // lastX/lastY hold the last move position. The margins are rewritten only
                        // when the finger travelled more than 10px on either axis from the down
                        // point, so a tap does not re-anchor the view.
                        if (Math.abs(lastX - downx) > 10 || Math.abs(lastY - downy) > 10) {
                            move(v);
                        }
                        break;
                    case RIGHT_TOP:
                        //旋转之后动态调整左顶点位置
                        getLeftTopDirectionPoint();
                        break;
                    case RIGHT_BOTTOM:
                        //缩放结束后矫正位置
                        scaleOverCorrectPoint(v);
                        break;
                }
                //移动时不更新尺寸
                if (dragDirection != CENTER && (Math.abs(endw - starw) > 5 || Math.abs(endh - starh) > 5)) {
                    handleSizeChanged(v);
                }
                // 0 matches no zone code, so MOVE events that arrive before the next DOWN fall
                // through to the default branch.
                dragDirection = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // 处理拖动事件
                int xl = (int) event.getRawX() - lastX;
                int yl = (int) event.getRawY() - lastY;
                switch (dragDirection) {
                    case CENTER:
                        center(v, xl, yl);
                        break;
                    case RIGHT_TOP:
                        // Rotation is blocked for DragType -1, matching onDraw, which hides the
                        // rotation icon for that type.
                        if (DragType != -1) {
                            rotatingDrag(v);
                        }
                        break;
                    case RIGHT_BOTTOM:
                        scaleingDrag(v, xl, yl);
                        break;
                    default:
                        break;
                }
                // 更新活动坐标值
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            default:
                break;
        }
    }

    /**
     * Handle size changed.
     * 更新尺寸
     *
     * @param v the v
     */
    private void handleSizeChanged(View v) {
        // mlp is taken again from the view, and the size recorded at ACTION_UP is applied through
        // setLayoutParams.
        mlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        mlp.width = endw;
        mlp.height = endh;
        v.setLayoutParams(mlp);
    }

    /**
     * Move.
     * 移动后矫正
     *
     * @param v the v
     */
    private void move(View v) {
        // Re-anchors the view at its current laid-out left/top as margins, after clearing the
        // alignment rules that would otherwise decide its position.
        mlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        cleanParams(mlp);
        int parentX = v.getLeft();
        int parentY = v.getTop();
        // Only the left and top margins come from the view; the right and bottom margins are fixed
        // at -1000.
        mlp.setMargins(parentX, parentY, -1000, -1000);
        setLayoutParams(mlp);
    }

    /**
     * Set correct point.
     * 矫正位置
     *
     * @param v the v
     */
    private void setCorrectPoint(View v, PointF point) {
        // The point is truncated to whole pixels and becomes the left/top margin, exactly as in
        // move.
        mlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        cleanParams(mlp);
        int parentX = (int) point.x;
        int parentY = (int) point.y;
        mlp.setMargins(parentX, parentY, -1000, -1000);
        setLayoutParams(mlp);
    }

    /**
     * Gets the direction.
     * 获取点击位置状态
     *
     * @param v the v
     * @param x the x
     * @param y the y
     * @return the direction
     */
    private int getDirection(View v, int x, int y) {
        // Corners are tested before edges, so the corner squares of side drawSpace win over the
        // edge strips. With width 200 and drawSpace 40, a touch at (170, 20) returns RIGHT_TOP,
        // (100, 20) returns TOP and (100, 100) returns CENTER.
        int drawSpace = robotMapView.lMapDrawModel.mIconSize;
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < drawSpace && y < drawSpace) {
            return LEFT_TOP;
        }
        if (y < drawSpace && right - left - x < drawSpace) {
            return RIGHT_TOP;
        }
        if (x < drawSpace && bottom - top - y < drawSpace) {
            return LEFT_BOTTOM;
        }
        if (right - left - x < drawSpace
                && bottom - top - y < drawSpace) {
            return RIGHT_BOTTOM;
        }
        if (x < drawSpace) {
            return LEFT;
        }
        if (y < drawSpace) {
            return TOP;
        }
        if (right - left - x < drawSpace) {
            return RIGHT;
        }
        if (bottom - top - y < drawSpace) {
            return BOTTOM;
        }
        return CENTER;
    }


    /**
     * 移除所有定位规则
     *
     * @param mlp the mlp
     */
    public void cleanParams(RelativeLayout.LayoutParams mlp) {
        // addRule with subject 0 removes each rule, so margins alone place the view; a leftover
        // centring rule would override the margins.
        mlp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        mlp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        mlp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
    }

    /**
     * Bottom.
     * 缩放 底部
     *
     * @param v the v
     * @param x the x
     * @param y the y
     */
    private void bottom(View v, int x, int y) {
        // Resizes the height. The screen delta is divided by the zoom factor, so zoom 2 turns a
        // 10px finger move into 5px of height.
        int drawSpace = robotMapView.lMapDrawModel.mIconSize;
        if (zoomView != null) {
            x = (int) (x / zoomView.zoom);
            y = (int) (y / zoomView.zoom);//按zoom的缩放比例换算位移
        }
        // Java % keeps the sign, so -100 % 360 is -100; this is why each angle band has a matching
        // negative range.
        float computeAngle = oriRotation % 360;
        //不可以越边界
        ViewGroup parent = (ViewGroup) robotMapView.getParent();
        // The band of the current rotation picks the finger axis and sign that grow the height: y
        // adds near 0°, y subtracts near 180°, x adds in 225..315° and x subtracts in 45..135°. At
        // a shared boundary such as 45°, the first matching branch wins.
        if ((0 <= computeAngle && computeAngle <= 45) ||
                (315 <= computeAngle) ||
                (0 >= computeAngle && computeAngle >= -45) ||
                (-315 >= computeAngle)) {
            if (v.getBottom() + y > parent.getHeight()) {
                return;
            }
            mlp.height += y;
        } else if ((135 <= computeAngle && computeAngle <= 225) || (-225 <= computeAngle && computeAngle <= -135)) {
            if (v.getBottom() - y > parent.getHeight()) {
                return;
            }
            mlp.height -= y;
        } else if ((225 <= computeAngle && computeAngle <= 315) || (-135 <= computeAngle && computeAngle <= -45)) {
            if (v.getBottom() + x > parent.getHeight()) {
                return;
            }
            mlp.height += x;
        } else if ((-315 <= computeAngle && computeAngle <= -225) || (45 <= computeAngle && computeAngle <= 135)) {
            if (v.getBottom() - x > parent.getHeight()) {
                return;
            }
            mlp.height -= x;
        }
        // Height is clamped between pointFrame*20 (or *10 for typed zones) and pointFrame*200,
        // each plus both margins. With pointFrame 4, drawSpace 30 and DragType 0 this gives 100 to
        // 860.
        if (mlp.height < robotMapView.lMapDrawModel.pointFrame * (DragType == -1 ? 20 : 10) + drawSpace * 2) {
            //最小高度
            mlp.height = (int) (robotMapView.lMapDrawModel.pointFrame * (DragType == -1 ? 20 : 10) + drawSpace * 2);
        }
        if (mlp.height > robotMapView.lMapDrawModel.pointFrame * 200 + drawSpace * 2) {
            //最大高度
            mlp.height = (int) (robotMapView.lMapDrawModel.pointFrame * 200 + drawSpace * 2);
        }
        setLayoutParams(mlp);
    }

    /**
     * Right.
     * 缩放 右侧
     *
     * @param v the v
     * @param x the x
     * @param y the y
     */
    private void right(View v, int x, int y) {
        // Same scheme as bottom but for the width. Near 0° x adds and near 180° x subtracts; in
        // 225..315° y subtracts and in 45..135° y adds.
        int drawSpace = robotMapView.lMapDrawModel.mIconSize;
        if (zoomView != null) {
            x = (int) (x / zoomView.zoom);
            y = (int) (y / zoomView.zoom);//按zoom的缩放比例换算位移
        }
        float computeAngle = oriRotation % 360;
        //不可以越边界
        ViewGroup parent = (ViewGroup) robotMapView.getParent();
        // A step that would push the right edge past the parent width is skipped entirely rather
        // than shortened.
        if ((0 <= computeAngle && computeAngle <= 45) ||
                (315 <= computeAngle) ||
                (0 >= computeAngle && computeAngle >= -45) ||
                (-315 >= computeAngle)) {
            if (v.getRight() + x > parent.getWidth()) {
                return;
            }
            mlp.width += x;
        } else if ((135 <= computeAngle && computeAngle <= 225) || (-225 <= computeAngle && computeAngle <= -135)) {
            if (v.getRight() - x > parent.getWidth()) {
                return;
            }
            mlp.width -= x;
        } else if ((225 <= computeAngle && computeAngle <= 315) || (-135 <= computeAngle && computeAngle <= -45)) {
            if (v.getRight() - y > parent.getWidth()) {
                return;
            }
            mlp.width -= y;
        } else if ((-315 <= computeAngle && computeAngle <= -225) || (45 <= computeAngle && computeAngle <= 135)) {
            if (v.getRight() + y > parent.getWidth()) {
                return;
            }
            mlp.width += y;
        }

        // Width uses the same minimum and maximum as height, so a zone is never smaller than 10 or
        // 20 pointFrame units on a side.
        if (mlp.width < robotMapView.lMapDrawModel.pointFrame * (DragType == -1 ? 20 : 10) + drawSpace * 2) {
            //最小宽度
            mlp.width = (int) (robotMapView.lMapDrawModel.pointFrame * (DragType == -1 ? 20 : 10) + drawSpace * 2);
        }
        if (mlp.width > robotMapView.lMapDrawModel.pointFrame * 200 + drawSpace * 2) {
            //最大宽度
            mlp.width = (int) (robotMapView.lMapDrawModel.pointFrame * 200 + drawSpace * 2);
        }
        setLayoutParams(mlp);
    }

    /**
     * Center.
     * 移动
     *
     * @param v the v
     * @param x the x
     * @param y the y
     */
    private void center(View v, int x, int y) {
        // Translation uses zoom-corrected deltas and the view's laid-out bounds, so the result
        // ignores the rotation.
        if (zoomView != null) {
            x = (int) (x / zoomView.zoom);
            y = (int) (y / zoomView.zoom);//按zoom的缩放比例换算位移
        }
        int left = v.getLeft() + x;
        int top = v.getTop() + y;
        int right = v.getRight() + x;
        int bottom = v.getBottom() + y;
        //不可以越边界
        ViewGroup parent = (ViewGroup) robotMapView.getParent();
        // The whole step is rejected if any edge would leave the parent, so the view stops at a
        // border instead of being clamped to it.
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
        // Rules are cleared again before each step so that the new margins take effect.
        cleanParams(mlp);
        mlp.setMargins(left, top, -1000, -1000);
        setLayoutParams(mlp);
    }

    /**
     * getRobotMapParentView
     * 获取父布局RobotParentView
     * */
    public void getRobotMapParentView() {
        // Assigned only here, which runs from onDraw. rotatingDrag reads the parent's event
        // coordinates through this field, so a draw must happen before the first rotation.
        robotMapParentView = (RobotParentView) getParent();
    }

    /**
     * getMapView
     * 在父布局中按tag查找RobotMapView
     * */
    public void getMapView() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            // findViewWithTag searches the parent and its descendants for the string tag, and the
            // result is cast to RobotMapView.
            robotMapView = (RobotMapView) parent.findViewWithTag("robotMapView");
        }
    }

    /**
     * Gets the zoom view.
     * 父布局的父布局为ZoomView
     */
    public void getZoomView() {
        // The grandparent is cast to ZoomView without a type check, so this view must sit two
        // levels under a ZoomView.
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            ViewGroup viewParent = (ViewGroup) parent.getParent();
            if (viewParent != null) {
                zoomView = (ZoomView) viewParent;
            }
        }
    }

    /**
     * 旋转触发
     *
     * @param v     选中的view
     * @param event 系统事件
     */
    public void rotatingInit(View v, MotionEvent event) {
        // The rotation is read from the view itself, so the increments added by rotatingDrag build
        // on its real current angle.
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        oriRotation = v.getRotation();
        calculateDirectionedStart();
    }

    /**
     * 旋转按钮位在view的右上角
     *
     * @param view 选中的view
     */
    protected void rotatingDrag(View view) {
        // Adds the signed angle between the vectors from dotCenter to the parent's previous and
        // current event points, so the box turns by the finger's angular motion around its centre.
        oriRotation += angleBetweenLines(robotMapParentView.lastEventX, robotMapParentView.lastEventY, robotMapParentView.curryEventX, robotMapParentView.curryEventY, dotCenter.x, dotCenter.y);
        view.setRotation(oriRotation);
        //增量旋转
        robotMapParentView.lastEventX = robotMapParentView.curryEventX;
        robotMapParentView.lastEventY = robotMapParentView.curryEventY;
    }

    /**
     * 缩放按钮位在view的右下角
     *
     * @param view 选中的view
     * @param xl   X方向增量
     * @param yl   Y方向增量
     */
    protected void scaleingDrag(View view, int xl, int yl) {
        //修改宽高
        right(view, xl, yl);
        // Both axes get the same deltas; each call does its own boundary check, its own clamp and
        // its own setLayoutParams.
        bottom(view, xl, yl);
    }

    /**
     * 计算两条线之间的夹角
     *
     * @param startX     startX
     * @param startY     startY
     * @param endX       endX
     * @param endY       endY
     * @param pointFareX 中心点x
     * @param pointFareY 中心点y
     * @return 旋转角度
     */
    private float angleBetweenLines(float startX, float startY, float endX, float endY, float pointFareX, float pointFareY) {
        // atan2 of each point relative to the centre. With centre (0,0), start (10,0) and end
        // (0,10) the result is 90. Screen y points down, so positive means clockwise, the same
        // direction as View.setRotation.
        float angle1 = (float) Math.atan2(startY - pointFareY, startX - pointFareX);
        float angle2 = (float) Math.atan2(endY - pointFareY, endX - pointFareX);
        // A step that crosses atan2's ±180° line gives about ±340 instead of ∓20, which is the
        // same visual orientation.
        float angle = ((float) Math.toDegrees(angle2 - angle1)) % 360;
        return angle;
    }


    private void calculateDirectionedStart() {
        // The inner zone corners are in parent coordinates; their diagonals meet at the zone
        // centre. With left 100, top 50, right 300, bottom 250 and icon 20, the inner rectangle is
        // 120,70 to 280,230 and the centre is (200,150).
        float leftView = getLeft() + robotMapView.lMapDrawModel.mIconSize;
        float topView = getTop() + robotMapView.lMapDrawModel.mIconSize;
        float rightView = getRight() - robotMapView.lMapDrawModel.mIconSize;
        float bottomView = getBottom() - robotMapView.lMapDrawModel.mIconSize;
        //通过获取中心点延长线交点，来获取旋转中心点坐标
        dotCenter = LMapUtil.getCrossPoint(new PointF(leftView, topView), new PointF(rightView, bottomView), new PointF(rightView, topView), new PointF(leftView, bottomView));
    }

    /**
     * 每次移动或旋转之后，记录左上角相对于旋转中心的映射点
     */
    private void getLeftTopDirectionPoint() {
        // Runs on release after a move or a rotation. Its result is read only by
        // scaleOverCorrectPoint.
        if (DragType == -1) {
            return;
        }
        // The local dotCenter computed below hides the field of the same name, so the field set by
        // rotatingInit is left unchanged.
        float leftView = getLeft() + robotMapView.lMapDrawModel.mIconSize;
        float topView = getTop() + robotMapView.lMapDrawModel.mIconSize;
        float rightView = getRight() - robotMapView.lMapDrawModel.mIconSize;
        float bottomView = getBottom() - robotMapView.lMapDrawModel.mIconSize;
        //通过获取中心点延长线交点，来获取旋转中心点坐标
        PointF dotCenter = LMapUtil.getCrossPoint(new PointF(leftView, topView), new PointF(rightView, bottomView), new PointF(rightView, topView), new PointF(leftView, bottomView));
        PointF leftTopPoint = new PointF(getLeft(), getTop());
        float computeAngle = oriRotation % 360;
        // The angle is brought into 0..360: -30 % 360 = -30 becomes 330, and 0 becomes 360. The
        // outer top-left corner is then turned about the centre by LMapUtil and stored.
        if (!(oriRotation > 0))
            computeAngle += 360;
        //通过获取逆向旋转后获取左上角顶点相对于中心点的位置，来调整缩放和移动时的位置
        leftTopDirectionPoint = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, leftTopPoint.x, leftTopPoint.y, computeAngle);
    }

    /**
     * 处理缩放拖拽之前，稍微调整缩放中心
     */
    private void ForbidsBeforeScale() {
        // Typed zones only. Their pivot moves by 0.1px before a resize; scaleOverCorrectPoint puts
        // it back at the middle on release.
        if (DragType == -1) {
            return;
        }
        // The pivot is read back and shifted each time, so repeated resizes move it further until
        // scaleOverCorrectPoint resets it.
        setPivotX(getPivotX() - 0.1f);
        setPivotY(getPivotY() - 0.1f);
    }

    /**
     * 缩放结束后重新设置左顶点位置
     */
    private void scaleOverCorrectPoint(View view) {
        // Untyped zones keep their position after resizing. Typed zones are repositioned from the
        // top-left stored by the last move or rotation release.
        if (DragType == -1) {
            return;
        }
        //修改中心点到正中
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        if (leftTopDirectionPoint != null) {
            float computeAngle = oriRotation % 360;
            if (!(oriRotation > 0))
                computeAngle += 360;
            // From the stored corner, the new width along the rotated top edge gives the far top
            // corner. The new height along a direction turned another 90° from there gives the
            // opposite corner.
            PointF leftView = new PointF(leftTopDirectionPoint.x + getWidth(), leftTopDirectionPoint.y);
            PointF rightRotationPoint = LMapUtil.calculatePointWithRotation(leftTopDirectionPoint.x, leftTopDirectionPoint.y, leftView.x, leftView.y, computeAngle);
            PointF topView = new PointF(rightRotationPoint.x + getHeight(), rightRotationPoint.y);
            PointF rightTopRotationPoint = LMapUtil.calculatePointWithRotation(rightRotationPoint.x, rightRotationPoint.y, topView.x, topView.y, 90 + computeAngle);
            // The midpoint of that diagonal is the centre of the resized, rotated box.
            PointF realCenter = LMapUtil.midpoint(leftTopDirectionPoint, rightTopRotationPoint);
            // The stored corner is turned back around that centre by the negated angle to get the
            // unrotated left/top, which is then written as the margins.
            PointF realDotCenter = LMapUtil.calculatePointWithReactRotation(realCenter.x, realCenter.y, leftTopDirectionPoint.x, leftTopDirectionPoint.y, -computeAngle);
            setCorrectPoint(view, realDotCenter);
        }
    }

    /**
     * 判断区域是否超出地图，或与充电座、机器人重叠
     */
    public boolean isCrossingLine(boolean isShowToast) {
        // Untyped zones always pass. Checks run in order (map bounds, then station, then robot),
        // and the first failure returns, so at most one toast is shown.
        if (DragType == -1) {
            return false;
        }
        int drawSpace = robotMapView.lMapDrawModel.mIconSize;
        PointF leftTopPoint = new PointF(getLeft() + drawSpace, getTop() + drawSpace);
        PointF rightTopPoint = new PointF(getRight() - drawSpace, getTop() + drawSpace);
        PointF rightBottomPoint = new PointF(getRight() - drawSpace, getBottom() - drawSpace);
        PointF leftBottomPoint = new PointF(getLeft() + drawSpace, getBottom() - drawSpace);
        PointF dotCenter = LMapUtil.getCrossPoint(leftTopPoint, rightBottomPoint, rightTopPoint, leftBottomPoint);
        float computeAngle = oriRotation % 360;
        if (!(oriRotation > 0))
            computeAngle += 360;
        PointF leftTop = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, leftTopPoint.x, leftTopPoint.y, computeAngle);
        PointF rightTop = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, rightTopPoint.x, rightTopPoint.y, computeAngle);
        PointF rightBottom = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, rightBottomPoint.x, rightBottomPoint.y, computeAngle);
        PointF leftBottom = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, leftBottomPoint.x, leftBottomPoint.y, computeAngle);
        // The map extent in pixels is the cell count times pointFrame plus the offset on both
        // sides. For example, 100 cells, pointFrame 4 and areaMap_ox 20 give 440.
        int mapWidth = (int) (robotMapView.lMapDataModel.map_width * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox * 2);
        int mapHeight = (int) (robotMapView.lMapDataModel.map_height * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy * 2);
        // Any of the four rotated inner corners below 0 or beyond the extent counts as leaving the
        // map.
        if (leftTop.x < 0 || leftTop.y < 0 || rightTop.x < 0 || rightTop.y < 0 ||
                rightBottom.x < 0 || rightBottom.y < 0 || leftBottom.x < 0 || leftBottom.y < 0
        ) {
            if (isShowToast)
                LToastUtils.toast(getResources().getString(R.string.toast_set_drag_rect_in_map));
            return true;
        } else if (leftTop.x > mapWidth || leftTop.y > mapHeight || rightTop.x > mapWidth ||
                rightTop.y > mapHeight || rightBottom.x > mapWidth || rightBottom.y > mapHeight ||
                leftBottom.x > mapWidth || leftBottom.y > mapHeight) {
            if (isShowToast)
                LToastUtils.toast(getResources().getString(R.string.toast_set_drag_rect_in_map));
            return true;
        }
        //判断站点碰撞
        if (robotMapView.icStationRect != null) {
            // The station rectangle is grown by 10px on every side; the robot rectangle below is
            // grown by only 2px.
            int stationSafe = 10;
            Rect stationRect = new Rect(robotMapView.icStationRect.left - stationSafe, robotMapView.icStationRect.top - stationSafe, robotMapView.icStationRect.right + stationSafe, robotMapView.icStationRect.bottom + stationSafe);
            if (intersectRect(leftTop, rightTop, leftBottom, rightBottom, stationRect) || containStation(dotCenter, stationRect,
                    leftTopPoint.x, rightTopPoint.x,
                    leftTopPoint.y, leftBottomPoint.y)) {
                if (isShowToast)
                    LToastUtils.toast(getResources().getString(R.string.toast_set_drag_rect_no_station));
                return true;
            }
        }
        if (robotMapView.icRobotRect != null) {
            // The robot check uses the same edge-crossing and centre-inside tests as the station
            // check.
            int robotSafe = 2;
            Rect robotRect = new Rect(robotMapView.icRobotRect.left - robotSafe, robotMapView.icRobotRect.top - robotSafe, robotMapView.icRobotRect.right + robotSafe, robotMapView.icRobotRect.bottom + robotSafe);
            if (intersectRect(leftTop, rightTop, leftBottom, rightBottom, robotRect) || containStation(dotCenter, robotRect,
                    leftTopPoint.x, rightTopPoint.x,
                    leftTopPoint.y, leftBottomPoint.y)) {
                if (isShowToast)
                    LToastUtils.toast(getResources().getString(R.string.toast_set_drag_rect_no_robot));
                return true;
            }
        }
        return false;
    }

    /**
     * 判断rect中心点反向旋转后是否在区域内
     */
    public Boolean containStation(PointF dotCenter, Rect rect, float left, float right, float top, float bottom) {
        // The angle is normalised as in getLeftTopDirectionPoint and then inverted. For example,
        // rotation 30 gives 330, which moves the icon centre into the zone's unrotated frame so it
        // can be compared with the axis-aligned inner bounds passed in.
        PointF rectCenter = new PointF(rect.centerX(), rect.centerY());
        float computeAngle = oriRotation % 360;
        if (!(oriRotation > 0))
            computeAngle += 360;
        //反向角度
        computeAngle = 360 - computeAngle;
        //把图标中心点旋转至和矩形保持相同角度
        PointF realSafeCenter = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, rectCenter.x, rectCenter.y, computeAngle);
        //必须要“>”，“<”，不能是“>=”或者“<=”
        return realSafeCenter.x > left && realSafeCenter.x < right && realSafeCenter.y > top && realSafeCenter.y < bottom;
    }

    /**
     * 判断两个矩形边是否相交
     */
    public Boolean intersectRect(PointF leftTop, PointF rightTop, PointF leftBottom, PointF rightBottom, Rect rect) {
        // Sixteen tests pair each side of the rotated zone with each side of the axis-aligned
        // rectangle. A rectangle lying wholly inside the zone crosses no side, which is why
        // isCrossingLine also calls containStation.
        boolean isCross_1_1 = intersection(leftTop.x, leftTop.y, rightTop.x, rightTop.y, rect.left, rect.top, rect.right, rect.top);
        boolean isCross_1_2 = intersection(leftTop.x, leftTop.y, rightTop.x, rightTop.y, rect.left, rect.top, rect.left, rect.bottom);
        boolean isCross_1_3 = intersection(leftTop.x, leftTop.y, rightTop.x, rightTop.y, rect.right, rect.top, rect.right, rect.bottom);
        boolean isCross_1_4 = intersection(leftTop.x, leftTop.y, rightTop.x, rightTop.y, rect.left, rect.bottom, rect.right, rect.bottom);

        boolean isCross_2_1 = intersection(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y, rect.left, rect.top, rect.right, rect.top);
        boolean isCross_2_2 = intersection(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y, rect.left, rect.top, rect.left, rect.bottom);
        boolean isCross_2_3 = intersection(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y, rect.right, rect.top, rect.right, rect.bottom);
        boolean isCross_2_4 = intersection(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y, rect.left, rect.bottom, rect.right, rect.bottom);


        boolean isCross_3_1 = intersection(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, rect.left, rect.top, rect.right, rect.top);
        boolean isCross_3_2 = intersection(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, rect.left, rect.top, rect.left, rect.bottom);
        boolean isCross_3_3 = intersection(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, rect.right, rect.top, rect.right, rect.bottom);
        boolean isCross_3_4 = intersection(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, rect.left, rect.bottom, rect.right, rect.bottom);


        boolean isCross_4_1 = intersection(leftBottom.x, leftBottom.y, rightBottom.x, rightBottom.y, rect.left, rect.top, rect.right, rect.top);
        boolean isCross_4_2 = intersection(leftBottom.x, leftBottom.y, rightBottom.x, rightBottom.y, rect.left, rect.top, rect.left, rect.bottom);
        boolean isCross_4_3 = intersection(leftBottom.x, leftBottom.y, rightBottom.x, rightBottom.y, rect.right, rect.top, rect.right, rect.bottom);
        boolean isCross_4_4 = intersection(leftBottom.x, leftBottom.y, rightBottom.x, rightBottom.y, rect.left, rect.bottom, rect.right, rect.bottom);

        return isCross_1_1 || isCross_1_2 || isCross_1_3 || isCross_1_4 || isCross_2_1 || isCross_2_2 ||
                isCross_2_3 || isCross_2_4 || isCross_3_1 || isCross_3_2 || isCross_3_3 || isCross_3_4 ||
                isCross_4_1 || isCross_4_2 || isCross_4_3 || isCross_4_4;
    }


    /**
     * 两条线段是否相交
     */
    public static boolean intersection(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        // First a bounding-box rejection: if the segments' x or y ranges do not overlap they
        // cannot meet.
        if (!(Math.max(x1, x2) < Math.min(x3, x4)) &&
                !(Math.max(y1, y2) < Math.min(y3, y4)) &&
                !(Math.max(x3, x4) < Math.min(x1, x2)) &&
                !(Math.max(y3, y4) < Math.min(y1, y2))) {
            // Straddle test: each cross-product pair must not share a sign. Zero counts as
            // touching, so shared endpoints and collinear overlap return true. For (0,0)-(10,10)
            // against (0,10)-(10,0), the first pair is 100 and -100, whose product is negative.
            if (!(((x1 - x3) * (y4 - y3) - (y1 - y3) * (x4 - x3)) *
                    ((x2 - x3) * (y4 - y3) - (y2 - y3) * (x4 - x3)) > 0) &&
                    !(((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) *
                            ((x4 - x1) * (y2 - y1) - (y4 - y1) * (x2 - x1)) > 0)
            ) {
                return true;
            }
        }
        return false;
    }

    //区域顶点超出地图时矫正位置并提示
    public void CrossingLine(View view) {
        // Uses the same rotated inner corners as isCrossingLine and computes them once, before any
        // shift. Later checks therefore compare unshifted corners but add onto the already shifted
        // leftTopPoint.
        int drawSpace = robotMapView.lMapDrawModel.mIconSize;
        PointF leftTopPoint = new PointF(getLeft() + drawSpace, getTop() + drawSpace);
        PointF rightTopPoint = new PointF(getRight() - drawSpace, getTop() + drawSpace);
        PointF rightBottomPoint = new PointF(getRight() - drawSpace, getBottom() - drawSpace);
        PointF leftBottomPoint = new PointF(getLeft() + drawSpace, getBottom() - drawSpace);
        PointF dotCenter = LMapUtil.getCrossPoint(leftTopPoint, rightBottomPoint, rightTopPoint, leftBottomPoint);
        float computeAngle = oriRotation % 360;
        if (!(oriRotation > 0))
            computeAngle += 360;
        // The corners are turned with the angle normalised to 0..360, exactly as in
        // isCrossingLine.
        PointF leftTop = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, leftTopPoint.x, leftTopPoint.y, computeAngle);
        PointF rightTop = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, rightTopPoint.x, rightTopPoint.y, computeAngle);
        PointF rightBottom = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, rightBottomPoint.x, rightBottomPoint.y, computeAngle);
        PointF leftBottom = LMapUtil.calculatePointWithReactRotation(dotCenter.x, dotCenter.y, leftBottomPoint.x, leftBottomPoint.y, computeAngle);
        // setCorrectPoint takes the outer corner, so the inner corner is moved back by the icon
        // margin before the shifts are added.
        leftTopPoint.offset(-drawSpace, -drawSpace);
        //小于0则重新设置位置
        if (leftTop.x < 0 || leftTop.y < 0) {
            // A negative x or y is added back as a shift right or down, equal to the overshoot.
            if (leftTop.x < 0) {
                leftTopPoint.x += Math.abs(leftTop.x);
            }
            if (leftTop.y < 0) {
                leftTopPoint.y += Math.abs(leftTop.y);
            }
            setCorrectPoint(view, leftTopPoint);
            LToastUtils.toast(getResources().getString(R.string.toast_set_drag_in_map));
        }
        int mapWidth = (int) (robotMapView.lMapDataModel.map_width * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox * 2);
        // When the top-right corner is past the map width, the box shifts left by the overshoot.
        // For example, 460 against a width of 440 moves it 20px left.
        if (rightTop.x > mapWidth || rightTop.y < 0) {
            if (rightTop.x > mapWidth) {
                // Math.abs returns the value unchanged here, because this branch runs only when
                // rightTop.x is greater than a map width that is not negative.
                leftTopPoint.x -= Math.abs(rightTop.x) - mapWidth;
            }
            if (rightTop.y < 0) {
                leftTopPoint.y += Math.abs(rightTop.y);
            }
            setCorrectPoint(view, leftTopPoint);
            LToastUtils.toast(getResources().getString(R.string.toast_set_drag_in_map));
        }
        int mapHeight = (int) (robotMapView.lMapDataModel.map_height * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy * 2);
        // The bottom-right corner can require a shift left, up or both, and each check that fires
        // re-applies the margins and shows its own toast.
        if (rightBottom.x > mapWidth || rightBottom.y > mapHeight) {
            if (rightBottom.x > mapWidth) {
                leftTopPoint.x -= Math.abs(rightBottom.x) - mapWidth;
            }
            if (rightBottom.y > mapHeight) {
                leftTopPoint.y -= Math.abs(rightBottom.y) - mapHeight;
            }
            setCorrectPoint(view, leftTopPoint);
            LToastUtils.toast(getResources().getString(R.string.toast_set_drag_in_map));
        }
        // The bottom-left corner is handled last; a shift here can add to shifts already made by
        // the earlier checks.
        if (leftBottom.x < 0 || leftBottom.y > mapHeight) {
            if (leftBottom.x < 0) {
                leftTopPoint.x += Math.abs(leftBottom.x);
            }
            if (leftBottom.y > mapHeight) {
                leftTopPoint.y -= Math.abs(leftBottom.y) - mapHeight;
            }
            setCorrectPoint(view, leftTopPoint);
            LToastUtils.toast(getResources().getString(R.string.toast_set_drag_in_map));
        }
    }
}
