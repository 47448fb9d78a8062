package com.fennevex.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xuexiang.xui.XUI;

/**
 * Wi-Fi helpers for provisioning. The robot opens its own hotspot while it waits to be bound;
 * that hotspot's SSID starts with ROBOT_HOT_PREFIX (for example "Robot-3A5F").
 */
public class LHotUtil {
    public static final String ROBOT_HOT_PREFIX = "Robot-";

    /** SSID of the current Wi-Fi connection without surrounding quotes, or "" when there is none. */
    public static String getCurrentSSID() {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) XUI.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return ssid;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getSSID() != null && !wifiInfo.getSSID().trim().isEmpty()) {
            ssid = wifiInfo.getSSID();
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid;
    }

    /** True while the phone is joined to a robot's hotspot. */
    public static boolean isConnectRobotHot() {
        return isRobotHot(getCurrentSSID());
    }

    public static boolean isRobotHot(String ssid) {
        return ssid != null && ssid.startsWith(ROBOT_HOT_PREFIX) && ssid.length() > ROBOT_HOT_PREFIX.length();
    }
}
