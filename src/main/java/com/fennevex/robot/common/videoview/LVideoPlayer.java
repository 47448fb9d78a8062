/*
 * A composite view that only inflates the video player layout into itself. The one-argument
 * constructor forwards null attributes, so both constructors end in that inflation.
 */
package com.fennevex.robot.common.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fennevex.robot.R;

public class LVideoPlayer extends RelativeLayout {

    public LVideoPlayer(Context context) {
        this(context,null);
    }

    public LVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_player_video_l, this);

    }

}
