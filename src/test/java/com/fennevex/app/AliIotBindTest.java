package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fennevex.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.cloud.Devices;

/** The camera binding MainActivity finishes after a robot was added (RxBus rxBusEventKeyBindAliIot). */
@RunWith(RobolectricTestRunner.class)
public class AliIotBindTest {
    private AppRun run;
    private String[] owner;
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        owner = IotAccounts.signUp(run, "owner@example.com");
        IotAccounts.consent();
        IotAccounts.signIn(owner);
        IotAccounts.launchMain();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        run.stop();
    }

    @Test
    public void firmware250OnIsBoundByTheTokenTheAppDerivesAndTheCloudIsTold() {
        Devices.Device robot = IotAccounts.robotOnline(run, owner[0], IotAccounts.derivedToken());
        IotAccounts.postBindEvent(robot, "2.5.0");
        assertTrue(AppRun.until(() -> app.videoBinding, 10000));
        assertTrue(AppRun.until(() -> !robot.aliIotId.isEmpty(), 10000));
        assertEquals(run.iot.iot.deviceOnline(robot.productKey, robot.deviceSn, IotAccounts.derivedToken()), robot.aliIotId);
        assertFalse(app.videoBinding);
    }

    @Test
    public void olderFirmwareHandsItsOwnTokenToThePhoneOnItsNetwork() {
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("\"Home\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        Devices.Device robot = IotAccounts.robotOnline(run, owner[0], "0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        IotAccounts.postBindEvent(robot, "2.4.9");
        assertTrue(AppRun.until(() -> !robot.aliIotId.isEmpty(), 10000));
        assertFalse(app.videoBinding);
    }

    @Test
    public void aTokenCheckThatNeverPassesStopsAfter61TriesAndClearsVideoBinding() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Devices.Device robot = IotAccounts.robotOnline(run, owner[0], "0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        IotAccounts.postBindEvent(robot, "2.5.0");
        assertTrue(AppRun.until(() -> app.videoBinding, 10000));
        for (int i = 0; i < 300 && app.videoBinding; i++) {
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            AppRun.until(() -> !app.videoBinding, 20);
        }
        assertFalse(app.videoBinding);
        run.iot.iot.deviceOnline(robot.productKey, robot.deviceSn, IotAccounts.derivedToken());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        AppRun.until(() -> !robot.aliIotId.isEmpty(), 500);
        assertEquals("", robot.aliIotId);
    }
}
