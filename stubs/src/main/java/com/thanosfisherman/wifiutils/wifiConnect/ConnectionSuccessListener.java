// Replacement for WifiUtils (com.thanosfisherman.wifiutils), not served here: only what this project calls.
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void success();

    void failed(ConnectionErrorCode errorCode);
}
