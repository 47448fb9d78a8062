// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.dialog.materialdialog;

/** The dialog button that was pressed. */
public enum DialogAction {
    POSITIVE, NEGATIVE
}
