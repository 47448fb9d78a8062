// Plain stand-in for the React Native host (a JS engine and renderer cannot run on the JVM): only what this project calls.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

/** The JS UI would be rendered in here; without a JS engine it stays empty. */
public class ReactRootView extends FrameLayout {
    private boolean isFabric;

    public ReactRootView(Context context) {
        super(context);
    }

    public void setIsFabric(boolean isFabric) {
        this.isFabric = isFabric;
    }
}
