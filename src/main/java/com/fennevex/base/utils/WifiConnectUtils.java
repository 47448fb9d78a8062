/*
 * Static Wi-Fi helpers built on WifiManager: switch to a saved network by SSID, add and join a
 * network with an optional password, check whether the current connection is in the 2.4 GHz band,
 * and check the current SSID for "5G". Android stores SSIDs and pre-shared keys wrapped in double
 * quotes, so both connect methods add quotes before comparing or saving. Each connect path
 * disconnects, enables the chosen network with the others disabled, and then reconnects.
 */
package com.fennevex.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;

import com.king.base.util.StringUtils;
import com.xuexiang.xui.XUI;

import java.util.List;

public class WifiConnectUtils {

    /**
     * Throwing here keeps the class static-only.
     */
    private WifiConnectUtils() {
        throw new AssertionError();
    }

    public static void connectToWifi(Context mContext, String ssid) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Without fine location permission, which is checked against XUI's context rather than
        // mContext, the method returns without connecting.
        if (ActivityCompat.checkSelfPermission(XUI.getContext(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        List<WifiConfiguration> wifiConfigurationList =
                wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null; in that case nothing happens.
        if (wifiConfigurationList == null) {
            return;
        }
        for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
            // Saved SSIDs are stored in quotes, so "Home" matches a stored "\"Home\"". Every match
            // is enabled in turn, so if there are duplicates the last one enabled is the one that
            // stays.
            if (wifiConfiguration.SSID != null && wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                wifiManager.reconnect();
            }
        }
    }


    public static void connectToWifiWithPwd(Context mContext, String SSID, String Password) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();


        config.SSID = "\"" + SSID + "\"";

        // An empty password means an open network with no key management; a null Password throws
        // here.
        if (Password.equals("")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + Password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }

        config.status = WifiConfiguration.Status.ENABLED;

        // WPA and RSN are allowed in both cases, including the open-network case.
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        if (!wifiManager.isWifiEnabled()) {
            //wifi is turned on
            wifiManager.setWifiEnabled(true);
        }

        // The scan result is not waited for; addNetwork runs immediately.
        wifiManager.startScan();
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and in that case the current connection is left
        // untouched.
        if (netId == -1) {
            return;
        }
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }


    public static boolean is24Hz(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            if (!StringUtils.isBlank(wifiInfo.getSSID())) {
                String freq = String.valueOf(wifiInfo.getFrequency());
                // getFrequency is in MHz, so 2412 starts with "2" and counts as 2.4 GHz, while
                // 5180 does not. A connection with a blank SSID returns false.
                if (freq.startsWith("2")) {        //低频
                    return true;
                } else {  //高频
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean ssidContains5G(){
        // A case-sensitive substring test on the SSID from LHotUtil, so "Home_5g" does not match.
        return LHotUtil.getCurrentSSID().contains("5G");
    }
}
