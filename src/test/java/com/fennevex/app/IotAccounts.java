package com.fennevex.app;

import static org.junit.Assert.assertTrue;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.facebook.react.ReactApplication;
import com.fennevex.app.activity.NoLoginActivity;
import com.fennevex.app.activity.SplashActivity;
import com.fennevex.common.jsbridge.AppIntentModule;
import com.king.base.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** What the IoT tests start from: users of the cloud stand-in, the app signed in as one, the JS bridge, a change of user. */
final class IotAccounts {
    static final String PASSWORD = "secret123";

    /** Signs a user up over the cloud stand-in's route; returns {userId, token}. */
    static String[] signUp(AppRun run, String email) throws Exception {
        return gate(run, "register", email, PASSWORD);
    }

    /** An email account and its password sent to the cloud stand-in's register or login route; returns {userId, token}. */
    static String[] gate(AppRun run, String route, String email, String password) throws Exception {
        String body = "{\"param\":\"" + email + "\",\"type\":\"2\",\"password\":\"" + password + "\"}";
        Request request = new Request.Builder().url(run.cloud.url() + "/sweeping-operation/app/gate/" + route)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        return new String[]{reply.getJSONObject("data").getString("userId"), reply.getString("token")};
    }

    /** What a login leaves in the preferences. */
    static void signIn(String[] user) {
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userToken", user[1]);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", user[0]);
    }

    /** Another user on this phone: the one signed in signs out (JS fetch logout), the other signs in, the program starts again. */
    static void switchTo(AppRun run, String email) throws Throwable {
        MainActivityTest.bridge().rnConnet("fetch", "{\"apiName\":\"/sweeping-operation/app/gate/logout\"}", args -> { });
        assertTrue(AppRun.until(() -> run.front() == null, 10000));
        assertTrue(run.follow(10000) instanceof NoLoginActivity);
        signIn(gate(run, "login", email, PASSWORD));
        run.launch(SplashActivity.class);
        assertTrue(run.follow(10000) instanceof MainActivity);
        assertTrue(AppRun.until(LoginBusiness::isLogin, 10000));
    }

    /** The main screen. */
    static ActivityController<MainActivity> launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The privacy consent as the app stores it, and the SDKs it starts. */
    static void consent() {
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "needStartAppShowPrivacyDialog", true);
        ((MainApplication) RuntimeEnvironment.getApplication()).initThirdSDK();
    }

    /** JS calls LBBridge.rnConnet; the arguments of its callback, or null when none came within the wait. */
    static Object[] bridge(String method, String params) throws Throwable {
        AppIntentModule module = (AppIntentModule) ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule("LBBridge");
        AtomicReference<Object[]> reply = new AtomicReference<>();
        module.rnConnet(method, params, reply::set);
        AppRun.until(() -> reply.get() != null, 10000);
        return reply.get();
    }
}
