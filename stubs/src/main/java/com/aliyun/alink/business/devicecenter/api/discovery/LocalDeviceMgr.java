// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import standin.iot.IotCloud;

/** Listens for the token a device announces on the phone's network (the IoT cloud stand-in's devices) until the timeout. */
public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void getDeviceToken(Context context, final GetTokenParams params, final IOnTokenGetListerner listener) {
        Thread listen = new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + params.timeout;
                String token = IotCloud.get().localToken(params.productKey, params.deviceName);
                while (token == null && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        break;
                    }
                    token = IotCloud.get().localToken(params.productKey, params.deviceName);
                }
                final String found = token;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (found == null) {
                            listener.onFail(new DCErrorCode("-1", "no token from " + params.deviceName + " within " + params.timeout + " ms"));
                        } else {
                            GetTokenResult result = new GetTokenResult();
                            result.token = found;
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        }, "LocalDeviceMgr");
        listen.setDaemon(true);
        listen.start();
    }
}
