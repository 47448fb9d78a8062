/*
 * Checks the JSON commands LRobotUtil publishes by catching GlobalEventBus events with id
 * sendMqttInstruction on the default EventBus. It also checks the payload bytes that LMapUtil
 * builds and DataTypeUtils wraps in AA frames (marker, 2-byte length, type) or AB frames (marker,
 * 4-byte length, type). The state predicates are checked last, and they read the status and charge
 * status of the model GlobalBean holds.
 */
package com.fennevex.robot.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.util.Base64;

import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The command frames the main screen sends (LRobotUtil, and the room and zone frames of LMapUtil), as MainActivity gets them to publish. */
@RunWith(RobolectricTestRunner.class)
public class LRobotUtilTest {
    /**
     * Holds the message of each sendMqttInstruction event in the order posted; onEvent drops all
     * other event ids.
     */
    final List<String> sent = new ArrayList<>();

    @Subscribe
    public void onEvent(GlobalEventBus event) {
        if (event.getId().equals("sendMqttInstruction")) {
            sent.add(event.getMessage());
        }
    }

    @Before
    public void listen() {
        // Set before each test, because publishMqttWithPause and the state predicates read this
        // model.
        GlobalBean.getInstance().setLRobotModel("{\"deviceMac\":\"M1\"}");
        EventBus.getDefault().register(this);
    }

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void controlCommandsOnChannel0() {
        // Start sends command 1 with value 1, stop sends value 0, and charge sends command 3 with
        // value 1.
        LRobotUtil.publishMqttWithSwitchGo(true);
        LRobotUtil.publishMqttWithSwitchGo(false);
        LRobotUtil.publishMqttWithCharge(true);
        // pause toggles on the robot's last report: paused -> 0 (resume), running -> 1
        GlobalBean.getInstance().getLRobotModel().pause = true;
        LRobotUtil.publishMqttWithPause();
        GlobalBean.getInstance().getLRobotModel().pause = false;
        LRobotUtil.publishMqttWithPause();
        assertEquals(List.of("{\"channel\":0,\"command\":1,\"type\":0,\"value\":1}", "{\"channel\":0,\"command\":1,\"type\":0,\"value\":0}",
                "{\"channel\":0,\"command\":3,\"type\":0,\"value\":1}", "{\"channel\":0,\"command\":2,\"type\":0,\"value\":0}",
                "{\"channel\":0,\"command\":2,\"type\":0,\"value\":1}"), sent);
    }

    @Test
    public void mapFramesOnChannel1() {
        // save the map: AB frame (length 1, type 0x2A) around 0x01
        LRobotUtil.publishMqttWithSaveMap();
        // Compared as parsed JSON, so key order and spacing in the published string do not affect
        // the result.
        assertEquals(JsonParser.parseString("{\"channel\":1,\"command\":325,\"type\":2,\"value\":\"qwAAAAEqAAE=\"}"),
                JsonParser.parseString(sent.get(0)));
        // use map 2: AB frame around the big-endian id
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 0, 4, 0x2E, 0, 0, 0, 0, 2},
                DataTypeUtils.encapsulationMapAgreementAB((byte) 0x2E, LMapUtil.useMapDataByte(2)));

        // rooms: passes, count, the selected room ids, in an AA frame of type 0x14
        RobotMapView map = new RobotMapView(RuntimeEnvironment.getApplication());
        // Rooms 10 and 12 are selected and 11 is not. The expected payload 2, 2, 10, 12 shows that
        // unselected regions are skipped and the list order is kept.
        for (int room : new int[]{10, 11, 12}) {
            LMapDataModel.RegionModel region = new LMapDataModel.RegionModel();
            region.room_id = room;
            region.isSelected = room != 11;
            map.lMapDataModel.regions.add(region);
        }
        // The type 0x14 is the (byte) 20 passed in. The length bytes 0, 4 count only the payload:
        // 2, 2, 10, 12.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 4, 0x14, 2, 2, 10, 12},
                DataTypeUtils.encapsulationMapAgreementAA((byte) 20, LMapUtil.chooseRectClearDataByte(2, map)));

        // zones: passes, count, then a corner count and four corners as big-endian int16 of 0.1 cells (y up)
        LRobotDataBean.MapDragBean zones = new LRobotDataBean.MapDragBean();
        // count and num become the first two payload bytes (3, 1), followed by the corner count 4.
        zones.count = 3;
        zones.num = 1;
        LRobotDataBean.MapDragBean.DragBean zone = new LRobotDataBean.MapDragBean.DragBean();
        // Worked corners: x -1.5 gives -15 (0xFF 0xF1), y 2 gives 20, x 30 gives 300 (1, 44). y
        // -0.25 gives -2 (0xFF 0xFE), so -2.5 tenths is cut toward zero rather than floored to -3.
        zone.leftTop = new PointF(-1.5f, 2f);
        zone.rightTop = new PointF(30f, 2f);
        zone.rightBottom = new PointF(30f, -0.25f);
        zone.leftBottom = new PointF(-1.5f, -0.25f);
        zones.dragList.add(zone);
        assertArrayEquals(new byte[]{3, 1, 4, (byte) 0xFF, (byte) 0xF1, 0, 20, 1, 44, 0, 20, 1, 44, (byte) 0xFF, (byte) 0xFE,
                (byte) 0xFF, (byte) 0xF1, (byte) 0xFF, (byte) 0xFE}, LMapUtil.drageRectClearDataByte(zones));
        // 3 header bytes plus 4 corners of 4 bytes each make 19, and the full length survives a
        // NO_WRAP Base64 round trip.
        assertEquals(19, Base64.decode(Base64.encodeToString(LMapUtil.drageRectClearDataByte(zones), Base64.NO_WRAP), 0).length);
    }

    @Test
    public void whatTheScreenReadsOfTheRobotsState() {
        LRobotModel robot = GlobalBean.getInstance().getLRobotModel();
        // Status 9 counts as moving and 5 does not. Status 15 is working in the station and 19 is
        // station work finished. Charge status 1 is in the station and 2 is not.
        robot.setStatus(9);
        assertTrue(LRobotUtil.isMoveWorking());
        robot.setStatus(5);
        assertFalse(LRobotUtil.isMoveWorking());
        robot.setStatus(15);
        assertTrue(LRobotUtil.isInStationWorking());
        robot.setStatus(19);
        assertTrue(LRobotUtil.isStationWorkFinish());
        robot.setChargeStatus(1);
        assertTrue(LRobotUtil.isInStation());
        robot.setChargeStatus(2);
        assertFalse(LRobotUtil.isInStation());
    }
}
