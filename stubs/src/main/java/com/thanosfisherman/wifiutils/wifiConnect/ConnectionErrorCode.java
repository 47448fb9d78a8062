// Replacement for WifiUtils (com.thanosfisherman.wifiutils), not served here: only what this project calls.
package com.thanosfisherman.wifiutils.wifiConnect;

public enum ConnectionErrorCode {
    // WifiManager refused to add or enable the network.
    COULD_NOT_CONNECT,
    // The connection info did not show the network before the timeout.
    TIMEOUT_OCCURRED
}
