// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slides a view in (made VISIBLE) or out (GONE at the end) along the given direction. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public enum Direction {
        TOP_TO_BOTTOM, BOTTOM_TO_TOP
    }

    public static void slideIn(View view, int duration, Animation.AnimationListener listener, Direction direction) {
        view.setVisibility(View.VISIBLE);
        float from = direction == Direction.BOTTOM_TO_TOP ? 1f : -1f;
        Animation animation = slide(from, 0f, duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void slideOut(View view, int duration, Animation.AnimationListener listener, Direction direction) {
        if (!view.isShown()) {
            // Nothing on screen to animate.
            view.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        float to = direction == Direction.TOP_TO_BOTTOM ? 1f : -1f;
        Animation animation = slide(0f, to, duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }

    private static Animation slide(float fromY, float toY, int duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
