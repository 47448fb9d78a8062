/*
 * Inflates the view_control_robot layout as this RelativeLayout's children, and the one-argument
 * constructor delegates with null attributes.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fennevex.robot.R;

public class RobotControlView extends RelativeLayout {

    public RobotControlView(Context context) {
        this(context,null);
    }

    public RobotControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_control_robot,this);
    }
}
