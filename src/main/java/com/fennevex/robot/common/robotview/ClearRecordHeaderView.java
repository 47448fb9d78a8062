/*
 * Inflates header_list_clear_record_layout into this layout on construction; the one-argument
 * constructor passes null attributes.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fennevex.robot.R;

public class ClearRecordHeaderView extends RelativeLayout {
    public ClearRecordHeaderView(Context context) {
        this(context,null);
    }

    public ClearRecordHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.header_list_clear_record_layout,this);
    }
}
