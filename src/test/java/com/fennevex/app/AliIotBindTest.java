package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.fennevex.base.BaseApplication;
import com.fennevex.disnetwork.AddRobotSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.cloud.Devices;

/**
 * The camera binding MainActivity finishes after a camera robot was added through the screens: the robot stand-in
 * comes online on the IoT cloud with its token as it joins the home Wi-Fi, the app binds it to the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AliIotBindTest {
    private AppRun run;
    private AddRobotSteps steps;
    private final TestScheduler clock = new TestScheduler();
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        IotAccounts.signIn(IotAccounts.signUp(run, "owner@example.com"));
        IotAccounts.consent();
        steps = new AddRobotSteps(run);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        run.stop();
    }

    @Test
    public void firmware250OnIsBoundByTheTokenTheAppDerives() throws Exception {
        run.robotNetwork.firmware = "2.5.0";
        assertTrue(cameraBoundToTheSignedInUser());
    }

    @Test
    public void olderFirmwareHandsItsOwnTokenToThePhoneBackOnTheHomeWifi() throws Exception {
        assertTrue(cameraBoundToTheSignedInUser());
    }

    @Test
    public void aTokenCheckThatNeverPassesStopsAfter61TriesAndClearsVideoBinding() throws Exception {
        run.robotNetwork.firmware = "2.5.0";
        steps.addCamera(clock);
        run.iot.iot.expireSessions(); // the app's camera account session runs out before its check: every check is refused
        assertTrue(AppRun.until(() -> app.videoBinding, 10000));
        for (int i = 0; i < 300 && app.videoBinding; i++) {
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            AppRun.until(() -> !app.videoBinding, 20);
        }
        assertFalse(app.videoBinding);
        assertEquals("", run.devices.byMac(AddRobotSteps.MAC).aliIotId);
    }

    /** The robot added through the screens: the cloud told its camera's IoT id, bound to the signed-in account and online. */
    private boolean cameraBoundToTheSignedInUser() throws Exception {
        steps.addCamera(clock);
        Devices.Device robot = run.devices.byMac(AddRobotSteps.MAC);
        return AppRun.until(() -> !robot.aliIotId.isEmpty() && run.iot.iot.liveStream(LoginBusiness.session(), robot.aliIotId) == null, 10000)
                && !app.videoBinding;
    }
}
