package com.fennevex.robot.common.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fennevex.robot.R;

public class LVideoVoiceView extends RelativeLayout {
    public LVideoVoiceView(Context context) {
        this(context,null);
    }

    public LVideoVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the voice layout into this view; the one-argument constructor passes null
        // attributes here.
        LayoutInflater.from(context).inflate(R.layout.view_player_video_voice, this);
    }
}
