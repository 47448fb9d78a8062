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
 * State lives in the app's preferences file "jpush". init registers and connects: it tells the app's
 * JPushMessageReceiver by the broadcast that class describes.
 */
public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The first init of an install registers it: a new id, told to the receiver; every init connects. */
    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            String registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(context).edit().putString("registration_id", registrationId).apply();
            if (debugMode) {
                Log.d("JPushInterface", "registered as " + registrationId);
            }
            context.sendBroadcast(JPushMessageReceiver.delivery(context, JPushMessageReceiver.KIND_REGISTRATION)
                    .putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, registrationId));
        }
        context.sendBroadcast(JPushMessageReceiver.delivery(context, JPushMessageReceiver.KIND_CONNECTION)
                .putExtra(JPushMessageReceiver.EXTRA_CONNECTED, true));
    }

    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt("badge_number", number).apply();
    }

    /** The id this install got at its registration, "" before it. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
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
