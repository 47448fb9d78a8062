/*
 * Shows a banner of local drawable images. Each item is an Integer resource id, and subclasses
 * supply the item layout and the ImageView id inside it. onCreateItemView inflates a fresh view
 * for each position and sets its image, and auto-scrolling is paused when the view leaves the
 * window.
 */
package com.fennevex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xuexiang.xui.widget.banner.widget.banner.base.BaseIndicatorBanner;

public abstract class LoginBaseImageBanner<T extends LoginBaseImageBanner<T>> extends BaseIndicatorBanner<Integer, T> {
    public LoginBaseImageBanner(Context context) {
        super(context);
    }

    public LoginBaseImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract int getItemLayoutId();

    protected abstract int getImageViewId();

    @Override
    public View onCreateItemView(int position) {
        // Inflated with no parent, so each call returns a new detached view for the banner to
        // attach.
        View inflate = View.inflate(getContext(), getItemLayoutId(), null);
        ImageView iv = inflate.findViewById(getImageViewId());
        iv.setImageResource(getItem(position));
        return inflate;
    }

    @Override
    public void onTitleSelect(TextView tv, int position) {

    }

    /**
     * 从窗口移除时，停止广告滚动
     */
    @Override
    protected void onDetachedFromWindow() {
        pauseScroll();
        super.onDetachedFromWindow();
    }
}
