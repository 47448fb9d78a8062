// Plain stand-in of a robot, its answers to the main screen's commands (RobotMainActivity and its popups): start
// and end cleaning (1), pause and resume (2), dock (3), fast mapping (105), station work (112, 113), the chosen
// rooms (305) and zones (323), save, delete and use a map (325, 327, 329), and mode and level settings, echoed.
package standin.robot;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class ControlHandlers {
    /** Ticks a station job (wash, dry, empty dust, disinfect) takes. */
    static final int STATION_TICKS = 3;

    static void register(Robot robot) {
        robot.handlers.put(1, ControlHandlers::switchGo);
        robot.handlers.put(2, ControlHandlers::pause);
        robot.handlers.put(3, (r, c) -> {
            if (c.number() == 1) {
                r.goHome();
            }
        });
        robot.handlers.put(105, ControlHandlers::fastMap);
        robot.handlers.put(112, ControlHandlers::station);
        robot.handlers.put(113, (r, c) -> {
            r.stationTicks = 0;
            r.report(Robot.STATUS, Robot.STANDBY);
        });
        robot.handlers.put(305, ControlHandlers::rooms);
        robot.handlers.put(323, ControlHandlers::zones);
        robot.handlers.put(325, ControlHandlers::saveMap);
        robot.handlers.put(327, ControlHandlers::deleteMap);
        robot.handlers.put(329, ControlHandlers::useMap);
        // suction, water, mop-wash interval, cleaning mode, auto-dry, drying time, dust mode, auto-empty, mop-wash mode
        for (int command : new int[]{9, 10, 110, 111, 121, 123, 124, 127, 128}) {
            robot.handlers.put(command, (r, c) -> r.report(c.command, c.value));
        }
    }

    /** 1: whole-house cleaning, room after room; 0: end whatever it does. */
    static void switchGo(Robot robot, Robot.Command command) {
        if (command.number() == 1) {
            List<int[]> areas = new ArrayList<>();
            for (MapCodec.Room room : robot.plan.rooms) {
                areas.add(Robot.floor(room));
            }
            robot.setOut(robot.sweep(areas), Robot.MODE_SMART, Robot.SMART);
        } else {
            robot.halt();
        }
    }

    /** 1: pause what it does (driving or station work); 0: go on with it. */
    static void pause(Robot robot, Robot.Command command) {
        if (command.number() == 1 && robot.value(Robot.PAUSE) == 0) {
            robot.resumeStatus = robot.value(Robot.STATUS);
            robot.report(Robot.PAUSE, 1);
            robot.report(Robot.STATUS, Robot.PAUSED);
        } else if (command.number() == 0 && robot.value(Robot.PAUSE) == 1) {
            robot.report(Robot.PAUSE, 0);
            robot.report(Robot.STATUS, robot.resumeStatus);
        }
    }

    /** Drives through every room once, past its middle, then home. */
    static void fastMap(Robot robot, Robot.Command command) {
        List<float[]> route = new ArrayList<>();
        float[] at = robot.position();
        for (MapCodec.Room room : robot.plan.rooms) {
            float[] middle = robot.cell((room.left + room.right) / 2, (room.top + room.bottom) / 2);
            route.addAll(Robot.line(at, middle));
            at = middle;
        }
        robot.setOut(route, Robot.MODE_FAST_MAP, Robot.FAST_MAP);
        robot.publishMap(1);
    }

    /** 3 wash the mop (status 14), 4 dry it (15), 5 empty the dust (16), 6 disinfect (station 0); finished after STATION_TICKS. */
    static void station(Robot robot, Robot.Command command) {
        robot.stationTicks = STATION_TICKS;
        if (command.number() == 6) {
            robot.report(Robot.STATION, 0);
        } else {
            robot.report(Robot.STATUS, 11 + command.number());
        }
    }

    /** Frame 0x14: passes, count, room ids. Echoed as 306; the rooms are swept as often as asked. */
    static void rooms(Robot robot, Robot.Command command) {
        byte[] payload = command.payload();
        List<int[]> areas = new ArrayList<>();
        for (int pass = 0; pass < payload[0]; pass++) {
            for (int i = 0; i < payload[1]; i++) {
                for (MapCodec.Room room : robot.plan.parts(payload[2 + i])) {
                    areas.add(Robot.floor(room));
                }
            }
        }
        robot.report(306, command.value);
        robot.setOut(robot.sweep(areas), Robot.MODE_ROOMS, Robot.ROOMS);
    }

    /** Frame 0x28: passes, count, then per zone a corner count and four corners (x, y in 0.1 cells from the dock, y up). Echoed as 324. */
    static void zones(Robot robot, Robot.Command command) {
        ByteBuffer payload = ByteBuffer.wrap(command.payload());
        int passes = payload.get(), count = payload.get();
        List<int[]> zones = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            payload.get();
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
            for (int corner = 0; corner < 4; corner++) {
                int col = robot.plan.dockCol + Math.round(payload.getShort() / 10f);
                int row = robot.plan.dockRow - Math.round(payload.getShort() / 10f);
                left = Math.min(left, col);
                right = Math.max(right, col);
                top = Math.min(top, row);
                bottom = Math.max(bottom, row);
            }
            zones.add(new int[]{left, top, right, bottom});
        }
        List<int[]> areas = new ArrayList<>();
        for (int pass = 0; pass < passes; pass++) {
            areas.addAll(zones);
        }
        robot.report(324, command.value);
        robot.setOut(robot.sweep(areas), Robot.MODE_ZONES, Robot.ZONES);
    }

    /** 326: "1" saved, "2" no room for a fourth map. */
    static void saveMap(Robot robot, Robot.Command command) {
        for (Robot.SavedMap saved : robot.savedMaps) {
            if (saved.plan == robot.plan) {
                robot.report(326, "1");
                return;
            }
        }
        if (robot.savedMaps.size() >= 3) {
            robot.report(326, "2");
            return;
        }
        robot.savedMaps.add(new Robot.SavedMap(robot.plan, ""));
        robot.saveType = 0;
        robot.report(326, "1");
    }

    /** Frame 0x2C: map id (int32). 328: "1" deleted, "0" no such map. */
    static void deleteMap(Robot robot, Robot.Command command) {
        int mapId = ByteBuffer.wrap(command.payload()).getInt();
        boolean deleted = robot.savedMaps.removeIf(saved -> saved.plan.mapId == mapId);
        robot.report(328, deleted ? "1" : "0");
    }

    /** Frame 0x2E: map id (int32). 330: "1", then the new map and the path restarted where the robot is on the realtime topic, or "0". */
    static void useMap(Robot robot, Robot.Command command) {
        int mapId = ByteBuffer.wrap(command.payload()).getInt();
        for (Robot.SavedMap saved : robot.savedMaps) {
            if (saved.plan.mapId == mapId) {
                robot.plan = saved.plan;
                robot.path.subList(0, robot.path.size() - 1).clear();
                robot.report(330, "1");
                robot.publishMap(1);
                robot.publishMap(2);
                return;
            }
        }
        robot.report(330, "0");
    }
}
