/*
 * TurboModule delegate for the app's package list, whose native half comes from the
 * fennevex_appmodules library. The host obtains instances through the nested Builder. A static
 * flag keeps the library load to once per process, no matter how many delegates are built.
 */
package com.fennevex.app.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * 使用新架构 fabric turbomodule
 */
public class MainApplicationTurboModuleManagerDelegate
        extends
        ReactPackageTurboModuleManagerDelegate {


    /**
     * Static so the loaded state is shared by every delegate instance, and volatile so a write by
     * one thread is seen by others.
     */
    private static volatile boolean sIsSoLibraryLoaded;

    protected MainApplicationTurboModuleManagerDelegate(
            ReactApplicationContext reactApplicationContext,
            List<ReactPackage> packages) {
        super(reactApplicationContext, packages);
    }

    @Override
    protected native HybridData initHybrid();

    /**
     * Native methods are bound from fennevex_appmodules, which maybeLoadOtherSoLibraries loads.
     */
    native boolean canCreateTurboModule(String moduleName);

    @Override
    protected synchronized void maybeLoadOtherSoLibraries() {
        // 确保我们仅加载一次前面所说的共享库
        if (!sIsSoLibraryLoaded) {
            SoLoader.loadLibrary("fennevex_appmodules");
            sIsSoLibraryLoaded = true;
        }
    }
    /**
     * The framework calls build with the context and packages, and they are passed through
     * unchanged to the protected constructor.
     */
    public static class Builder
            extends
            ReactPackageTurboModuleManagerDelegate.Builder {

        @Override
        protected MainApplicationTurboModuleManagerDelegate build(
                ReactApplicationContext context,
                List<ReactPackage> packages) {
            return new MainApplicationTurboModuleManagerDelegate(context, packages);
        }
    }
}
