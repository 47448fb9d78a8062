package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.app.AppRun;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.robot.activity.ContactServiceActivity;
import com.fennevex.robot.activity.FilterSetActivity;
import com.fennevex.robot.activity.MaintenanceActivity;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.activity.RobotSetInsActivity;
import com.fennevex.robot.activity.TelecontrolRobotActivity;
import com.fennevex.robot.activity.VoiceSetActivity;
import com.fennevex.robot.bean.GlobalBean;
import com.google.android.material.slider.Slider;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.robot.Robot;

/**
 * The robot's settings menu and the screens it opens, reached as a user does: the main screen's title bar, then a row.
 */
public class RobotSettingsTest extends RobotScreens {

    /** The main screen, then its title bar's right button: the settings menu. */
    Activity menu() throws Throwable {
        RobotMainActivity screen = enter();
        return open(screen);
    }

    Activity open(RobotMainActivity screen) {
        AppRun.tap(((TitleBar) screen.findViewById(R.id.title_bar)).getRightView());
        return run.follow(3000);
    }

    /** Taps the menu row with this title and brings up the screen it starts. */
    Activity row(Activity menu, int title) {
        AppRun.tap(row(menu, string(title)));
        return run.follow(3000);
    }

    /** The menu row with this title, scrolled into view as a user scrolls the list. */
    static SuperTextView row(Activity menu, String title) {
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View view = AppRun.find(list, title);
            while (view != null && !(view instanceof SuperTextView)) {
                view = (View) view.getParent();
            }
            if (view != null) {
                return (SuperTextView) view;
            }
            list.scrollToPosition(position);
            AppRun.until(() -> true, 0);
        }
        throw new AssertionError("no row " + title);
    }

    /** Whether the row shows a badge. */
    static boolean badged(SuperTextView row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof BadgeView && row.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Back to the screen below. */
    Activity back(Activity screen) {
        screen.finish();
        return run.front();
    }

    static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        AppRun.until(() -> true, 0);
    }

    @Test
    public void job1_menuRowsAndBadges() throws Throwable {
        robot.report(21, 600);
        Activity menu = menu();
        assertTrue("filter below 10 %", badged(row(menu, string(R.string.robot_set_menu_byhwh))));
        assertTrue(!badged(row(menu, string(R.string.robot_set_menu_gjjcsj))));
        Map<Integer, String> rows = Map.of(R.string.robot_set_menu_dtgl, "RobotMapListActivity",
                R.string.robot_set_menu_jqrsz, "RobotSetInsActivity", R.string.robot_set_menu_yyjyl, "VoiceSetActivity",
                R.string.robot_set_menu_dsqj, "ClearTimeListActivity", R.string.robot_set_menu_ykms, "TelecontrolRobotActivity",
                R.string.robot_set_menu_spmmgl, "VideoManagerSetActivity", R.string.robot_set_menu_qjjl, "CleanRecordListActivity",
                R.string.robot_set_menu_byhwh, "MaintenanceActivity", R.string.robot_set_menu_cpsyzn, "ProductInstructionActivity",
                R.string.robot_set_menu_lxkf, "ContactServiceActivity");
        rows.forEach((title, screen) -> {
            AppRun.tap(row(menu, string(title)));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(string(title), "com.fennevex.robot.activity." + screen, started.getComponent().getClassName());
        });

        // the filter replaced: back on the menu the badge is gone
        reports(21, 9000, () -> GlobalBean.getInstance().getLRobotModel().filter == 9000);
        back(row(menu, R.string.robot_set_menu_jqrsz));
        assertTrue(!badged(row(menu, string(R.string.robot_set_menu_byhwh))));
    }

    @Test
    public void job2_consumablesShownAndReset() throws Throwable {
        robot.report(17, 4500);
        robot.report(19, 12000);
        robot.report(21, 600);
        robot.report(23, 262800);
        Activity parts = row(menu(), R.string.robot_set_menu_byhwh);
        assertTrue(parts instanceof MaintenanceActivity);
        assertEquals("6%", text(parts, R.id.filterProgressTextView));
        assertEquals(string(R.string.suggestion_need_to_replace) + "10.0" + string(R.string.maintenance_surplus_hour),
                text(parts, R.id.filterProgressValueTextView));
        assertEquals(0xFFFF0000, ((android.widget.TextView) parts.findViewById(R.id.filterProgressValueTextView)).getCurrentTextColor());
        assertEquals("66%", text(parts, R.id.roll_brushProgressTextView));
        assertEquals(string(R.string.suggestion_need_to_replace) + "182.5" + string(R.string.maintenance_surplus_day),
                text(parts, R.id.sterilizationProgressValueTextView));

        // each part's screen: hours used and percent left, reset after confirming; the robot's echo changes them
        int[][] cells = {{R.id.filterCell, 21}, {R.id.edge_brushCell, 17}, {R.id.roll_brushCell, 19}, {R.id.sterilizationCell, 23}};
        String[][] shown = {{"140.0", "6"}, {"75.0", "50"}, {"100.0", "66"}, {"182.5", "50"}};
        for (int i = 0; i < cells.length; i++) {
            AppRun.tap(parts.findViewById(cells[i][0]));
            Activity part = run.follow(3000);
            assertEquals(shown[i][0] + "|" + shown[i][1], text(part, R.id.hour) + "|" + text(part, R.id.per));
            AppRun.tap(part.findViewById(R.id.resetBtn));
            AppRun.tapInDialog(string(R.string.click_btn_sure));
            waitFor("reset", () -> text(part, R.id.hour).equals("0.0") && text(part, R.id.per).equals("100"));
            assertEquals(i < 2 ? 9000 : i == 2 ? 18000 : 525600, robot.value(cells[i][1]));
            back(part);
        }
        assertEquals("100%", text(parts, R.id.filterProgressTextView));
        assertEquals(string(R.string.suggestion_need_to_replace) + "365.0" + string(R.string.maintenance_surplus_day),
                text(parts, R.id.sterilizationProgressValueTextView));
    }
}
