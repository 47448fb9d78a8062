// Replacement for hjq TitleBar (com.hjq.bar), not served here: only what this project calls.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

// A bar built in code: back arrow on the left, title in the middle, optional right title/icon.
// From XML it reads android:title (the title) and android:text (the right title).
public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padH = dp(15);
        int padV = dp(12);

        leftView = newText(context, 18f, Gravity.START | Gravity.CENTER_VERTICAL);
        leftView.setText("\u2190");
        leftView.setPadding(padH, padV, padH, padV);

        titleView = newText(context, 17f, Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(dp(60), padV, dp(60), padV);

        rightView = newText(context, 15f, Gravity.END | Gravity.CENTER_VERTICAL);
        rightView.setPadding(padH, padV, padH, padV);

        // Only the framework attributes android:title and android:text are read here, whereas the
        // library's TitleBar takes its own attributes such as app:title and app:rightTitle, so
        // layouts that set only those show no title text.
        titleView.setText(readText(context, attrs, android.R.attr.title));
        rightView.setText(readText(context, attrs, android.R.attr.text));

        addView(titleView);
        addView(leftView);
        addView(rightView);

        leftView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(this);
            }
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(this);
            }
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(this);
            }
        });
    }

    private TextView newText(Context context, float sizeSp, int gravity) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private static CharSequence readText(Context context, AttributeSet attrs, int attr) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = array.getText(0);
        array.recycle();
        return text;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        rightView.setText(title);
    }

    public void setRightTitleColor(int color) {
        rightView.setTextColor(color);
    }

    // Null removes the icon.
    public void setRightIcon(Drawable drawable) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
