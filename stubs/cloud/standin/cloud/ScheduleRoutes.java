// Plain stand-in of the cloud, the robots' cleaning schedules: added, edited, switched on or off and deleted, kept
// in memory with their time in UTC (the app sends its local "HH:mm" and its "timeZone"), listed in the caller's zone,
// the repeat days (1 Monday .. 7 Sunday) moved with the time when it crosses midnight. A room schedule is valid while
// its map is among the robot's saved maps.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.robot.Robot;

public class ScheduleRoutes {

    public static class Schedule {
        public final String id;
        public String deviceId, deviceMac, repeatRate, workMode, mapId, rooms, isOpened = "1";
        /** Minutes after midnight UTC, and the repeat days as they fall in UTC. */
        public int utcMinutes;
        public String utcDays;

        Schedule(String id) {
            this.id = id;
        }
    }

    private static final Pattern GMT = Pattern.compile("GMT([+-]?)(\\d{1,2}):(\\d{2})");
    /** id -> schedule, in the order they were added */
    public final Map<String, Schedule> schedules = new ConcurrentSkipListMap<>();
    private final AtomicInteger ids = new AtomicInteger(300);
    private final RobotRoutes robots;

    public ScheduleRoutes(CloudServer cloud, RobotRoutes robots) {
        this.robots = robots;
        cloud.route("/sweeping-operation/app/device/timerCleanList", this::list);
        cloud.route("/sweeping-operation/app/device/timerClean", call -> save(call, new Schedule(String.valueOf(ids.incrementAndGet()))));
        cloud.route("/sweeping-operation/app/device/updateClean", call -> save(call, schedule(call)));
        cloud.route("/sweeping-operation/app/device/turnOffOn", call -> {
            schedule(call).isOpened = call.str("isOpened");
            return null;
        });
        cloud.route("/sweeping-operation/app/device/deleteClean", call -> {
            schedules.remove(schedule(call).id);
            call.message = "schedule deleted";
            return null;
        });
    }

    /** The caller's zone from its "timeZone" ("GMT+8:00", "GMT-3:00", "GMT0:00"); UTC when it sends none. */
    static ZoneOffset zone(CloudServer.Call call) {
        Matcher m = GMT.matcher(call.str("timeZone"));
        if (!m.matches()) {
            return ZoneOffset.UTC;
        }
        int sign = m.group(1).equals("-") ? -1 : 1;
        return ZoneOffset.ofHoursMinutes(sign * Integer.parseInt(m.group(2)), sign * Integer.parseInt(m.group(3)));
    }

    /** Each day of a "1,3,7" list moved by shift days. */
    private static String shiftDays(String days, int shift) {
        if (days.isEmpty() || shift == 0) {
            return days;
        }
        List<String> moved = new ArrayList<>();
        for (String day : days.split(",")) {
            moved.add(String.valueOf(Math.floorMod(Integer.parseInt(day) - 1 + shift, 7) + 1));
        }
        return String.join(",", moved);
    }

    private Schedule schedule(CloudServer.Call call) {
        call.userId();
        Schedule schedule = schedules.get(call.str("id"));
        if (schedule == null) {
            throw new CloudServer.Refusal("400", "no such schedule");
        }
        return schedule;
    }

    private Object save(CloudServer.Call call, Schedule schedule) {
        call.userId();
        String[] time = call.str("openTime").split(":");
        if (time.length != 2) {
            throw new CloudServer.Refusal("400", "a start time is needed");
        }
        int utc = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) - zone(call).getTotalSeconds() / 60;
        schedule.utcMinutes = Math.floorMod(utc, 1440);
        schedule.utcDays = shiftDays(call.str("rateValue"), Math.floorDiv(utc, 1440));
        schedule.deviceId = call.str("deviceId");
        schedule.deviceMac = call.str("deviceMac");
        schedule.repeatRate = call.str("repeatRate");
        schedule.workMode = call.str("workMode");
        schedule.mapId = call.str("mapId");
        schedule.rooms = call.body.has("rooms") ? call.body.get("rooms").toString() : "[]";
        schedules.put(schedule.id, schedule);
        call.message = "schedule saved";
        return null;
    }

    /** The device's schedules, never null, each with its rooms as a JSON string and its time in the caller's zone. */
    private Object list(CloudServer.Call call) {
        call.userId();
        int offset = zone(call).getTotalSeconds() / 60;
        JsonArray list = new JsonArray();
        for (Schedule schedule : schedules.values()) {
            if (!schedule.deviceId.equals(call.str("deviceId"))) {
                continue;
            }
            int local = schedule.utcMinutes + offset;
            Robot robot = robots.robots.get(schedule.deviceMac);
            boolean valid = !schedule.workMode.equals("5") || robot == null
                    || robot.savedMaps.stream().anyMatch(saved -> String.valueOf(saved.plan.mapId).equals(schedule.mapId));
            JsonObject json = new JsonObject();
            json.addProperty("id", schedule.id);
            json.addProperty("deviceId", schedule.deviceId);
            json.addProperty("deviceMac", schedule.deviceMac);
            json.addProperty("openTime", String.format("%02d:%02d", Math.floorMod(local, 1440) / 60, Math.floorMod(local, 1440) % 60));
            json.addProperty("repeatRate", schedule.repeatRate);
            json.addProperty("rateValue", shiftDays(schedule.utcDays, Math.floorDiv(local, 1440)));
            json.addProperty("workMode", schedule.workMode);
            json.addProperty("mapId", schedule.mapId);
            json.addProperty("rooms", schedule.rooms);
            json.addProperty("isOpened", schedule.isOpened);
            json.addProperty("isValid", valid);
            list.add(json);
        }
        return list;
    }
}
