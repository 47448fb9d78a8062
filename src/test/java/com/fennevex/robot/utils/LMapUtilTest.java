package com.fennevex.robot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LClearPathModel;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LMapDrawModel;
import com.fennevex.robot.common.mapview.RobotMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** How LMapUtil reads the robot's map and path bytes into the home map's models. */
@RunWith(RobolectricTestRunner.class)
public class LMapUtilTest {
    RobotMapView map;

    @Before
    public void home() {
        map = new RobotMapView(RuntimeEnvironment.getApplication());
        GlobalBean.getInstance().setLRobotModel("{\"deviceMac\":\"M1\"}");
    }

    /**
     * 6 x 5 cells: walls around, room 10 in columns 1-2 and room 11 in columns 3-4 of rows 1-2, unknown row 3.
     * Origin at cell (2, 3), 5 cm cells, station at cell (4, 1); room 10 has one vertex to skip, room 11 a UTF-8 name.
     */
    static byte[] house() {
        ByteBuffer bytes = ByteBuffer.allocate(24 + 30 + 2 + 51 + 47);
        bytes.put((byte) 1).putShort((short) 258).put((byte) 0).putShort((short) 6).putShort((short) 5);
        bytes.putShort((short) 20).putShort((short) 30).putShort((short) 5).putShort((short) 40).putShort((short) 10);
        bytes.putInt(0).putShort((short) 0);
        int a = 10 << 2, b = 11 << 2;
        bytes.put(new byte[]{1, 1, 1, 1, 1, 1, 1, (byte) a, (byte) a, (byte) b, (byte) b, 1, 1, (byte) a, (byte) a, (byte) b, (byte) b, 1,
                1, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1});
        bytes.put((byte) 0).put((byte) 2);
        record(bytes, 10, "Hall", 1);
        record(bytes, 11, "Küche", 0);
        return bytes.array();
    }

    static void record(ByteBuffer bytes, int room, String name, int vertices) {
        bytes.putShort((short) room).putShort((short) 1).putShort((short) 1).putShort((short) 2);
        bytes.put(new byte[]{(byte) room, 0, 1, 2, 1, 0}).put(new byte[12]).put((byte) 19);
        bytes.put(Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 19)).put((byte) vertices);
        for (int i = 0; i < vertices; i++) {
            bytes.putShort((short) 7).putShort((short) 8);
        }
    }

    /** A path frame of type 0 or 2 with these (x, y) points in 0.1 cells from the origin, y up. */
    static byte[] path(int type, int... xy) {
        ByteBuffer bytes = ByteBuffer.allocate(13 + xy.length * 2);
        bytes.put((byte) 1).putShort((short) 1).put((byte) 0).put((byte) type).putInt(xy.length / 2).putShort((short) 0).putShort((short) 0);
        for (int v : xy) {
            bytes.putShort((short) v);
        }
        return bytes.array();
    }

    @Test
    public void mapBytesGiveHeaderCellsAndRooms() {
        LMapDataModel model = LMapUtil.getLMapDataWithMapByte(house(), map);
        assertEquals(List.of(258, 6, 5, 2, 3, 5, 40, 10), List.of(model.map_id, model.map_width, model.map_height, model.map_ox,
                model.map_oy, model.map_resolution, model.charge_x, model.charge_y));
        assertEquals(30, model.pixPointList.size());
        LMapDataModel.AreaPointModel floor = model.pixPointList.get(6 + 3);
        assertEquals(List.of(0, 11), List.of(floor.type, floor.roomType));
        assertEquals(1, model.pixPointList.get(0).type);
        assertEquals(2, model.pixPointList.get(18 + 1).type);

        // the records, the second read past the first one's vertex; the four floor tags 60-63 follow
        assertEquals(2, model.region_num);
        assertEquals(6, model.regions.size());
        assertEquals(List.of(10, 10, 2, "Hall"), List.of(model.regions.get(0).room_id, model.regions.get(0).color_num,
                model.regions.get(0).mop_num, model.regions.get(0).vertices_name));
        assertEquals(List.of(11, "Küche"), List.of(model.regions.get(1).room_id, model.regions.get(1).vertices_name));
        // a room's rect covers its floor cells: pointFrame 2 px per cell, 400 px margin
        assertEquals(new RectF(402, 402, 406, 406), model.regions.get(0).roomRect);
        assertEquals(new RectF(406, 402, 410, 406), model.regions.get(1).roomRect);
        RectF walls = new RectF();
        map.lMapDrawModel.wallPath.computeBounds(walls, true);
        assertEquals(new RectF(400, 400, 412, 410), walls);

        LMapUtil.setMapId(house());
        assertEquals("258", GlobalBean.getInstance().getLRobotModel().mapId);

        // version 0: four 2-bit cells a byte, no rooms; 4 x 3 cells of wall, wall-floor-floor-wall, unknown
        ByteBuffer plain = ByteBuffer.allocate(24 + 3 + 2);
        plain.put((byte) 0).putShort((short) 1).put((byte) 0).putShort((short) 4).putShort((short) 3);
        plain.position(24);
        plain.put(new byte[]{0x55, 0x41, (byte) 0xAA, 0, 0});
        List<LMapDataModel.AreaPointModel> cells = LMapUtil.getLMapDataWithMapByte(plain.array(), map).pixPointList;
        assertEquals(12, cells.size());
        assertEquals(List.of(1, 1, 0, 2), List.of(cells.get(3).type, cells.get(4).type, cells.get(5).type, cells.get(8).type));

        // a map of no width clears the map and its path
        byte[] empty = house();
        empty[4] = 0;
        empty[5] = 0;
        assertEquals(0, LMapUtil.getLMapDataWithMapByte(empty, map).pixPointList.size());
        assertEquals(0, map.lMapDataModel.regions.size());

        // sized to its view (300 x 200 px: 40 px a cell), also where the language writes decimal commas
        map.layout(0, 0, 300, 200);
        map.lMapDrawModel.drawPointType = LMapDrawModel.DrawPointType.DYNAMICSIZE;
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            LMapUtil.getLMapDataWithMapByte(house(), map);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(40, map.lMapDrawModel.pointFrame, 0);
    }

    @Test
    public void pathPointsAreRelativeToTheOriginWithYUpAndTheLastIsTheRobot() {
        LMapUtil.getLMapDataWithMapByte(house(), map);
        LClearPathModel path = LMapUtil.pickupCleanPathData00(path(0, 0, 0, 15, 0, 15, -20, -10, -20), map);
        assertEquals(4, path.count);
        // cells: (2, 3), (3.5, 3), (3.5, 5), (1, 5); on screen x * 2 - 1 + 400 + 2
        List<Float> line = map.lMapDrawModel.clearPtsList00.get(0);
        assertEquals(List.of(405f, 407f, 408f, 407f, 408f, 407f, 408f, 411f, 408f, 411f, 403f, 411f), line);
        assertEquals(403f, map.lMapDrawModel.robotPointF.x, 0.001);
        assertEquals(411f, map.lMapDrawModel.robotPointF.y, 0.001);

        // type 2: a point whose x or y ends in binary 1 breaks the line
        LMapUtil.pickupCleanPathData00(path(2, 0, 0, 10, 0, 21, 0, 30, 0, 40, 0), map);
        assertEquals(2, map.lMapDrawModel.clearPtsList00.size());
        assertEquals(4, map.lMapDrawModel.clearPtsList00.get(0).size());
        assertEquals(4, map.lMapDrawModel.clearPtsList00.get(1).size());

        LMapUtil.pickupCleanPathData00(new byte[0], map);
        assertTrue(map.lMapDrawModel.clearPtsList00.isEmpty());
    }
}
