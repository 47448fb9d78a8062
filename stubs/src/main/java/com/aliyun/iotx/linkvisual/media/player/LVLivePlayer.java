// Plain stand-in for the LinkVisual media SDK (camera stream and intercom of a device): only what this project calls.
package com.aliyun.iotx.linkvisual.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoRotationMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode;
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener;

import java.io.File;
import java.io.IOException;

/**
 * Live player of a device stream: start goes to buffering, then to ready when an IoT session
 * exists, otherwise reports an error. No frames are decoded; snapshots are blank frames.
 */
public class LVLivePlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private LVPlayerState state = LVPlayerState.STATE_ENDED;
    private ILVPlayerListener listener;
    private TextureView textureView;
    private String iotId;
    private LVStreamType streamType;
    private int reconnectCount;
    private LVDecoderStrategy decoderStrategy;
    private LVVideoScalingMode scalingMode;
    private LVPlayerStoppedDrawingMode stoppedDrawingMode;
    private String recordingPath;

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
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state != LVPlayerState.STATE_BUFFERING) {
                    return;
                }
                if (LoginBusiness.isLogin()) {
                    changeState(LVPlayerState.STATE_READY);
                } else {
                    changeState(LVPlayerState.STATE_ENDED);
                    if (listener != null) {
                        listener.onError(new LVPlayerError(-1, 0, "not available: no IoT session for " + iotId));
                    }
                }
            }
        });
    }

    public void stop() {
        if (state != LVPlayerState.STATE_ENDED) {
            changeState(LVPlayerState.STATE_ENDED);
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    public Bitmap snapShot() {
        if (state != LVPlayerState.STATE_READY) {
            return null;
        }
        return Bitmap.createBitmap(Math.max(1, textureView.getWidth()), Math.max(1, textureView.getHeight()),
                Bitmap.Config.ARGB_8888);
    }

    public boolean startRecordingContent(String path) {
        if (state != LVPlayerState.STATE_READY) {
            return false;
        }
        try {
            new File(path).createNewFile();
        } catch (IOException e) {
            return false;
        }
        recordingPath = path;
        return true;
    }

    public void stopRecordingContent() {
        recordingPath = null;
    }

    private void changeState(LVPlayerState newState) {
        state = newState;
        if (listener != null) {
            listener.onPlayerStateChange(newState);
        }
    }
}
