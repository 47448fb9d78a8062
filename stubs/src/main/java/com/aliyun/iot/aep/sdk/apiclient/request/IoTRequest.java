// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.iot.aep.sdk.apiclient.request;

import java.util.Map;

public class IoTRequest {
    private final String path;
    private final String apiVersion;
    private final Map<String, Object> params;
    private final String authType;

    IoTRequest(String path, String apiVersion, Map<String, Object> params, String authType) {
        this.path = path;
        this.apiVersion = apiVersion;
        this.params = params;
        this.authType = authType;
    }

    public String getPath() {
        return path;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
