// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button whose background can get a colour for the disabled state (setUseShape). */
public class SuperButton extends Button {
    private Drawable mNormalBackground;
    private Integer mDisableColor;
    private boolean mUseSelector;

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton setShapeSelectorDisableColor(int color) {
        mDisableColor = color;
        return this;
    }

    public SuperButton setShapeUseSelector(boolean useSelector) {
        mUseSelector = useSelector;
        return setUseShape();
    }

    /** Builds the background: the XML background, and the disable colour while disabled. */
    public SuperButton setUseShape() {
        if (mNormalBackground == null) {
            mNormalBackground = getBackground();
        }
        if (!mUseSelector || mDisableColor == null) {
            setBackground(mNormalBackground);
            return this;
        }
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(mDisableColor);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        if (mNormalBackground != null) {
            states.addState(new int[]{}, mNormalBackground.getConstantState() != null
                    ? mNormalBackground.getConstantState().newDrawable().mutate() : mNormalBackground);
        }
        setBackground(states);
        return this;
    }
}
