/*
 * React Native host set up for the new architecture. It supplies the autolinked packages, the
 * "index" JS entry module, and a builder for this app's TurboModule delegate. It also provides a
 * JSI module package whose single spec creates the Fabric UIManager. That provider merges core and
 * app component registries into one ComponentFactory and backs it with view managers obtained from
 * this host's ReactInstanceManager.
 */
package com.fennevex.app.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.fennevex.app.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.fennevex.newarchitecture.components.MainComponentsRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用新架构 fabric turbomodule
 */
public class MainApplicationReactNativeHost extends ReactNativeHost {
    public MainApplicationReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Developer support is off unconditionally, so the packaged JS bundle is used rather than
        // a development server.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        @SuppressWarnings("UnnecessaryLocalVariable")
        List<ReactPackage> packages = new PackageList(this).getPackages();
        return packages;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        // The builder creates MainApplicationTurboModuleManagerDelegate, which loads the app's
        // native module library before binding its native methods.
        return new MainApplicationTurboModuleManagerDelegate.Builder();
    }
    /**
     * 注册 Fabric UIManager 所需的 JSIModules
     */
    @Override
    protected JSIModulePackage getJSIModulePackage() {
        return new JSIModulePackage() {
            @Override
            public List<JSIModuleSpec> getJSIModules(
                    final ReactApplicationContext reactApplicationContext,
                    final JavaScriptContextHolder jsContext) {
                // The list holds exactly one spec, the UIManager, so no other JSI modules are
                // installed by this package.
                final List<JSIModuleSpec> specs = new ArrayList<>();
                specs.add(new JSIModuleSpec() {
                    @Override
                    public JSIModuleType getJSIModuleType() {
                        return JSIModuleType.UIManager;
                    }

                    @Override
                    public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                        final ComponentFactory componentFactory = new ComponentFactory();
                        // Core components are registered first and the app's components second, so
                        // both sets live in the same factory that Fabric uses.
                        CoreComponentsRegistry.register(componentFactory);
                        // 设置自定义组件
                        MainComponentsRegistry.register(componentFactory);
                        // The view managers come from this host's instance manager for the given
                        // context, so Fabric and the bridge see the same set of managers.
                        final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

                        ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
                                reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

                        // EmptyReactNativeConfig supplies no configuration overrides to Fabric.
                        return new FabricJSIModuleProvider(
                                reactApplicationContext,
                                componentFactory,
                                new EmptyReactNativeConfig(),
                                viewManagerRegistry);
                    }
                });
                return specs;
            }
        };
    }
}
