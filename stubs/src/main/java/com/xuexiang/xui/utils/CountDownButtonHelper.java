// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Disables a button and shows the seconds left ("59s") until it is usable again. */
public class CountDownButtonHelper {
    private final TextView mButton;
    private final int mSeconds;
    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public CountDownButtonHelper(TextView button, int countDownSeconds) {
        mButton = button;
        mSeconds = countDownSeconds;
    }

    public void start() {
        cancel();
        mOriginalText = mButton.getText();
        mButton.setEnabled(false);
        mTimer = new CountDownTimer(mSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mButton.setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
        mTimer.start();
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            restore();
        }
    }

    private void restore() {
        mTimer = null;
        mButton.setEnabled(true);
        mButton.setText(mOriginalText);
    }
}
