// Plain stand-in for the JPush client SDK (a push service not reachable here; the served jiguang-sdk is the server-side REST SDK): only what this project calls.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    /** Recorded in the app's preferences file "jpush", key "collection_auth". */
    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("collection_auth", auth).apply();
    }
}
