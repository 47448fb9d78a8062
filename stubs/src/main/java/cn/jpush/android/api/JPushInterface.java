// Plain stand-in for the JPush client SDK (a push service not reachable here; the served jiguang-sdk is the server-side REST SDK): only what this project calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

/**
 * State lives in the app's preferences file "jpush". init "registers": it broadcasts the
 * registration and connection to the app's JPushMessageReceiver (actions in that class).
 */
public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String registrationId = getRegistrationID(context);
        if (debugMode) {
            Log.d("JPushInterface", "registered as " + registrationId);
        }
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, registrationId));
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_CONNECTION)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_CONNECTED, true));
    }

    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt("badge_number", number).apply();
    }

    /** Stable for this install: made once, then kept in the preferences. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** 1 when the app may post notifications, else 0. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i("JPushInterface", "notification opened: msgId=" + msgId + " sdk=" + whichPushSDK);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
