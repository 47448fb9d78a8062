// Replacement for XPopup (com.lxj.xpopup), not served here: only what this project calls.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

// Shown centred, full width (see BasePopupView).
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(@NonNull Context context) {
        super(context);
    }
}
