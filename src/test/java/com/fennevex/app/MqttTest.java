/*
 * Checks the MQTT link that the main screen opens to the broker run by AppRun. setUp signs in,
 * adds one robot, starts the app and waits until the app's single client has subscribed to the
 * online-data topic that ends in the user id. Each test then opens a robot screen through the
 * LBBridge navigate call and drives the broker or the cloud session.
 */
package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennevex.app.activity.SplashActivity;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.robot.activity.RobotMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.Devices;

/** The main screen's MQTT connection to the cloud's broker, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private AppRun run;
    private String userId;
    /**
     * The robot that openRobot opens; a test may point this at another device.
     */
    private Devices.Device robot;
    private Activity main;
    /**
     * Client id of the app's connection, taken from the broker once the app has connected.
     */
    private String app;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        userId = run.signedIn("ann@example.com", "secret12");
        robot = run.devices.add(userId, "A4:CF:12:00:00:01", "P1", "Kitchen");
        run.launch(SplashActivity.class);
        main = run.follow(10000);
        assertEquals(MainActivity.class, main.getClass());
        // Exactly one client must connect, so the first entry of the client list is the app.
        assertTrue(AppRun.until(() -> run.broker.clients().size() == 1, 10000));
        app = run.broker.clients().get(0);
        // The topic is the prefix, a colon, and the id of the signed-in user.
        assertTrue(AppRun.until(() -> run.broker.subscriptions(app).contains("SWEEP_ROBOT_MSG/T_MQTT_DEVICE_ONLINE_DATA:" + userId), 10000));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** JS opens the robot's screen with the device JSON of the list. */
    private Activity openRobot() throws Throwable {
        // params is the robot's JSON in the form the device list gives it, turned into a string
        // inside the navigate JSON.
        MainActivityTest.bridge().rnConnet("navigate", new JSONObject().put("page", "deviceControl")
                .put("params", robot.json(userId).toString()).toString(), args -> { });
        Activity screen = run.follow(10000);
        assertEquals(RobotMainActivity.class, screen.getClass());
        return screen;
    }

    /**
     * Counts the refreshDeviceList events sent to JS so far; the tests compare counts taken before
     * and after a notice.
     */
    private static long refreshes() {
        return MainActivityTest.events().stream().filter(e -> e.name.equals("refreshDeviceList")).count();
    }

    @Test
    public void robotGoingOfflineShowsDialogThatClosesItsScreens() throws Throwable {
        assertTrue(app.startsWith("GID_SIMPLE_TRANS@@@"));
        Activity screen = openRobot();
        // An offline notice for the open robot brings up a dialog on the robot screen.
        run.session.deviceOnline(robot, false);
        assertTrue(AppRun.until(() -> AppRun.texts(screen).contains("The robot is offline. Check its power and Wi-Fi."), 10000));
        assertTrue(MainActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        assertTrue(screen.isFinishing());
        // Clicking OK closes the robot screen and leaves the main screen at the front.
        assertEquals(main, run.front());
    }

    @Test
    public void offlineNoticeOfAnotherRobotShowsNothing() throws Throwable {
        Activity screen = openRobot();
        long before = refreshes();
        run.session.deviceOnline(run.devices.add(userId, "A4:CF:12:00:00:02", "P1", "Hall"), false);
        // A notice about a robot that is not open only refreshes the device list, which shows up
        // as one more refresh event.
        assertTrue(AppRun.until(() -> refreshes() > before, 10000));
        assertFalse(AppRun.texts(screen).contains("offline"));
    }

    @Test
    public void reconnectsAfterALossAndDropsTopicsOfARobotNoLongerOpen() throws Throwable {
        Devices.Device kitchen = robot;
        // robot now points at the hall device, so openRobot opens the hall screen; kitchen keeps
        // the first robot for later.
        robot = run.devices.add(userId, "A4:CF:12:00:00:02", "P1", "Hall");
        // The report topic the hall screen subscribes to; once that screen is gone, it is a stray
        // topic.
        String stray = robot.json(userId).get("reportTopic").getAsString();
        Activity hall = openRobot();
        EventBus.getDefault().post(new GlobalEventBus("subscribeRobotMqtt")); // the end of the robot screen's start-up chain
        // The subscription happens asynchronously, so it is polled for.
        assertTrue(AppRun.until(() -> run.broker.subscriptions(app).contains(stray), 10000));
        run.broker.dropClients(); // the network goes as the user leaves the robot: its topics stay subscribed
        hall.finish();
        run.front();
        // Waits up to 15 s for a client with the same id to reconnect; the next check shows the
        // hall topic survived the drop.
        assertTrue(AppRun.until(() -> run.broker.clients().contains(app), 15000));
        assertTrue(run.broker.subscriptions(app).contains(stray));
        robot = kitchen;
        Activity screen = openRobot();
        // The kitchen robot's offline notice confirms that the kitchen screen is live before the
        // stray message is sent.
        run.session.deviceOnline(robot, false);
        assertTrue(AppRun.until(() -> AppRun.texts(screen).contains("The robot is offline."), 10000));
        // A message on the stray topic while another robot is open must make the app unsubscribe
        // from that topic.
        run.broker.publish(stray, "{\"channel\":0,\"command\":5,\"type\":3,\"value\":1}");
        assertTrue(AppRun.until(() -> !run.broker.subscriptions(app).contains(stray), 10000));
    }
}
