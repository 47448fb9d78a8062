/*
 * A RelativeLayout that fills itself with the view_show_robot layout, whether it is built in code
 * or inflated from XML.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fennevex.robot.R;

public class RobotShowView extends RelativeLayout {
    public RobotShowView(Context context){
        // Passes null attributes so that both constructors inflate through the same path.
        this(context,null);
    }
    public RobotShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //导入布局
        LayoutInflater.from(context).inflate(R.layout.view_show_robot, this);
    }
}
