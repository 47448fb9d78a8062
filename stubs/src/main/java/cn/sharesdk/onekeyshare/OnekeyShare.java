// Plain stand-in for Mob ShareSDK (a WeChat sign-in and sharing service not reachable here): only what this project calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/** The share picker: the image goes to WeChat (Platform.shared) and the share completes, on the main thread. */
public class OnekeyShare {
    private Bitmap imageData;
    private PlatformActionListener callback;

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform.shared.add(imageData);
                if (target != null) {
                    target.onComplete(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
