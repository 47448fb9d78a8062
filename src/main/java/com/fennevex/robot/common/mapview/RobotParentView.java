/*
 * A RelativeLayout that must sit directly inside a ZoomView, because drawing casts its parent to
 * that type. After each draw pass it rescales every child tagged "noZoom" under key 999999999 by
 * its own scale divided by the parent's zoom. While a single pointer is down, it records the down
 * and move coordinates in public fields for other code to read.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.king.base.util.StringUtils;

public class RobotParentView extends RelativeLayout {
    public float lastEventX,lastEventY,curryEventX,curryEventY;
    public RobotParentView(Context context) {
        super(context);
    }
    public RobotParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public RobotParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        }catch (Exception e){
        }
        ZoomView zoomView= (ZoomView) getParent();
        for (int i=0;i<this.getChildCount();i++){
            View child= getChildAt(i);
            String childTag=String.valueOf(child.getTag(999999999));
            if (!StringUtils.isEmpty(childTag) && childTag.equals("noZoom")){
                // Example: own scale 2 with zoom 2 gives child scale 1, and own scale 1 with zoom
                // 4 gives 0.25.
                child.setScaleX(this.getScaleX()/zoomView.zoom);
                child.setScaleY(this.getScaleY()/zoomView.zoom);
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Multi-touch events are passed on without updating the stored coordinates.
        if (event.getPointerCount()==1) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN){
                lastEventX=event.getX();
                lastEventY=event.getY();
            }
            if (action == MotionEvent.ACTION_MOVE){
                curryEventX=event.getX();
                curryEventY=event.getY();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
