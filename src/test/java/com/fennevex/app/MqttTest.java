package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.react.bridge.ReactContext;
import com.fennevex.app.activity.SplashActivity;
import com.fennevex.common.jsbridge.AppIntentModule;
import com.fennevex.robot.activity.RobotMainActivity;
import com.king.base.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.Devices;

@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private AppRun run;
    private String userId;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        String token = run.session.signedIn("ann@example.com", "secret12");
        userId = run.cloud.sessions.get(token);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userToken", token);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", userId);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    static AppIntentModule bridge() {
        ReactContext context = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        return (AppIntentModule) context.getNativeModule("LBBridge");
    }

    @Test
    public void robotGoingOfflineShowsDialogOverItsScreen() throws Throwable {
        Devices.Device robot = run.devices.add(userId, "A4:CF:12:00:00:01", "P1", "Kitchen");
        run.launch(SplashActivity.class);
        assertEquals(MainActivity.class, run.follow(5000).getClass());
        bridge().rnConnet("navigate", "{\"page\":\"deviceControl\",\"params\":" + new com.google.gson.Gson().toJson(robot.json(userId).toString()).replace("\\\"", "\"").replaceAll("^\"|\"$", "") + "}", args -> { });
        Activity screen = run.follow(5000);
        assertEquals(RobotMainActivity.class, screen.getClass());
        run.session.deviceOnline(robot, false);
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
        System.out.println(AppRun.texts(screen));
    }
}
