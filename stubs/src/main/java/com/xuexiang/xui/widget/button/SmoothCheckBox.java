// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** Round check box drawn in code; a click toggles it and every change reaches the listener. */
public class SmoothCheckBox extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    /**
     * Colours and stroke are fixed in this stub, which reads no XML attributes from attrs, unlike
     * XUI's SmoothCheckBox, which takes its colours, stroke width and animation duration from
     * them.
     */
    private static final int CHECKED_COLOR = 0xFF3CBE68;
    private static final int UNCHECKED_STROKE = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(v -> toggle());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /** The animate flag is accepted; the new state is drawn at once. */
    public void setChecked(boolean checked, boolean animate) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        float stroke = radius / 8f;
        mPaint.setAlpha(255);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(CHECKED_COLOR);
            canvas.drawCircle(w / 2f, h / 2f, radius, mPaint);
            mTick.reset();
            mTick.moveTo(w / 2f - radius * 0.45f, h / 2f);
            mTick.lineTo(w / 2f - radius * 0.1f, h / 2f + radius * 0.35f);
            mTick.lineTo(w / 2f + radius * 0.45f, h / 2f - radius * 0.3f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 1.5f);
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mTick, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(UNCHECKED_STROKE);
            canvas.drawCircle(w / 2f, h / 2f, radius - stroke / 2f, mPaint);
        }
    }
}
