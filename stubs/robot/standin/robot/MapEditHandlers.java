// Plain stand-in of a robot, its answers to the map editors (RobotSetForbidActivity, RobotSetAreaActivity,
// RobotMapListActivity): virtual walls (303) and no-go and no-mop zones (309) kept with the map in use and echoed
// (304, 310); rooms split (311), merged (313), restored (315) and renamed (319), answered with their results (312, 314,
// 316, 320) and the changed map on the realtime topic; the map reset (13); a map put to use (329) brings its walls and zones.
package standin.robot;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MapEditHandlers {
    /** The narrowest room a split may leave, in cells (50 cm). */
    static final int MIN_ROOM = 10;

    static void register(Robot robot) {
        robot.handlers.put(303, (r, c) -> {
            r.plan.walls = c.value;
            r.report(304, c.value);
        });
        robot.handlers.put(309, (r, c) -> {
            r.plan.zones = c.value;
            r.report(310, c.value);
        });
        robot.handlers.put(311, MapEditHandlers::split);
        robot.handlers.put(313, MapEditHandlers::merge);
        robot.handlers.put(315, (r, c) -> {
            r.plan.rooms.clear();
            r.plan.rooms.addAll(r.plan.original);
            edited(r, 316, "1");
        });
        robot.handlers.put(319, MapEditHandlers::rename);
        robot.handlers.put(13, MapEditHandlers::reset);
        Robot.Handler use = robot.handlers.get(329);
        robot.handlers.put(329, (r, c) -> {
            use.handle(r, c);
            barriers(r);
        });
    }

    /** The walls and zones of the map in use. */
    static void barriers(Robot robot) {
        robot.report(304, robot.plan.walls);
        robot.report(310, robot.plan.zones);
    }

    /** The result of a room edit; a done edit also sends the changed map. */
    static void edited(Robot robot, int command, String result) {
        robot.report(command, result);
        if (result.equals("1")) {
            robot.publishMap(1);
        }
    }

    /**
     * Frame 0x1C: room id, then the two ends of the drawn line (x, y in 0.1 cells from the dock, y up). The room is cut
     * where the line crosses it, between rows for a line across it, between columns for one along it; the far side
     * becomes a new room. 312: "1" done, "2" the line misses the room, "3" a side narrower than MIN_ROOM, "4" no free room id.
     */
    static void split(Robot robot, Robot.Command command) {
        MapCodec.Plan plan = robot.plan;
        ByteBuffer payload = ByteBuffer.wrap(command.payload());
        int id = payload.get();
        float col1 = plan.dockCol + payload.getShort() / 10f, row1 = plan.dockRow - payload.getShort() / 10f;
        float col2 = plan.dockCol + payload.getShort() / 10f, row2 = plan.dockRow - payload.getShort() / 10f;
        boolean betweenRows = Math.abs(col2 - col1) >= Math.abs(row2 - row1);
        int cut = Math.round(betweenRows ? (row1 + row2) / 2 : (col1 + col2) / 2);
        List<MapCodec.Room> parts = plan.parts(id);
        String result = "2";
        for (MapCodec.Room part : parts) {
            int low = betweenRows ? part.top : part.left, high = betweenRows ? part.bottom : part.right;
            if (cut > low && cut < high - 1) {
                result = cut - low - 1 < MIN_ROOM || high - 1 - cut < MIN_ROOM ? "3" : "1";
                break;
            }
        }
        int newId = 10;
        while (result.equals("1") && !plan.parts(newId).isEmpty()) {
            newId++;
        }
        if (newId > 59) {
            result = "4";
        }
        if (result.equals("1")) {
            String name = "Room " + newId;
            for (MapCodec.Room part : parts) {
                int low = betweenRows ? part.top : part.left, high = betweenRows ? part.bottom : part.right;
                List<MapCodec.Room> pieces = new ArrayList<>();
                if (cut <= low) {
                    pieces.add(new MapCodec.Room(newId, name, part.left, part.top, part.right, part.bottom));
                } else if (cut < high - 1) {
                    // the two pieces overlap by two cells, so no wall is drawn where the room was cut
                    pieces.add(betweenRows ? new MapCodec.Room(id, part.name, part.left, part.top, part.right, cut + 1)
                            : new MapCodec.Room(id, part.name, part.left, part.top, cut + 1, part.bottom));
                    pieces.add(betweenRows ? new MapCodec.Room(newId, name, part.left, cut - 1, part.right, part.bottom)
                            : new MapCodec.Room(newId, name, cut - 1, part.top, part.right, part.bottom));
                } else {
                    continue;
                }
                int at = plan.rooms.indexOf(part);
                plan.rooms.remove(at);
                plan.rooms.addAll(at, pieces);
            }
        }
        edited(robot, 312, result);
    }

    /** Frame 0x1E: the room ids. The first room takes in the others. 314: "1" done, "2" not neighbours, "3" no such room. */
    static void merge(Robot robot, Robot.Command command) {
        MapCodec.Plan plan = robot.plan;
        byte[] ids = command.payload();
        List<MapCodec.Room> joined = new ArrayList<>(plan.parts(ids[0]));
        List<MapCodec.Room> rest = new ArrayList<>();
        for (int i = 1; i < ids.length; i++) {
            rest.addAll(plan.parts(ids[i]));
        }
        if (joined.isEmpty() || rest.isEmpty()) {
            edited(robot, 314, "3");
            return;
        }
        // every room must reach the first one through shared walls
        for (boolean grew = true; grew; ) {
            grew = false;
            for (MapCodec.Room room : new ArrayList<>(rest)) {
                if (joined.stream().anyMatch(part -> neighbours(part, room))) {
                    joined.add(room);
                    rest.remove(room);
                    grew = true;
                }
            }
        }
        if (!rest.isEmpty()) {
            edited(robot, 314, "2");
            return;
        }
        MapCodec.Room first = joined.get(0);
        for (int i = 0; i < plan.rooms.size(); i++) {
            MapCodec.Room room = plan.rooms.get(i);
            if (room.id != first.id && joined.contains(room)) {
                plan.rooms.set(i, new MapCodec.Room(first.id, first.name, room.left, room.top, room.right, room.bottom));
            }
        }
        edited(robot, 314, "1");
    }

    /** Rooms that share a wall (a corner is not enough). */
    static boolean neighbours(MapCodec.Room a, MapCodec.Room b) {
        int across = Math.min(a.right, b.right) - Math.max(a.left, b.left);
        int along = Math.min(a.bottom, b.bottom) - Math.max(a.top, b.top);
        return across >= 1 && along >= 1 && Math.max(across, along) >= 3;
    }

    /** Frame 0x24: map id (low byte), count, then per room its id, 19 and a zero-padded UTF-8 name of 19 bytes. 320: "1", or "0" for another map. */
    static void rename(Robot robot, Robot.Command command) {
        MapCodec.Plan plan = robot.plan;
        ByteBuffer payload = ByteBuffer.wrap(command.payload());
        if (payload.get() != (byte) plan.mapId) {
            robot.report(320, "0");
            return;
        }
        for (int n = payload.get(); n > 0; n--) {
            int id = payload.get();
            byte[] name = new byte[payload.get()];
            payload.get(name);
            int length = 0;
            while (length < name.length && name[length] != 0) {
                length++;
            }
            String text = new String(Arrays.copyOf(name, length), StandardCharsets.UTF_8);
            for (int i = 0; i < plan.rooms.size(); i++) {
                MapCodec.Room room = plan.rooms.get(i);
                if (room.id == id) {
                    plan.rooms.set(i, new MapCodec.Room(id, text, room.left, room.top, room.right, room.bottom));
                }
            }
        }
        edited(robot, 320, "1");
    }

    /**
     * 13 with 1: stops, forgets the map in use and maps the floor again from where it stands: a new map id, the rooms
     * as first divided, no walls or zones, not saved yet (saveType 1); echoed, then the new map and path.
     */
    static void reset(Robot robot, Robot.Command command) {
        if (command.number() != 1) {
            return;
        }
        if (robot.value(Robot.MODE) != Robot.MODE_STANDBY) {
            robot.halt();
        }
        MapCodec.Plan old = robot.plan;
        int mapId = old.mapId + 1;
        for (Robot.SavedMap saved : robot.savedMaps) {
            mapId = Math.max(mapId, saved.plan.mapId + 1);
        }
        robot.plan = new MapCodec.Plan(mapId, old.width, old.height, old.dockCol, old.dockRow, old.original);
        robot.saveType = 1;
        robot.path.subList(0, robot.path.size() - 1).clear();
        robot.report(13, 1);
        barriers(robot);
        robot.publishMap(1);
        robot.publishMap(2);
    }
}
