package com.fennevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.config.LApiConfig;
import com.fennevex.disnetwork.activity.BindRobotActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.AccountRoutes;
import standin.cloud.Broker;
import standin.cloud.CloudServer;
import standin.cloud.Devices;
import standin.cloud.IotRoutes;
import standin.cloud.ProvisionRoutes;
import standin.robot.RobotNetwork;
import standin.cloud.SessionRoutes;

/**
 * Runs the program under Robolectric as a user meets it: the stand-ins started on free ports of 127.0.0.1, the app
 * pointed at them through its own setting (env "test" and LApiConfig.base_url_test), and the screens it starts
 * brought to the front in turn.
 */
public class AppRun {
    public final CloudServer cloud = new CloudServer();
    public final AccountRoutes accounts = new AccountRoutes(cloud);
    public final Devices devices = new Devices(cloud);
    public final Broker broker = new Broker(cloud);
    public final IotRoutes iot = new IotRoutes(cloud, devices);
    public final ProvisionRoutes provision = new ProvisionRoutes(cloud, devices);
    public final RobotNetwork robotNetwork = new RobotNetwork("A4C1380E6B21", RobotNetwork.freePort(), this::robotJoined);
    public final SessionRoutes session = new SessionRoutes(cloud, accounts, broker);
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    public final standin.cloud.RobotRoutes robots = new standin.cloud.RobotRoutes(cloud, devices, broker);
    public final standin.cloud.MapRoutes maps = new standin.cloud.MapRoutes(cloud, devices, robots);
    public final standin.cloud.ScheduleRoutes schedules = new standin.cloud.ScheduleRoutes(cloud, robots);
    public final standin.cloud.RecordRoutes records = new standin.cloud.RecordRoutes(cloud, robots);

    public AppRun() throws Exception {
        // A new program has had no click, no config and no test clock in RxJava; all live in static fields that outlive a test here.
        RxJavaPlugins.reset();
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1);
        GlobalBaseBean.lAppConfigBean = null;
        cloud.start();
        broker.start();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.put(app, "env", "test");
        LApiConfig.base_url_test = cloud.url();
        app.setServerRegion();
        BindRobotActivity.ROBOT_HOST_IP = "127.0.0.1";
        BindRobotActivity.ROBOT_HOST_PORT = robotNetwork.port();
        BindRobotActivity.LOCAL_PORT = robotNetwork.appPort;
    }

    /** The robot the app set up joins the home network: the cloud binds it to the user and it comes online on the broker. */
    private Devices.Device robotJoined(String token, String mac, String firmware) {
        Devices.Device device = provision.robotSetUp(token, mac, firmware);
        if (device != null && !robots.robots.containsKey(mac)) {
            try {
                robots.connect(device, 1000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return device;
    }

    /** What a login of this registered account leaves in the preferences, as the program finds them at its start; the user's id. */
    public String signedIn(String account, String password) {
        String token = session.signedIn(account, password);
        String userId = cloud.sessions.get(token);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userToken", token);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", userId);
        return userId;
    }

    public void stop() {
        robotNetwork.stop();
        robots.stop();
        // the screens still open end as in a closed app, so they leave EventBus, unbind their services and the app's lists
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (i == screens.size() - 1) {
                screens.get(i).pause().stop();
            }
            screens.get(i).destroy();
        }
        screens.clear();
        broker.stop();
        cloud.stop();
    }

    /** Runs the main looper until the condition holds; replies and timers arrive from other threads. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // as Android orders it: the old screen pauses, the new one comes up, then the old one stops
        java.util.Optional<ActivityController<? extends Activity>> old = top();
        old.ifPresent(ActivityController::pause);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        old.ifPresent(ActivityController::stop);
        screens.add(controller);
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Brings the next activity the app started to the front; null when it started none within the wait. */
    @SuppressWarnings("unchecked")
    public Activity follow(long millis) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        if (next[0] == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen in front: finished ones are destroyed and the one below comes back. */
    public Activity front() {
        while (top().isPresent() && top().get().get().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            done.pause().stop().destroy();
            top().ifPresent(c -> c.start().resume());
        }
        return top().map(ActivityController::get).orElse(null);
    }

    private java.util.Optional<ActivityController<? extends Activity>> top() {
        return screens.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(screens.get(screens.size() - 1));
    }

    /** A user's tap: past ClickUtils' 500 ms guard, then what it sets off on the main looper. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the visible view under root that shows this text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        tap(view);
    }

    /** Taps the view showing this text in the dialog in front. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows " + text);
        }
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** The visible view under root that shows this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a screen shows, in layout order, with the dialog on top of it if one is showing. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append(" | dialog:");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
