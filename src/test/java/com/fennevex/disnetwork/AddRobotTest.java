package com.fennevex.disnetwork;

import static com.fennevex.disnetwork.AddRobotSteps.HOME;
import static com.fennevex.disnetwork.AddRobotSteps.HOME_PASSWORD;
import static com.fennevex.disnetwork.AddRobotSteps.MAC;
import static com.fennevex.disnetwork.AddRobotSteps.S1;
import static com.fennevex.disnetwork.AddRobotSteps.V2_CAMERA;
import static com.fennevex.disnetwork.AddRobotSteps.list;
import static com.fennevex.disnetwork.AddRobotSteps.params;
import static com.fennevex.disnetwork.AddRobotSteps.password;
import static com.fennevex.disnetwork.AddRobotSteps.ssidField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.app.AppRun;
import com.fennevex.app.MainActivity;
import com.fennevex.disnetwork.activity.AddRobotOnDeviceActivity;
import com.fennevex.disnetwork.activity.AddRobotPrepareActivity;
import com.fennevex.disnetwork.activity.BindRobotActivity;
import com.fennevex.disnetwork.activity.ChooseRobotActivity;
import com.fennevex.disnetwork.activity.ChooseRouterWifiActivity;
import com.fennevex.disnetwork.activity.ConnectionByQRCodeActivity;
import com.fennevex.disnetwork.activity.ConnectionByQRCodeHelpActivity;
import com.fennevex.disnetwork.activity.ConnectionRobotWifiActivity;
import com.fennevex.disnetwork.activity.HotWifiHelpActivity;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.yzq.zxinglibrary.android.CaptureActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Adding a robot from the program's start: a signed-in user's main screen opens "searchDevice" as its JS does, the
 * cloud stand-in lists the products and hands out the network token, the robot stand-in answers on UDP.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRobotTest {
    /**
     * The Robolectric application, used for strings, system services, preferences and shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;
    private AddRobotSteps steps;

    /**
     * The order matters: AppRun must exist before the token is stored, because the token comes
     * from its cloud's openSession. The steps helper is built last because it takes the run.
     */
    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // This user id is checked later as the bound device's ownerId in bindTheRobot.
        SharedPreferencesUtils.put(app, "userId", "10001");
        SharedPreferencesUtils.put(app, "userToken", run.cloud.openSession("10001"));
        steps = new AddRobotSteps(run);
    }

    @After
    public void tearDown() {
        run.stop();
        // Resets every RxJava hook, including the computation scheduler handler that
        // aRobotThatNeverAnswers sets, so no TestScheduler carries over into the next test.
        RxJavaPlugins.reset();
    }

    @Test
    public void pickTheModelFromTheCloudList() throws Exception {
        // null is passed where the next test passes "scan".
        ChooseRobotActivity choose = steps.chooseRobot(null);
        assertTrue(AppRun.texts(choose).contains("[Robot S1] [Robot V2 Camera]"));
        // These are the params of the screen that picking the camera model opens; all three values
        // are compared as strings.
        JSONObject params = params(steps.pick(choose, V2_CAMERA));
        assertEquals("2", params.getString("proId"));
        assertEquals("false", params.getString("isScan"));
        assertEquals("true", params.getString("isSupportScan"));
    }

    @Test
    public void scanModeSendsCameraRobotsToTheQrCodeAndOthersToTheHotspot() throws Exception {
        ChooseRobotActivity choose = steps.chooseRobot("scan");
        // In scan mode a dialog comes first, and its continue button must be tapped before the
        // list can be used.
        AppRun.tapInDialog(app.getString(R.string.robot_main_right_btn_continue));
        AppRun.tap(list(choose).getChildAt(S1));
        // S1 cannot be set up by scan, so a dialog offers the Wi-Fi way instead.
        assertTrue(AppRun.texts(choose).contains(app.getString(R.string.dialog_content_scan_no_support)));
        AppRun.tapInDialog(app.getString(R.string.click_btn_wifi));
        Activity wifi = run.follow(10000);
        assertEquals("false", params(wifi).getString("isScan"));
        // Finishing the Wi-Fi screen brings the chooser back, and run.front() returns it for the
        // camera pick.
        wifi.finish();
        assertEquals("true", params(steps.pick((ChooseRobotActivity) run.front(), V2_CAMERA)).getString("isScan"));

        // The camera permission is granted before the title bar's right button is tapped; the test
        // then expects the capture screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((TitleBar) choose.findViewById(R.id.title_bar)).getRightView().performClick();
        assertTrue(run.follow(10000) instanceof CaptureActivity);
    }

    @Test
    public void enterTheHomeWifi() throws Exception {
        ChooseRouterWifiActivity wifi = steps.pick(steps.chooseRobot(null), S1);
        View next = wifi.findViewById(R.id.nextBtn);
        // With a five-character password the Next button stays disabled.
        password(wifi).setText("short");
        assertFalse(next.isEnabled());
        Activity powerOn = steps.enterWifi(wifi, HOME_PASSWORD);
        assertTrue(powerOn instanceof AddRobotOnDeviceActivity);
        // broadcastJson is itself a JSON string, so it is parsed a second time.
        JSONObject broadcast = new JSONObject(params(powerOn).getString("broadcastJson"));
        assertEquals(HOME, broadcast.getString("ssid"));
        assertEquals(HOME_PASSWORD, broadcast.getString("pwd"));
        // The BSSID is expected in lowercase hex without separators.
        assertEquals("aabbccddee01", broadcast.getString("bssid"));
        // The network token handed out by the cloud must be exactly 32 lowercase hex digits.
        assertTrue(broadcast.getString("token").matches("[0-9a-f]{32}"));
    }

    @Test
    public void locationOffNoWifiAnd5GHz() throws Exception {
        // With location off, tapping a model only shows a toast, and no screen opens within 500
        // ms.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        ChooseRobotActivity choose = steps.chooseRobot(null);
        AppRun.tap(list(choose).getChildAt(S1));
        assertEquals(app.getString(R.string.disnetwork_toast_location_off), ShadowToast.getTextOfLatestToast());
        assertTrue(run.follow(500) == null);

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // An empty WifiInfo and no active network: the SSID field is expected to show its hint and
        // stay empty.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRun.tap(list(choose).getChildAt(S1));
        ChooseRouterWifiActivity wifi = (ChooseRouterWifiActivity) run.follow(10000);
        EditText ssid = ssidField(wifi).getCenterEditText();
        assertTrue(AppRun.until(() -> app.getString(R.string.choose_wifi_choose_wifi_hint).contentEquals(ssid.getHint()), 10000));
        assertEquals("", ssid.getText().toString());

        // 5180 MHz lies in the 5 GHz band, so Next raises the 2.4 GHz warning. Confirming it still
        // leads to the power-on screen.
        steps.joinWifi(HOME, "192.168.1.23", 5180);
        // The field fills asynchronously, so the test waits for both the SSID and the loading
        // dialog to close before typing.
        assertTrue(AppRun.until(() -> HOME.equals(ssid.getText().toString()) && !wifi.mMiniLoadingDialog.isShowing(), 10000));
        password(wifi).setText(HOME_PASSWORD);
        AppRun.tap(wifi.findViewById(R.id.nextBtn));
        assertTrue(AppRun.texts(wifi).contains(app.getString(R.string.dialog_content__wifi_is_24ghz)));
        AppRun.tapInDialog(app.getString(R.string.click_btn_sure));
        assertTrue(run.follow(10000) instanceof AddRobotOnDeviceActivity);
    }

    @Test
    public void withoutAWifiNameNextStaysOff() throws Exception {
        // This is the same no-Wi-Fi setup as above. A valid password alone does not enable Next
        // while the SSID is empty.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRun.tap(list(steps.chooseRobot(null)).getChildAt(S1));
        ChooseRouterWifiActivity wifi = (ChooseRouterWifiActivity) run.follow(10000);
        EditText ssid = ssidField(wifi).getCenterEditText();
        assertTrue(AppRun.until(() -> app.getString(R.string.choose_wifi_choose_wifi_hint).contentEquals(ssid.getHint()), 10000));
        password(wifi).setText(HOME_PASSWORD);
        assertFalse(wifi.findViewById(R.id.nextBtn).isEnabled());
    }

    @Test
    public void theGuidesGoOnOnlyOnceTicked() throws Exception {
        Activity powerOn = steps.enterWifi(steps.pick(steps.chooseRobot(null), S1), HOME_PASSWORD);
        // On the power-on screen, Next is enabled only after ll_switch is tapped.
        assertFalse(powerOn.findViewById(R.id.nextBtn).isEnabled());
        AppRun.tap(powerOn.findViewById(R.id.ll_switch));
        AppRun.tap(powerOn.findViewById(R.id.nextBtn));
        Activity prepare = run.follow(10000);
        assertTrue(prepare instanceof AddRobotPrepareActivity);
        // The prepare screen in turn needs its checkbox ticked.
        assertFalse(prepare.findViewById(R.id.nextBtn).isEnabled());
        AppRun.tap(prepare.findViewById(R.id.checkbox));
        assertTrue(prepare.findViewById(R.id.nextBtn).isEnabled());
        AppRun.tap(prepare.findViewById(R.id.nextBtn));
        assertTrue(run.follow(10000) instanceof ConnectionRobotWifiActivity);
    }

    @Test
    public void joinTheRobotsHotspot() throws Exception {
        Activity hotspot = steps.guides(steps.enterWifi(steps.pick(steps.chooseRobot(null), S1), HOME_PASSWORD));
        // The hotspot screen shows the current Wi-Fi as "<label>:<ssid>".
        assertTrue(AppRun.texts(hotspot).contains(app.getString(R.string.current_wifi) + ":" + HOME));
        AppRun.tap(hotspot.findViewById(R.id.gotoHelp));
        Activity help = run.follow(10000);
        assertTrue(help instanceof HotWifiHelpActivity);
        help.finish();
        // After the help screen finishes, run.front() puts the hotspot screen back in front before
        // joinHotspot.
        run.front();
        BindRobotActivity bind = steps.joinHotspot();
        // The bind screen must get the hotspot screen's params unchanged, compared as serialized
        // JSON.
        assertEquals(params(hotspot).toString(), params(bind).toString());
    }

    @Test
    public void showTheQrCodeToTheRobot() throws Exception {
        Activity qr = toQrCode();
        assertTrue(qr instanceof ConnectionByQRCodeActivity);
        ImageView code = qr.findViewById(R.id.img);
        // The QR image is set asynchronously, so the test waits up to 10 s for a drawable.
        assertTrue(AppRun.until(() -> code.getDrawable() != null, 10000));
        AppRun.tap(qr.findViewById(R.id.detail4Layout));
        Activity help = run.follow(10000);
        assertTrue(help instanceof ConnectionByQRCodeHelpActivity);
        help.finish();
        run.front();
        // As on the power-on screen, Next waits for ll_switch.
        assertFalse(qr.findViewById(R.id.nextBtn).isEnabled());
        AppRun.tap(qr.findViewById(R.id.ll_switch));
        AppRun.tap(qr.findViewById(R.id.nextBtn));
        BindRobotActivity bind = (BindRobotActivity) run.follow(10000);
        // The value of this param is the same string as its key.
        assertEquals("isQRCode", params(bind).getString("isQRCode"));
        // the user looks at another screen and comes back: the setup goes on
        run.launch(ConnectionByQRCodeHelpActivity.class).finish();
        assertEquals(bind, run.front());

        // the robot's camera reads the code the screen renders
        assertTrue(run.robotNetwork.scan(params(qr).getString("QRCodeJsonStr")));
        assertTrue(AppRun.until(() -> bind.findViewById(R.id.useBtn).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void bindTheRobot() throws Exception {
        List<Object> cameraBinding = new ArrayList<>();
        // The subscription is made before addCamera so that the bind event is collected rather
        // than missed.
        RxBusUtils.get().onMainThread("rxBusEventKeyBindAliIot", (Consumer<RxEvent>) event -> cameraBinding.add(event.getData()));
        BindRobotActivity bind = steps.addCamera(new TestScheduler());
        assertTrue(AppRun.until(() -> !cameraBinding.isEmpty(), 10000));
        // On success the progress text reads the success string and all three step checkboxes are
        // ticked.
        assertEquals(app.getString(R.string.success), ((TextView) bind.findViewById(R.id.progressTextView)).getText().toString());
        assertTrue(checked(bind, R.id.checkbox1) && checked(bind, R.id.checkbox2) && checked(bind, R.id.checkbox3));
        // The event data is a map carrying the product key and the device name.
        Map<?, ?> event = (Map<?, ?>) cameraBinding.get(0);
        assertEquals("pkV2", event.get("aliIotProductKey"));
        assertEquals("SNA4C1380E6B21", event.get("aliIotDeviceName"));
        // The device record is keyed by MAC and holds product "2", the camera model, and the owner
        // "10001" from setUp.
        assertEquals("2", run.devices.byMac(MAC).productId);
        assertEquals("10001", run.devices.byMac(MAC).ownerId);

        AppRun.tap(bind.findViewById(R.id.useBtn));
        // Tapping useBtn leaves the main screen in front.
        assertTrue(run.front() instanceof MainActivity);
    }

    @Test
    public void theRobotCannotJoinTheWifi() throws Exception {
        // With "wrongpass" the robot cannot join the home Wi-Fi. The reset button, the second
        // step's failure mark and the failure title appear, and no device is stored.
        BindRobotActivity bind = guidesToBind("wrongpass");
        assertTrue(AppRun.until(() -> bind.findViewById(R.id.resetBtn).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.checkboxFailed2).getVisibility());
        assertTrue(AppRun.texts(bind).contains(app.getString(R.string.diallog_network_failed_title)));
        assertTrue(run.devices.byId.isEmpty());
    }

    @Test
    public void aRobotThatNeverAnswersFailsAndTheRetryKeepsTheModel() throws Exception {
        // With the robot network stopped, no answer ever comes back on UDP.
        run.robotNetwork.stop();
        Activity hotspot = steps.guides(steps.enterWifi(steps.pick(steps.chooseRobot(null), V2_CAMERA), HOME_PASSWORD));
        TestScheduler clock = new TestScheduler();
        // The handler is set before joinHotspot so that the bind screen's timers run on this
        // clock. Advancing it by 120 s then fires the timeout at once.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        BindRobotActivity bind = steps.joinHotspot();
        clock.advanceTimeBy(120, TimeUnit.SECONDS);
        TextView progress = bind.findViewById(R.id.progressTextView);
        assertTrue(AppRun.until(() -> app.getString(R.string.fail).contentEquals(progress.getText()), 10000));
        // The failure is marked on the third step, and a toast is shown as well.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.checkboxFailed3).getVisibility());
        assertEquals(app.getString(R.string.disnetwork_toast_err), ShadowToast.getTextOfLatestToast());

        // The real scheduler is restored before the retry so that the later screens run normally.
        RxJavaPlugins.reset();
        AppRun.tapInDialog(app.getString(R.string.dely_reset));
        ChooseRouterWifiActivity wifi = (ChooseRouterWifiActivity) run.follow(10000);
        // The retry goes back to the Wi-Fi screen and keeps the camera model's proId "2".
        assertEquals("2", params(wifi).getString("proId"));
        assertTrue(steps.enterWifi(wifi, HOME_PASSWORD) instanceof AddRobotOnDeviceActivity);
    }

    @Test
    public void afterAFailureTheRetryHearsTheRobot() throws Exception {
        BindRobotActivity failed = guidesToBind("wrongpass");
        assertTrue(AppRun.until(() -> failed.findViewById(R.id.resetBtn).getVisibility() == View.VISIBLE, 10000));
        // Before the retry, the phone joins HOME at 2437 MHz, a 2.4 GHz frequency, so the Wi-Fi
        // screen can fill in the SSID.
        steps.joinWifi(HOME, "192.168.1.23", 2437);
        AppRun.tapInDialog(app.getString(R.string.dely_reset));
        run.front(); // the failed screen closes
        ChooseRouterWifiActivity wifi = (ChooseRouterWifiActivity) run.follow(10000);
        // The test waits until the retried Wi-Fi screen has filled HOME into its SSID field.
        assertTrue(AppRun.until(() -> HOME.equals(ssidField(wifi).getCenterEditValue()), 10000));
        // the app's clock stands still, so no poll of the cloud: only the robot's answer on UDP can bring the copy frame
        steps.answered(steps.guides(steps.enterWifi(wifi, HOME_PASSWORD)), new TestScheduler());
    }

    /**
     * This runs the scan-mode path with the camera model up to the QR code screen. The chooser is
     * taken from run.front() after the continue dialog, and the return value of chooseRobot is not
     * used.
     */
    private Activity toQrCode() throws Exception {
        steps.chooseRobot("scan");
        AppRun.tapInDialog(app.getString(R.string.robot_main_right_btn_continue));
        return steps.guides(steps.enterWifi(steps.pick((ChooseRobotActivity) run.front(), V2_CAMERA), HOME_PASSWORD));
    }

    /**
     * This runs the S1 path with the given password, through both guides and the hotspot, up to
     * the bind screen.
     */
    private BindRobotActivity guidesToBind(String password) throws Exception {
        steps.guides(steps.enterWifi(steps.pick(steps.chooseRobot(null), S1), password));
        return steps.joinHotspot();
    }

    /**
     * The view with this id must be a SmoothCheckBox, or the cast throws.
     */
    private static boolean checked(Activity activity, int id) {
        return ((com.xuexiang.xui.widget.button.SmoothCheckBox) activity.findViewById(id)).isChecked();
    }
}
