// Replacement for XPopup (com.lxj.xpopup), not served here: only what this project calls.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

// Shown at the bottom of the screen, full width (see BasePopupView).
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }
}
