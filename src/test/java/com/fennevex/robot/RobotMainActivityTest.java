/*
 * Drives the robot's main control screen end to end, both through reports the robot sends and
 * through taps on the screen and its dialogs. After each action the test checks two things: what
 * the screen shows, and the values the robot now holds. Robot state changes either by direct
 * reports or by tick and ticksUntil, which advance its cleaning. Because the screen updates after
 * the event arrives, each change is followed by waitFor rather than an immediate assertion. Every
 * test begins with enter(), and some leave and re-enter the screen to check what carries over,
 * such as the guide and maintenance reminders.
 */
package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.fennevex.app.AppRun;
import com.fennevex.app.MainActivity;
import com.fennevex.robot.activity.FaultDetailActivity;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.robot.Robot;

/**
 * The robot's main screen as JS opens it (navigate deviceControl with the device JSON) over MainActivity and its MQTT
 * connection, the robot stand-in answering on the broker and the cloud stand-in over HTTP.
 */
public class RobotMainActivityTest extends RobotScreens {
    @Test
    public void liveStateFromTheRobot() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        // The title is the robot's name from the device data.
        assertEquals("Robbie", text(screen, R.id.title_bar_title));
        // the robot's map: its rooms by name, on the floor cells the robot sent, and the robot on its dock
        assertEquals(11, room(map, "Kitchen").room_id);
        // The Bedroom starts below the Living room, allowing at most two map cells of overlap.
        assertTrue(room(map, "Bedroom").roomRect.top > room(map, "Living").roomRect.bottom - 2 * map.lMapDrawModel.pointFrame);
        float pf = map.lMapDrawModel.pointFrame;
        // The robot on its dock is drawn at the centre of the cell at map_ox. For example, map_ox
        // 10, cell size 4 and offset 20 give 10 × 4 + 20 + 2 = 62.
        assertEquals(map.lMapDataModel.map_ox * pf + map.lMapDrawModel.areaMap_ox + pf / 2, map.lMapDrawModel.robotPointF.x, 0.01);
        // The status line is the mode text, a dash, then the status text.
        assertEquals(string(R.string.robot_clear_model_3) + "-" + string(R.string.robot_status_0), text(screen, R.id.robotStatusText));
        assertEquals("100", text(screen, R.id.electricity));
        // drawn again and again, the map keeps one name label a room
        MapEditTest.drawn(screen);
        MapEditTest.drawn(screen);
        // Drawing twice must not add labels: noSelectRegions keeps one entry for each room the map
        // has.
        assertEquals(MapEditTest.rooms(map).size(), map.lMapDataModel.noSelectRegions.size());

        // what the robot reports next is shown
        reports(Robot.BATTERY, 80, () -> text(screen, R.id.electricity).equals("80"));
        // Three reports are sent back to back and one wait covers them all. CHARGE 2 puts the
        // off-dock text on the left button.
        robot.report(Robot.MINUTES, 12);
        robot.report(Robot.AREA, 30);
        robot.report(Robot.CHARGE, 2);
        waitFor("time, area, off the dock", () -> text(screen, R.id.clean).equals("12") && text(screen, R.id.area).equals("30")
                && text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_no_instation)));
    }

    @Test
    public void cleanPauseResumeEndAndDock() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        View go = screen.findViewById(R.id.switch_go_btn);
        // The dock position is copied before cleaning starts, because robotPointF itself moves.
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
        // Pausing sets the robot's PAUSE value to 1.
        assertEquals(1, robot.value(Robot.PAUSE));
        AppRun.tap(go);
        waitFor("resumed", () -> text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_pause)));
        // Resuming returns the robot to SMART status.
        assertEquals(Robot.SMART, robot.value(Robot.STATUS));

        // another tab while cleaning asks to end the cleaning first
        AppRun.tap(tab(screen, 1));
        // Confirming the dialog ends the cleaning, and the robot goes to standby mode.
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("ended", () -> text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_goto_clear)));
        assertEquals(Robot.MODE_STANDBY, robot.value(Robot.MODE));

        // off its dock, the left button sends it home
        View charge = screen.findViewById(R.id.switch_charge_btn);
        // After the cleaning ends, the robot is still off its dock, and the left button says so.
        assertEquals(string(R.string.robot_main_left_btn_no_instation), text(screen, R.id.switch_charge_btn));
        AppRun.tap(charge);
        waitFor("returning", () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_goto_charge)));
        // ticksUntil runs the robot home until it leaves DOCKING status.
        ticksUntil(() -> robot.value(Robot.STATUS) != Robot.DOCKING);
        waitFor("charging", () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_chargeing)));
        // Once home, the robot stands by and the button shows it charging.
        assertEquals(Robot.STANDBY, robot.value(Robot.STATUS));
    }

    /** A finger lifted on the map at (x, y) of the map view. */
    @Test
    public void chosenRoomsAndDrawnZones() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        View go = screen.findViewById(R.id.switch_go_btn);
        AppRun.tap(tab(screen, 1));
        RectF kitchen = room(map, "Kitchen").roomRect;
        touch(map, kitchen.centerX(), kitchen.centerY());
        // The touch at the Kitchen's centre marks that room selected.
        assertTrue(room(map, "Kitchen").isSelected);
        AppRun.tap(go);
        waitFor("room cleaning", () -> text(screen, R.id.robotStatusText).endsWith(string(R.string.robot_status_11)));
        assertEquals(Robot.MODE_ROOMS, robot.value(Robot.MODE));
        // Of the frame the app sent under this number, bytes 4 to 6 are checked, and byte 6
        // carries the Kitchen's room id 11.
        byte[] rooms = frame(306);
        assertEquals(List.of(1, 1, 11), List.of((int) rooms[4], (int) rooms[5], (int) rooms[6]));

        // zones: end the room cleaning, draw two boxes, two passes
        AppRun.tap(tab(screen, 2));
        // Changing tab during room cleaning also asks to end it first.
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        // The add-area button appears once the robot is back in standby.
        waitFor("standby", () -> screen.findViewById(R.id.addAreaLayoutBtn).getVisibility() == View.VISIBLE);
        AppRun.tap(screen.findViewById(R.id.addAreaLayoutBtn));
        // Two taps add two boxes.
        AppRun.tap(screen.findViewById(R.id.addAreaLayoutBtn));
        // One tap on the times button raises the passes to x2.
        AppRun.tap(screen.findViewById(R.id.cleanTimesLayoutBtn));
        assertEquals("x2", text(screen, R.id.cleanTimesText));
        AppRun.tap(go);
        waitFor("zone cleaning", () -> text(screen, R.id.robotStatusText).endsWith(string(R.string.robot_status_2)));
        byte[] zones = frame(324);
        // Bytes 4 and 5 of the zone frame are both 2, one matching the two boxes and the other the
        // two passes.
        assertEquals(2, zones[4]);
        assertEquals(2, zones[5]);
        assertEquals(Robot.MODE_ZONES, robot.value(Robot.MODE));
    }

    @Test
    public void fastMappingOnlyFromTheDock() throws Throwable {
        RobotMainActivity screen = enter();
        // CHARGE 2 first takes the robot off its dock.
        reports(Robot.CHARGE, 2, () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_no_instation)));
        AppRun.tap(screen.findViewById(R.id.fastMapBtn));
        AppRun.tap(inDialog(R.id.fastBuildMapBtn));
        // Off the dock, the fast-map button is refused with a toast that points to the station.
        assertEquals(string(R.string.toast_fast_map_in_station), ShadowToast.getTextOfLatestToast());

        // CHARGE 1 puts the robot back on its dock, and the same dialog button then starts
        // mapping.
        robot.report(Robot.CHARGE, 1);
        waitFor("docked", () -> text(screen, R.id.switch_charge_btn).equals(string(R.string.robot_main_left_btn_charge_done)));
        AppRun.tap(inDialog(R.id.fastBuildMapBtn));
        waitFor("mapping", () -> text(screen, R.id.robotStatusText).equals(string(R.string.robot_status_13))
                && text(screen, R.id.switch_go_btn).equals(string(R.string.robot_main_right_btn_pause_fastmap)));
        assertEquals(Robot.MODE_FAST_MAP, robot.value(Robot.MODE));
        // The robot indicator is hidden while fast mapping runs.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.robotIndicatorLayout).getVisibility());
    }

    @Test
    public void stationActionsAndOptions() throws Throwable {
        RobotMainActivity screen = enter();
        AppRun.tap(screen.findViewById(R.id.clearRobotBtn));
        // The sheet is treated as ready once its fourth button exists.
        waitFor("station sheet", () -> inDialog(R.id.clearBtn4) != null);
        AppRun.tap(inDialog(R.id.clearBtn1));
        waitFor("washing", () -> shown(inDialog(R.id.clearBtn1)).equals(string(R.string.clean_robot_mop_cleaning)));
        // While washing, the robot holds status 14.
        assertEquals(14, robot.value(Robot.STATUS));
        AppRun.tap(inDialog(R.id.clearBtn3));
        // Emptying is refused during a wash, with a toast naming the task that is running.
        assertEquals(string(R.string.clean_robot_mop_cleaning) + string(R.string.clear_robot_toast_working_error), ShadowToast.getTextOfLatestToast());
        ticksUntil(() -> robot.value(Robot.STATUS) == Robot.STANDBY);
        // The wash is done when both the button label and the app's shared robot model are back in
        // standby.
        waitFor("washed", () -> shown(inDialog(R.id.clearBtn1)).equals(string(R.string.clean_robot_mop_clean))
                && GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.standby);

        AppRun.tap(inDialog(R.id.clearBtn2));
        waitFor("drying", () -> shown(inDialog(R.id.clearBtn2)).equals(string(R.string.clean_robot_mop_dry_finish)));
        // A second tap on the drying button stops drying.
        AppRun.tap(inDialog(R.id.clearBtn2));
        waitFor("drying stopped", () -> robot.value(Robot.STATUS) == Robot.STANDBY && shown(inDialog(R.id.clearBtn2)).equals(string(R.string.clean_robot_mop_dry)));
        AppRun.tap(inDialog(R.id.clearBtn3));
        waitFor("emptying", () -> shown(inDialog(R.id.clearBtn3)).equals(string(R.string.robot_status_16)));
        ticksUntil(() -> robot.value(Robot.STATUS) == Robot.STANDBY);
        waitFor("emptied", () -> shown(inDialog(R.id.clearBtn3)).equals(string(R.string.clean_robot_dust_collect))
                && GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.standby);
        AppRun.tap(inDialog(R.id.clearBtn4));
        waitFor("disinfecting", () -> shown(inDialog(R.id.clearBtn4)).equals(string(R.string.station_status_0)));
        // Disinfection ends when the robot's STATION value reaches 1.
        ticksUntil(() -> robot.value(Robot.STATION) == 1);
        waitFor("disinfected", () -> shown(inDialog(R.id.clearBtn4)).equals(string(R.string.clean_robot_dirty_extraction)));

        // the options: deep mop wash (128), 3 h drying (123), dust mode 2 (124), auto-empty off (127)
        AppRun.tap(inDialog(R.id.rb_clean_2));
        AppRun.tap(inDialog(R.id.rb_dry_2));
        AppRun.tap(inDialog(R.id.rb_dust_2));
        // A 3 h drying time is held as 3 × 60 = 180 minutes.
        waitFor("options", () -> robot.value(128) == 2 && robot.value(123) == 180 && robot.value(124) == 2);
        AppRun.tap(switchOf(inDialog(R.id.stv_dust)));
        // Turning auto-empty off needs a confirmation.
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        // Both the robot and the app's model must show auto-empty at 0.
        waitFor("auto-empty off", () -> robot.value(127) == 0 && GlobalBean.getInstance().getLRobotModel().auto_dust == 0);
    }

    @Test
    public void cleaningModeAndLevels() throws Throwable {
        RobotMainActivity screen = enter();
        AppRun.tap(screen.findViewById(R.id.cleanMLayoutBtn));
        AppRun.tap(inDialog(R.id.clearmodelBtn1));
        // The first mode button switches the status line's prefix to the sweep mode.
        waitFor("sweep", () -> text(screen, R.id.robotStatusText).startsWith(string(R.string.robot_clear_model_0) + "-"));
        // Each sheet is closed before the next button opens another.
        AppRun.tap(inDialog(R.id.closePopBtn));

        AppRun.tap(screen.findViewById(R.id.modelLayoutBtn));
        AppRun.tap(inDialog(R.id.suctionBtn3));
        AppRun.tap(inDialog(R.id.cisternBtn2));
        // Max suction is confirmed by its label. The water tap just before it must have no effect
        // in sweep mode.
        waitFor("max suction", () -> shown(inDialog(R.id.suctionTextView)).equals(string(R.string.set_robot_suction_3)));
        assertEquals("water is not set while sweeping", 1, robot.value(10));
        AppRun.tap(inDialog(R.id.dryTimeBtn3));
        waitFor("3 h drying", () -> shown(inDialog(R.id.dryTimeTextView)).equals(string(R.string.set_robot_dry_time_2)));
        AppRun.tap(inDialog(R.id.closePopBtn));

        AppRun.tap(screen.findViewById(R.id.cleanMLayoutBtn));
        AppRun.tap(inDialog(R.id.clearmodelBtn4));
        // The fourth mode button gives sweep and mop, where the water setting applies.
        waitFor("sweep and mop", () -> text(screen, R.id.robotStatusText).startsWith(string(R.string.robot_clear_model_3) + "-"));
        AppRun.tap(inDialog(R.id.closePopBtn));
        AppRun.tap(screen.findViewById(R.id.modelLayoutBtn));
        AppRun.tap(inDialog(R.id.cisternBtn2));
        // On this sheet, clearmodelBtn3 sets the mop-wash interval.
        AppRun.tap(inDialog(R.id.clearmodelBtn3));
        waitFor("water and mop-wash interval", () -> shown(inDialog(R.id.cisternTextView)).equals(string(R.string.set_robot_cistern_2))
                && shown(inDialog(R.id.clearModelTextView)).equals(string(R.string.set_robot_clear_time_2)));
        AppRun.tap(inDialog(R.id.suctionBtn1));
        // The first suction button gives middle suction, which the robot holds as value 1 under 9.
        waitFor("middle suction", () -> robot.value(9) == 1);
    }

    @Test
    public void faultAndMaintenanceReminder() throws Throwable {
        RobotMainActivity screen = enter();
        View fault = screen.findViewById(R.id.faultView);
        // Reporting 29 under 28 brings up the fault view, whose text holds the matching fault
        // string.
        reports(28, 29, () -> fault.getVisibility() == View.VISIBLE);
        assertTrue(shown(fault).contains(string(R.string.robot_fault_29)));
        AppRun.tap(fault);
        // follow returns the screen that the fault tap started.
        Activity detail = run.follow(10000);
        assertTrue(detail instanceof FaultDetailActivity);
        assertEquals(string(R.string.robot_fault_29_title), text(detail, R.id.tv_title));
        detail.finish();
        // After the detail finishes, front brings the main screen forward again.
        run.front();

        // on the screen opened again, the filter runs low: one reminder names it and leads to the maintenance screen
        screen.finish();
        // After the main screen finishes, front reaches the device list, so enter opens a new main
        // screen.
        run.front();
        enter();
        String reminder = string(R.string.filter_set_title) + string(R.string.maintain_dialog_suffix);
        // Reporting 300 under 21 makes the filter run low. The wait ends when the latest dialog
        // shows its reminder.
        reports(21, 300, () -> ShadowDialog.getLatestDialog().isShowing() && AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reminder) != null);
        // Exactly one shown dialog names the filter.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> AppRun.find(d.getWindow().getDecorView(), reminder) != null).count());
        AppRun.tapInDialog(string(R.string.dialog_view));
        // The view button starts MaintenanceActivity, checked by its class name.
        assertEquals("com.fennevex.robot.activity.MaintenanceActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two worn parts run low one after the other while the robot cleans: the open reminder then names the second. */
    @Test
    public void aSecondPartRunningLowIsReminded() throws Throwable {
        robot.set(17, 446); // the side brush near its end: low (below 5 %) after a minute of cleaning
        robot.set(19, 892); // the main brush: low after two
        RobotMainActivity screen = enter();
        AppRun.tap(screen.findViewById(R.id.switch_go_btn));
        waitFor("cleaning", () -> text(screen, R.id.robotStatusText).endsWith(string(R.string.robot_status_1)));
        // The order matters: the side brush runs low on the first tick and the main brush on the
        // second. Each wait reads the latest dialog, so it sees whichever reminder is currently
        // open.
        for (int part : new int[]{R.string.edge_brush_title, R.string.roll_brush_title}) {
            robot.tick();
            String reminder = string(part) + string(R.string.maintain_dialog_suffix);
            waitFor(reminder, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reminder) != null);
        }
    }

    @Test
    public void mapSheetSwitchRenameDelete() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        // The map sheet lists the saved maps, including "Upstairs".
        waitFor("saved maps", () -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upstairs") != null);
        // The sheet is kept so the test can check that it closes on switching.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppRun.tapInDialog("Upstairs");
        // Switching closes the sheet and loads the other map, whose Study has room id 10. The
        // robot's plan then uses map 2.
        waitFor("the other map", () -> !sheet.isShowing() && room(map, "Study").room_id == 10);
        assertEquals(2, robot.plan.mapId);

        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        AppRun.tap(inDialog(R.id.renameMap));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Attic");
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("renamed", () -> "map renamed".equals(ShadowToast.getTextOfLatestToast()));
        // The second saved map now carries the new name.
        assertEquals("Attic", robot.savedMaps.get(1).name);

        // delete the map in use: the robot answers, the sheet lists what is left
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        // Reopening the sheet shows the renamed map before it is deleted.
        waitFor("renamed tab", () -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Attic") != null);
        AppRun.tap(inDialog(R.id.deleteMap));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("deleted", () -> string(R.string.toast_operation_del_map_1).equals(ShadowToast.getTextOfLatestToast()));
        // After confirming, the robot keeps one saved map.
        assertEquals(1, robot.savedMaps.size());
        // The app's list then holds two entries, and the first is marked not saved.
        waitFor("list", () -> GlobalBean.getInstance().getLRobotModel().mapDataList.size() == 2
                && GlobalBean.getInstance().getLRobotModel().mapDataList.get(0).isNotSave);
    }

    @Test
    public void guideOnFirstEntryOnly() throws Throwable {
        // With this preference false, entering the screen shows the guide.
        SharedPreferencesUtils.put(app, "firstRobotControlShowGuide", false);
        RobotMainActivity screen = enter();
        Dialog guide = ShadowDialog.getLatestDialog();
        View guideView = guide.findViewById(R.id.guidePopView);
        assertNotNull(guideView);
        // The fast-map row stays hidden while the guide is up.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fastMapBtnLayout).getVisibility());
        // A tap on the guide closes it and reveals the row.
        AppRun.tap(guideView);
        assertFalse(guide.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fastMapBtnLayout).getVisibility());

        screen.finish();
        // Finishing the screen returns to MainActivity.
        assertTrue(run.front() instanceof MainActivity);
        RobotMainActivity again = enter();
        assertEquals(View.VISIBLE, again.findViewById(R.id.fastMapBtnLayout).getVisibility());
        // No dialog shown during the second entry may be a guide that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.guidePopView) != null);
        }
    }
}
