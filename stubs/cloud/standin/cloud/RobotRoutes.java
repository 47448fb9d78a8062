// Plain stand-in of the cloud, part for one robot's main screen: device detail, the robot's current report values,
// its cached map and path, its saved maps (list and rename) and the firmware check, all read from the robot
// stand-ins it runs (standin.robot.Robot, connected to the in-process broker), one per bound device.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.robot.Robot;

public class RobotRoutes {
    /** deviceMac -> the robot stand-in on the broker */
    public final Map<String, Robot> robots = new ConcurrentHashMap<>();
    /** "mac/mapId" of the new maps whose save the user declined (MapRoutes' cancelLayer). */
    public final Set<String> canceledMaps = ConcurrentHashMap.newKeySet();
    /** Told of each robot brought onto the broker (other parts of the cloud follow it). */
    public final java.util.List<java.util.function.Consumer<Robot>> connected = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The latest robot firmware the cloud offers; a device on another version is offered it. */
    public String firmwareVersion = "1.4.3";
    private final CloudServer cloud;
    private final Devices devices;
    private final Broker broker;

    public RobotRoutes(CloudServer cloud, Devices devices, Broker broker) {
        this.cloud = cloud;
        this.devices = devices;
        this.broker = broker;
        cloud.route("/sweeping-operation/app/device/detail", this::detail);
        cloud.route("/sweeping-operation/app/home/queryReportData", call -> robot(call.str("deviceMac")).reports());
        cloud.route("/sweeping-operation/app/device/getCacheMapPath", this::cacheMapPath);
        cloud.route("/sweeping-operation/app/map/selectMap", this::selectMap);
        cloud.route("/sweeping-operation/app/map/updateMapName", this::updateMapName);
        cloud.route("/sweeping-operation/app/upgradeInfo/deviceHomeCheckUpgrades", this::checkUpgrades);
    }

    /** Brings the robot of a bound device onto the broker; one tick of its clock every tickMillis (0: ticked by the caller). */
    public Robot connect(Devices.Device device, long tickMillis) throws Exception {
        Robot robot = new Robot(device.deviceMac).connect(broker.url(), tickMillis);
        robot.firmwareInstalled = version -> device.versionNo = version;
        robots.put(device.deviceMac, robot);
        connected.forEach(listener -> listener.accept(robot));
        return robot;
    }

    public void stop() {
        robots.values().forEach(Robot::stop);
    }

    private Robot robot(String mac) {
        Robot robot = robots.get(mac);
        if (robot == null) {
            throw new CloudServer.Refusal("400", "no such device " + mac);
        }
        return robot;
    }

    private Devices.Device device(CloudServer.Call call) {
        call.userId();
        Devices.Device device = devices.byId.get(Integer.parseInt(call.str("deviceId")));
        if (device == null) {
            throw new CloudServer.Refusal("400", "no such device");
        }
        return device;
    }

    private Object detail(CloudServer.Call call) {
        Devices.Device device = device(call);
        JsonObject detail = device.json(call.userId());
        Robot robot = robots.get(device.deviceMac);
        detail.addProperty("stationVer", robot == null ? "" : robot.stationVersion);
        detail.addProperty("mcuVer", robot == null ? "" : robot.mcuVersion);
        return detail;
    }

    /** type 1: the map in use (null before the robot has one), type 2: its path. */
    private Object cacheMapPath(CloudServer.Call call) {
        Robot robot = robot(call.str("mac"));
        synchronized (robot) {
            if (robot.plan == null) {
                return null;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("mapId", String.valueOf(robot.plan.mapId));
            bean.addProperty("saveType", String.valueOf(robot.saveType));
            bean.addProperty("isCanceled", canceledMaps.contains(robot.mac + "/" + robot.plan.mapId) ? "1" : "0");
            byte[] bytes = call.str("type").equals("2") ? robot.pathBytes() : robot.mapBytes();
            bean.addProperty("fileBase64", Base64.getEncoder().encodeToString(bytes));
            return bean;
        }
    }

    /** The robot's saved maps, never null; the cloud's map id is the robot's. */
    private Object selectMap(CloudServer.Call call) {
        Robot robot = robot(device(call).deviceMac);
        JsonArray list = new JsonArray();
        for (Robot.SavedMap saved : robot.savedMaps) {
            JsonObject bean = new JsonObject();
            bean.addProperty("mapId", String.valueOf(saved.plan.mapId));
            bean.addProperty("mapDeviceId", String.valueOf(saved.plan.mapId));
            bean.addProperty("fileName", saved.name);
            bean.addProperty("fileBase64", Base64.getEncoder().encodeToString(standin.robot.MapCodec.map(saved.plan)));
            bean.addProperty("saveType", "0");
            bean.addProperty("isDefault", saved.plan == robot.plan ? "1" : "0");
            bean.addProperty("isCanceled", "0");
            bean.addProperty("fileType", "1");
            bean.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(saved.created)));
            list.add(bean);
        }
        return list;
    }

    private Object updateMapName(CloudServer.Call call) {
        call.userId();
        for (Robot robot : robots.values()) {
            for (Robot.SavedMap saved : robot.savedMaps) {
                if (String.valueOf(saved.plan.mapId).equals(call.str("mapId"))) {
                    saved.name = call.str("mapName");
                    call.message = "map renamed";
                    return null;
                }
            }
        }
        throw new CloudServer.Refusal("400", "no such map");
    }

    /** null when the device runs the latest firmware (or a newer one), else the release it is offered. */
    private Object checkUpgrades(CloudServer.Call call) {
        Devices.Device device = device(call);
        if (!newer(firmwareVersion, device.versionNo)) {
            return null;
        }
        JsonObject release = new JsonObject();
        release.addProperty("versionNo", firmwareVersion);
        release.addProperty("originalVersionNo", device.versionNo);
        release.addProperty("upgradeType", 1);
        release.addProperty("deviceUpgradeStatus", 0);
        release.addProperty("firmwareSize", 4 << 20);
        release.addProperty("firmwareUrl", cloud.url() + "/firmware/" + firmwareVersion + ".bin");
        release.addProperty("updatedLog", "Firmware " + firmwareVersion);
        release.addProperty("deviceId", device.deviceId);
        release.addProperty("deviceMac", device.deviceMac);
        release.addProperty("appCloudToRobotUpgradeType", 1);
        return release;
    }

    /** Dotted versions compared part by part as numbers: 1.10.0 is newer than 1.9.8. */
    public static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
