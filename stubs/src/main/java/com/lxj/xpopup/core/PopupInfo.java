// Replacement for XPopup (com.lxj.xpopup), not served here: the options XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean isDestroyOnDismiss = false;
}
