// Replacement for BasePopup's razerdp.util.KeyboardUtils, not served here: only what this project calls.
package razerdp.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // True while the soft keyboard is up and typing into this view.
    public static boolean isOpen(View view) {
        if (!imm(view).isActive(view)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = view.getRootWindowInsets();
            return insets != null && insets.isVisible(WindowInsets.Type.ime());
        }
        return true;
    }

    public static void close(View view) {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
