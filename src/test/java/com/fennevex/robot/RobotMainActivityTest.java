package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.graphics.RectF;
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
import com.fennevex.robot.activity.FaultDetailActivity;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.wigetview.LEasyIndicator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import info.mqtt.android.service.MqttAndroidClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * The robot's main screen as JS opens it (navigate deviceControl with the device JSON) over MainActivity and its MQTT
 * connection, the robot stand-in answering on the broker and the cloud stand-in over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class RobotMainActivityTest {
    static final String MAC = "A1B2C3D4E5F6";
    final Application app = RuntimeEnvironment.getApplication();
    AppRun run;
    Robot robot;
    JsonObject device;

    /** The program started logged in (a registered account's token), one robot bound: MainActivity up and connected to the broker. */
    @Before
    public void signedIn() throws Exception {
        run = new AppRun();
        JsonObject account = new JsonObject();
        account.addProperty("param", "13800000000");
        account.addProperty("type", "1");
        account.addProperty("password", "secret1");
        String reply = new OkHttpClient().newCall(new Request.Builder().url(run.cloud.url() + "/sweeping-operation/app/gate/register")
                .post(RequestBody.create(MediaType.get("application/json"), account.toString())).build()).execute().body().string();
        JsonObject login = JsonParser.parseString(reply).getAsJsonObject();
        String userId = login.getAsJsonObject("data").get("userId").getAsString();
        SharedPreferencesUtils.put(app, "userToken", login.get("token").getAsString());
        SharedPreferencesUtils.put(app, "userId", userId);
        SharedPreferencesUtils.put(app, "firstRobotControlShowGuide", true);
        Devices.Device bound = run.devices.add(userId, MAC, "1", "Robbie");
        device = bound.json(userId);
        robot = run.robots.connect(bound, 0);
        run.launch(SplashActivity.class);
        assertTrue(run.follow(5000) instanceof MainActivity);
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

    @After
    public void stop() {
        run.robots.stop();
        run.stop();
    }

    /** JS: LBBridge.rnConnetWithOutCallBack("navigate", {page: "deviceControl", params: device}); the map and report values arrive. */
    RobotMainActivity enter() throws Throwable {
        JsonObject navigate = new JsonObject();
        navigate.addProperty("page", "deviceControl");
        navigate.add("params", device);
        AppIntentModule bridge = (AppIntentModule) ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule("LBBridge");
        bridge.rnConnetWithOutCallBack("navigate", navigate.toString());
        RobotMainActivity screen = (RobotMainActivity) run.follow(3000);
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        waitFor("the cached map shown", () -> map.lMapDataModel.regions.size() > 0 && text(screen, R.id.mapEmptyText).isEmpty()
                && !screen.mMiniLoadingDialog.isShowing());
        return screen;
    }

    /** The robot reports a value (again, until the screen has subscribed its topics) and the screen shows it. */
    void reports(int command, Object value, BooleanSupplier shown) {
        assertTrue(AppRun.until(() -> {
            robot.report(command, value);
            return AppRun.until(shown, 300);
        }, 5000));
    }

    /** Minutes pass for the robot until it is done. */
    void ticksUntil(BooleanSupplier done) {
        for (int minute = 0; minute < 100 && !done.getAsBoolean(); minute++) {
            robot.tick();
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitFor(String what, BooleanSupplier condition) {
        assertTrue(what, AppRun.until(condition, 5000));
    }

    /** The texts a view shows, joined. */
    static String shown(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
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
        return ((ViewGroup) indicator.getChildAt(0)).getChildAt(position);
    }

    static LMapDataModel.RegionModel room(RobotMapView map, String name) {
        for (LMapDataModel.RegionModel region : map.lMapDataModel.regions) {
            if (name.equals(region.vertices_name)) {
                return region;
            }
        }
        throw new AssertionError("no room " + name);
    }

    /** The robot's last report of a channel-1 frame, decoded. */
    byte[] frame(int command) {
        return Base64.getDecoder().decode(robot.text(command));
    }

    @Test
    public void job1_liveStateFromTheRobot() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        assertEquals("Robbie", text(screen, R.id.title_bar_title));
        // the robot's map: its rooms by name, on the floor cells the robot sent, and the robot on its dock
        assertEquals(11, room(map, "Kitchen").room_id);
        assertTrue(room(map, "Bedroom").roomRect.top > room(map, "Living").roomRect.bottom - 2 * map.lMapDrawModel.pointFrame);
        float pf = map.lMapDrawModel.pointFrame;
        assertEquals(map.lMapDataModel.map_ox * pf + map.lMapDrawModel.areaMap_ox + pf / 2, map.lMapDrawModel.robotPointF.x, 0.01);
        assertEquals(string(R.string.robot_clear_model_3) + "-" + string(R.string.robot_status_0), text(screen, R.id.robotStatusText));
        assertEquals("100", text(screen, R.id.electricity));

        // what the robot reports next is shown
        reports(Robot.BATTERY, 80, () -> text(screen, R.id.electricity).equals("80"));
        robot.report(Robot.MINUTES, 12);
        robot.report(Robot.AREA, 30);
        robot.report(Robot.CHARGE, 2);
        waitFor("time, area, off the dock", () -> text(screen, R.id.clean).equals("12") && text(screen, R.id.area).equals("30")
                && text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_no_instation)));
    }

    @Test
    public void job2_cleanPauseResumeEndAndDock() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        View go = screen.findViewById(R.id.switch_go_btn);
        PointF dock = new PointF(map.lMapDrawModel.robotPointF.x, map.lMapDrawModel.robotPointF.y);
        AppRun.tap(go);
        waitFor("cleaning", () -> text(screen, R.id.robotStatusText).endsWith(string(R.string.robot_status_1))
                && text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_pause)));
        assertEquals(Robot.MODE_SMART, robot.value(Robot.MODE));
        // the path grows and the robot moves away from its dock as it drives
        robot.tick();
        robot.tick();
        waitFor("path", () -> !map.lMapDrawModel.clearPtsList00.isEmpty() && map.lMapDrawModel.robotPointF.x != dock.x);

        AppRun.tap(go);
        waitFor("paused", () -> text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_continue)));
        assertEquals(1, robot.value(Robot.PAUSE));
        AppRun.tap(go);
        waitFor("resumed", () -> text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_pause)));
        assertEquals(Robot.SMART, robot.value(Robot.STATUS));

        // another tab while cleaning asks to end the cleaning first
        AppRun.tap(tab(screen, 1));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("ended", () -> text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_goto_clear)));
        assertEquals(Robot.MODE_STANDBY, robot.value(Robot.MODE));

        // off its dock, the left button sends it home
        View charge = screen.findViewById(R.id.switch_charge_btn);
        assertEquals(string(R.string.robot_main_left_btn_no_instation), text(screen, R.id.switch_charge_btn));
        AppRun.tap(charge);
        waitFor("returning", () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_goto_charge)));
        ticksUntil(() -> robot.value(Robot.STATUS) != Robot.DOCKING);
        waitFor("charging", () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_chargeing)));
        assertEquals(Robot.STANDBY, robot.value(Robot.STATUS));
    }

    /** A finger lifted on the map at (x, y) of the map view. */
    static void touch(View map, float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The on/off switch of a SuperTextView row. */
    static View switchOf(View row) {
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
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void job3_chosenRoomsAndDrawnZones() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        View go = screen.findViewById(R.id.switch_go_btn);
        AppRun.tap(tab(screen, 1));
        RectF kitchen = room(map, "Kitchen").roomRect;
        touch(map, kitchen.centerX(), kitchen.centerY());
        assertTrue(room(map, "Kitchen").isSelected);
        AppRun.tap(go);
        waitFor("room cleaning", () -> text(screen, R.id.robotStatusText).endsWith(string(R.string.robot_status_11)));
        assertEquals(Robot.MODE_ROOMS, robot.value(Robot.MODE));
        byte[] rooms = frame(306);
        assertEquals(List.of(1, 1, 11), List.of((int) rooms[4], (int) rooms[5], (int) rooms[6]));

        // zones: end the room cleaning, draw two boxes, two passes
        AppRun.tap(tab(screen, 2));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("standby", () -> screen.findViewById(R.id.addAreaLayoutBtn).getVisibility() == View.VISIBLE);
        AppRun.tap(screen.findViewById(R.id.addAreaLayoutBtn));
        AppRun.tap(screen.findViewById(R.id.addAreaLayoutBtn));
        AppRun.tap(screen.findViewById(R.id.cleanTimesLayoutBtn));
        assertEquals("x2", text(screen, R.id.cleanTimesText));
        AppRun.tap(go);
        waitFor("zone cleaning", () -> text(screen, R.id.robotStatusText).endsWith(string(R.string.robot_status_2)));
        byte[] zones = frame(324);
        assertEquals(2, zones[4]);
        assertEquals(2, zones[5]);
        assertEquals(Robot.MODE_ZONES, robot.value(Robot.MODE));
    }

    @Test
    public void job4_fastMappingOnlyFromTheDock() throws Throwable {
        RobotMainActivity screen = enter();
        reports(Robot.CHARGE, 2, () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_no_instation)));
        AppRun.tap(screen.findViewById(R.id.fastMapBtn));
        AppRun.tap(inDialog(R.id.fastBuildMapBtn));
        assertEquals(string(R.string.toast_fast_map_in_station), ShadowToast.getTextOfLatestToast());

        robot.report(Robot.CHARGE, 1);
        waitFor("docked", () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_charge_done)));
        AppRun.tap(inDialog(R.id.fastBuildMapBtn));
        waitFor("mapping", () -> text(screen, R.id.robotStatusText).equals(string(R.string.robot_status_13))
                && text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_pause_fastmap)));
        assertEquals(Robot.MODE_FAST_MAP, robot.value(Robot.MODE));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.robotIndicatorLayout).getVisibility());
    }

    @Test
    public void job5_stationActionsAndOptions() throws Throwable {
        RobotMainActivity screen = enter();
        AppRun.tap(screen.findViewById(R.id.clearRobotBtn));
        waitFor("station sheet", () -> inDialog(R.id.clearBtn4) != null);
        AppRun.tap(inDialog(R.id.clearBtn1));
        waitFor("washing", () -> shown(inDialog(R.id.clearBtn1)).equals(string(R.string.clean_robot_mop_cleaning)));
        assertEquals(14, robot.value(Robot.STATUS));
        AppRun.tap(inDialog(R.id.clearBtn3));
        assertEquals(string(R.string.clean_robot_mop_cleaning) + string(R.string.clear_robot_toast_working_error), ShadowToast.getTextOfLatestToast());
        ticksUntil(() -> robot.value(Robot.STATUS) == Robot.STANDBY);
        waitFor("washed", () -> shown(inDialog(R.id.clearBtn1)).equals(string(R.string.clean_robot_mop_clean))
                && GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.standby);

        AppRun.tap(inDialog(R.id.clearBtn2));
        waitFor("drying", () -> shown(inDialog(R.id.clearBtn2)).equals(string(R.string.clean_robot_mop_dry_finish)));
        AppRun.tap(inDialog(R.id.clearBtn2));
        waitFor("drying stopped", () -> robot.value(Robot.STATUS) == Robot.STANDBY && shown(inDialog(R.id.clearBtn2)).equals(string(R.string.clean_robot_mop_dry)));
        AppRun.tap(inDialog(R.id.clearBtn3));
        waitFor("emptying", () -> shown(inDialog(R.id.clearBtn3)).equals(string(R.string.robot_status_16)));
        ticksUntil(() -> robot.value(Robot.STATUS) == Robot.STANDBY);
        waitFor("emptied", () -> shown(inDialog(R.id.clearBtn3)).equals(string(R.string.clean_robot_dust_collect))
                && GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.standby);
        AppRun.tap(inDialog(R.id.clearBtn4));
        waitFor("disinfecting", () -> shown(inDialog(R.id.clearBtn4)).equals(string(R.string.station_status_0)));
        ticksUntil(() -> robot.value(Robot.STATION) == 1);
        waitFor("disinfected", () -> shown(inDialog(R.id.clearBtn4)).equals(string(R.string.clean_robot_dirty_extraction)));

        // the options: deep mop wash (128), 3 h drying (123), dust mode 2 (124), auto-empty off (127)
        AppRun.tap(inDialog(R.id.rb_clean_2));
        AppRun.tap(inDialog(R.id.rb_dry_2));
        AppRun.tap(inDialog(R.id.rb_dust_2));
        waitFor("options", () -> robot.value(128) == 2 && robot.value(123) == 180 && robot.value(124) == 2);
        AppRun.tap(switchOf(inDialog(R.id.stv_dust)));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("auto-empty off", () -> robot.value(127) == 0 && GlobalBean.getInstance().getLRobotModel().auto_dust == 0);
    }

    @Test
    public void job6_cleaningModeAndLevels() throws Throwable {
        RobotMainActivity screen = enter();
        AppRun.tap(screen.findViewById(R.id.cleanMLayoutBtn));
        AppRun.tap(inDialog(R.id.clearmodelBtn1));
        waitFor("sweep", () -> text(screen, R.id.robotStatusText).startsWith(string(R.string.robot_clear_model_0) + "-"));
        AppRun.tap(inDialog(R.id.closePopBtn));

        AppRun.tap(screen.findViewById(R.id.modelLayoutBtn));
        AppRun.tap(inDialog(R.id.suctionBtn3));
        AppRun.tap(inDialog(R.id.cisternBtn2));
        waitFor("max suction", () -> shown(inDialog(R.id.suctionTextView)).equals(string(R.string.set_robot_suction_3)));
        assertEquals("water is not set while sweeping", 1, robot.value(10));
        AppRun.tap(inDialog(R.id.dryTimeBtn3));
        waitFor("3 h drying", () -> shown(inDialog(R.id.dryTimeTextView)).equals(string(R.string.set_robot_dry_time_2)));
        AppRun.tap(inDialog(R.id.closePopBtn));

        AppRun.tap(screen.findViewById(R.id.cleanMLayoutBtn));
        AppRun.tap(inDialog(R.id.clearmodelBtn4));
        waitFor("sweep and mop", () -> text(screen, R.id.robotStatusText).startsWith(string(R.string.robot_clear_model_3) + "-"));
        AppRun.tap(inDialog(R.id.closePopBtn));
        AppRun.tap(screen.findViewById(R.id.modelLayoutBtn));
        AppRun.tap(inDialog(R.id.cisternBtn2));
        AppRun.tap(inDialog(R.id.clearmodelBtn3));
        waitFor("water and mop-wash interval", () -> shown(inDialog(R.id.cisternTextView)).equals(string(R.string.set_robot_cistern_2))
                && shown(inDialog(R.id.clearModelTextView)).equals(string(R.string.set_robot_clear_time_2)));
        AppRun.tap(inDialog(R.id.suctionBtn1));
        waitFor("middle suction", () -> robot.value(9) == 1);
    }

    @Test
    public void job7_faultAndMaintenanceReminder() throws Throwable {
        RobotMainActivity screen = enter();
        View fault = screen.findViewById(R.id.faultView);
        reports(28, 29, () -> fault.getVisibility() == View.VISIBLE);
        assertTrue(shown(fault).contains(string(R.string.robot_fault_29)));
        AppRun.tap(fault);
        Activity detail = run.follow(2000);
        assertTrue(detail instanceof FaultDetailActivity);
        assertEquals(string(R.string.robot_fault_29_title), text(detail, R.id.tv_title));
        detail.finish();
        run.front();

        // on the screen opened again, the filter runs low: one reminder names it and leads to the maintenance screen
        screen.finish();
        run.front();
        enter();
        String reminder = string(R.string.filter_set_title) + string(R.string.maintain_dialog_suffix);
        reports(21, 300, () -> ShadowDialog.getLatestDialog().isShowing() && AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reminder) != null);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> AppRun.find(d.getWindow().getDecorView(), reminder) != null).count());
        AppRun.tapInDialog(string(R.string.dialog_view));
        assertEquals("com.fennevex.robot.activity.MaintenanceActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job8_mapSheetSwitchRenameDelete() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        waitFor("saved maps", () -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upstairs") != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppRun.tapInDialog("Upstairs");
        waitFor("the other map", () -> !sheet.isShowing() && room(map, "Study").room_id == 10);
        assertEquals(2, robot.plan.mapId);

        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        AppRun.tap(inDialog(R.id.renameMap));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Attic");
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("renamed", () -> "map renamed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Attic", robot.savedMaps.get(1).name);

        // delete the map in use: the robot answers, the sheet lists what is left
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        waitFor("renamed tab", () -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Attic") != null);
        AppRun.tap(inDialog(R.id.deleteMap));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("deleted", () -> string(R.string.toast_operation_del_map_1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, robot.savedMaps.size());
        waitFor("list", () -> GlobalBean.getInstance().getLRobotModel().mapDataList.size() == 2
                && GlobalBean.getInstance().getLRobotModel().mapDataList.get(0).isNotSave);
    }

    @Test
    public void job9_guideOnFirstEntryOnly() throws Throwable {
        SharedPreferencesUtils.put(app, "firstRobotControlShowGuide", false);
        RobotMainActivity screen = enter();
        Dialog guide = ShadowDialog.getLatestDialog();
        View guideView = guide.findViewById(R.id.guidePopView);
        assertNotNull(guideView);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fastMapBtnLayout).getVisibility());
        AppRun.tap(guideView);
        assertFalse(guide.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fastMapBtnLayout).getVisibility());

        screen.finish();
        assertTrue(run.front() instanceof MainActivity);
        RobotMainActivity again = enter();
        assertEquals(View.VISIBLE, again.findViewById(R.id.fastMapBtnLayout).getVisibility());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.guidePopView) != null);
        }
    }
}
