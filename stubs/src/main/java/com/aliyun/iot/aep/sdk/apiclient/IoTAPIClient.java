// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import standin.iot.IotCloud;

/** Sends a request to the IoT cloud stand-in with the app's session and answers on a worker thread, as a network call. */
public class IoTAPIClient {
    public void send(final IoTRequest request, final IoTCallback callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (IoTSmart.application() == null) {
                    callback.onFailure(request, new IllegalStateException("IoTSmart.init was not called"));
                    return;
                }
                final IotCloud.Answer answer = IotCloud.get().call(LoginBusiness.session(), request.getPath(),
                        request.getApiVersion(), request.getParams());
                callback.onResponse(request, new IoTResponse() {
                    @Override
                    public int getCode() {
                        return answer.code;
                    }

                    @Override
                    public String getMessage() {
                        return answer.message;
                    }

                    @Override
                    public Object getData() {
                        return answer.data;
                    }
                });
            }
        }, "IoTAPIClient");
        worker.setDaemon(true);
        worker.start();
    }
}
