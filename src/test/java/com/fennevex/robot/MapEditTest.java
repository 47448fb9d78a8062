package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.app.AppRun;
import com.fennevex.robot.activity.FloorSetActivity;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.activity.RobotMapListActivity;
import com.fennevex.robot.activity.RobotSetAreaActivity;
import com.fennevex.robot.activity.RobotSetForbidActivity;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LMapDrawModel;
import com.fennevex.robot.common.mapview.DragRectView;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.mapview.VWallView;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import standin.robot.Robot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The map editors as a user reaches them from the robot's main screen (its map sheet), the robot stand-in taking
 * their frames and changing its map, the cloud stand-in keeping the map list, the home and its floors.
 */
public class MapEditTest extends RobotScreens {

    @Test
    public void wallsAndZonesDrawnMovedDeletedAndSaved() throws Throwable {
        RobotMainActivity screen = enter();
        RobotSetForbidActivity forbid = forbidEditor(screen);
        RobotMapView map = forbid.findViewById(R.id.robotMapView);
        // a wall, a no-go zone and a no-mop zone appear in the middle of the map (2 px per cell, 400 px margin, zoom 2.5)
        AppRun.tap(forbid.findViewById(R.id.virtualWallLayoutBtn));
        AppRun.tap(forbid.findViewById(R.id.forbidAllLayoutBtn));
        AppRun.tap(forbid.findViewById(R.id.forbidDragLayoutBtn));
        drawn(forbid);
        VWallView wall = (VWallView) map.lMapDrawModel.vWallsViewList.get(0);
        DragRectView noGo = (DragRectView) map.lMapDrawModel.forbidRectViewList.get(0);
        DragRectView noMop = (DragRectView) map.lMapDrawModel.forbidRectViewList.get(1);

        // the no-go zone pulled over the station: saving is refused and nothing reaches the robot
        drag(noGo, -150, 0);
        AppRun.tap(forbid.findViewById(R.id.title_bar), string(R.string.click_btn_save));
        assertEquals(string(R.string.toast_set_drag_rect_no_station), ShadowToast.getTextOfLatestToast());
        assertNull(robot.text(310));

        // moved off it, the wall moved down, the no-mop zone deleted with its corner
        drag(noGo, 250, 0);
        drag(wall, 0, 100);
        touchAt(noMop, noMop.getWidth() / 2f, noMop.getHeight() / 2f);
        touchAt(noMop, 10, 20);
        assertEquals(1, map.lMapDrawModel.forbidRectViewList.size());
        AppRun.tap(forbid.findViewById(R.id.title_bar), string(R.string.click_btn_save));
        waitFor("the robot's echo closes the screen", forbid::isFinishing);
        assertEquals(string(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1, 1, 0), List.of((int) frame(304)[4], (int) frame(310)[4], (int) frame(310)[5]));

        // the main map shows them, in map cells where they were put
        run.front();
        LMapDrawModel home = ((RobotMapView) screen.findViewById(R.id.robotMapView)).lMapDrawModel;
        waitFor("walls and zones on the main map", () -> home.mapForbidBean.num == 1 && home.mapVWallBean.num == 1);
        assertEquals(List.of(new PointF(65, 25), new PointF(135, 95)),
                List.of(home.mapForbidBean.forbidList.get(0).leftTop, home.mapForbidBean.forbidList.get(0).rightBottom));
        assertEquals(List.of(new PointF(45, 79), new PointF(115, 79)),
                List.of(home.mapVWallBean.vWallList.get(0).pointF0, home.mapVWallBean.vWallList.get(0).pointF1));
    }

    /** A zone turned a quarter, then stretched by its corner handle: it grows no further than the map's edge. */
    @Test
    public void aTurnedZoneStopsAtTheMapsEdge() throws Throwable {
        RobotSetForbidActivity forbid = forbidEditor(enter());
        RobotMapView map = forbid.findViewById(R.id.robotMapView);
        AppRun.tap(forbid.findViewById(R.id.forbidAllLayoutBtn));
        drawn(forbid);
        DragRectView zone = (DragRectView) map.lMapDrawModel.forbidRectViewList.get(0);
        View parent = (View) map.getParent();
        // moved down to 20 px above the edge (zoom 2.5)
        drag(zone, 0, (int) ((parent.getHeight() - zone.getBottom() - 20) * 2.5f));
        int icon = map.lMapDrawModel.mIconSize, height = zone.getHeight();
        float cx = zone.getLeft() + zone.getWidth() / 2f, cy = zone.getTop() + height / 2f;
        float hx = zone.getRight() - icon / 2f, hy = zone.getTop() + icon / 2f;
        swipe(parent, hx, hy, cx - (hy - cy), cy + (hx - cx));
        assertEquals(90, zone.getRotation(), 1);
        // the scale handle, now at the lower left, pulled left: the height would grow past the edge
        float[] corner = {zone.getWidth() - icon / 2f, height - icon / 2f - 7};
        zone.getMatrix().mapPoints(corner);
        swipe(parent, zone.getLeft() + corner[0], zone.getTop() + corner[1], zone.getLeft() + corner[0] - 100, zone.getTop() + corner[1]);
        assertEquals(height, zone.getHeight());
    }

    /** A finger put down at (x, y) of the map's parent, moved to (toX, toY) and lifted. */
    static void swipe(View parent, float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void roomsMergedSplitRenamedAndRestored() throws Throwable {
        RobotSetAreaActivity area = areaEditor(enter());
        RobotMapView map = area.findViewById(R.id.robotMapView);
        // merging needs two rooms: one is not enough
        AppRun.tap(area.findViewById(R.id.mergeAreaLayoutBtn));
        touchRoom(map, "Living");
        AppRun.tap(area.findViewById(R.id.sureLayoutBtn));
        assertEquals(string(R.string.toast_min2_select_room), ShadowToast.getTextOfLatestToast());
        touchRoom(map, "Kitchen");
        AppRun.tap(area.findViewById(R.id.sureLayoutBtn));
        waitFor("merged", () -> rooms(map).equals(List.of("Living", "Bedroom")) && !area.mMiniLoadingDialog.isShowing());
        assertEquals(string(R.string.toast_merge_result_1), ShadowToast.getTextOfLatestToast());
        waitFor("reported", () -> !run.maps.operations.isEmpty());
        assertEquals(JsonParser.parseString("{\"mapId\":\"1\",\"deviceMac\":\"" + MAC + "\",\"roomIds\":[\"10\",\"11\"]}"),
                run.maps.operations.get(0));

        // split the bedroom along the line offered across it
        AppRun.tap(area.findViewById(R.id.segmenAreaLayoutBtn));
        touchRoom(map, "Bedroom");
        assertEquals(View.VISIBLE, area.findViewById(R.id.segmentationView).getVisibility());
        float line = room(map, "Bedroom").roomRect.centerX();
        AppRun.tap(area.findViewById(R.id.sureLayoutBtn));
        waitFor("split", () -> rooms(map).equals(List.of("Living", "Bedroom", "Room 11")) && !area.mMiniLoadingDialog.isShowing());
        assertEquals(string(R.string.toast_division_result_1), ShadowToast.getTextOfLatestToast());
        assertEquals(line, room(map, "Bedroom").roomRect.right, 0);
        assertEquals(line, room(map, "Room 11").roomRect.left, 0);

        // rename: the selected room's label opens the name dialog
        AppRun.tap(area.findViewById(R.id.reNameLayoutBtn));
        touchRoom(map, "Living");
        AppRun.tap((View) AppRun.find(area.findViewById(R.id.robotMapParentView), "Living").getParent());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Lounge");
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        AppRun.tap(area.findViewById(R.id.sureLayoutBtn));
        waitFor("renamed", () -> string(R.string.toast_set_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("renamed on the map", () -> rooms(map).equals(List.of("Lounge", "Bedroom", "Room 11")));

        AppRun.tap(area.findViewById(R.id.restoreLayoutBtn));
        AppRun.tapInDialog(string(R.string.click_btn_confirm));
        waitFor("restored", () -> rooms(map).equals(List.of("Living", "Kitchen", "Bedroom")));
    }

    @Test
    public void roomsEditedAfterTheEditorStoppedTheCleaning() throws Throwable {
        RobotMainActivity screen = enter();
        AppRun.tap(screen.findViewById(R.id.switch_go_btn));
        waitFor("cleaning", () -> text(screen, R.id.robotStatusText).endsWith(string(R.string.robot_status_1)));
        RobotSetAreaActivity area = areaEditor(screen);
        RobotMapView map = area.findViewById(R.id.robotMapView);
        AppRun.tapInDialog(string(R.string.click_btn_confirm));
        waitFor("stopped", () -> robot.value(Robot.MODE) == Robot.MODE_STANDBY);
        AppRun.tap(area.findViewById(R.id.mergeAreaLayoutBtn));
        touchRoom(map, "Living");
        touchRoom(map, "Kitchen");
        AppRun.tap(area.findViewById(R.id.sureLayoutBtn));
        waitFor("merged on the screen", () -> rooms(map).equals(List.of("Living", "Bedroom")) && !area.mMiniLoadingDialog.isShowing());
    }

    @Test
    public void olderFirmwareOnlyRenamesRooms() throws Throwable {
        device.addProperty("versionNo", "1.4.2");
        RobotSetAreaActivity area = areaEditor(enter());
        assertEquals("[Edit rooms] [←] [Rename]", AppRun.texts(area).trim());
    }

    @Test
    public void mapListSaveResetRenameDeleteUse() throws Throwable {
        RobotMapListActivity list = mapList(enter());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // reset the map in use: the robot maps the floor anew and offers it for saving; the user saves it from the list
        AppRun.tap(row(rows, 0).findViewById(R.id.resetCurrentMap));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("save offered", () -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                string(R.string.dialog_content_clear_over_save_map)) != null);
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        waitFor("new map", () -> shown(row(rows, 0)).startsWith(string(R.string.common_map_draw_over) + "|" + string(R.string.click_btn_save)));
        AppRun.tap(row(rows, 0).findViewById(R.id.editLayout));
        waitFor("saved", () -> rows.getAdapter().getItemCount() == 5);
        assertEquals(string(R.string.toast_operation_save_map_1), ShadowToast.getTextOfLatestToast());

        // rename the second saved map: a name too long is refused
        AppRun.tap(row(rows, 2).findViewById(R.id.editLayout));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppRun.tap(sheet.findViewById(R.id.renameMap));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Upstairs 2");
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        assertEquals(string(R.string.toast_set_room_name_max_6_length), ShadowToast.getTextOfLatestToast());
        AppRun.tap(sheet.findViewById(R.id.renameMap));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Attic");
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("renamed", () -> shown(row(rows, 2)).startsWith("Attic|"));

        AppRun.tap(row(rows, 2).findViewById(R.id.editLayout));
        AppRun.tap(inDialog(R.id.deleteMap));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("deleted", () -> rows.getAdapter().getItemCount() == 4);
        assertEquals(string(R.string.toast_operation_del_map_1), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Home", ""), List.of(robot.savedMaps.get(0).name, robot.savedMaps.get(1).name));

        // use the first saved map: the current map's row shows it
        AppRun.tap(row(rows, 1).findViewById(R.id.editLayout));
        AppRun.tap(inDialog(R.id.loadingHome));
        waitFor("in use", () -> ((RobotMapView) row(rows, 0).findViewById(R.id.robotMapView)).lMapDataModel.map_id == 1);
        assertEquals(string(R.string.toast_operation_use_map_0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleFloorKeepsOneMap() throws Throwable {
        RobotMapListActivity list = mapList(enter());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppRun.tap(list.findViewById(R.id.floorSuperTextView));
        FloorSetActivity floors = (FloorSetActivity) run.follow(3000);
        waitFor("several floors", () -> ((Checkable) floors.findViewById(R.id.checkbox2)).isChecked());

        // one floor, tapped twice in a hurry: one choice of the map to keep
        AppRun.tap(floors.findViewById(R.id.checkLayout1));
        floors.findViewById(R.id.checkLayout1).performClick();
        waitFor("maps to keep", () -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upstairs") != null);
        AppRun.until(() -> false, 300);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> AppRun.find(d.getWindow().getDecorView(), "请选择需要保留的地图") != null).count());
        AppRun.tapInDialog("Home");
        waitFor("one floor", () -> "1".equals(run.maps.floorTypes.get(userId())));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, robot.savedMaps.size());
        assertEquals("Home", robot.savedMaps.get(0).name);

        // back in the list only the kept map is left, and the list still hears deletions
        floors.finish();
        run.front();
        waitFor("list", () -> rows.getAdapter().getItemCount() == 3);
        AppRun.tap(row(rows, 1).findViewById(R.id.editLayout));
        AppRun.tap(inDialog(R.id.deleteMap));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("deleted", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals(string(R.string.toast_operation_del_map_1), ShadowToast.getTextOfLatestToast());

        AppRun.tap(list.findViewById(R.id.floorSuperTextView));
        FloorSetActivity again = (FloorSetActivity) run.follow(3000);
        waitFor("one floor kept", () -> ((Checkable) again.findViewById(R.id.checkbox1)).isChecked());
    }

    @Test
    public void mapSwitchConfirmedWhileTheSheetRefreshes() throws Throwable {
        RobotMainActivity screen = enter();
        RobotMapView map = screen.findViewById(R.id.robotMapView);
        // the map in use reset from the map list and its save declined: a new map, not saved, is in use
        RobotMapListActivity list = mapList(screen);
        AppRun.tap(row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.resetCurrentMap));
        AppRun.tapInDialog(string(R.string.click_btn_sure));
        waitFor("save offered", () -> AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                string(R.string.dialog_content_clear_over_save_map)) != null);
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        list.finish();
        run.front();
        waitFor("the new map", () -> map.lMapDataModel.map_id == 3);

        // the cloud's answer to the sheet's own list refresh held back until the confirm is open
        CountDownLatch refresh = new CountDownLatch(1);
        run.cloud.held.put("/sweeping-operation/app/map/selectMap", refresh);
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View upstairs = AppRun.find(sheet.getWindow().getDecorView(), "Upstairs");
        AppRun.tap(upstairs);
        assertNotNull(AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.click_btn_no_save)));
        refresh.countDown();
        waitFor("the sheet refreshed", () -> {
            View tab = AppRun.find(sheet.getWindow().getDecorView(), "Upstairs");
            return tab != null && tab != upstairs;
        });
        AppRun.tapInDialog(string(R.string.click_btn_no_save));
        waitFor("the robot on the chosen map", () -> robot.plan.mapId == 2 && "1".equals(robot.text(330)));
        waitFor("the chosen map on the main screen", () -> map.lMapDataModel.map_id == 2 && rooms(map).equals(List.of("Study", "Bath")));
    }

    String userId() {
        return com.king.base.util.SharedPreferencesUtils.getString(app, "userId");
    }

    RobotSetForbidActivity forbidEditor(RobotMainActivity screen) {
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        AppRun.tap(inDialog(R.id.forbidLayoutBtn));
        RobotSetForbidActivity forbid = (RobotSetForbidActivity) run.follow(3000);
        RobotMapView map = forbid.findViewById(R.id.robotMapView);
        waitFor("map", () -> map.lMapDataModel.pixPointList.size() > 0 && !forbid.mMiniLoadingDialog.isShowing());
        return forbid;
    }

    RobotSetAreaActivity areaEditor(RobotMainActivity screen) {
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        AppRun.tap(inDialog(R.id.areaLayoutBtn));
        RobotSetAreaActivity area = (RobotSetAreaActivity) run.follow(3000);
        RobotMapView map = area.findViewById(R.id.robotMapView);
        waitFor("rooms", () -> map.lMapDataModel.region_num > 0 && !area.mMiniLoadingDialog.isShowing());
        return area;
    }

    RobotMapListActivity mapList(RobotMainActivity screen) {
        AppRun.tap(screen.findViewById(R.id.localLayoutBtn));
        AppRun.tap(inDialog(R.id.managementMap));
        RobotMapListActivity list = (RobotMapListActivity) run.follow(3000);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("maps", () -> rows.getAdapter().getItemCount() == 4 && !list.mMiniLoadingDialog.isShowing());
        return list;
    }

    /** A row of the map list (0: the map in use), scrolled into view; the floor row comes first. */
    static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    /** The names of the rooms on a map, in the map's order. */
    static List<String> rooms(RobotMapView map) {
        List<String> names = new ArrayList<>();
        for (LMapDataModel.RegionModel region : map.lMapDataModel.regions) {
            if (region.roomRect != null && region.vertices_name != null) {
                names.add(region.vertices_name);
            }
        }
        return names;
    }

    static void touchRoom(RobotMapView map, String name) {
        RectF rect = room(map, name).roomRect;
        touch(map, rect.centerX(), rect.centerY());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen as the display draws it: the editors' views learn where the station and the robot are. */
    static void drawn(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down and lifted at (x, y) of a box on the map. */
    static void touchAt(View box, float x, float y) {
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger put down in the middle of a box on the map, moved by (dx, dy) screen pixels and lifted. */
    static void drag(View box, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        float x = box.getWidth() / 2f, y = box.getHeight() / 2f;
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
