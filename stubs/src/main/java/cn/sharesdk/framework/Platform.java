// Plain stand-in for Mob ShareSDK (a WeChat sign-in and sharing service not reachable here): only what this project calls.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A sign-in platform: showUser signs in one user whose openid is stable for this install
 * (preferences file "sharesdk"), share completes at once. Listeners are called on the main thread.
 */
public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_USER_INFO = 8;
    public static final int ACTION_SHARE = 9;
    /** The images shared through the share picker so far, as the friends received them. */
    public static final List<Bitmap> shared = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The client app is the stand-in itself: usable once MobSDK is initialised. */
    public boolean isClientValid() {
        return MobSDK.getContext() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.data = new JSONObject();
    }

    public void showUser(String account) {
        SharedPreferences prefs = MobSDK.getContext().getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            prefs.edit().putString("openid", openid).apply();
        }
        final HashMap<String, Object> user = new HashMap<>();
        user.put("openid", openid);
        user.put("unionid", "u" + openid.substring(1));
        user.put("userID", openid);
        user.put("nickname", "WeChat user " + openid.substring(openid.length() - 4));
        user.put("icon", "");
        user.put("gender", "0");
        user.put("country", Locale.getDefault().getCountry());
        user.put("city", "");
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        user.put("expiresTime", String.valueOf(System.currentTimeMillis() + 7200 * 1000L));
        db.data = new JSONObject(user);
        complete(ACTION_USER_INFO, user);
    }

    public void share(ShareParams shareParams) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> result) {
        final PlatformActionListener target = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
