package com.fennevex.robot.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Base64;

import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.common.mapview.DragRectView;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.mapview.VWallView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the map editors rest on: walls and zones placed on the screen become map points and the frames sent to
 * the robot, its echoes are read back to the same cells, what the robot must not have a wall or zone on, and the
 * room-name frame. The map is LMapUtilTest's house: origin at cell (2, 3), 2 px per cell, 400 px margin.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEditFramesTest {
    final Application app = RuntimeEnvironment.getApplication();
    RobotMapView map;

    @Before
    public void house() {
        GlobalBean.getInstance().setLRobotModel("{\"deviceMac\":\"M1\"}");
        map = new RobotMapView(app);
        map.mapViewType = RobotMapView.MapViewType.FORBIDMAP;
        LMapUtil.getLMapDataWithMapByte(LMapUtilTest.house(), map);
    }

    @Test
    public void aWallOnTheScreenBecomesMapPointsAFrameAndComesBack() {
        VWallView wall = new VWallView(app);
        // the wall's line runs 14 px under the 50 px icon margin: y 414, x 404 to 424; turned a quarter down about its start
        wall.layout(354, 350, 474, 482);
        wall.oriRotation = 90;
        map.lMapDrawModel.vWallsViewList.add(wall);
        LRobotDataBean.MapVWallBean walls = map.lMapDrawModel.getVWallViewPoints(map.lMapDataModel.map_ox, map.lMapDataModel.map_oy);
        // cells (2, 7) and (2, 17): from the origin 0 right and 4 and 14 down, y counted up
        assertEquals(List.of(new PointF(0, -4), new PointF(0, -14)), List.of(walls.vWallList.get(0).pointF0, walls.vWallList.get(0).pointF1));
        byte[] frame = DataTypeUtils.encapsulationMapAgreementAA((byte) 0x12, LMapUtil.forVWallClearDataByte(walls));
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 9, 0x12, 1, 0, 0, (byte) 0xFF, (byte) 0xD8, 0, 0, (byte) 0xFF, 0x74}, frame);

        LMapUtil.parsingVWallPoint(Base64.encodeToString(frame, Base64.NO_WRAP), map);
        LRobotDataBean.MapVWallBean.VWallBean echo = map.lMapDrawModel.mapVWallBean.vWallList.get(0);
        assertEquals(List.of(new PointF(2, 7), new PointF(2, 17)), List.of(echo.pointF0, echo.pointF1));
    }

    @Test
    public void aTurnedZoneSendsItsTurnedCornersAndComesBack() {
        DragRectView zone = new DragRectView(app);
        zone.DragType = 2;
        // inner box 400-420 x 400-440 px (inside the 50 px icon margin), turned a quarter about its centre (410, 420)
        zone.layout(350, 350, 470, 490);
        zone.oriRotation = 90;
        map.lMapDrawModel.forbidRectViewList.add(zone);
        LRobotDataBean.MapForbidBean zones = map.lMapDrawModel.getForbidRectViewPoints(map.lMapDataModel.map_ox, map.lMapDataModel.map_oy);
        LRobotDataBean.MapForbidBean.ForbidBean sent = zones.forbidList.get(0);
        assertEquals(List.of(new PointF(13, -2), new PointF(13, -12), new PointF(-7, -12), new PointF(-7, -2)),
                List.of(sent.leftTop, sent.rightTop, sent.rightBottom, sent.leftBottom));
        byte[] frame = DataTypeUtils.encapsulationMapAgreementAA((byte) 0x1A, LMapUtil.forbidRectClearDataByte(zones));
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 19, 0x1A, 1, 2, 4, 0, (byte) 0x82, (byte) 0xFF, (byte) 0xEC, 0, (byte) 0x82,
                (byte) 0xFF, (byte) 0x88, (byte) 0xFF, (byte) 0xBA, (byte) 0xFF, (byte) 0x88, (byte) 0xFF, (byte) 0xBA, (byte) 0xFF, (byte) 0xEC}, frame);

        LMapUtil.parsingForbidRectPoint(Base64.encodeToString(frame, Base64.NO_WRAP), map);
        LRobotDataBean.MapForbidBean.ForbidBean echo = map.lMapDrawModel.mapForbidBean.forbidList.get(0);
        assertEquals(2, echo.model);
        assertEquals(List.of(new PointF(15, 5), new PointF(15, 15), new PointF(-5, 15), new PointF(-5, 5)),
                List.of(echo.leftTop, echo.rightTop, echo.rightBottom, echo.leftBottom));
    }

    @Test
    public void wallsAndZonesMustKeepOffTheStationAndTheRobotAndInsideTheMap() {
        // where the drawn map put the station and robot icons; the map with its margins is 812 x 810 px
        map.icStationRect = new Rect(500, 500, 516, 524);
        map.icRobotRect = new Rect(600, 300, 624, 324);
        VWallView wall = new VWallView(app);
        wall.robotMapView = map;
        wall.layout(400, 436, 700, 568);
        assertTrue(wall.isCrossingLine(true));
        assertEquals(app.getString(R.string.toast_set_vwall_no_station), ShadowToast.getTextOfLatestToast());
        wall.layout(400, 236, 700, 368);
        assertTrue(wall.isCrossingLine(true));
        assertEquals(app.getString(R.string.toast_set_vwall_no_robot), ShadowToast.getTextOfLatestToast());
        wall.layout(600, 636, 900, 768);
        assertTrue(wall.isCrossingLine(true));
        assertEquals(app.getString(R.string.toast_set_vwall_in_map), ShadowToast.getTextOfLatestToast());
        wall.layout(100, 636, 400, 768);
        assertFalse(wall.isCrossingLine(true));

        DragRectView zone = new DragRectView(app);
        zone.robotMapView = map;
        zone.DragType = 0;
        // the station inside the zone, no edge across it
        zone.layout(400, 400, 640, 640);
        assertTrue(zone.isCrossingLine(true));
        assertEquals(app.getString(R.string.toast_set_drag_rect_no_station), ShadowToast.getTextOfLatestToast());
        zone.layout(560, 250, 700, 390);
        assertTrue(zone.isCrossingLine(true));
        assertEquals(app.getString(R.string.toast_set_drag_rect_no_robot), ShadowToast.getTextOfLatestToast());
        zone.layout(-80, 100, 160, 340);
        assertTrue(zone.isCrossingLine(true));
        assertEquals(app.getString(R.string.toast_set_drag_rect_in_map), ShadowToast.getTextOfLatestToast());
        zone.layout(100, 600, 340, 800);
        assertFalse(zone.isCrossingLine(false));
        // a box that marks a zone to clean (type -1) may lie anywhere
        zone.DragType = -1;
        zone.layout(400, 400, 640, 640);
        assertFalse(zone.isCrossingLine(false));
    }

    @Test
    public void renamedRoomsGoOutAsMapIdCountAndNineteenByteNames() {
        map.lMapDataModel.regions.get(1).isSelected = true;
        map.lMapDataModel.regions.get(1).vertices_name = "Küche 2";
        byte[] name = Arrays.copyOf("Küche 2".getBytes(StandardCharsets.UTF_8), 19);
        byte[] expected = DataTypeUtils.mergeBytes(new byte[]{2, 1, 11, 19}, name);
        assertArrayEquals(expected, LMapUtil.setSelectAreaRoomNameDataByte(map, map.lMapDataModel.map_id));
        map.lMapDataModel.regions.get(1).isSelected = false;
        assertEquals(0, LMapUtil.setSelectAreaRoomNameDataByte(map, map.lMapDataModel.map_id).length);
    }
}
