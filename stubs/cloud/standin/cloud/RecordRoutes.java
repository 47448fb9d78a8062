// Plain stand-in of the cloud, the robots' cleaning records: each robot stand-in reports a cleaning it finished (its
// minutes, area, map and path), kept in memory; the list with its totals, one record's map and path bytes, and
// deleting a record, with times given in the caller's time zone.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.robot.Robot;

public class RecordRoutes {

    public static class Record {
        public final String cleaningId;
        public final String deviceMac;
        public final long start, end;
        public final int minutes, area;
        public final byte[] map, path;

        Record(String cleaningId, Robot robot) {
            this.cleaningId = cleaningId;
            this.deviceMac = robot.mac;
            this.minutes = robot.value(Robot.MINUTES);
            this.area = robot.value(Robot.AREA);
            this.end = System.currentTimeMillis();
            this.start = end - minutes * 60_000L;
            this.map = robot.mapBytes();
            this.path = robot.pathBytes();
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Newest first. */
    public final List<Record> records = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(5000);

    public RecordRoutes(CloudServer cloud, RobotRoutes robots) {
        // a quick mapping is no cleaning
        robots.connected.add(robot -> robot.cleaningFinished = done -> {
            if (done.value(Robot.MODE) != Robot.MODE_FAST_MAP) {
                records.add(0, new Record(String.valueOf(ids.incrementAndGet()), done));
            }
        });
        cloud.route("/sweeping-operation/app/cleanRecord/cleanRecordList", this::list);
        cloud.route("/sweeping-operation/app/cleanRecord/cleanRecordDetail", call -> json(record(call), call, true));
        cloud.route("/sweeping-operation/app/cleanRecord/deleteRecord", call -> {
            records.remove(record(call));
            call.message = "record deleted";
            return null;
        });
    }

    /** The device's records and their totals: time "45min" or "1h 20min", area in whole m², count. */
    private Object list(CloudServer.Call call) {
        call.userId();
        JsonArray list = new JsonArray();
        int minutes = 0, area = 0;
        for (Record record : records) {
            if (record.deviceMac.equals(call.str("deviceMac"))) {
                list.add(json(record, call, false));
                minutes += record.minutes;
                area += record.area;
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", list);
        data.addProperty("useHours", minutes < 60 ? minutes + "min" : minutes / 60 + "h " + minutes % 60 + "min");
        data.addProperty("cleanAreas", String.valueOf(area));
        data.addProperty("cleanTimes", String.valueOf(list.size()));
        return data;
    }

    private Record record(CloudServer.Call call) {
        call.userId();
        for (Record record : records) {
            if (record.cleaningId.equals(call.str("cleaningId"))) {
                return record;
            }
        }
        throw new CloudServer.Refusal("400", "no such record");
    }

    /** A record, its times in the caller's zone; with its bytes: map then path. */
    private static JsonObject json(Record record, CloudServer.Call call, boolean bytes) {
        ZoneOffset zone = ScheduleRoutes.zone(call);
        JsonObject json = new JsonObject();
        json.addProperty("cleaningId", record.cleaningId);
        json.addProperty("cleaningStartTime", TIME.format(Instant.ofEpochMilli(record.start).atOffset(zone)));
        json.addProperty("cleaningEndTime", TIME.format(Instant.ofEpochMilli(record.end).atOffset(zone)));
        json.addProperty("uploadTime", TIME.format(Instant.ofEpochMilli(record.end).atOffset(zone)));
        json.addProperty("cleaningUsingTime", String.valueOf(record.minutes));
        json.addProperty("cleaningArea", String.valueOf(record.area));
        if (bytes) {
            byte[] file = new byte[record.map.length + record.path.length];
            System.arraycopy(record.map, 0, file, 0, record.map.length);
            System.arraycopy(record.path, 0, file, record.map.length, record.path.length);
            json.addProperty("fileBase64", Base64.getEncoder().encodeToString(file));
            json.addProperty("mapDataBytesLength", String.valueOf(record.map.length));
            json.addProperty("pathDataBytesLength", String.valueOf(record.path.length));
        }
        return json;
    }
}
