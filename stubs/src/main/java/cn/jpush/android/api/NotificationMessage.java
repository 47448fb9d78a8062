// Plain stand-in for the JPush client SDK (a push service not reachable here; the served jiguang-sdk is the server-side REST SDK): only what this project calls.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
