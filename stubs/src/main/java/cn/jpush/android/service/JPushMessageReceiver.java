// Plain stand-in for the JPush client SDK (a push service not reachable here; the served jiguang-sdk is the server-side REST SDK): only what this project calls.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Turns a delivered broadcast into the matching callback. Broadcasts come, as from the SDK, with the action
 * {@link #ACTION_RECEIVE_MESSAGE} and the app's package as category (what the manifest declares for the receiver);
 * the extra {@link #EXTRA_KIND} tells which callback.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.stub.KIND";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String KIND_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_NOTIFICATION_BUTTON = "notification_button";
    public static final String KIND_NOTIFICATION_SETTINGS = "notification_settings";
    public static final String KIND_REGISTRATION = "registration";
    public static final String KIND_CONNECTION = "connection";
    /** NotificationMessage.notificationExtras (a JSON string). */
    public static final String EXTRA_NOTIFICATION_EXTRAS = "n_extras";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EXTRA_IS_ON = "is_on";
    public static final String EXTRA_SOURCE = "source";

    /** The broadcast the SDK sends to the app's receiver for one callback. */
    public static Intent delivery(Context context, String kind) {
        return new Intent(ACTION_RECEIVE_MESSAGE).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_KIND, kind);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) || kind == null) {
            return;
        }
        switch (kind) {
            case KIND_MESSAGE:
                // The custom message arrives empty in this stub, with nothing read from the
                // intent, unlike the JPush SDK, which passes the message's content and extras.
                onMessage(context, new CustomMessage());
                break;
            case KIND_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, notification(intent));
                break;
            case KIND_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, notification(intent));
                break;
            case KIND_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification(intent));
                break;
            case KIND_NOTIFICATION_BUTTON:
                onMultiActionClicked(context, intent);
                break;
            case KIND_NOTIFICATION_SETTINGS:
                onNotificationSettingsCheck(context, intent.getBooleanExtra(EXTRA_IS_ON, false),
                        intent.getIntExtra(EXTRA_SOURCE, 0));
                break;
            case KIND_REGISTRATION:
                onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
                break;
            case KIND_CONNECTION:
                onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notification(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        // Only the extras JSON is carried over in this stub; the SDK's NotificationMessage also
        // brings the title, content and message id, which this stub's message lacks.
        message.notificationExtras = intent.getStringExtra(EXTRA_NOTIFICATION_EXTRAS);
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }
}
