// Plain stand-in for the LinkVisual media SDK (camera stream and intercom of a device): only what this project calls.
package com.aliyun.iotx.linkvisual.media.liveintercom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iotx.linkvisual.media.audio.AudioParams;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode;
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener;

/** Two-way talk with a device: ready when an IoT session exists, otherwise an error. */
public class LVLiveIntercom {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AudioParams audioParams;
    private LVLiveIntercomMode mode;
    private ILVLiveIntercomListener listener;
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
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (LoginBusiness.isLogin()) {
                    talking = true;
                    listener.onTalkReady();
                    listener.onRecorderStart();
                } else {
                    listener.onError(new LVLiveIntercomError("not available: no IoT session for " + iotId));
                }
            }
        });
    }

    public void stop() {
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
