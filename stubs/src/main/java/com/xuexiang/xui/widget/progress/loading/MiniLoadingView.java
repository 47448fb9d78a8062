// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.progress.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Small spinning loading indicator (an indeterminate ProgressBar). */
public class MiniLoadingView extends ProgressBar {
    public MiniLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
