// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Red badge (a dot or a short text) drawn at the top-right corner of a target view group, laid
 * over it as its last child.
 */
public class BadgeView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;
    private float mOffsetX;
    private float mOffsetY;
    private float mPadding;

    public BadgeView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(11));
    }

    /**
     * Only a ViewGroup target works here: any other view fails the cast. The XUI badge instead
     * puts the target and itself into a new container in the target's parent.
     */
    public BadgeView bindTarget(View target) {
        ((ViewGroup) target).addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public BadgeView setBadgeText(String text) {
        mText = text;
        setVisibility(VISIBLE);
        invalidate();
        return this;
    }

    public BadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    public BadgeView setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    public BadgeView setShowShadow(boolean showShadow) {
        if (showShadow) {
            mPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            mPaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    public BadgeView setBadgeTextSize(float size, boolean isSpValue) {
        mPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    /** Hides the badge; the animate flag is accepted, the badge goes at once. */
    public void hide(boolean animate) {
        setVisibility(GONE);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) {
            return;
        }
        float textWidth = mText.trim().isEmpty() ? 0 : mPaint.measureText(mText);
        float textHeight = mText.trim().isEmpty() ? 0 : mPaint.descent() - mPaint.ascent();
        float radius = Math.max(textWidth, textHeight) / 2f + mPadding;
        float cx = getWidth() - mOffsetX - radius;
        float cy = mOffsetY + radius;
        mPaint.setColor(0xFFE84E40);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (textWidth > 0) {
            mPaint.setColor(Color.WHITE);
            canvas.drawText(mText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
        }
    }
}
