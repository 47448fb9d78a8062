// Plain stand-in of the cloud, the signed-in user's session: app upgrades, avatar and app-log uploads, nickname,
// password change, logout and account deletion, in memory (a logged-out or deleted session's token then gets 401);
// a robot going on- or offline is told on its users' online topics through the broker.
package standin.cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionRoutes {
    /** The newest release of each app (by package name), as queryAppUpgradeInfo answers it. */
    public final Map<String, JsonObject> releases = new ConcurrentHashMap<>();
    /** userId -> bytes of the uploaded avatar */
    public final Map<String, byte[]> icons = new ConcurrentHashMap<>();
    /** account (v_id) -> bytes of the last uploaded app log */
    public final Map<String, byte[]> appLogs = new ConcurrentHashMap<>();
    private final CloudServer cloud;
    private final AccountRoutes accounts;
    private final Broker broker;

    public SessionRoutes(CloudServer cloud, AccountRoutes accounts, Broker broker) {
        this.cloud = cloud;
        this.accounts = accounts;
        this.broker = broker;
        cloud.route("/sweeping-operation/app/appUpgradeInfo/queryAppUpgradeInfo", call -> releases.get(call.str("appName")));
        cloud.route("/sweeping-operation/app/userCenter/uploadIcon", call -> {
            AccountRoutes.User user = accounts.user(call);
            icons.put(user.userId, part(call, "icon"));
            return cloud.url() + "/icons/" + user.userId + ".jpg";
        });
        cloud.route("/sweeping-operation/app/appLog/uploadAppLog", call -> {
            accounts.user(call);
            appLogs.put(call.query.get("v_id"), part(call, "appLogFile"));
            return null;
        });
        cloud.route("/sweeping-operation/app/userCenter/updateNickName", call -> {
            if (call.str("nickName").isEmpty()) {
                throw new CloudServer.Refusal("400", "nickname is empty");
            }
            accounts.user(call).nickName = call.str("nickName");
            return null;
        });
        cloud.route("/sweeping-operation/app/gate/logout", call -> {
            accounts.user(call);
            cloud.sessions.remove(call.token);
            call.message = "logged out";
            return null;
        });
        cloud.route("/sweeping-operation/app/userCenter/updatePassword", call -> {
            AccountRoutes.User user = accounts.user(call);
            if (!user.password.equals(call.str("oldPassword")) || call.str("newPassword").isEmpty()) {
                throw new CloudServer.Refusal("400", "wrong password");
            }
            user.password = call.str("newPassword");
            cloud.sessions.values().removeIf(user.userId::equals);
            return null;
        });
        cloud.route("/sweeping-operation/app/userCenter/delAccount", call -> {
            AccountRoutes.User user = accounts.user(call);
            accounts.users.remove(user.userId);
            cloud.sessions.values().removeIf(user.userId::equals);
            call.message = "account deleted";
            return null;
        });
    }

    /** An e-mail account with a password and an open session; returns its token. */
    public String signedIn(String email, String password) {
        AccountRoutes.User user = new AccountRoutes.User(String.valueOf(10000 + accounts.users.size()));
        user.email = email;
        user.password = password;
        user.nickName = email;
        accounts.users.put(user.userId, user);
        return cloud.openSession(user.userId);
    }

    /** Publishes a release of an app. */
    public void release(String appName, int versionCode, String versionName, int upgradeType, String log) {
        JsonObject release = new JsonObject();
        release.addProperty("versionCode", versionCode);
        release.addProperty("versionName", versionName);
        release.addProperty("upgradeType", upgradeType);
        release.addProperty("updatedLog", log);
        release.addProperty("downloadUrl", cloud.url() + "/apps/" + appName + "-" + versionName + ".apk");
        releases.put(appName, release);
    }

    /** The cloud tells the owner and the sharees of a robot, on their online topics, that it went on- or offline. */
    public void deviceOnline(Devices.Device device, boolean online) {
        device.online = online;
        JsonObject data = new JsonObject();
        data.addProperty("channel", 0);
        data.addProperty("isOnline", online ? 1 : 0);
        data.addProperty("deviceId", device.deviceId);
        data.addProperty("mac", device.deviceMac);
        data.addProperty("homeId", 0);
        JsonObject message = new JsonObject();
        message.addProperty("command", 0x0152);
        message.addProperty("channel", 0);
        message.add("data", data);
        List<String> users = new ArrayList<>(device.sharedWith);
        users.add(device.ownerId);
        for (String userId : users) {
            broker.publish("SWEEP_ROBOT_MSG/T_MQTT_DEVICE_ONLINE_DATA:" + userId, message.toString());
        }
    }

    /** The bytes of one multipart/form-data field. */
    private static byte[] part(CloudServer.Call call, String name) {
        String boundary = "--" + call.contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        throw new CloudServer.Refusal("400", "no " + name + " in the upload");
    }
}
