/*
 * Drives the robot's scheduled-cleaning screens end to end against the cloud routes the test run
 * hosts. Schedules are either posted straight to the cloud, as another phone of the account would
 * post them, or made through the list, set and room-picking screens. Each test then checks both
 * what the list shows and what the cloud's schedule map holds. The default time zone is shared by
 * the whole JVM, so each test starts in Shanghai, and the zone and the cached time format are put
 * back after it. Every read of a screen waits first for its loading dialog to close or for a shown
 * time to appear.
 */
package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.app.AppRun;
import com.fennevex.robot.activity.ClearTimeListActivity;
import com.fennevex.robot.activity.ClearTimeSetActivity;
import com.fennevex.robot.activity.ClearTimeSetAreaActivity;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.google.gson.JsonObject;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.cloud.ScheduleRoutes;

/** Scheduled cleanings from the robot's settings menu: the list, adding and editing, with the cloud stand-in keeping them. */
public class ScheduleTest extends CleaningScreens {
    private final TimeZone zone = TimeZone.getDefault();

    /** The phone is in Shanghai; its time format made anew in that zone, as by a program started there. */
    @Before
    public void inShanghai() {
        inZone("Asia/Shanghai");
    }

    @After
    public void backHome() {
        TimeZone.setDefault(zone);
        // Dropped after the zone is restored, so the next use builds the time format again in the
        // restored zone instead of keeping this test's zone.
        DateUtils.HHmm.remove();
    }

    /**
     * The two steps go together: a new default zone without dropping HHmm would leave times
     * formatted in the earlier zone. The method is also called mid-test, before any screen opens,
     * to move the phone elsewhere.
     */
    static void inZone(String id) {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        DateUtils.HHmm.remove();
    }

    /** A schedule another phone of the account set, in its time zone. */
    void cloudSchedule(String openTime, String timeZone, String repeatRate, String rateValue, String workMode, String mapId) throws Exception {
        // Posted straight to the cloud's timerClean route with the signed-in user's token, so the
        // schedule belongs to this account without passing through any screen. All values are
        // strings as the cloud keeps them; rateValue and mapId are empty where a test needs no
        // days or map. The response is closed without being checked, so the tests find out through
        // the list.
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", device.get("deviceId").getAsString());
        body.addProperty("deviceMac", MAC);
        body.addProperty("openTime", openTime);
        body.addProperty("timeZone", timeZone);
        body.addProperty("repeatRate", repeatRate);
        body.addProperty("rateValue", rateValue);
        body.addProperty("workMode", workMode);
        body.addProperty("mapId", mapId);
        new OkHttpClient().newCall(new Request.Builder().url(run.cloud.url() + "/sweeping-operation/app/device/timerClean")
                .header("X-Token", SharedPreferencesUtils.getString(app, "userToken"))
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()).execute().close();
    }

    /** The program's robot screen, its settings menu, the schedules row. */
    ClearTimeListActivity schedules() throws Throwable {
        ClearTimeListActivity list = (ClearTimeListActivity) settingsRow(enter(), R.string.robot_set_menu_dsqj);
        // The rows are read only after the loading dialog has closed.
        waitFor("schedules loaded", () -> !list.mMiniLoadingDialog.isShowing());
        return list;
    }

    /** Sets the hour and minute wheels of the time picker in front and confirms. */
    static void pickTime(int hour, int minute) {
        List<NumberPicker> wheels = new ArrayList<>();
        // Searched depth-first from the dialog's decor view, so the wheels come in layout order
        // and the first two are taken as hour and minute.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        int[] values = {hour, minute};
        for (int i = 0; i < 2; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not call the value-change listener. The listener the
            // dialog installed is therefore fetched from the shadow and called by hand with the
            // old and new values; without that call the dialog keeps its earlier time.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        AppRun.tapInDialog(string(R.string.click_btn_confirm));
    }

    /**
     * Pre-order walk: a view is added before its children, a matching ViewGroup is still searched
     * inside, and the list keeps the order in which views appear in the layout.
     */
    static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    ScheduleRoutes.Schedule only() {
        // Fails unless the cloud holds exactly one schedule, then returns that schedule. An edit
        // that added a second schedule instead of updating the first would fail here.
        assertEquals(1, run.schedules.schedules.size());
        return run.schedules.schedules.values().iterator().next();
    }

    @Test
    public void listSwitchAndDelete() throws Throwable {
        // Repeat rates 2 and 1 each show their own label. The third schedule, in workMode 5 on map
        // 9, is shown faded to half opacity with its switch hidden; the alpha is compared with a
        // delta of 0, so only exactly 0.5 passes.
        cloudSchedule("07:30", "GMT+8:00", "2", "", "0", "");
        cloudSchedule("21:00", "GMT+8:00", "1", "", "0", "");
        // rooms of a map the robot no longer has
        cloudSchedule("12:00", "GMT+8:00", "1", "", "5", "9");
        ClearTimeListActivity list = schedules();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("three schedules", () -> rows.getChildCount() == 3);
        SuperTextView morning = row(list, "07:30");
        assertEquals(string(R.string.robot_clear_time_repeatrate_2), morning.getLeftBottomTextView().getText().toString());
        assertTrue(((CompoundButton) switchOf(morning)).isChecked());
        assertEquals(string(R.string.robot_clear_time_repeatrate_1), row(list, "21:00").getLeftBottomTextView().getText().toString());
        assertEquals(0.5f, row(list, "12:00").getAlpha(), 0);
        assertEquals(View.GONE, switchOf(row(list, "12:00")).getVisibility());

        // The switch writes to the cloud first, where isOpened becomes "0", and the list then
        // reloads. The second wait looks the row up again instead of reusing morning, so it reads
        // the list as reloaded.
        AppRun.tap(switchOf(morning));
        waitFor("switched off", () -> run.schedules.schedules.values().iterator().next().isOpened.equals("0"));
        waitFor("reloaded off", () -> !((CompoundButton) switchOf(row(list, "07:30"))).isChecked());

        // a delete swiped by mistake is cancelled
        swipeDelete(rows, 1);
        // Cancelling leaves all three schedules in the cloud. The confirmed swipe on the same row
        // then removes 21:00, which shows that row 1 held that schedule.
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        assertEquals(3, run.schedules.schedules.size());
        swipeDelete(rows, 1);
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("two left", () -> rows.getChildCount() == 2 && AppRun.find(rows, "21:00") == null);
        swipeDelete(rows, 0);
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("one left", () -> run.schedules.schedules.size() == 1 && rows.getChildCount() == 1);
        // Deleting the last schedule leaves the list showing the no-record message.
        swipeDelete(rows, 0);
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("empty message", () -> AppRun.find(list.getWindow().getDecorView(), string(R.string.network_no_data_record)) != null);
        assertTrue(run.schedules.schedules.isEmpty());
    }

    @Test
    public void addAndEditARoomSchedule() throws Throwable {
        ClearTimeListActivity list = schedules();
        AppRun.tap(list.titleBar.getRightView());
        ClearTimeSetActivity set = (ClearTimeSetActivity) run.follow(3000);
        // A new schedule starts with the room mark hidden because no rooms are chosen yet.
        assertEquals(View.INVISIBLE, set.findViewById(R.id.iv_room).getVisibility());
        AppRun.tap(set.findViewById(R.id.superTextViewTime));
        pickTime(6, 45);
        AppRun.tap(set.findViewById(R.id.superTextViewRate));
        AppRun.tapInDialog(string(R.string.robot_clear_time_repeatrate_2));

        // the rooms, on the robot's map
        AppRun.tap(set.findViewById(R.id.ll_room));
        // Captured before run.follow moves to the room screen. Robolectric does not hand the room
        // screen's result back by itself, so the request intent is kept to deliver it to the set
        // screen by hand later.
        ShadowActivity.IntentForResult request = shadowOf(set).peekNextStartedActivityForResult();
        ClearTimeSetAreaActivity area = (ClearTimeSetAreaActivity) run.follow(3000);
        RobotMapView map = area.findViewById(R.id.robotMapView);
        waitFor("the map", () -> !area.mMiniLoadingDialog.isShowing() && map.lMapDataModel.regions.size() > 0);
        // saved with no room chosen: asks for one and stays
        AppRun.tap(area.titleBar.getRightView());
        // Saving with nothing chosen only shows the toast, and the screen stays open.
        assertEquals(string(R.string.toast_min1_select_room), ShadowToast.getTextOfLatestToast());
        assertFalse(area.isFinishing());
        // Kitchen is chosen by touching the centre of its drawn rectangle. Then clean mode 4,
        // suction 2 and cistern 2 are picked; these are the values that turn up in the saved rooms
        // JSON below.
        touch(map, room(map, "Kitchen").roomRect.centerX(), room(map, "Kitchen").roomRect.centerY());
        AppRun.tap(area.findViewById(R.id.cleanMLayoutBtnLayout));
        AppRun.tap(inDialog(R.id.clearmodelBtn4));
        AppRun.tap(inDialog(R.id.closePopBtn));
        AppRun.tap(area.findViewById(R.id.modelLayoutBtnLayout));
        AppRun.tap(inDialog(R.id.suctionBtn2));
        AppRun.tap(inDialog(R.id.cisternBtn2));
        AppRun.tap(inDialog(R.id.closePopBtn));
        AppRun.tap(area.titleBar.getRightView());
        assertTrue(area.isFinishing());
        run.front();
        // The result is passed by hand, with the code and intent the room screen set when it
        // finished; only then does the room mark show.
        shadowOf(set).receiveResult(request.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals(View.VISIBLE, set.findViewById(R.id.iv_room).getVisibility());

        AppRun.tap(set.titleBar.getRightView());
        waitFor("saved", set::isFinishing);
        run.front();
        waitFor("listed", () -> AppRun.find(list.getWindow().getDecorView(), "06:45") != null);
        assertEquals(string(R.string.robot_clear_time_repeatrate_2), row(list, "06:45").getLeftBottomTextView().getText().toString());
        // workMode 5 with map 1, and the Kitchen touch stored as roomId 11 together with the three
        // choices made on the room screen.
        ScheduleRoutes.Schedule saved = only();
        assertEquals("5", saved.workMode);
        assertEquals("1", saved.mapId);
        assertEquals("[{\"roomId\":\"11\",\"cleanSuction\":\"2\",\"cleanCistern\":\"2\",\"cleanMode\":\"4\"}]", saved.rooms);

        // edited: a later time
        AppRun.tap(row(list, "06:45"));
        ClearTimeSetActivity edit = (ClearTimeSetActivity) run.follow(3000);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_room).getVisibility());
        AppRun.tap(edit.findViewById(R.id.superTextViewTime));
        pickTime(7, 15);
        // custom days begun, then cancelled: the repeat stays as it was
        AppRun.tap(edit.findViewById(R.id.superTextViewRate));
        AppRun.tapInDialog(string(R.string.common_customize));
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        AppRun.tap(edit.titleBar.getRightView());
        waitFor("updated", edit::isFinishing);
        run.front();
        waitFor("listed", () -> AppRun.find(list.getWindow().getDecorView(), "07:15") != null);
        // only() still finds a single schedule, and it equals the first save: the edit updated
        // that schedule, its rooms are unchanged, and the cancelled custom dialog left repeat rate
        // 2.
        assertEquals(saved, only());
        assertEquals(saved.rooms, only().rooms);
        assertEquals("2", only().repeatRate);
    }

    /** Days 1..6 are Monday..Saturday and 7 is Sunday, the first item of the custom list. */
    @Test
    public void repeatDaysEncoding() throws Throwable {
        // Days "1,3,7" are shown as Monday, Wednesday, Sunday in stored order. The dialog lists
        // Sunday first, so the checked boxes read Sunday, Monday, Wednesday.
        cloudSchedule("12:00", "GMT+8:00", "3", "1,3,7", "0", "");
        ClearTimeListActivity list = schedules();
        waitFor("listed", () -> AppRun.find(list.getWindow().getDecorView(), "12:00") != null);
        assertEquals("Monday,Wednesday,Sunday", row(list, "12:00").getLeftBottomTextView().getText().toString());
        AppRun.tap(row(list, "12:00"));
        ClearTimeSetActivity set = (ClearTimeSetActivity) run.follow(3000);
        AppRun.tap(set.findViewById(R.id.superTextViewRate));
        AppRun.tapInDialog(string(R.string.common_customize));
        List<CheckBox> days = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class, days);
        List<String> checked = new ArrayList<>();
        for (CheckBox day : days) {
            if (day.isChecked()) {
                checked.add(day.getText().toString());
            }
        }
        assertEquals(List.of("Sunday", "Monday", "Wednesday"), checked);
        // Index 1 is Monday, turned off, and index 6 is Saturday, turned on. The result, Sunday,
        // Wednesday, Saturday, is saved as "7,3,6": in the dialog's order, with Sunday as 7.
        AppRun.tap(days.get(1));
        AppRun.tap(days.get(6));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        assertEquals("Sunday,Wednesday,Saturday", ((SuperTextView) set.findViewById(R.id.superTextViewRate)).getLeftBottomTextView().getText().toString());
        AppRun.tap(set.titleBar.getRightView());
        waitFor("saved", set::isFinishing);
        // 12:00 in UTC+8 is 04:00 UTC on the same day, so no day moves.
        assertEquals("7,3,6", only().utcDays);
        assertEquals("3", only().repeatRate);
    }

    /** A phone in India (UTC+5:30) shows a Shanghai (UTC+8) schedule at its own time, the day moved across midnight. */
    @Test
    public void scheduleTimesInThePhonesTimeZone() throws Throwable {
        // 10:30 in UTC+8 is 08:00 in UTC+5:30 and is still day 1, Monday. 01:00 on day 2, Tuesday,
        // is 22:30 on Monday, so both rows read Monday.
        cloudSchedule("10:30", "GMT+8:00", "3", "1", "0", "");
        cloudSchedule("01:00", "GMT+8:00", "3", "2", "0", "");
        // The zone moves after the schedules are posted but before the list opens, so the app
        // shows them in India's zone.
        inZone("Asia/Kolkata");
        ClearTimeListActivity list = schedules();
        waitFor("listed", () -> AppRun.find(list.getWindow().getDecorView(), "08:00") != null);
        assertEquals("Monday", row(list, "08:00").getLeftBottomTextView().getText().toString());
        assertEquals("Monday", row(list, "22:30").getLeftBottomTextView().getText().toString());
    }
}
