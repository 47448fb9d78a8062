/*
 * Registers one ActivityLifecycleCallbacks on the application and keeps a count of started
 * activities. It calls onFront when a start lifts the count from 0 to 1 and onBack whenever a stop
 * leaves it at 0.
 */
package com.fennevex.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground or goes to the background by counting started
 * activities: 0 -> 1 is onFront, 1 -> 0 is onBack.
 */
public class AppFrontBackUtil {
    /**
     * Activities between onStart and onStop; when A opens B, B starts (2) before A stops (1), so
     * no onBack fires in between.
     */
    private int startedCount = 0;

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public void register(Application application, final OnAppStatusListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1 && listener != null) {
                    listener.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Keeps the count from going negative, e.g. when an activity started before
                // registration stops; onBack then still fires with the count at 0.
                if (startedCount > 0) {
                    startedCount--;
                }
                if (startedCount == 0 && listener != null) {
                    listener.onBack();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
