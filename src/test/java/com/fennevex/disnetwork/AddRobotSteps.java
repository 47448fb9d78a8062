package com.fennevex.disnetwork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactApplication;
import com.fennevex.app.AppRun;
import com.fennevex.app.MainActivity;
import com.fennevex.app.activity.SplashActivity;
import com.fennevex.common.jsbridge.AppIntentModule;
import com.fennevex.disnetwork.activity.BindRobotActivity;
import com.fennevex.disnetwork.activity.ChooseRobotActivity;
import com.fennevex.disnetwork.activity.ChooseRouterWifiActivity;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * The way to a new robot as a user goes, from the program's start with a signed-in user: the main screen opens
 * "searchDevice" as its JS does, the cloud stand-in lists the products and hands out the network token, the robot
 * stand-in answers on UDP. The phone is at home: location on and allowed, on the home Wi-Fi, the robot in its reach.
 */
public class AddRobotSteps {
    public static final String HOME = "HomeNet";
    public static final String HOME_PASSWORD = "homepass1";
    public static final String MAC = "A4C1380E6B21";
    public static final int S1 = 0;
    public static final int V2_CAMERA = 1;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRun run;

    public AddRobotSteps(AppRun run) throws Exception {
        this.run = run;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        joinWifi(HOME, "192.168.1.23", 2437);
        run.robotNetwork.routers.put(HOME, HOME_PASSWORD);
    }

    /**
     * A camera robot added over its hotspot, the app's clock in steps: the robot's answer on UDP comes within its first
     * second (the app tells it to copy the token); the phone goes back to the home Wi-Fi as the robot leaves its hotspot;
     * then the app's first poll of the cloud finds the robot bound and starts the camera's binding. The bind screen.
     */
    public BindRobotActivity addCamera(TestScheduler clock) throws Exception {
        BindRobotActivity bind = answered(guides(enterWifi(pick(chooseRobot(null), V2_CAMERA), HOME_PASSWORD)), clock);
        joinWifi(HOME, "192.168.1.23", 2437);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        return bind;
    }

    /** From the hotspot screen onto the robot's hotspot, the app's clock held: the bind screen once the robot's UDP answer brought the copy frame. */
    BindRobotActivity answered(Activity hotspot, TestScheduler clock) throws Exception {
        String token = new JSONObject(params(hotspot).getString("broadcastJson")).getString("token");
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        BindRobotActivity bind = joinHotspot();
        clock.triggerActions();
        assertTrue(AppRun.until(() -> token.equals(run.robotNetwork.copiedToken), 10000));
        return bind;
    }

    /** The program's start with a signed-in user: splash, main screen, then its JS opens "searchDevice". */
    ChooseRobotActivity chooseRobot(String params) throws Exception {
        run.launch(SplashActivity.class);
        assertTrue(run.follow(10000) instanceof MainActivity);
        AppIntentModule bridge = (AppIntentModule) ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule("LBBridge");
        try {
            bridge.rnConnet("navigate", new JSONObject().put("page", "searchDevice").put("params", params).toString(), null);
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
        ChooseRobotActivity choose = (ChooseRobotActivity) run.follow(10000);
        assertTrue(AppRun.until(() -> list(choose).getChildCount() == 2, 10000));
        return choose;
    }

    ChooseRouterWifiActivity pick(ChooseRobotActivity choose, int model) {
        AppRun.tap(list(choose).getChildAt(model));
        ChooseRouterWifiActivity wifi = (ChooseRouterWifiActivity) run.follow(10000);
        assertTrue(AppRun.until(() -> !ssidField(wifi).getCenterEditValue().isEmpty(), 10000));
        return wifi;
    }

    Activity enterWifi(ChooseRouterWifiActivity wifi, String password) {
        password(wifi).setText(password);
        // Next enabled, and the pairing token fetched (its loading dialog closed) as a user waits for it
        assertTrue(AppRun.until(() -> wifi.findViewById(R.id.nextBtn).isEnabled() && !wifi.mMiniLoadingDialog.isShowing(), 10000));
        AppRun.tap(wifi.findViewById(R.id.nextBtn));
        return run.follow(10000);
    }

    /** Both guides ticked: the hotspot screen, or the QR code screen for a scan. */
    Activity guides(Activity powerOn) {
        AppRun.tap(powerOn.findViewById(R.id.ll_switch));
        AppRun.tap(powerOn.findViewById(R.id.nextBtn));
        Activity prepare = run.follow(10000);
        AppRun.tap(prepare.findViewById(R.id.checkLayoutBtn));
        AppRun.tap(prepare.findViewById(R.id.nextBtn));
        return run.follow(10000);
    }

    /** The phone joins the robot's hotspot (the robot's network, 192.168.3.0/24). */
    BindRobotActivity joinHotspot() throws Exception {
        joinWifi("V2-6B21", "192.168.3.2", 2412);
        return (BindRobotActivity) run.follow(10000);
    }

    void joinWifi(String ssid, String ip, int frequency) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:01");
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    static RecyclerView list(Activity choose) {
        return choose.findViewById(R.id.recyclerView);
    }

    static SuperTextView ssidField(Activity wifi) {
        return wifi.findViewById(R.id.ChooseWifiBtn);
    }

    static EditText password(Activity wifi) {
        return wifi.findViewById(R.id.PasswordEditText);
    }

    static JSONObject params(Activity activity) throws Exception {
        return new JSONObject(activity.getIntent().getStringExtra("params"));
    }
}
