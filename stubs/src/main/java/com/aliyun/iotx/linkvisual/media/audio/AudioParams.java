// Plain stand-in for the LinkVisual media SDK (camera stream and intercom of a device): only what this project calls.
package com.aliyun.iotx.linkvisual.media.audio;

public class AudioParams {
    private final int sampleRate;
    private final int channels;
    private final int bytesPerSample;
    private final int encoding;

    public AudioParams(int sampleRate, int channels, int bytesPerSample, int encoding) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bytesPerSample = bytesPerSample;
        this.encoding = encoding;
    }
}
