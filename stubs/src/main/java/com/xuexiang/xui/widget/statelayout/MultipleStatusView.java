// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** Shows either its own (content) children or an empty view given by the caller. */
public class MultipleStatusView extends RelativeLayout {
    private View mEmptyView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showEmpty(View emptyView, ViewGroup.LayoutParams layoutParams) {
        if (mEmptyView != null && mEmptyView != emptyView) {
            removeView(mEmptyView);
        }
        if (emptyView.getParent() != this) {
            addView(emptyView, layoutParams);
        }
        mEmptyView = emptyView;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == emptyView ? VISIBLE : GONE);
        }
    }

    public void showContent() {
        if (mEmptyView != null) {
            removeView(mEmptyView);
            mEmptyView = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }
}
