// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.alink.business.devicecenter.api.discovery;

public class GetTokenParams {
    public String productKey;
    public String deviceName;
    public int timeout;

    @Override
    public String toString() {
        return "GetTokenParams{productKey=" + productKey + ", deviceName=" + deviceName + ", timeout=" + timeout + "}";
    }
}
