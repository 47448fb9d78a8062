// Plain stand-in for the React Native host (a JS engine and renderer cannot run on the JVM): only what this project calls.
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.JSIModulePackage;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /** Built once, on first use: creates the native modules of getPackages(). */
    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            Log.i("ReactNativeHost", "JS entry \"" + getJSMainModuleName() + "\" is not run: no JS engine here");
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index";
    }

    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        return null;
    }

    protected JSIModulePackage getJSIModulePackage() {
        return null;
    }
}
