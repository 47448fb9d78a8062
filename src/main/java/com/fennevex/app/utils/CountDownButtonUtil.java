package com.fennevex.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "send code" button: start() disables the button and shows the seconds left
 * ("59s" ...); when the time is up the button's own text comes back and it is enabled again.
 */
public class CountDownButtonUtil {
    private final TextView button;
    private final int seconds;
    private CountDownTimer timer;
    private CharSequence originalText;
    private boolean complete = true;

    public CountDownButtonUtil(TextView button, int seconds) {
        this.button = button;
        this.seconds = seconds;
    }

    public void start() {
        cancel();
        originalText = button.getText();
        complete = false;
        button.setEnabled(false);
        button.setText(seconds + "s");
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                finishCountDown();
            }
        };
        timer.start();
    }

    /** Stops a running countdown and restores the button. */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            finishCountDown();
        }
    }

    /** True when no countdown is running. */
    public boolean isDownTimerComplet() {
        return complete;
    }

    private void finishCountDown() {
        complete = true;
        if (originalText != null) {
            button.setText(originalText);
        }
        button.setEnabled(true);
    }
}
