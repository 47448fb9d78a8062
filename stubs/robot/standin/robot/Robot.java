// Plain stand-in of a robot vacuum as a device on MQTT (the real one can't be had here): a paho client to the
// in-process broker with the cloud's signed login, subscribed to its issue topic. It keeps its state as the value
// of each report command, publishes every change on its report topic and its map and path on its realtime topic,
// in the shapes the app parses, and drives one simulated minute per tick along its route (a minute of cleaning takes a
// minute of each part's life). What each command from the app does is a handler in `handlers` (command number ->
// handler): ControlHandlers registers the main screen's, other files register theirs the same way.
package standin.robot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.cloud.Broker;

public class Robot {

    /** What the robot does with one command from the app. */
    public interface Handler {
        void handle(Robot robot, Command command) throws Exception;
    }

    /** A command as the app publishes it: {"channel","command","type","value"}. */
    public static class Command {
        public final int channel;
        public final int command;
        public final int type;
        public final String value;
        public final JsonObject json;

        Command(JsonObject json) {
            this.json = json;
            this.channel = json.has("channel") ? json.get("channel").getAsInt() : 0;
            this.command = json.has("command") ? json.get("command").getAsInt() : -1;
            this.type = json.has("type") ? json.get("type").getAsInt() : 0;
            this.value = json.has("value") && !json.get("value").isJsonNull() ? json.get("value").getAsString() : "";
        }

        /** The number of a channel-0 command. */
        public int number() {
            return Integer.parseInt(value);
        }

        /** The payload of a channel-1 command: its base64 frame without the 0xAA/0xAB header. */
        public byte[] payload() {
            return MapCodec.payload(Base64.getDecoder().decode(value));
        }
    }

    /** A map the robot has saved; the cloud lists it and keeps its name. */
    public static class SavedMap {
        public final MapCodec.Plan plan;
        public String name;
        public final long created = System.currentTimeMillis();

        public SavedMap(MapCodec.Plan plan, String name) {
            this.plan = plan;
            this.name = name;
        }
    }

    /** Report values (LRobotModel): mode, status, pause, charge, station, battery, minutes, area. */
    public static final int MODE = 4, STATUS = 5, PAUSE = 2, CHARGE = 118, STATION = 119, BATTERY = 8, MINUTES = 6, AREA = 7;
    /** Modes (command 4) and statuses (command 5) the robot goes through. */
    public static final int MODE_SMART = 0, MODE_DOCKING = 1, MODE_ZONES = 2, MODE_ROOMS = 5, MODE_FAST_MAP = 6, MODE_STANDBY = 7;
    public static final int STANDBY = 0, SMART = 1, ZONES = 2, PAUSED = 5, DOCKING = 9, ROOMS = 11, FAST_MAP = 13;
    /** Cells (5 cm) the robot drives per tick; the width it cleans, in cells. */
    static final int STEPS_PER_TICK = 40, STRIPE = 4;

    public final String mac;
    /** Firmware of the base station and of the motor board (the robot's own is the cloud's device versionNo). */
    public String stationVersion = "1.0.6", mcuVersion = "2.1.0";
    public final String issueTopic, reportTopic, realTimeTopic;
    public final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    /** The video password and the direction pad (VideoHandlers). */
    public final VideoHandlers video;
    /** Command number -> the value the robot reported last: its state. */
    private final Map<Integer, String> values = new LinkedHashMap<>();
    public final List<SavedMap> savedMaps = new CopyOnWriteArrayList<>();
    /** The map in use. */
    public MapCodec.Plan plan;
    /** 1 when the map in use is new and not saved yet. */
    public int saveType;
    /** Told when a cleaning has covered its route (its minutes, area, map and path still as cleaned), before it heads home. */
    public volatile java.util.function.Consumer<Robot> cleaningFinished = robot -> { };
    /** Where the robot went since it last set out, in cells from the dock (x right, y up); the last point is the robot. */
    final List<float[]> path = new ArrayList<>();
    /** Where it still has to go; when empty a cleaning ends and the robot heads home. */
    private final Deque<float[]> route = new ArrayDeque<>();
    private final Set<Long> cleaned = new HashSet<>();
    /** The status a pause interrupted, back on resume; the ticks of station work still to run. */
    int resumeStatus;
    int stationTicks;
    /** Other work each tick of its clock; where it tells the cloud the firmware it runs after an update. */
    final List<Runnable> onTick = new CopyOnWriteArrayList<>();
    public java.util.function.Consumer<String> firmwareInstalled = version -> { };

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "robot");
        thread.setDaemon(true);
        return thread;
    });
    private MqttAsyncClient client;

    public Robot(String mac) {
        this.mac = mac;
        this.issueTopic = "SWEEP_ROBOT_MSG/T_MQTT_ISSUE_DATA:" + mac;
        this.reportTopic = "SWEEP_ROBOT_MSG/T_MQTT_REPORT_DATA:" + mac;
        this.realTimeTopic = "SWEEP_ROBOT_MSG/T_MQTT_REAL_TIME_DATA:" + mac;
        // Idle on its dock, charged, with two saved maps of which the first is in use.
        int[][] idle = {{MODE, 7}, {STATUS, 0}, {PAUSE, 0}, {CHARGE, 1}, {STATION, 1}, {BATTERY, 100}, {MINUTES, 0},
                {AREA, 0}, {9, 1}, {10, 1}, {111, 4}, {110, 1}, {123, 60}, {121, 1}, {124, 1}, {127, 1}, {128, 1},
                {28, 0}, {27, 0}, {114, 1}, {103, 4}, {120, 1}, {106, 0}, {107, 0}, {108, 0}, {109, 1}, {115, 0},
                {122, 1}, {129, 0}, {130, 0}, {17, 9000}, {19, 18000}, {21, 9000}, {23, 525600}};
        for (int[] value : idle) {
            values.put(value[0], String.valueOf(value[1]));
        }
        savedMaps.add(new SavedMap(new MapCodec.Plan(1, 160, 120, 20, 56, List.of(
                new MapCodec.Room(10, "Living", 4, 4, 80, 64),
                new MapCodec.Room(11, "Kitchen", 79, 4, 136, 64),
                new MapCodec.Room(12, "Bedroom", 4, 63, 80, 116))), "Home"));
        savedMaps.add(new SavedMap(new MapCodec.Plan(2, 120, 90, 15, 40, List.of(
                new MapCodec.Room(10, "Study", 4, 4, 64, 84),
                new MapCodec.Room(11, "Bath", 63, 4, 110, 50))), "Upstairs"));
        plan = savedMaps.get(0).plan;
        path.add(new float[]{0, 0});
        ControlHandlers.register(this);
        SettingsHandlers.register(this);
        video = new VideoHandlers(this);
        MapEditHandlers.register(this);
    }

    /**
     * Connects to the broker as the cloud's devices do and starts its clock: one tick (a minute of work) every
     * tickMillis; with 0 it moves only when tick() is called (a test's own clock).
     */
    public Robot connect(String brokerUrl, long tickMillis) throws Exception {
        String clientId = "GID_ROBOT@@@" + mac.replace(":", "");
        MqttCallback callback = new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                worker.execute(() -> receive(text));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        };
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("Signature|" + Broker.ACCESS_KEY + "|" + Broker.INSTANCE_ID);
        options.setPassword(Broker.sign(clientId).toCharArray());
        options.setMaxInflight(1000);
        // moquette 0.17 may drop a connection whose SUBSCRIBE follows its CONNACK at once (it marks the connection
        // open only once the CONNACK's write is reported); the robot connects again, as a device would
        for (int attempt = 1; ; attempt++) {
            client = new MqttAsyncClient(brokerUrl, clientId, new MemoryPersistence());
            client.setCallback(callback);
            try {
                client.connect(options).waitForCompletion(5000);
                client.subscribe(issueTopic, 0).waitForCompletion(5000);
                break;
            } catch (MqttException e) {
                if (attempt == 3 || e.getReasonCode() != MqttException.REASON_CODE_CONNECTION_LOST) {
                    throw e;
                }
            }
        }
        if (tickMillis > 0) {
            worker.scheduleAtFixedRate(this::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        }
        return this;
    }

    public void stop() {
        worker.shutdownNow();
        try {
            client.disconnect(0);
        } catch (Exception e) {
            // already gone with the broker
        }
    }

    private synchronized void receive(String text) {
        try {
            Command command = new Command(JsonParser.parseString(text).getAsJsonObject());
            Handler handler = handlers.get(command.command);
            if (handler != null) {
                handler.handle(this, command);
            }
        } catch (Exception e) {
            System.out.println("[robot " + mac + "] cannot handle " + text + ": " + e);
        }
    }

    // ---- state and what it publishes ----

    public synchronized int value(int command) {
        return Integer.parseInt(values.getOrDefault(command, "0"));
    }

    public synchronized String text(int command) {
        return values.get(command);
    }

    /** The host sets a value the robot starts from (e.g. parts already worn); the robot reports it when it changes. */
    public synchronized void set(int command, Object value) {
        values.put(command, String.valueOf(value));
    }

    /** Takes a new value and reports it: {"channel":0,"command":c,"type":1,"value":"v"} (frames: channel 1, type 2). */
    public synchronized void report(int command, Object value) {
        values.put(command, String.valueOf(value));
        publish(reportTopic, entry(command, String.valueOf(value)).toString());
    }

    /** Every current value, as queryReportData gives them to the app. */
    public synchronized List<JsonObject> reports() {
        List<JsonObject> list = new ArrayList<>();
        values.forEach((command, value) -> list.add(entry(command, value)));
        return list;
    }

    private static JsonObject entry(int command, String value) {
        JsonObject json = new JsonObject();
        json.addProperty("channel", command >= 300 ? 1 : 0);
        json.addProperty("command", command);
        json.addProperty("type", command >= 300 ? 2 : 1);
        json.addProperty("value", value);
        return json;
    }

    public synchronized byte[] mapBytes() {
        return plan == null ? new byte[0] : MapCodec.map(plan);
    }

    public synchronized byte[] pathBytes() {
        return MapCodec.path(path);
    }

    /** The map (type 1) or the path (type 2) on the realtime topic. */
    public synchronized void publishMap(int type) {
        JsonObject data = new JsonObject();
        data.addProperty("mac", mac);
        data.addProperty("saveType", saveType);
        data.addProperty("type", type);
        data.addProperty("fileBase64", Base64.getEncoder().encodeToString(type == 1 ? mapBytes() : pathBytes()));
        JsonObject message = entry(302, "");
        message.addProperty("type", 4);
        message.add("data", data);
        publish(realTimeTopic, message.toString());
    }

    void publish(String topic, String text) {
        try {
            if (client != null && client.isConnected()) {
                client.publish(topic, text.getBytes(StandardCharsets.UTF_8), 0, false);
            }
        } catch (Exception e) {
            System.out.println("[robot " + mac + "] cannot publish: " + e);
        }
    }

    // ---- moving ----

    /** Where the robot is, in cells from the dock. */
    public synchronized float[] position() {
        return path.get(path.size() - 1);
    }

    /** Sets out on a new route from where it is: the path starts again there and the counters restart. */
    synchronized void setOut(List<float[]> points, int mode, int status) {
        float[] here = position();
        path.clear();
        path.add(here);
        cleaned.clear();
        route.clear();
        route.addAll(points);
        report(PAUSE, 0);
        report(CHARGE, 2);
        report(MINUTES, 0);
        report(AREA, 0);
        report(MODE, mode);
        report(STATUS, status);
        publishMap(2);
    }

    /** Leaves the route and drives straight to the dock. */
    synchronized void goHome() {
        route.clear();
        route.addAll(line(position(), new float[]{0, 0}));
        report(PAUSE, 0);
        report(MODE, MODE_DOCKING);
        report(STATUS, DOCKING);
    }

    /** Stops where it is. */
    synchronized void halt() {
        route.clear();
        report(PAUSE, 0);
        report(MODE, MODE_STANDBY);
        report(STATUS, STANDBY);
    }

    /** Rows of each area {left, top, right, bottom} (cells, inclusive) swept left-right and back, a stripe apart. */
    List<float[]> sweep(List<int[]> areas) {
        List<float[]> points = new ArrayList<>();
        float[] at = position();
        for (int[] area : areas) {
            boolean forward = true;
            for (int row = area[1]; row <= area[3]; row += STRIPE) {
                float[] from = cell(forward ? area[0] : area[2], row);
                float[] to = cell(forward ? area[2] : area[0], row);
                points.addAll(line(at, from));
                points.addAll(line(from, to));
                at = to;
                forward = !forward;
            }
        }
        return points;
    }

    /** The floor of a room as a sweep area. */
    static int[] floor(MapCodec.Room room) {
        return new int[]{room.left + 1, room.top + 1, room.right - 2, room.bottom - 2};
    }

    /** The robot-coordinates point of a map cell. */
    float[] cell(int col, int row) {
        return new float[]{col - plan.dockCol, plan.dockRow - row};
    }

    /** One-cell steps from a (excluded) to b (included). */
    static List<float[]> line(float[] a, float[] b) {
        int steps = (int) Math.ceil(Math.max(Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1])));
        List<float[]> points = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            points.add(new float[]{a[0] + (b[0] - a[0]) * i / steps, a[1] + (b[1] - a[1]) * i / steps});
        }
        return points;
    }

    /** One minute: drives a stretch of its route, runs station work, charges on the dock. */
    public synchronized void tick() {
        try {
            onTick.forEach(Runnable::run);
            int status = value(STATUS);
            if (value(PAUSE) == 1) {
                return;
            }
            if (stationTicks > 0 && --stationTicks == 0) {
                if (value(STATION) == 0) {
                    report(STATION, 1);
                } else {
                    report(STATUS, status + 4);
                }
            } else if (status >= 18 && status <= 21) {
                report(STATUS, STANDBY);
            }
            if (!route.isEmpty() && Arrays.asList(SMART, ZONES, ROOMS, FAST_MAP, DOCKING).contains(status)) {
                drive(status);
            } else if (value(CHARGE) == 0) {
                report(BATTERY, Math.min(100, value(BATTERY) + 5));
                if (value(BATTERY) == 100) {
                    report(CHARGE, 1);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[robot " + mac + "] tick: " + e);
        }
    }

    private void drive(int status) {
        for (int i = 0; i < STEPS_PER_TICK && !route.isEmpty(); i++) {
            float[] point = route.poll();
            path.add(point);
            int col = Math.round(point[0]) + plan.dockCol, row = plan.dockRow - Math.round(point[1]);
            for (int k = 0; k < STRIPE; k++) {
                cleaned.add((long) col << 32 | (row + k));
            }
        }
        publishMap(2);
        report(BATTERY, Math.max(1, value(BATTERY) - 1));
        if (status != DOCKING) {
            report(MINUTES, value(MINUTES) + 1);
            report(AREA, cleaned.size() * MapCodec.RESOLUTION_CM * MapCodec.RESOLUTION_CM / 10000);
            for (int[] part : SettingsHandlers.PARTS.values()) {
                report(part[0], Math.max(0, value(part[0]) - 1));
            }
            if (route.isEmpty()) {
                cleaningFinished.accept(this);
                goHome();
            }
        } else if (route.isEmpty()) {
            report(CHARGE, 0);
            report(MODE, MODE_STANDBY);
            report(STATUS, STANDBY);
        }
    }
}
