// Replacement for hjq TitleBar (com.hjq.bar), not served here: only what this project calls.
package com.hjq.bar;

// Clicks on the three parts of a TitleBar; implement only the ones needed.
public interface OnTitleBarListener {
    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
