// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.alink.business.devicecenter.api.discovery;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IOnTokenGetListerner {
    void onSuccess(GetTokenResult result);

    void onFail(DCErrorCode errorCode);
}
