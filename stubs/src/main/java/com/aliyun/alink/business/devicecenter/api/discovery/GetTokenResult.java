// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.alink.business.devicecenter.api.discovery;

public class GetTokenResult {
    public String token;
}
