// Plain stand-in for the React Native host (a JS engine and renderer cannot run on the JVM): only what this project calls.
package com.facebook.react.uimanager;

import java.util.List;

public class ViewManagerRegistry {
    private final List<ViewManager> viewManagers;

    public ViewManagerRegistry(List<ViewManager> viewManagers) {
        this.viewManagers = viewManagers;
    }
}
