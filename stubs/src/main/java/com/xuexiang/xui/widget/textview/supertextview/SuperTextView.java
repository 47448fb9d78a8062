// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A row built in code: left texts (top / middle / bottom) on the left, a center text (or an
 * EditText), and on the right a text, an image and a switch. The XML android:text becomes the
 * left text, android:drawableRight/End the right image, and android:inputType turns the center
 * into an EditText. The switch (id "sRightSwitchId" of the app's resources) and the bottom
 * divider are created the first time the callers touch them.
 */
public class SuperTextView extends RelativeLayout {

    public interface OnSuperTextViewClickListener {
        void onClick(SuperTextView superTextView);
    }

    public interface OnRightImageViewClickListener {
        void onClick(ImageView imageView);
    }

    private final LinearLayout mLeftLayout;
    private final TextView mLeftTopTv;
    private final TextView mLeftTv;
    private final TextView mLeftBottomTv;
    private final TextView mCenterTv;
    private final TextView mRightTv;
    private EditText mCenterEditText;
    private ImageView mRightIv;
    private Switch mSwitch;
    private CompoundButton.OnCheckedChangeListener mSwitchListener;
    private View mBottomDivider;
    /** Corner radii in dp: top-left, top-right, bottom-right, bottom-left. */
    private final float[] mCorners = new float[4];

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setOrientation(LinearLayout.VERTICAL);
        mLeftLayout.setId(View.generateViewId());
        mLeftTopTv = leftText(false);
        mLeftTv = leftText(true);
        mLeftBottomTv = leftText(false);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.leftMargin = dp(15);
        addView(mLeftLayout, leftParams);

        mCenterTv = new TextView(context);
        mCenterTv.setGravity(Gravity.CENTER);
        mCenterTv.setCompoundDrawablePadding(dp(5));
        LayoutParams centerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterTv, centerParams);

        mRightTv = new TextView(context);
        mRightTv.setId(View.generateViewId());
        addView(mRightTv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        CharSequence text = readText(context, attrs, android.R.attr.text);
        if (text != null) {
            mLeftTv.setText(text);
        }
        Drawable right = readDrawable(context, attrs, android.R.attr.drawableRight);
        if (right == null) {
            right = readDrawable(context, attrs, android.R.attr.drawableEnd);
        }
        if (right != null) {
            ensureRightImage().setImageDrawable(right);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
        boolean editable = a.hasValue(0);
        a.recycle();
        if (editable) {
            getCenterEditText();
        }
        layoutRight();
    }

    private TextView leftText(boolean visible) {
        TextView tv = new TextView(getContext());
        tv.setVisibility(visible ? VISIBLE : GONE);
        mLeftLayout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return tv;
    }

    private static CharSequence readText(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence value = a.getText(0);
        a.recycle();
        return value;
    }

    private static Drawable readDrawable(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        Drawable value = a.getDrawable(0);
        a.recycle();
        return value;
    }

    /** Right side, from the right edge: switch, image, text; the left texts end before them. */
    private void layoutRight() {
        View anchor = null;
        for (View v : new View[]{mSwitch, mRightIv, mRightTv}) {
            if (v == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            lp.removeRule(ALIGN_PARENT_RIGHT);
            lp.removeRule(LEFT_OF);
            if (anchor == null) {
                lp.addRule(ALIGN_PARENT_RIGHT);
            } else {
                lp.addRule(LEFT_OF, anchor.getId());
            }
            lp.addRule(CENTER_VERTICAL);
            lp.rightMargin = dp(anchor == null ? 15 : 8);
            v.setLayoutParams(lp);
            anchor = v;
        }
        LayoutParams leftParams = (LayoutParams) mLeftLayout.getLayoutParams();
        if (mCenterEditText == null) {
            leftParams.addRule(LEFT_OF, mRightTv.getId());
        } else {
            leftParams.removeRule(LEFT_OF);
        }
        mLeftLayout.setLayoutParams(leftParams);
    }

    private ImageView ensureRightImage() {
        if (mRightIv == null) {
            mRightIv = new ImageView(getContext());
            mRightIv.setId(View.generateViewId());
            addView(mRightIv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutRight();
        }
        return mRightIv;
    }

    private Switch ensureSwitch() {
        if (mSwitch == null) {
            mSwitch = new Switch(getContext());
            int id = getResources().getIdentifier("sRightSwitchId", "id", getContext().getPackageName());
            mSwitch.setId(id != 0 ? id : View.generateViewId());
            addView(mSwitch, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutRight();
        }
        return mSwitch;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public SuperTextView setOnSuperTextViewClickListener(OnSuperTextViewClickListener listener) {
        setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    public SuperTextView setLeftString(CharSequence text) {
        mLeftTv.setText(text);
        return this;
    }

    public String getLeftString() {
        return mLeftTv.getText().toString();
    }

    public SuperTextView setLeftTopString(CharSequence text) {
        mLeftTopTv.setText(text);
        mLeftTopTv.setVisibility(VISIBLE);
        return this;
    }

    public SuperTextView setLeftBottomString(CharSequence text) {
        mLeftBottomTv.setText(text);
        mLeftBottomTv.setVisibility(VISIBLE);
        return this;
    }

    public TextView getLeftBottomTextView() {
        return mLeftBottomTv;
    }

    public SuperTextView setLeftBottomTextColor(int color) {
        mLeftBottomTv.setTextColor(color);
        return this;
    }

    public SuperTextView setLeftTextGravity(int gravity) {
        mLeftTv.setGravity(gravity);
        return this;
    }

    public SuperTextView setCenterString(CharSequence text) {
        mCenterTv.setText(text);
        return this;
    }

    public SuperTextView setCenterTvDrawableLeft(Drawable drawable) {
        mCenterTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        mRightTv.setText(text);
        return this;
    }

    public SuperTextView setRightImageViewClickListener(OnRightImageViewClickListener listener) {
        ensureRightImage().setOnClickListener(v -> listener.onClick((ImageView) v));
        return this;
    }

    /** The center EditText (replaces the center text the first time it is asked for). */
    public EditText getCenterEditText() {
        if (mCenterEditText == null) {
            mCenterTv.setVisibility(GONE);
            mCenterEditText = new EditText(getContext());
            mCenterEditText.setSingleLine(true);
            mCenterEditText.setBackground(null);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RIGHT_OF, mLeftLayout.getId());
            lp.addRule(LEFT_OF, mRightTv.getId());
            lp.addRule(CENTER_VERTICAL);
            lp.leftMargin = dp(10);
            addView(mCenterEditText, lp);
            layoutRight();
        }
        return mCenterEditText;
    }

    public String getCenterEditValue() {
        return getCenterEditText().getText().toString();
    }

    /** Shows a state set by the code: the listener hears only the user's toggles (callers mirror a reply with it). */
    public SuperTextView setSwitchIsChecked(boolean checked) {
        ensureSwitch().setOnCheckedChangeListener(null);
        mSwitch.setChecked(checked);
        mSwitch.setOnCheckedChangeListener(mSwitchListener);
        return this;
    }

    public boolean getSwitchIsChecked() {
        return ensureSwitch().isChecked();
    }

    public SuperTextView setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchListener = listener;
        ensureSwitch().setOnCheckedChangeListener(listener);
        return this;
    }

    public SuperTextView setBottomDividerLineVisibility(int visibility) {
        if (mBottomDivider == null) {
            mBottomDivider = new View(getContext());
            mBottomDivider.setBackgroundColor(0xFFE0E0E0);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.leftMargin = dp(15);
            addView(mBottomDivider, lp);
        }
        mBottomDivider.setVisibility(visibility);
        return this;
    }

    public SuperTextView setShapeCornersRadius(float radius) {
        for (int i = 0; i < 4; i++) {
            mCorners[i] = radius;
        }
        return this;
    }

    public SuperTextView setShapeCornersTopLeftRadius(float radius) {
        mCorners[0] = radius;
        return this;
    }

    public SuperTextView setShapeCornersTopRightRadius(float radius) {
        mCorners[1] = radius;
        return this;
    }

    public SuperTextView setShapeCornersBottomRightRadius(float radius) {
        mCorners[2] = radius;
        return this;
    }

    public SuperTextView setShapeCornersBottomLeftRadius(float radius) {
        mCorners[3] = radius;
        return this;
    }

    /** Applies the corner radii set above as a rounded background of the current colour. */
    public SuperTextView useShape() {
        Drawable background = getBackground();
        int color = Color.WHITE;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            color = ((GradientDrawable) background).getColor().getDefaultColor();
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = radii[i * 2 + 1] = dp(mCorners[i]);
        }
        shape.setCornerRadii(radii);
        setBackground(shape);
        return this;
    }
}
