/*
 * Handles JPush broadcast callbacks for this app. It resets the launcher icon badge when a
 * notification arrives and when a notification action button is tapped. Once JPush registration
 * succeeds, it binds the registration ID to the user through LjpushUtil. The remaining callbacks
 * only log or defer to the JPushMessageReceiver superclass.
 */
package com.fennevex.app.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LjpushReceiver extends JPushMessageReceiver {

    /**
     * 通知栏消息到达回调
     * @param context  上下文
     * @param notificationMessage 消息实体
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context,notificationMessage);
        // A count of 0 clears the badge on every arrival instead of incrementing it, so the icon
        // never shows an unread number.
        ShortcutBadger.applyCount(context,0);
    }

    /**
     * 通知栏消息关闭回调
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.i("TAG", "[onNotifyMessageDismiss] "+notificationMessage);
    }


    /**
     * JPush 连接状态回调
     */
    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
    }


    /**
     * JPush 注册成功的回调
     */
    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        // The registration ID first exists here. BindRegId still posts nothing unless a user token
        // and user ID are also stored, so a device registered before login is bound later by
        // LAppCommonUtil.goToMainActivity.
        LjpushUtil.BindRegId();
    }


    /**
     * 自定义消息回调
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.i("TAG", "LjpushReceiver-onMessage");
    }


    /**
     * 通知栏按钮点击回调
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        ShortcutBadger.removeCount(context);
        Log.i("TAG", "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The extra is looked up under this exact key string. A null result only logs.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null){
            Log.i("TAG", "LjpushReceiver-onMultiActionClicked");
        }
    }


    /**
     * 通知点击回调
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.i("TAG", notificationMessage.notificationExtras + "onNotifyMessageOpened");
        String msgJsonExtra = notificationMessage.notificationExtras;
    }



    /**
     * 通知权限 通知开关 开启/关闭 检测回调
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.i("TAG", "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }


}
