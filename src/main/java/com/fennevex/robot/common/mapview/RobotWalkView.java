/*
 * A RelativeLayout with no added behavior; both constructors only pass their arguments to the
 * superclass.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RobotWalkView extends RelativeLayout {
    public RobotWalkView(Context context) {
        super(context);
    }
    public RobotWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
