// Plain stand-in of the cloud, part for the map editors: each user's home and its floor type (single or multi floor),
// the room edits the app reports after the robot made them, and the new maps whose save the user declined (read
// by RobotRoutes' cached map as isCanceled).
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.robot.Robot;

public class MapRoutes {
    /** userId -> floor type: "1" single floor, "2" several floors (the default). */
    public final Map<String, String> floorTypes = new ConcurrentHashMap<>();
    /** The room edits reported, as the app sent them: {mapId, deviceMac, roomIds}. */
    public final List<JsonObject> operations = new CopyOnWriteArrayList<>();
    private final Devices devices;
    private final RobotRoutes robots;

    public MapRoutes(CloudServer cloud, Devices devices, RobotRoutes robots) {
        this.devices = devices;
        this.robots = robots;
        cloud.route("/sweeping-operation/app/home/homeInfo", this::homeInfo);
        cloud.route("/sweeping-operation/app/map/setFloorType", this::setFloorType);
        cloud.route("/sweeping-operation/app/map/opertionReport", this::operationReport);
        cloud.route("/sweeping-operation/app/map/cancelLayer", this::cancelLayer);
    }

    /** The caller's home: its id is the user's, with the robots bound to or shared with the user. */
    private Object homeInfo(CloudServer.Call call) {
        String userId = call.userId();
        int robots = 0;
        for (Devices.Device device : devices.byId.values()) {
            if (device.ownerId.equals(userId) || device.sharedWith.contains(userId)) {
                robots++;
            }
        }
        JsonObject home = new JsonObject();
        home.addProperty("homeId", userId);
        home.addProperty("homeName", "Home");
        home.addProperty("floorType", floorTypes.getOrDefault(userId, "2"));
        home.addProperty("deviceNum", String.valueOf(robots));
        home.addProperty("userId", userId);
        return home;
    }

    private Object setFloorType(CloudServer.Call call) {
        String userId = call.userId();
        if (!call.str("homeId").equals(userId)) {
            throw new CloudServer.Refusal("400", "no such home");
        }
        if (!call.str("floorType").matches("[12]")) {
            throw new CloudServer.Refusal("400", "floorType must be 1 or 2");
        }
        floorTypes.put(userId, call.str("floorType"));
        return null;
    }

    private Object operationReport(CloudServer.Call call) {
        call.userId();
        JsonObject operation = new JsonObject();
        operation.addProperty("mapId", call.str("mapId"));
        operation.addProperty("deviceMac", call.str("deviceMac"));
        operation.add("roomIds", call.body.has("roomIds") ? call.body.get("roomIds") : new JsonArray());
        operations.add(operation);
        return null;
    }

    /** The user declined to save the robot's new map: the cached map says so from now on. */
    private Object cancelLayer(CloudServer.Call call) {
        call.userId();
        Robot robot = robots.robots.get(call.str("deviceMac"));
        if (robot == null) {
            throw new CloudServer.Refusal("400", "no such device");
        }
        synchronized (robot) {
            robots.canceledMaps.add(robot.mac + "/" + robot.plan.mapId);
        }
        return null;
    }
}
