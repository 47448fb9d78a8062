// Replacement for XUtil (com.xuexiang.xutil), not served here: only what this project calls.
package com.xuexiang.xutil.app;

import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {
    private IntentUtils() {
    }

    // Opens the dialer with the number filled in (no call permission needed).
    public static Intent getDialIntent(String phoneNumber, boolean isNewTask) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
