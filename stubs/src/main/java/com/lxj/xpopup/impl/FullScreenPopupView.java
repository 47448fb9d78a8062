// Replacement for XPopup (com.lxj.xpopup), not served here: only what this project calls.
package com.lxj.xpopup.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

// Fills the whole screen (see BasePopupView).
public class FullScreenPopupView extends CenterPopupView {
    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }
}
