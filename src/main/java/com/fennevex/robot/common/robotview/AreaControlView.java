/*
 * Inflates view_control_area into this layout on construction; the one-argument constructor passes
 * null attributes.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fennevex.robot.R;

public class AreaControlView extends RelativeLayout {
    public AreaControlView(Context context) {
        this(context,null);
    }

    public AreaControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_control_area,this);
    }
}
