// Plain stand-in for the React Native host (a JS engine and renderer cannot run on the JVM): only what this project calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/** Holds one ReactApplicationContext with the native modules of the packages (no JS runs). */
public class ReactInstanceManager {
    private final List<ReactPackage> packages;
    private final ReactApplicationContext reactContext;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        this.packages = packages;
        this.reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
            }
        }
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext catalystApplicationContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            viewManagers.addAll(reactPackage.createViewManagers(catalystApplicationContext));
        }
        return viewManagers;
    }

    void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    void onHostDestroy(Activity activity) {
        reactContext.onHostDestroy(activity);
    }
}
