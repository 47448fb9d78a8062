// Plain stand-in of a robot, its map and path bytes: a house of rectangular rooms encoded as the app's LMapUtil
// reads a version-1 map (header, one byte per cell, room records) and a path (0.1-cell int16 points, y up, last
// point = robot); also the 0xAA/0xAB frames of channel-1 commands. Ported from inventory/robot_codec_reference.py.
package standin.robot;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapCodec {

    /** A room: its id (10..59, also its colour), its name and its cells [left, right) x [top, bottom), walls on the border. */
    public static class Room {
        public final int id;
        public final String name;
        public final int left, top, right, bottom;

        public Room(int id, String name, int left, int top, int right, int bottom) {
            this.id = id;
            this.name = name;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public boolean inside(int col, int row) {
            return col > left && col < right - 1 && row > top && row < bottom - 1;
        }
    }

    /**
     * One saved or working map: a grid of width x height cells holding the rooms, and the dock cell. A room whose
     * id appears on several rectangles is their union (merged rooms); `original` is the division first mapped.
     * The robot's virtual walls and no-go zones on this map are kept as the frames it reports (304, 310).
     */
    public static class Plan {
        public final int mapId;
        public final int width, height;
        public final int dockCol, dockRow;
        public final List<Room> rooms;
        public final List<Room> original;
        public String walls = Base64.getEncoder().encodeToString(aa(0x12, new byte[1]));
        public String zones = Base64.getEncoder().encodeToString(aa(0x1A, new byte[1]));

        public Plan(int mapId, int width, int height, int dockCol, int dockRow, List<Room> rooms) {
            this.mapId = mapId;
            this.width = width;
            this.height = height;
            this.dockCol = dockCol;
            this.dockRow = dockRow;
            this.rooms = new CopyOnWriteArrayList<>(rooms);
            this.original = List.copyOf(rooms);
        }

        public Room room(int id) {
            for (Room room : rooms) {
                if (room.id == id) {
                    return room;
                }
            }
            return null;
        }

        /** The rectangles of a room. */
        public List<Room> parts(int id) {
            List<Room> parts = new ArrayList<>();
            for (Room room : rooms) {
                if (room.id == id) {
                    parts.add(room);
                }
            }
            return parts;
        }
    }

    public static final int RESOLUTION_CM = 5;

    /**
     * Version-1 map: version, map id, type, width, height, origin x10 (the dock cell is the origin of robot
     * coordinates), resolution, station x10, len, lz4len; then cells (room id << 2 | 0 floor / 1 wall / 2 unknown);
     * then subVersion, room count and one 47-byte record per room id (id, order, clean/mop counts, colour, flags,
     * 12 bytes, name length, 19-byte name, no vertices).
     */
    public static byte[] map(Plan plan) {
        byte[] cells = new byte[plan.width * plan.height];
        Arrays.fill(cells, (byte) 2);
        for (Room room : plan.rooms) {
            for (int row = room.top; row < room.bottom; row++) {
                for (int col = room.left; col < room.right; col++) {
                    if (room.inside(col, row)) {
                        cells[row * plan.width + col] = (byte) (room.id << 2);
                    } else if (cells[row * plan.width + col] == 2) {
                        cells[row * plan.width + col] = 1;
                    }
                }
            }
        }
        ByteBuffer header = ByteBuffer.allocate(24);
        header.put((byte) 1).putShort((short) plan.mapId).put((byte) 0);
        header.putShort((short) plan.width).putShort((short) plan.height);
        header.putShort((short) (plan.dockCol * 10)).putShort((short) (plan.dockRow * 10));
        header.putShort((short) RESOLUTION_CM);
        header.putShort((short) (plan.dockCol * 10)).putShort((short) (plan.dockRow * 10));
        header.putInt(0).putShort((short) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header.array());
        out.writeBytes(cells);
        Set<Integer> ids = new HashSet<>();
        List<Room> records = new ArrayList<>();
        for (Room room : plan.rooms) {
            if (ids.add(room.id)) {
                records.add(room);
            }
        }
        out.write(0);
        out.write(records.size());
        for (Room room : records) {
            ByteBuffer record = ByteBuffer.allocate(47);
            record.putShort((short) room.id).putShort((short) 0).putShort((short) 1).putShort((short) 1);
            record.put(new byte[]{(byte) room.id, 0, 0, 1, 1, 0});
            record.put(new byte[12]);
            record.put((byte) 19).put(Arrays.copyOf(room.name.getBytes(StandardCharsets.UTF_8), 19));
            record.put((byte) 0);
            out.writeBytes(record.array());
        }
        return out.toByteArray();
    }

    /** Path: version, path id, init flag, type 0, count, direction, lz4len, then count x (x, y) in 0.1 cells from the origin, y up. */
    public static byte[] path(List<float[]> points) {
        ByteBuffer out = ByteBuffer.allocate(13 + points.size() * 4);
        out.put((byte) 1).putShort((short) 1).put((byte) 0).put((byte) 0);
        out.putInt(points.size()).putShort((short) 0).putShort((short) 0);
        for (float[] point : points) {
            out.putShort((short) Math.round(point[0] * 10)).putShort((short) Math.round(point[1] * 10));
        }
        return out.array();
    }

    /** 0xAA frame as the app builds it: 0xAA, uint16 payload length, type, payload. */
    public static byte[] aa(int type, byte[] payload) {
        ByteBuffer out = ByteBuffer.allocate(4 + payload.length);
        out.put((byte) 0xAA).putShort((short) payload.length).put((byte) type).put(payload);
        return out.array();
    }

    /** The payload of an 0xAA frame (it starts at offset 4) or of an 0xAB frame (offset 7). */
    public static byte[] payload(byte[] frame) {
        int start = (frame[0] & 0xFF) == 0xAB ? 7 : 4;
        return Arrays.copyOfRange(frame, Math.min(start, frame.length), frame.length);
    }
}
