// Plain stand-in for the LinkVisual media SDK (camera stream and intercom of a device): only what this project calls.
package com.aliyun.iotx.linkvisual.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoRotationMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode;
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import standin.iot.IotCloud;

/**
 * Live player of a device's stream as the IoT cloud stand-in (standin.iot.IotCloud) gives it: start buffers, then
 * plays (ready) when the signed-in account has the device bound and the device is online, after as many reconnects
 * as set; while playing it takes one frame every FRAME_MILLIS, writes them to the recording asked for, and reports
 * an error when the stream breaks off (the device went offline). No picture is decoded: a snapshot is a blank frame.
 * States reach the listener on the main thread.
 */
public class LVLivePlayer {
    static final long FRAME_MILLIS = 100;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile LVPlayerState state = LVPlayerState.STATE_ENDED;
    private ILVPlayerListener listener;
    private TextureView textureView;
    private String iotId;
    private LVStreamType streamType;
    private int reconnectCount;
    private LVDecoderStrategy decoderStrategy;
    private LVVideoScalingMode scalingMode;
    private LVPlayerStoppedDrawingMode stoppedDrawingMode;
    /** The thread taking the stream now; a stopped one sees it replaced and ends. */
    private volatile Thread stream;
    private OutputStream recording;

    public LVLivePlayer(Context context) {
    }

    public void setTextureView(TextureView textureView, LVVideoRotationMode rotationMode) {
        this.textureView = textureView;
    }

    public void setPlayerListener(ILVPlayerListener listener) {
        this.listener = listener;
    }

    public void setLiveDataSource(String iotId, LVStreamType streamType) {
        this.iotId = iotId;
        this.streamType = streamType;
    }

    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    public void setDecoderStrategy(LVDecoderStrategy decoderStrategy) {
        this.decoderStrategy = decoderStrategy;
    }

    public void setVideoScalingMode(LVVideoScalingMode scalingMode) {
        this.scalingMode = scalingMode;
    }

    public void setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode stoppedDrawingMode) {
        this.stoppedDrawingMode = stoppedDrawingMode;
    }

    public LVPlayerState getPlayerState() {
        return state;
    }

    public void start() {
        if (state != LVPlayerState.STATE_ENDED) {
            return;
        }
        changeState(LVPlayerState.STATE_BUFFERING);
        Thread thread = new Thread(this::receive, "LVLivePlayer");
        thread.setDaemon(true);
        stream = thread;
        thread.start();
    }

    private void receive() {
        Thread self = Thread.currentThread();
        String refused = connect(self);
        for (long frame = 0; refused == null && stream == self; frame++) {
            main.post(() -> {
                if (stream == self && state == LVPlayerState.STATE_BUFFERING) {
                    changeState(LVPlayerState.STATE_READY);
                }
            });
            write(("frame " + frame + " of " + iotId + "\n").getBytes(StandardCharsets.UTF_8));
            pause();
            refused = connect(self);
        }
        final String reason = refused;
        main.post(() -> {
            if (stream == self && reason != null) {
                stream = null;
                changeState(LVPlayerState.STATE_ENDED);
                if (listener != null) {
                    listener.onError(new LVPlayerError(-1, 0, reason));
                }
            }
        });
    }

    /** Null when the stream comes, else why not (after the reconnects). */
    private String connect(Thread self) {
        String refused = null;
        for (int attempt = 0; attempt <= reconnectCount && stream == self; attempt++) {
            if (attempt > 0) {
                pause();
            }
            refused = IoTSmart.application() == null ? "IoTSmart.init was not called"
                    : IotCloud.get().liveStream(LoginBusiness.session(), iotId);
            if (refused == null) {
                break;
            }
        }
        return refused;
    }

    private static void pause() {
        try {
            Thread.sleep(FRAME_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        stream = null;
        if (state != LVPlayerState.STATE_ENDED) {
            changeState(LVPlayerState.STATE_ENDED);
        }
    }

    public void release() {
        stop();
        stopRecordingContent();
        listener = null;
    }

    public Bitmap snapShot() {
        if (state != LVPlayerState.STATE_READY) {
            return null;
        }
        return Bitmap.createBitmap(Math.max(1, textureView.getWidth()), Math.max(1, textureView.getHeight()),
                Bitmap.Config.ARGB_8888);
    }

    /** Writes the frames from now on to the file at path. */
    public synchronized boolean startRecordingContent(String path) {
        if (state != LVPlayerState.STATE_READY) {
            return false;
        }
        try {
            recording = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void stopRecordingContent() {
        if (recording != null) {
            try {
                recording.close();
            } catch (IOException e) {
                // the file keeps what was written
            }
            recording = null;
        }
    }

    private synchronized void write(byte[] frame) {
        try {
            if (recording != null) {
                recording.write(frame);
            }
        } catch (IOException e) {
            stopRecordingContent();
        }
    }

    private void changeState(LVPlayerState newState) {
        state = newState;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> tell(newState));
        } else {
            tell(newState);
        }
    }

    private void tell(LVPlayerState newState) {
        if (listener != null) {
            listener.onPlayerStateChange(newState);
        }
    }
}
