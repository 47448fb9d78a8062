// Plain stand-in for the React Native host (a JS engine and renderer cannot run on the JVM): only what this project calls.
package com.facebook.react.fabric;

/** The core components are native (C++); nothing to register on the JVM. */
public class CoreComponentsRegistry {
    public static void register(ComponentFactory componentFactory) {
    }
}
