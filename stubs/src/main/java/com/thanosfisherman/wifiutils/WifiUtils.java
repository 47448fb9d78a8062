// Replacement for WifiUtils (com.thanosfisherman.wifiutils), not served here: only what this project calls, on WifiManager.
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

// Joins a Wi-Fi network through WifiManager and reports, on the main thread, success once the
// connection info shows that SSID, or failure at the timeout.
public class WifiUtils {
    private static final long POLL_MS = 500;

    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    private long timeoutMillis = 30000;
    private ConnectionSuccessListener listener;

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public WifiUtils setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    // True when Wi-Fi is the connected network.
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // True when the current Wi-Fi connection is the network named ssid.
    public boolean isWifiConnected(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return ssid != null && info != null && quoted(ssid).equals(info.getSSID());
    }

    /**
     * Unlike WifiUtils, which first scans for the SSID and can fail with further error codes, this
     * stub adds the network straight through WifiManager and reports only COULD_NOT_CONNECT or
     * TIMEOUT_OCCURRED; for apps targeting Android 10 or later, addNetwork returns -1, so there
     * this stub always reports COULD_NOT_CONNECT.
     */
    public void start() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quoted(password);
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            handler.post(() -> report(false, ConnectionErrorCode.COULD_NOT_CONNECT));
            return;
        }
        wifiManager.reconnect();
        long deadline = SystemClock.uptimeMillis() + timeoutMillis;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isWifiConnected(ssid)) {
                    report(true, null);
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    report(false, ConnectionErrorCode.TIMEOUT_OCCURRED);
                } else {
                    handler.postDelayed(this, POLL_MS);
                }
            }
        });
    }

    private void report(boolean ok, ConnectionErrorCode code) {
        if (listener == null) {
            return;
        }
        if (ok) {
            listener.success();
        } else {
            listener.failed(code);
        }
    }

    private static String quoted(String s) {
        return "\"" + s + "\"";
    }
}
