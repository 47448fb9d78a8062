// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Horizontal bar showing a percentage (0..100) drawn in code. */
public class HorizontalProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        // Colours are fixed and the XML attributes are ignored in this stub, unlike the XUI view,
        // which reads its bar colours from them.
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
        mRect.right = getWidth() * mProgress / 100f;
        mPaint.setColor(0xFF3CBE68);
        canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
    }
}
