/*
 * Static one-line helpers that build notification channels and channel groups, set a foreground
 * drawable on a gesture-handler button view, and read a screen header's root window insets. Each
 * forwards its arguments straight to the platform call. The two warm-up methods have empty bodies
 * and do nothing.
 */
package com.fennevex.app;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.graphics.drawable.Drawable;
import android.view.WindowInsets;

import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager;
import com.swmansion.rnscreens.ScreenStackHeaderConfig;

public final /* synthetic */ class MainApplication$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel newNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ NotificationChannelGroup newNotificationChannelGroup(String str, CharSequence charSequence) {
        return new NotificationChannelGroup(str, charSequence);
    }

    /**
     * Returns the insets of the window the header view is attached to; the platform returns null
     * while the view is not attached.
     */
    public static /* synthetic */ WindowInsets rootWindowInsets(ScreenStackHeaderConfig screenStackHeaderConfig) {
        return screenStackHeaderConfig.getRootWindowInsets();
    }

    public static /* synthetic */ void setButtonForeground(RNGestureHandlerButtonViewManager.ButtonViewGroup buttonViewGroup, Drawable drawable) {
        buttonViewGroup.setForeground(drawable);
    }

    public static /* synthetic */ void warmUp() {
    }

    public static /* synthetic */ void warmUpChannel() {
    }
}
