/*
 * The whole layout is built in code in the constructor: a rounded white column holding the
 * message, a divider and a row of two equal buttons. It is attached with setContentView before the
 * dialog is ever shown. The setters fill in text and listeners at any time afterwards. onCreate
 * sizes the window when the dialog is first shown.
 */
package com.fennevex.robot.common.robotview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennevex.robot.R;

/**
 * Confirmation dialog for deleting a map: a message and two buttons (cancel, confirm). Each
 * button reports the dialog to its listener, which decides whether to dismiss it.
 */
public class DelMapTipsDialog extends Dialog {

    public interface OnCancelListener {
        void onCancel(Dialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private OnCancelListener onCancelListener;
    private OnConfirmListener onConfirmListener;

    public DelMapTipsDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        // The white rounded shape is the visible card; onCreate clears the window's own background
        // so the corners show.
        root.setBackground(background);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setPadding(dp(24), dp(28), dp(24), dp(28));
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Height 1 here is one raw pixel, not one dp.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = button(context, Color.parseColor("#999999"));
        confirmView = button(context, ContextCompat.getColor(context, R.color.mainThemeColor));
        // Width 0 with weight 1 on both buttons splits the row evenly around the 1 px divider.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(48), 1f));
        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With a listener set, the dialog stays open until the listener dismisses it; without one,
        // a tap simply dismisses it.
        cancelView.setOnClickListener(v -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel(DelMapTipsDialog.this);
            } else {
                dismiss();
            }
        });
        confirmView.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(DelMapTipsDialog.this);
            } else {
                dismiss();
            }
        });
        // Set in the constructor so the views exist before setMessage, setCancel or setConfirm are
        // called.
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Four fifths of the screen width, so 1080 px gives 864 px; the height follows the
            // content.
            window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The buttons have no text until setCancel and setConfirm are called; passing a null listener
     * brings back dismiss-on-tap.
     */
    public void setCancel(String text, OnCancelListener listener) {
        cancelView.setText(text);
        onCancelListener = listener;
    }

    public void setConfirm(String text, OnConfirmListener listener) {
        confirmView.setText(text);
        onConfirmListener = listener;
    }

    private TextView button(Context context, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        // Rounds dp to pixels: at density 2.75, dp(12) is 33 px and dp(48) is 132 px.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
