// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.iot.aep.sdk.login;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.IoTSmart;

import standin.iot.IotCloud;

/** The app's session with the IoT cloud stand-in, kept (as the SDK keeps it) in the app's preferences file "iot_sdk". */
public class LoginBusiness {

    public static boolean isLogin() {
        return session() != null;
    }

    /** The session this app holds, or null (used by the API client). */
    public static String session() {
        Application application = IoTSmart.application();
        return application == null ? null : prefs(application).getString("session", null);
    }

    public static void authCodeLogin(final String authCode, final ILoginCallback callback) {
        final Application application = IoTSmart.application();
        final String session = application == null ? null : IotCloud.get().login(authCode);
        if (session != null) {
            prefs(application).edit().putString("session", session).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (application == null) {
                    callback.onLoginFailed(-1, "IoTSmart.init was not called");
                } else if (session == null) {
                    callback.onLoginFailed(401, "the auth code is unknown or used");
                } else {
                    callback.onLoginSuccess();
                }
            }
        });
    }

    public static void logout(final ILogoutCallback callback) {
        String session = session();
        if (session != null) {
            IotCloud.get().logout(session);
            prefs(IoTSmart.application()).edit().remove("session").apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutSuccess();
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("iot_sdk", Context.MODE_PRIVATE);
    }
}
