/*
 * Concrete banner that supplies the mxui_adapter_radius_image layout and its iv view to the base
 * banner, which fills that view with each item's Integer drawable id.
 */
package com.fennevex.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fennevex.base.R;

public class LoginImageBanner extends LoginBaseImageBanner<LoginImageBanner> {

    public LoginImageBanner(Context context) {
        super(context);
    }

    public LoginImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.mxui_adapter_radius_image;
    }

    @Override
    protected int getImageViewId() {
        // Must name an ImageView inside the layout above, or onCreateItemView fails when it sets
        // the image.
        return R.id.iv;
    }

}
