// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Material-style dialog built in code on android.app.Dialog: title (with icon), content, custom
 * view, multi-choice list, input field or progress bar, and positive/negative buttons. A button
 * click runs its callback (and the list/input callbacks on positive), then dismisses the dialog.
 */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    private final Builder mBuilder;
    private TextView mTitleView;
    private final TextView mContentView;
    private EditText mInputEditText;
    private ProgressBar mProgressBar;
    private final List<CheckBox> mChoices = new ArrayList<>();

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, dp(8));

        if (builder.title != null || builder.iconRes != 0) {
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setGravity(builder.titleGravity.gravity | Gravity.CENTER_VERTICAL);
            if (builder.iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(builder.iconRes);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
                lp.rightMargin = dp(8);
                titleRow.addView(icon, lp);
            }
            mTitleView = new TextView(context);
            mTitleView.setText(builder.title);
            mTitleView.setTextSize(18);
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleRow.addView(mTitleView);
            root.addView(titleRow, matchWrap(0));
        }

        mContentView = new TextView(context);
        mContentView.setText(builder.content);
        mContentView.setGravity(builder.contentGravity.gravity);
        if (builder.contentColor != null) {
            mContentView.setTextColor(builder.contentColor);
        }
        mContentView.setVisibility(TextUtils.isEmpty(builder.content) ? View.GONE : View.VISIBLE);
        root.addView(mContentView, matchWrap(dp(12)));

        if (builder.customView != null) {
            View custom = builder.customView;
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom, matchWrap(dp(12)));
        }

        if (builder.items != null) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            List<Integer> selected = builder.selectedIndices == null
                    ? new ArrayList<>() : Arrays.asList(builder.selectedIndices);
            for (int i = 0; i < builder.items.length; i++) {
                CheckBox box = new CheckBox(context);
                box.setText(builder.items[i]);
                box.setChecked(selected.contains(i));
                mChoices.add(box);
                list.addView(box, matchWrap(0));
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll, matchWrap(dp(12)));
        }

        if (builder.inputCallback != null) {
            mInputEditText = new EditText(context);
            if (builder.inputType != -1) {
                mInputEditText.setInputType(builder.inputType);
            }
            mInputEditText.setHint(builder.inputHint);
            mInputEditText.setText(builder.inputPrefill);
            root.addView(mInputEditText, matchWrap(dp(12)));
        }

        if (builder.showProgress) {
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(builder.progressIndeterminate);
            mProgressBar.setMax(builder.progressMax);
            root.addView(mProgressBar, matchWrap(dp(12)));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (builder.negativeText != null) {
            Button negative = new Button(context, null, android.R.attr.borderlessButtonStyle);
            negative.setText(builder.negativeText);
            if (builder.negativeColor != null) {
                negative.setTextColor(builder.negativeColor);
            }
            negative.setOnClickListener(v -> onButton(DialogAction.NEGATIVE));
            buttons.addView(negative);
        }
        if (builder.positiveText != null) {
            Button positive = new Button(context, null, android.R.attr.borderlessButtonStyle);
            positive.setText(builder.positiveText);
            positive.setOnClickListener(v -> onButton(DialogAction.POSITIVE));
            buttons.addView(positive);
            if (mInputEditText != null && !builder.inputAllowEmpty) {
                positive.setEnabled(mInputEditText.length() > 0);
                mInputEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        positive.setEnabled(s.length() > 0);
                    }
                });
            }
        }
        root.addView(buttons, matchWrap(dp(8)));

        ScrollView outer = new ScrollView(context);
        outer.addView(root);
        setContentView(outer);
    }

    private void onButton(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            if (mBuilder.onPositive != null) {
                mBuilder.onPositive.onClick(this, which);
            }
            if (mBuilder.multiChoiceCallback != null) {
                List<Integer> indices = new ArrayList<>();
                List<CharSequence> texts = new ArrayList<>();
                for (int i = 0; i < mChoices.size(); i++) {
                    if (mChoices.get(i).isChecked()) {
                        indices.add(i);
                        texts.add(mBuilder.items[i]);
                    }
                }
                mBuilder.multiChoiceCallback.onSelection(this, indices.toArray(new Integer[0]),
                        texts.toArray(new CharSequence[0]));
            }
            if (mInputEditText != null) {
                mBuilder.inputCallback.onInput(this, mInputEditText.getText());
            }
        } else if (mBuilder.onNegative != null) {
            mBuilder.onNegative.onClick(this, which);
        }
        dismiss();
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getContentView() {
        return mContentView;
    }

    public EditText getInputEditText() {
        return mInputEditText;
    }

    public void setContent(CharSequence content) {
        mContentView.setText(content);
        mContentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public int getCurrentProgress() {
        return mProgressBar.getProgress();
    }

    public int getMaxProgress() {
        return mProgressBar.getMax();
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private static LinearLayout.LayoutParams matchWrap(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        GravityEnum titleGravity = GravityEnum.START;
        CharSequence content;
        GravityEnum contentGravity = GravityEnum.START;
        Integer contentColor;
        CharSequence positiveText;
        CharSequence negativeText;
        Integer negativeColor;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean cancelable = true;
        View customView;
        boolean wrapInScrollView;
        int iconRes;
        CharSequence inputHint;
        CharSequence inputPrefill;
        boolean inputAllowEmpty;
        InputCallback inputCallback;
        int inputType = -1;
        CharSequence[] items;
        Integer[] selectedIndices;
        ListCallbackMultiChoice multiChoiceCallback;
        boolean showProgress;
        boolean progressIndeterminate;
        int progressMax;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder titleGravity(GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.showProgress = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
