package com.fennevex.app;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.facebook.react.ReactApplication;
import com.fennevex.base.utils.AliIotUtils;
import com.fennevex.common.jsbridge.AppIntentModule;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.cloud.Devices;
import standin.iot.IotCloud;

/** What the IoT tests start from: users of the cloud stand-in, the app signed in as one, the JS bridge, a bound camera. */
final class IotAccounts {
    static final String BSSID = "a0b1c2d3e4f5";
    static final String RANDOM = "123456";
    static final String WIFI_PASSWORD = "home-pass";

    /** Signs a user up over the cloud stand-in's route; returns {userId, token}. */
    static String[] signUp(AppRun run, String email) throws Exception {
        String body = "{\"param\":\"" + email + "\",\"type\":\"2\",\"password\":\"secret123\"}";
        Request request = new Request.Builder().url(run.cloud.url() + "/sweeping-operation/app/gate/register")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        return new String[]{reply.getJSONObject("data").getString("userId"), reply.getString("token")};
    }

    /** What a login leaves in the preferences. */
    static void signIn(String[] user) {
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userToken", user[1]);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", user[0]);
    }

    /** Another user on this phone: the IoT session of the last one ends, the next resume logs the new one in. */
    static void switchTo(String[] user) {
        AliIotUtils.LogoutAliIotOauth();
        AppRun.until(() -> !LoginBusiness.isLogin(), 10000);
        signIn(user);
        AliIotUtils.checkAliIotOutRetryLogined();
        AppRun.until(LoginBusiness::isLogin, 10000);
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

    /** A camera robot of the user, online on the IoT cloud after its network setup with the token it has. */
    static Devices.Device robotOnline(AppRun run, String userId, String token) {
        Devices.Device robot = run.devices.add(userId, "A0:B1:C2:00:11:22", "p1", "Robot");
        robot.productKey = "pk1";
        run.iot.iot.deviceOnline("pk1", robot.deviceSn, token);
        return robot;
    }

    /** The token a robot of firmware 2.5.0 on derives from the network setup below. */
    static String derivedToken() {
        return IotCloud.derivedToken(BSSID, RANDOM, WIFI_PASSWORD);
    }

    /** What the robot setup posts once the robot is on the network (BindRobotActivity). */
    static void postBindEvent(Devices.Device robot, String versionNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("versionNo", versionNo);
        map.put("ssid", "Home");
        map.put("pwd", WIFI_PASSWORD);
        map.put("random", RANDOM);
        map.put("bssid", BSSID);
        map.put("aliIotProductKey", robot.productKey);
        map.put("aliIotDeviceName", robot.deviceSn);
        RxBusUtils.get().post("rxBusEventKeyBindAliIot", new RxEvent("rxBusEventKeyBindAliIot", map));
    }
}
