// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.iot.aep.sdk.login;

import android.os.Handler;
import android.os.Looper;

/** Session of the IoT cloud; the cloud is not available here, so logins fail for now. */
public class LoginBusiness {
    private static boolean loggedIn;

    public static boolean isLogin() {
        return loggedIn;
    }

    public static void authCodeLogin(String authCode, final ILoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginFailed(-1, "not available");
            }
        });
    }

    public static void logout(final ILogoutCallback callback) {
        loggedIn = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutSuccess();
            }
        });
    }
}
