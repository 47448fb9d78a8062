// Plain stand-in for the LinkVisual media SDK (camera stream and intercom of a device): only what this project calls.
package com.aliyun.iotx.linkvisual.media.liveintercom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iotx.linkvisual.media.audio.AudioParams;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode;
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener;

import standin.iot.IotCloud;

/**
 * Talk with a device through the IoT cloud stand-in (standin.iot.IotCloud): ready, with the phone's recorder on,
 * when the signed-in account has the device bound and the device is online, else an error; stop ends the recorder.
 * Callbacks come on the main thread.
 */
public class LVLiveIntercom {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AudioParams audioParams;
    private LVLiveIntercomMode mode;
    private ILVLiveIntercomListener listener;
    /** The call asked for now (a stop or a new start replaces it) and whether it talks. */
    private Object call;
    private boolean talking;

    public LVLiveIntercom(Context context, AudioParams audioParams) {
        this.audioParams = audioParams;
    }

    public void setLiveIntercomMode(LVLiveIntercomMode mode) {
        this.mode = mode;
    }

    public void setLiveIntercomListener(ILVLiveIntercomListener listener) {
        this.listener = listener;
    }

    public void start(final String iotId) {
        stop();
        final Object self = new Object();
        call = self;
        Thread connect = new Thread(() -> {
            String refused = IoTSmart.application() == null ? "IoTSmart.init was not called"
                    : IotCloud.get().liveStream(LoginBusiness.session(), iotId);
            main.post(() -> {
                if (call != self || listener == null) {
                    return;
                }
                if (refused == null) {
                    talking = true;
                    listener.onTalkReady();
                    listener.onRecorderStart();
                } else {
                    call = null;
                    listener.onError(new LVLiveIntercomError(refused));
                }
            });
        }, "LVLiveIntercom");
        connect.setDaemon(true);
        connect.start();
    }

    public void stop() {
        call = null;
        if (talking) {
            talking = false;
            if (listener != null) {
                listener.onRecorderEnd();
            }
        }
    }

    public void release() {
        stop();
        listener = null;
    }
}
