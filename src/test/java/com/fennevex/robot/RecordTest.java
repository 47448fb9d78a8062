/*
 * Checks the cleaning-record list and detail screens against cleanings the robot has actually
 * finished. Each test enters the robot's main screen, lets the robot clean by advancing its clock,
 * and then opens the records from the settings menu. The first test shows the list empty while a
 * cleaning runs and filled after docking. Other checks cover the header totals, the row labels,
 * pull-to-refresh, swipe deletion with its confirm dialog, the detail map and path, sharing, and
 * the m² and ft² figures.
 */
package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.app.AppRun;
import com.fennevex.app.MainActivity;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.bean.AreaData;
import com.fennevex.robot.activity.CleanRecordListActivity;
import com.fennevex.robot.activity.ClearRecordDetailActivity;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.king.base.util.SharedPreferencesUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;

import cn.sharesdk.framework.Platform;
import standin.cloud.RecordRoutes;
import standin.robot.Robot;

/** Cleaning records from the robot's settings menu, filled by the robot stand-in's finished cleanings. */
public class RecordTest extends CleaningScreens {

    /** The user cleans the kitchen from the main screen; the robot finishes it and goes home. */
    void cleanKitchen(RobotMainActivity screen) {
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        AppRun.tap(tab(screen, 1));
        // Room selection needs tab 1 first. The touch lands at the centre of the Kitchen rectangle
        // as the map lays it out, so that room is the one chosen.
        touch(map, room(map, "Kitchen").roomRect.centerX(), room(map, "Kitchen").roomRect.centerY());
        AppRun.tap(screen.findViewById(R.id.switch_go_btn));
        // waitFor waits for the app-side result. ticksUntil then advances the robot until it is
        // back in standby, so its finished cleaning can yield a record.
        waitFor("room cleaning", () -> robot.value(Robot.STATUS) == Robot.ROOMS);
        ticksUntil(() -> robot.value(Robot.STATUS) == Robot.STANDBY);
    }

    CleanRecordListActivity records(RobotMainActivity screen) {
        // settingsRow opens the screen behind the settings row with this title. The cast fails if
        // any other screen comes up.
        CleanRecordListActivity list = (CleanRecordListActivity) settingsRow(screen, R.string.robot_set_menu_qjjl);
        // Waiting for the loading dialog to close means the list request has answered before
        // callers read the header or rows.
        waitFor("records loaded", () -> !list.mMiniLoadingDialog.isShowing());
        return list;
    }

    static String header(CleanRecordListActivity list) {
        // Use time, area and count are joined with "|" so one assertion checks all three, for
        // example "1.4h|28㎡|1'".
        return text(list, R.id.useHours) + "|" + text(list, R.id.cleanAreas) + "|" + text(list, R.id.cleanTimes);
    }

    @Test
    public void recordsFromUsePullAndDelete() throws Throwable {
        RobotMainActivity screen = enter();
        // The whole-house cleaning is started and seen running before the list opens, so the empty
        // state is checked mid-cleaning.
        AppRun.tap(screen.findViewById(R.id.switch_go_btn));
        waitFor("cleaning", () -> robot.value(Robot.STATUS) == Robot.SMART);
        CleanRecordListActivity list = records(screen);
        // With no cleanings the header shows 0min, 0㎡ and a count of 0.
        assertEquals("0min|0㎡|0'", header(list));
        assertNotNull(AppRun.find(list.getWindow().getDecorView(), string(R.string.network_no_data_record)));

        // the whole house cleaned, a pull brings its record
        ticksUntil(() -> robot.value(Robot.STATUS) == Robot.DOCKING);
        ((SmartRefreshLayout) list.findViewById(R.id.swipeLayout)).autoRefresh();
        // autoRefresh performs the pull. Rows are labelled area then minutes, so a 28 m² cleaning
        // of 82 minutes appears as "28㎡ | 82min".
        waitFor("the record", () -> AppRun.find(list.getWindow().getDecorView(), "28㎡ | 82min") != null);
        // 82 minutes is over an hour, so the header shows 82 / 60 = 1.37, rounded to one decimal
        // as 1.4h, for one cleaning.
        assertEquals("1.4h|28㎡|1'", header(list));
        // The row's shown text is its date and time, then "|", then the area-and-minutes label.
        assertTrue(shown(row(list, "28㎡ | 82min")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|28㎡ \\| 82min"));

        // a delete swiped by mistake is cancelled, then the record deleted
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        swipeDelete(rows, 0);
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        // Cancelling the dialog leaves the single record on the cloud side.
        assertEquals(1, run.records.records.size());
        swipeDelete(rows, 0);
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        // The wait covers both the deletion on the cloud side and the header returning to zero.
        waitFor("deleted", () -> run.records.records.isEmpty() && header(list).equals("0min|0㎡|0'"));
        assertNotNull(AppRun.find(list.getWindow().getDecorView(), string(R.string.network_no_data_record)));
    }

    @Test
    public void recordDetailAndShare() throws Throwable {
        // signed in to the China region, where the China build shares to WeChat
        ((BaseApplication) app).areaData = new AreaData("中国大陆", "zhongguo", "86", "CN", "CN", false);
        RobotMainActivity screen = enter();
        cleanKitchen(screen);
        CleanRecordListActivity list = records(screen);
        RecordRoutes.Record record = run.records.records.get(0);
        // The row is found by a label built from the stored record, so the test holds whatever
        // area and minutes the kitchen cleaning produced.
        SuperTextView row = row(list, record.area + "㎡ | " + record.minutes + "min");
        // a double tap opens the record once
        AppRun.tap(row);
        // A second click right after the tap acts as a double tap. follow takes the one started
        // detail screen, and the null check below proves no second start is queued.
        row.performClick();
        ClearRecordDetailActivity detail = (ClearRecordDetailActivity) run.follow(3000);
        assertNull(shadowOf(app).getNextStartedActivity());

        RobotMapView map = detail.findViewById(R.id.robotMapView);
        // The map and the cleaned path load after the screen opens, so the test waits out both the
        // loading dialog and an empty path list.
        waitFor("map and path", () -> !detail.mMiniLoadingDialog.isShowing() && !map.lMapDrawModel.clearPtsList00.isEmpty());
        // The detail's upload time must appear inside the text of the list row that opened it.
        assertNotNull(AppRun.find(row, text(detail, R.id.uploadTime)));
        // Without ft² chosen, the detail shows minutes, area and the m² unit.
        assertEquals(record.minutes + "|" + record.area + "|㎡", text(detail, R.id.cleaningUsingTime) + "|" + text(detail, R.id.cleaningArea)
                + "|" + text(detail, R.id.clean_area_unit));
        assertEquals(11, room(map, "Kitchen").room_id);
        // The path length minus 13, divided by 4, gives the point count. Each step between
        // consecutive points gives four entries, so a 53-byte path gives 10 points and 36 entries.
        int points = (record.path.length - 13) / 4;
        assertEquals(4 * (points - 1), map.lMapDrawModel.clearPtsList00.get(0).size());

        // The share count is taken before the tap, so the new share sits at this index.
        int shared = Platform.shared.size();
        // The title bar's right view must carry a right-hand drawable before it is tapped.
        assertNotNull(detail.titleBar.getRightView().getCompoundDrawables()[2]);
        AppRun.tap(detail.titleBar.getRightView());
        waitFor("shared", () -> Platform.shared.size() == shared + 1 && !detail.mMiniLoadingDialog.isShowing());
        View page = detail.findViewById(R.id.detailMapLayout);
        // The shared image is as wide as the detail map page, which shows the share captured that
        // page.
        assertEquals(page.getWidth(), Platform.shared.get(shared).getWidth());
    }

    /** Time: minutes as sent, from an hour on in hours with one decimal; area in m², or whole ft² (1 ft² = 0.09290304 m²). */
    @Test
    public void recordFigures() throws Throwable {
        // the user chose ft² in the robot settings
        SharedPreferencesUtils.put(app, "is_use_inch", true);
        RobotMainActivity screen = enter();
        cleanKitchen(screen);
        // The robot reports 24 minutes and 8 m² for the kitchen.
        assertEquals("24 min, 8 m²", run.records.records.get(0).minutes + " min, " + run.records.records.get(0).area + " m²");
        CleanRecordListActivity list = records(screen);
        // With ft² chosen, 8 / 0.09290304 = 86.1 shows as 86ft². 24 minutes is under an hour, so
        // it stays in minutes.
        assertEquals("24min|86ft²|1'", header(list));
        assertNotNull(AppRun.find(list.getWindow().getDecorView(), "86ft² | 24min"));
        // back to the robot list and into the robot again (the broker drops QoS-0 reports the fast clock floods it with)
        AppRun.tap(list.titleBar.getLeftView());
        // Each back tap acts on whatever screen is in front, until MainActivity is reached.
        AppRun.tap(((BaseActivity) run.front()).titleBar.getLeftView());
        AppRun.tap(((BaseActivity) run.front()).titleBar.getLeftView());
        assertTrue(run.front() instanceof MainActivity);
        screen = enter();
        AppRun.tap(screen.findViewById(R.id.switch_go_btn));
        waitFor("cleaning", () -> robot.value(Robot.STATUS) == Robot.SMART);
        // The whole-house cleaning runs until standby, so its record is written.
        ticksUntil(() -> robot.value(Robot.STATUS) == Robot.STANDBY);
        // The newest record comes first, at index 0.
        assertEquals("82 min, 28 m²", run.records.records.get(0).minutes + " min, " + run.records.records.get(0).area + " m²");
        CleanRecordListActivity both = records(screen);
        // Totals: 24 + 82 = 106 minutes is 1.77 hours, shown as 1.8h. 8 + 28 = 36 m² shows as
        // 387ft², which matches 86 + 301. The count is two cleanings.
        assertEquals("1.8h|387ft²|2'", header(both));
        // 28 / 0.09290304 = 301.4, so the 28 m² row reads 301ft².
        AppRun.tap(row(both, "301ft² | 82min"));
        ClearRecordDetailActivity detail = (ClearRecordDetailActivity) run.follow(3000);
        waitFor("figures", () -> !text(detail, R.id.cleaningArea).isEmpty());
        // The detail applies the same conversion and unit as the list.
        assertEquals("82|301|ft²", text(detail, R.id.cleaningUsingTime) + "|" + text(detail, R.id.cleaningArea) + "|" + text(detail, R.id.clean_area_unit));
    }
}
