// Plain stand-in for the LinkVisual media SDK (camera stream and intercom of a device): only what this project calls.
package com.aliyun.iotx.linkvisual.media.liveintercom.bean;

public class LVLiveIntercomError {
    private final String message;

    public LVLiveIntercomError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
