package com.fennevex.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xuexiang.xui.XUI;

/**
 * Wi-Fi helpers for provisioning. The robot opens its own hotspot while it waits to be bound; the
 * setup frames go to that network's broadcast address 192.168.3.255 (BindRobotActivity), so the
 * phone is on the robot's hotspot when its Wi-Fi address lies in 192.168.3.0/24.
 */
public class LHotUtil {

    /** SSID of the current Wi-Fi connection without surrounding quotes, or "" when there is none. */
    public static String getCurrentSSID() {
        String ssid = "";
        WifiInfo wifiInfo = connectionInfo();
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

    /** True when ssid is the network the phone is on and that network gave it a 192.168.3.x address. */
    public static boolean isRobotHot(String ssid) {
        if (ssid == null || ssid.isEmpty() || !ssid.equals(getCurrentSSID())) {
            return false;
        }
        int ip = connectionInfo().getIpAddress(); // first octet in the lowest byte
        return (ip & 0xFF) == 192 && (ip >> 8 & 0xFF) == 168 && (ip >> 16 & 0xFF) == 3;
    }

    private static WifiInfo connectionInfo() {
        WifiManager wifiManager = (WifiManager) XUI.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
