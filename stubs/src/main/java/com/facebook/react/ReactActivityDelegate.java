// Plain stand-in for the React Native host (a JS engine and renderer cannot run on the JVM): only what this project calls.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class ReactActivityDelegate {
    private final ReactActivity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected Context getContext() {
        return activity;
    }

    /** Builds the instance (its native modules) and shows the root view, which stays empty. */
    void onCreate() {
        ReactRootView rootView = createRootView();
        instanceManager();
        Log.i("ReactActivityDelegate", "component " + mainComponentName + " with " + getLaunchOptions()
                + ": no JS engine, the root view stays empty");
        activity.setContentView(rootView);
    }

    void onResume() {
        ReactInstanceManager manager = instanceManager();
        if (manager != null) {
            manager.onHostResume(activity);
        }
    }

    void onDestroy() {
        ReactInstanceManager manager = instanceManager();
        if (manager != null) {
            manager.onHostDestroy(activity);
        }
    }

    private ReactInstanceManager instanceManager() {
        if (activity.getApplication() instanceof ReactApplication) {
            return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        }
        return null;
    }
}
