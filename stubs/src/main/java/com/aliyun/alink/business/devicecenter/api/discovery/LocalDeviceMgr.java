// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

/** Device tokens come through the IoT cloud, which is not available here: the request fails. */
public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void getDeviceToken(Context context, final GetTokenParams params, final IOnTokenGetListerner listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(new DCErrorCode("-1", "not available: " + params.deviceName));
            }
        });
    }
}
