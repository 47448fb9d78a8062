/*
 * Drives the robot's settings menu and each screen it opens the way a user would, on top of the
 * signed-in state from RobotScreens. Each test first gets robot values in place, either as
 * robot.report calls before menu() or through reports once a screen is up. It then taps rows,
 * dialogs and controls and checks two things: what the screens show, and the values or frames the
 * simulated robot receives. menu, screen and row are the navigation path, and back finishes a
 * screen to return to the one below. turn, press, minutesUntil and showing cover time pickers,
 * held buttons, the passing of robot minutes and dialog text.
 */
package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.app.AppRun;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.robot.activity.ContactServiceActivity;
import com.fennevex.robot.activity.MaintenanceActivity;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.activity.RobotSetInsActivity;
import com.fennevex.robot.activity.TelecontrolRobotActivity;
import com.fennevex.robot.activity.VoiceSetActivity;
import com.fennevex.robot.bean.GlobalBean;
import com.google.android.material.slider.Slider;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.robot.Robot;

/**
 * The robot's settings menu and the screens it opens, reached as a user does: the main screen's title bar, then a row.
 */
public class RobotSettingsTest extends RobotScreens {

    /** The main screen, then its title bar's right button: the settings menu. */
    Activity menu() throws Throwable {
        // The robot screen loads first, then its title bar's right button leads to the menu.
        RobotMainActivity screen = enter();
        return open(screen);
    }

    Activity open(RobotMainActivity screen) {
        AppRun.tap(((TitleBar) screen.findViewById(R.id.title_bar)).getRightView());
        // Returns the activity in front once it has come up, within 3 s.
        return run.follow(3000);
    }

    /** Taps the menu row with this title and brings up the screen it starts. */
    Activity screen(Activity menu, int title) {
        AppRun.tap(row(menu, title));
        return run.follow(3000);
    }

    /** The menu row with this title, scrolled into view as a user scrolls the list. */
    static SuperTextView row(Activity menu, int title) {
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Looks up the title text, then climbs its parents to the SuperTextView that is the
            // row. If the row is not laid out yet, the list is scrolled one position further and
            // the lookup is tried again. The search stops at the adapter's last item.
            View view = AppRun.find(list, string(title));
            while (view != null && !(view instanceof SuperTextView)) {
                view = (View) view.getParent();
            }
            if (view != null) {
                return (SuperTextView) view;
            }
            list.scrollToPosition(position);
            // A zero-length wait with an always-true condition, used here so the scroll takes
            // effect before the next lookup.
            AppRun.until(() -> true, 0);
        }
        throw new AssertionError("no row " + string(title));
    }

    /** Whether the row shows a badge. */
    static boolean badged(SuperTextView row) {
        // Only the row's direct children are checked, and only a BadgeView that is VISIBLE counts.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof BadgeView && row.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** The robot's minutes pass one by one, each shown on the screens, until this shows. */
    void minutesUntil(java.util.function.BooleanSupplier shown) {
        // One tick, then up to 500 ms for the screens to show it, repeated for at most 10 s.
        assertTrue(AppRun.until(() -> {
            robot.tick();
            return AppRun.until(shown, 500);
        }, 10000));
    }

    /** Whether the dialog in front shows this text. */
    static boolean showing(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog exists or the latest one is dismissed, so a closed dialog that
        // still holds the text does not count.
        return dialog != null && dialog.isShowing() && AppRun.find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Back to the screen below. */
    Activity back(Activity screen) {
        // Finishing the activity, as Back would, hands the front to whatever lies below, and
        // run.front returns it.
        screen.finish();
        return run.front();
    }

    static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at (10, 10). A DOWN on its own leaves the button held until a later UP.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        AppRun.until(() -> true, 0);
    }

    @Test
    public void menuRowsAndBadges() throws Throwable {
        // Sent before the menu opens, so the menu is built with this filter value. The firmware
        // row stays unbadged because no newer firmware is set for this test.
        robot.report(21, 600);
        Activity menu = menu();
        assertTrue("filter below 10 %", badged(row(menu, R.string.robot_set_menu_byhwh)));
        assertFalse(badged(row(menu, R.string.robot_set_menu_gjjcsj)));
        Map<Integer, String> rows = Map.of(R.string.robot_set_menu_dtgl, "RobotMapListActivity",
                R.string.robot_set_menu_jqrsz, "RobotSetInsActivity", R.string.robot_set_menu_yyjyl, "VoiceSetActivity",
                R.string.robot_set_menu_dsqj, "ClearTimeListActivity", R.string.robot_set_menu_ykms, "TelecontrolRobotActivity",
                R.string.robot_set_menu_spmmgl, "VideoManagerSetActivity", R.string.robot_set_menu_qjjl, "CleanRecordListActivity",
                R.string.robot_set_menu_byhwh, "MaintenanceActivity", R.string.robot_set_menu_cpsyzn, "ProductInstructionActivity",
                R.string.robot_set_menu_lxkf, "ContactServiceActivity");
        // Each tap's started intent is taken off Robolectric's queue, so every row is checked
        // against only the activity it started, whatever order Map.of gives.
        rows.forEach((title, screen) -> {
            AppRun.tap(row(menu, title));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(string(title), "com.fennevex.robot.activity." + screen, started.getComponent().getClassName());
        });

        // the filter replaced: back on the menu the badge is gone
        reports(21, 9000, () -> GlobalBean.getInstance().getLRobotModel().filter == 9000);
        // Opening the robot settings and returning resumes the menu, which then redraws its badges
        // from the updated filter value.
        back(screen(menu, R.string.robot_set_menu_jqrsz));
        assertFalse(badged(row(menu, R.string.robot_set_menu_byhwh)));
    }

    @Test
    public void consumablesShownAndReset() throws Throwable {
        // Edge brush, roll brush, filter and sterilization values, as mapped by cells below.
        robot.report(17, 4500);
        robot.report(19, 12000);
        robot.report(21, 600);
        robot.report(23, 262800);
        Activity parts = screen(menu(), R.string.robot_set_menu_byhwh);
        assertTrue(parts instanceof MaintenanceActivity);
        // The expected texts fit the filter value counting 60 per hour against a full life of
        // 9000: 600/9000 is 6.7%, shown truncated as 6%, and 600/60 gives 10.0 hours left.
        // Sterilization counts 1440 per day, so 262800 gives 182.5 days.
        assertEquals("6%", text(parts, R.id.filterProgressTextView));
        assertEquals(string(R.string.suggestion_need_to_replace) + "10.0" + string(R.string.maintenance_surplus_hour),
                text(parts, R.id.filterProgressValueTextView));
        assertEquals(string(R.string.suggestion_need_to_replace) + "182.5" + string(R.string.maintenance_surplus_day),
                text(parts, R.id.sterilizationProgressValueTextView));

        // each part's screen: hours used and percent left, reset after confirming; the robot's echo changes them
        int[][] cells = {{R.id.filterCell, 21}, {R.id.edge_brushCell, 17}, {R.id.roll_brushCell, 19}, {R.id.sterilizationCell, 23}};
        // Used time and percent left for each part. Filter: (9000-600)/60 = 140.0. Edge brush:
        // (9000-4500)/60 = 75.0, 50%. Roll brush: (18000-12000)/60 = 100.0, 66%. Sterilization:
        // 262800/1440 = 182.5 days, 50%.
        String[][] shown = {{"140.0", "6"}, {"75.0", "50"}, {"100.0", "66"}, {"182.5", "50"}};
        for (int i = 0; i < cells.length; i++) {
            AppRun.tap(parts.findViewById(cells[i][0]));
            Activity part = run.follow(3000);
            assertEquals(shown[i][0] + "|" + shown[i][1], text(part, R.id.hour) + "|" + text(part, R.id.per));
            AppRun.tap(part.findViewById(R.id.resetBtn));
            AppRun.tapInDialog(string(R.string.click_btn_sure));
            waitFor("reset", () -> text(part, R.id.hour).equals("0.0") && text(part, R.id.per).equals("100"));
            // The reset sends each part's full life: 9000 for the filter and the edge brush, 18000
            // for the roll brush, 525600 for sterilization.
            assertEquals(i < 2 ? 9000 : i == 2 ? 18000 : 525600, robot.value(cells[i][1]));
            back(part);
        }
        // Back on the overview the reset values show as full: the filter at 100%, and
        // sterilization at 525600/1440 = 365.0 days.
        assertEquals("100%", text(parts, R.id.filterProgressTextView));
        assertEquals(string(R.string.suggestion_need_to_replace) + "365.0" + string(R.string.maintenance_surplus_day),
                text(parts, R.id.sterilizationProgressValueTextView));
    }

    /** A user turns a wheel of the time picker in front to this value. */
    static void turn(int wheel, int value) {
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are numbered in depth-first order through the dialog's views, so for the time
        // picker here 0 is the hour and 1 the minute.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        NumberPicker picker = wheels.get(wheel);
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand,
        // as a user's scroll would do.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    static <T> void collect(View view, Class<T> type, List<T> found) {
        // Unlike the text collector, this includes the view itself and descends whatever the
        // visibility.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    @Test
    public void robotSwitchesUnitAndQuietHours() throws Throwable {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone half an hour off the hour shows that the app converts times to the robot's
        // zone. The finally block puts back the JVM default, so later tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
        try {
            Activity menu = menu();
            Activity set = screen(menu, R.string.robot_set_menu_jqrsz);
            for (int id : new int[]{R.id.childLock, R.id.breakCleanSwitch, R.id.carpetPress, R.id.initiativeObstacle, R.id.stationLight}) {
                AppRun.tap(switchOf(set.findViewById(id)));
            }
            // Five taps, each expected to reach the robot as the value of its own command.
            waitFor("switches", () -> robot.value(106) == 1 && robot.value(27) == 1 && robot.value(107) == 1
                    && robot.value(109) == 2 && robot.value(122) == 0);

            // do-not-disturb on: its hours (19:00-23:59 until the robot has some); 22:30 here is 12:00 on the robot (UTC+8)
            AppRun.tap(switchOf(set.findViewById(R.id.noDisturb)));
            assertEquals(View.VISIBLE, set.findViewById(R.id.noDisturbTimeLayout).getVisibility());
            assertTrue(text(set, R.id.sTime).endsWith("19:00"));
            AppRun.tap(set.findViewById(R.id.sTime));
            turn(0, 22);
            turn(1, 30);
            AppRun.tapInDialog(string(R.string.click_btn_confirm));
            assertTrue(text(set, R.id.sTime).endsWith("22:30"));
            // Waits for both the frame on the robot and the echo back into the app's model.
            waitFor("hours sent", () -> robot.text(334) != null && GlobalBean.getInstance().getLRobotModel().no_disturb_time != null);
            byte[] hours = frame(334);
            // Bytes 8 to 11 carry start and end hour and minute in the robot's UTC+8. 22:30 at
            // GMT-05:30 plus 13:30 gives 12:00, and the end 23:59 plus 13:30 gives 13:29 on the
            // next day.
            assertEquals(List.of(12, 0, 13, 29), List.of((int) hours[8], (int) hours[9], (int) hours[10], (int) hours[11]));
            assertEquals(1, robot.value(115));

            AppRun.tap(set.findViewById(R.id.unitContainer));
            AppRun.tapInDialog(string(R.string.robot_unit_yc));
            assertEquals(string(R.string.robot_unit_yc), text(set, R.id.unitInfo));
            // The unit choice is kept in preferences as well as shown on the row.
            assertTrue(SharedPreferencesUtils.getBoolean(app, "is_use_inch", false));

            // while the robot cleans, avoiding carpets waits until the cleaning has ended
            robot.report(Robot.STATUS, Robot.SMART);
            // MODE is resent until the app no longer sees the robot as standby, so the carpet
            // change meets a cleaning robot.
            reports(Robot.MODE, Robot.MODE_SMART, () -> !com.fennevex.robot.utils.LRobotUtil.isStandby());
            SuperTextView carpet = set.findViewById(R.id.carpetIgnore);
            // The row's last child holds the switch, and it turns checked at once, before the
            // confirmation.
            AppRun.tap(carpet.getChildAt(carpet.getChildCount() - 1));
            assertTrue(((android.widget.CompoundButton) switchOf(carpet)).isChecked());
            AppRun.tapInDialog(string(R.string.click_btn_sure));
            // The app ends the cleaning first and only then sends the carpet setting, so value 108
            // arrives with the robot back in standby.
            waitFor("ended, then carpets avoided", () -> robot.value(108) == 1);
            assertEquals(Robot.MODE_STANDBY, robot.value(Robot.MODE));

            // opened again, the screen shows what the robot echoed
            back(set);
            Activity again = screen(menu, R.string.robot_set_menu_jqrsz);
            // A fresh screen builds its switches from the values the robot echoed, not from the
            // previous screen's state.
            assertTrue(((android.widget.CompoundButton) switchOf(again.findViewById(R.id.childLock))).isChecked());
            assertFalse(((android.widget.CompoundButton) switchOf(again.findViewById(R.id.carpetIgnore))).isChecked());
            assertTrue(text(again, R.id.sTime).endsWith("22:30"));
            assertTrue(text(again, R.id.eTime).endsWith("23:59"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void voiceLanguageAndVolume() throws Throwable {
        Activity voice = screen(menu(), R.string.robot_set_menu_yyjyl);
        assertTrue(voice instanceof VoiceSetActivity);
        assertTrue(text(voice, R.id.changeLanguageVoice).endsWith(string(R.string.robot_set_voice_title_1)));
        AppRun.tap(voice.findViewById(R.id.changeLanguageVoice));
        AppRun.tapInDialog(string(R.string.robot_set_voice_title_2));
        // Choosing the second language sends 2 on command 120, and the row then shows the new
        // title.
        waitFor("english", () -> robot.value(120) == 2);
        assertTrue(text(voice, R.id.changeLanguageVoice).endsWith(string(R.string.robot_set_voice_title_2)));

        // the slider runs from quiet to loud, the robot's level the other way round (3 on the slider is level 4)
        Slider slider = voice.findViewById(R.id.voice_slider);
        assertEquals(3, slider.getValue(), 0);
        long now = SystemClock.uptimeMillis();
        // A touch at the track's right end, the width less its side padding, sets the slider to
        // its maximum of 7. The robot's level runs the other way, 7 minus the slider value, so 7
        // gives level 0.
        float y = slider.getHeight() / 2f, x = slider.getWidth() - slider.getTrackSidePadding();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(7, slider.getValue(), 0);
        waitFor("loudest", () -> robot.value(103) == 0 && GlobalBean.getInstance().getLRobotModel().set_voice == 0);
    }

    @Test
    public void remoteControl() throws Throwable {
        // Charge state 2 with the robot in smart mode puts it off the dock and cleaning when the
        // remote screen opens.
        robot.report(Robot.CHARGE, 2);
        robot.report(Robot.MODE, Robot.MODE_SMART);
        robot.report(Robot.STATUS, Robot.SMART);
        Activity remote = screen(menu(), R.string.robot_set_menu_ykms);
        assertTrue(remote instanceof TelecontrolRobotActivity);
        // cleaning: it is paused first (ended), then the tip
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("standby", () -> robot.value(Robot.MODE) == Robot.MODE_STANDBY);
        AppRun.tapInDialog(string(R.string.dialog_ok));

        // forward while the finger is down, stop when it is lifted; left turns it, forward then goes that way
        press(remote.findViewById(R.id.up), MotionEvent.ACTION_DOWN);
        // While up is held the robot moves forward 10 along x and gets text "0" on command 12.
        // Lifting the finger sends "4".
        waitFor("forward", () -> robot.position()[0] == 10 && "0".equals(robot.text(12)));
        press(remote.findViewById(R.id.up), MotionEvent.ACTION_UP);
        waitFor("stop", () -> "4".equals(robot.text(12)));
        press(remote.findViewById(R.id.left), MotionEvent.ACTION_DOWN);
        press(remote.findViewById(R.id.left), MotionEvent.ACTION_UP);
        press(remote.findViewById(R.id.up), MotionEvent.ACTION_DOWN);
        press(remote.findViewById(R.id.up), MotionEvent.ACTION_UP);
        // After a left turn, forward moves along y instead, so the position's second coordinate
        // reaches 10.
        waitFor("north", () -> robot.position()[1] == 10 && "4".equals(robot.text(12)));

        // on the dock it only goes forward: back is not sent
        reports(Robot.CHARGE, 1, com.fennevex.robot.utils.LRobotUtil::isInStation);
        press(remote.findViewById(R.id.down), MotionEvent.ACTION_DOWN);
        press(remote.findViewById(R.id.down), MotionEvent.ACTION_UP);
        press(remote.findViewById(R.id.up), MotionEvent.ACTION_DOWN);
        waitFor("forward again", () -> robot.position()[1] == 20);
    }

    @Test
    public void findTheRobotAndItsInformation() throws Throwable {
        Activity menu = menu();
        AppRun.tap(row(menu, R.string.robot_set_menu_dwjqr));
        assertEquals(string(R.string.find_robot_success), ShadowToast.getTextOfLatestToast());
        // The toast appears as soon as the row is tapped, while command 11 reaching the robot is
        // waited for.
        waitFor("locate sound", () -> robot.value(11) == 1);

        AppRun.tap(row(menu, R.string.robot_set_menu_cpxx));
        String info = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (String value : new String[]{"Robbie", "SN" + MAC, "1.4.3", MAC}) {
            // Matching "|" + value checks that each value is the start of one of the texts shown
            // in the dialog.
            assertTrue(value + " in " + info, info.contains("|" + value));
        }
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.copyBtn));
        assertEquals(string(R.string.toast_copy_success), ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied text has one label:value line per field, beginning with the device name and
        // ending with the station and MCU versions.
        assertTrue(copied, copied.startsWith(string(R.string.device_info_device_name) + ":Robbie\n"));
        assertTrue(copied, copied.endsWith(string(R.string.device_info_device_station) + ":" + robot.stationVersion + "\n"
                + string(R.string.device_info_device_mcu) + ":" + robot.mcuVersion));
    }

    @Test
    public void firmwareUpdate() throws Throwable {
        // Makes the cloud offer 1.5.0, newer than the bound device's version, before the screen is
        // entered.
        run.robots.firmwareVersion = "1.5.0";
        RobotMainActivity screen = enter();
        // offered on entering; declined, it is not offered there again, but the menu marks it
        waitFor("offer", () -> showing("Firmware 1.5.0"));
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        Activity menu = open(screen);
        waitFor("badge", () -> badged(row(menu, R.string.robot_set_menu_gjjcsj)));

        // off its dock the robot refuses
        robot.report(Robot.CHARGE, 2);
        AppRun.tap(row(menu, R.string.robot_set_menu_gjjcsj));
        waitFor("offer", () -> showing("Firmware 1.5.0"));
        AppRun.tapInDialog(string(R.string.robot_upgrade_now_btn));
        waitFor("refused", () -> showing(string(R.string.dialog_robot_upgrade_message1)));
        AppRun.tapInDialog(string(R.string.dialog_ok));

        robot.report(Robot.CHARGE, 1);
        AppRun.tap(row(menu, R.string.robot_set_menu_gjjcsj));
        waitFor("offer", () -> showing("Firmware 1.5.0"));
        AppRun.tapInDialog(string(R.string.robot_upgrade_now_btn));
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 4 << 20 is 4194304, the maximum of the download dialog's progress bar.
        assertEquals(4 << 20, progress.getMaxProgress());
        // a quarter a minute, once the robot has the command; then it installs
        minutesUntil(() -> progress.getCurrentProgress() > 0);
        // After the first tick the progress is 1 << 20 plus one, a quarter of the maximum plus
        // one. Further ticks fill it, then the installing text and the success dialog follow.
        assertEquals((1 << 20) + 1, progress.getCurrentProgress());
        minutesUntil(() -> progress.getCurrentProgress() == progress.getMaxProgress());
        assertNotNull(AppRun.find(progress.getWindow().getDecorView(), string(R.string.robot_upgrade_update_down_over_installing_content)));
        minutesUntil(() -> !progress.isShowing() && showing(string(R.string.robot_upgrade_update_success)));
        AppRun.tapInDialog(string(R.string.dialog_ok));
        waitFor("no badge", () -> !badged(row(menu, R.string.robot_set_menu_gjjcsj)));
        // The cloud's device record is updated to the new version, which also clears the menu
        // badge.
        assertEquals("1.5.0", run.devices.byMac(MAC).versionNo);
    }

    @Test
    public void contactServiceAndInstructions() throws Throwable {
        Activity menu = menu();
        Activity contact = screen(menu, R.string.robot_set_menu_lxkf);
        assertTrue(contact instanceof ContactServiceActivity);
        // The phone number comes from the cloud's config, which arrives after the screen opens, so
        // it is waited for.
        waitFor("config", () -> text(contact, R.id.customer_service_tel).endsWith("4008001234"));
        AppRun.tap(contact.findViewById(R.id.customer_service_tel));
        assertEquals("tel:4008001234", shadowOf(app).getNextStartedActivity().getData().toString());
        AppRun.tap(contact.findViewById(R.id.email));
        assertEquals("mailto:" + GlobalBaseBean.getLAppConfigBean().email, shadowOf(app).getNextStartedActivity().getData().toString());

        // the robot is asked for its log and the app's log goes to the cloud under the robot's serial number
        List<String> asked = new ArrayList<>();
        // Records every value the robot receives on command 104. The list must end up holding
        // exactly one "1".
        robot.handlers.put(104, (r, c) -> asked.add(c.value));
        AppRun.tap(contact.findViewById(R.id.submitRobotLog));
        waitFor("log sent", () -> string(R.string.robot_log_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        // The app log is stored in the cloud session under "SN" plus the MAC.
        assertNotNull(run.session.appLogs.get("SN" + MAC));
        assertEquals(List.of("1"), asked);
        back(contact);

        Activity guide = screen(menu, R.string.robot_set_menu_cpsyzn);
        AppRun.tap(guide.findViewById(R.id.routine_maintenance));
        Activity web = run.follow(3000);
        List<WebView> views = new ArrayList<>();
        collect(web.getWindow().getDecorView(), WebView.class, views);
        // The web screen loads the routine maintenance URL from the app config, and that URL
        // points at the test cloud.
        assertEquals(GlobalBaseBean.getLAppConfigBean().routine_maintenance, shadowOf(views.get(0)).getLastLoadedUrl());
        assertTrue(GlobalBaseBean.getLAppConfigBean().routine_maintenance.startsWith(run.cloud.url()));
    }

    /** In the new cloud, firmware below 0.9.8 belongs to the old one (a tip to switch); from 0.9.8 on the update is offered. */
    @Test
    public void versionComparisonOffersTheUpdate() throws Throwable {
        // The "env" preference selects the new cloud, which is where the version rule applies.
        SharedPreferencesUtils.put(app, "env", "new");
        run.robots.firmwareVersion = "1.9.8";
        // 1.9.5 is below 1.9.8, so the update is offered.
        run.devices.byMac(MAC).versionNo = "1.9.5";
        RobotMainActivity screen = enter();
        waitFor("offer", () -> showing("Firmware 1.9.8"));
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        back(screen);

        // 0.9.7 is below 0.9.8, so the second entry shows the tip to switch clouds instead of the
        // offer.
        run.devices.byMac(MAC).versionNo = "0.9.7";
        enter();
        waitFor("tip", () -> showing(string(R.string.text_version_tips)));
    }
}
