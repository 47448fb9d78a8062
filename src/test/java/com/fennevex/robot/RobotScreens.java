/*
 * Gives the robot-screen tests one starting state: a registered, signed-in account with one bound
 * robot, and MainActivity connected to the MQTT broker. signedIn builds that state before each
 * test, and stop ends the run after it. The shared fields run, robot and device hold that state
 * for the helpers and the subclasses. enter must come first in a test: it opens the robot screen
 * through the JS bridge, after which the view and robot helpers can be used.
 */
package com.fennevex.robot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ServiceConnection;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.fennevex.app.AppRun;
import com.fennevex.app.MainActivity;
import com.fennevex.app.activity.SplashActivity;
import com.fennevex.common.jsbridge.AppIntentModule;
import com.fennevex.common.mqtt.MQTTConnection;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.wigetview.LEasyIndicator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.base.util.SharedPreferencesUtils;

import info.mqtt.android.service.MqttAndroidClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.cloud.Devices;
import standin.robot.Robot;

/**
 * The program started logged in with one robot bound, MainActivity up and connected to the broker; the robot screens
 * are opened as JS opens them. Shared by the robot screens' tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public abstract class RobotScreens {
    static final String MAC = "A1B2C3D4E5F6";
    /**
     * Robolectric's application, shared by every helper that reads preferences, services or
     * resources.
     */
    final Application app = RuntimeEnvironment.getApplication();
    AppRun run;
    Robot robot;
    JsonObject device;

    /** The program started logged in (a registered account's token), one robot bound: MainActivity up and connected to the broker. */
    @Before
    public void signedIn() throws Exception {
        // A fresh AppRun per test supplies the cloud, the device registry, the simulated robots
        // and the activity tracking used below.
        run = new AppRun();
        JsonObject account = new JsonObject();
        account.addProperty("param", "13800000000");
        account.addProperty("type", "1");
        account.addProperty("password", "secret1");
        // Registers through the cloud's HTTP gate, and the reply's token and userId are stored as
        // a logged-in app would keep them. The preferences must be written before SplashActivity
        // launches, or the app starts signed out.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(run.cloud.url() + "/sweeping-operation/app/gate/register")
                .post(RequestBody.create(MediaType.get("application/json"), account.toString())).build()).execute().body().string();
        JsonObject login = JsonParser.parseString(reply).getAsJsonObject();
        String userId = login.getAsJsonObject("data").get("userId").getAsString();
        SharedPreferencesUtils.put(app, "userToken", login.get("token").getAsString());
        SharedPreferencesUtils.put(app, "userId", userId);
        SharedPreferencesUtils.put(app, "firstRobotControlShowGuide", true);
        // The device is bound before beforeStart, so a subclass can change it before its JSON, its
        // robot connection or the app exist.
        Devices.Device bound = run.devices.add(userId, MAC, "1", "Robbie");
        beforeStart(bound);
        device = bound.json(userId);
        // The robot is connected before launch, so its values are there by the time the screen
        // subscribes.
        robot = run.robots.connect(bound, 0);
        run.launch(SplashActivity.class);
        assertTrue(run.follow(10000) instanceof MainActivity);
        // Looks through every bound service connection for an MQTTConnection whose client reports
        // connected. Until then nothing the robot sends can reach the app.
        waitFor("MQTT connection", () -> {
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                if (connection instanceof MQTTConnection && ((MQTTConnection) connection).getMqttService() != null) {
                    MqttAndroidClient client = ((MQTTConnection) connection).getMqttService().getMqttAndroidClient();
                    return client != null && client.isConnected();
                }
            }
            return false;
        });
    }

    /** What a test class adds to the state the program starts from. */
    void beforeStart(Devices.Device bound) throws Exception {
    }

    @After
    public void stop() {
        run.stop();
    }

    /** JS: LBBridge.rnConnetWithOutCallBack("navigate", {page: "deviceControl", params: device}); the map and report values arrive. */
    RobotMainActivity enter() throws Throwable {
        // Builds the navigate call JS would make, with the bound device's JSON as params, and
        // hands it to the LBBridge native module of the running React context.
        JsonObject navigate = new JsonObject();
        navigate.addProperty("page", "deviceControl");
        navigate.add("params", device);
        AppIntentModule bridge = (AppIntentModule) ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule("LBBridge");
        bridge.rnConnetWithOutCallBack("navigate", navigate.toString());
        RobotMainActivity screen = (RobotMainActivity) run.follow(10000);
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        // Returns only when the map has regions, the empty-map text is blank and the loading
        // dialog is gone, so tests start on a fully loaded screen.
        waitFor("the cached map shown", () -> map.lMapDataModel.regions.size() > 0 && text(screen, R.id.mapEmptyText).isEmpty()
                && !screen.mMiniLoadingDialog.isShowing());
        return screen;
    }

    /** The robot reports a value (again, until the screen has subscribed its topics) and the screen shows it. */
    void reports(int command, Object value, BooleanSupplier shown) {
        // Each report is followed by up to 300 ms of waiting for the screen. It is resent until
        // shown is true, failing after 5 s in all, because a report sent before the topics are
        // subscribed is lost.
        assertTrue(AppRun.until(() -> {
            robot.report(command, value);
            return AppRun.until(shown, 300);
        }, 5000));
    }

    /** Minutes pass for the robot until it is done. */
    void ticksUntil(BooleanSupplier done) {
        // At most 100 ticks. The final assert fails if done is still false after that.
        for (int minute = 0; minute < 100 && !done.getAsBoolean(); minute++) {
            robot.tick();
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Fails with the given description if the condition stays false for 10 s.
        assertTrue(what, AppRun.until(condition, 10000));
    }

    /** The texts a view shows, joined. */
    static String shown(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        // Texts are joined with "|", so a test can match one whole text by looking for "|" +
        // value.
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, since they cannot
        // be seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static String text(Activity screen, int id) {
        return shown(screen.findViewById(id));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static View tab(Activity screen, int position) {
        LEasyIndicator indicator = screen.findViewById(R.id.robotIndicator);
        // The indicator's first child is the container of the tab views, so position indexes the
        // tabs from zero.
        return ((ViewGroup) indicator.getChildAt(0)).getChildAt(position);
    }

    static LMapDataModel.RegionModel room(RobotMapView map, String name) {
        for (LMapDataModel.RegionModel region : map.lMapDataModel.regions) {
            if (name.equals(region.vertices_name)) {
                return region;
            }
        }
        // Fails the test when no region has this exact name.
        throw new AssertionError("no room " + name);
    }

    /** The robot's last report of a channel-1 frame, decoded. */
    byte[] frame(int command) {
        // robot.text(command) holds the frame Base64-encoded, and the decoded bytes let tests
        // check single fields by index.
        return Base64.getDecoder().decode(robot.text(command));
    }

    static void touch(View map, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap at map coordinates x, y.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The on/off switch of a SuperTextView row. */
    static View switchOf(View row) {
        // Depth-first search, returning the first CompoundButton found, or null when the row has
        // none.
        if (row instanceof CompoundButton) {
            return row;
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View found = switchOf(((ViewGroup) row).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View inDialog(int id) {
        // Looks only in the most recently created dialog.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

}
