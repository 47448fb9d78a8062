// Plain stand-in of the cloud, the robots bound to accounts: the device list the main screen shows and whose
// JSON the robot screens are opened with (topics that contain the robot's MAC), kept in memory.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Devices {

    public static class Device {
        public final int deviceId;
        public final String deviceMac;
        public final String ownerId;
        public String deviceName;
        public String productId;
        public String deviceSn;
        public String versionNo = "1.4.3";
        public boolean online = true;
        public boolean video = true;
        public String aliIotId = "";
        public String productKey = "";
        /** userIds the owner shared the robot with */
        public final List<String> sharedWith = new CopyOnWriteArrayList<>();

        Device(int deviceId, String deviceMac, String ownerId) {
            this.deviceId = deviceId;
            this.deviceMac = deviceMac;
            this.ownerId = ownerId;
        }

        /** The device JSON as the list gives it to JS and JS hands it to the robot screens. */
        public JsonObject json(String userId) {
            JsonObject json = new JsonObject();
            json.addProperty("deviceId", deviceId);
            json.addProperty("deviceMac", deviceMac);
            json.addProperty("deviceName", deviceName);
            json.addProperty("deviceSn", deviceSn);
            json.addProperty("productId", productId);
            json.addProperty("versionNo", versionNo);
            json.addProperty("deviceStatus", online ? "1" : "0");
            json.addProperty("isOffLine", online ? 0 : 1);
            json.addProperty("isSharedDevice", ownerId.equals(userId) ? 0 : 1);
            json.addProperty("aliIotId", aliIotId);
            json.addProperty("productKey", productKey);
            json.addProperty("issueTopic", "SWEEP_ROBOT_MSG/T_MQTT_ISSUE_DATA:" + deviceMac);
            json.addProperty("reportTopic", "SWEEP_ROBOT_MSG/T_MQTT_REPORT_DATA:" + deviceMac);
            json.addProperty("realTimeTopic", "SWEEP_ROBOT_MSG/T_MQTT_REAL_TIME_DATA:" + deviceMac);
            json.add("functions", functions(video));
            return json;
        }
    }

    /** The functions a device of a product lists: the video butler for one with a camera. */
    static JsonArray functions(boolean video) {
        JsonArray functions = new JsonArray();
        if (video) {
            JsonObject function = new JsonObject();
            function.addProperty("functionIdentifier", "vedio_butler");
            functions.add(function);
        }
        return functions;
    }

    /** deviceId -> device */
    public final Map<Integer, Device> byId = new ConcurrentHashMap<>();

    public Devices(CloudServer cloud) {
        cloud.route("/sweeping-operation/app/userCenter/deviceList", call -> {
            String userId = call.userId();
            JsonArray list = new JsonArray();
            for (Device device : byId.values()) {
                if (device.ownerId.equals(userId) || device.sharedWith.contains(userId)) {
                    list.add(device.json(userId));
                }
            }
            return list;
        });
    }

    /** Binds a robot to its owner (what a finished network setup does). */
    public synchronized Device add(String ownerId, String deviceMac, String productId, String deviceName) {
        Device device = new Device(1000 + byId.size(), deviceMac, ownerId);
        device.productId = productId;
        device.deviceName = deviceName;
        device.deviceSn = "SN" + deviceMac.replace(":", "");
        byId.put(device.deviceId, device);
        return device;
    }

    public Device byMac(String deviceMac) {
        for (Device device : byId.values()) {
            if (device.deviceMac.equals(deviceMac)) {
                return device;
            }
        }
        return null;
    }
}
