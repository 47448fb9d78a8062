// Plain stand-in of the Aliyun IoT device cloud (a service not reachable here), reached in the app process the way
// the SDK reaches it: accounts (each tied to a user of the robot cloud by a one-time OAuth code), devices by iotId,
// bindings and share batches, in memory. Answers are computed from the requests and this state.
package standin.iot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IotCloud {

    /** One answer: code 200 or the refusal's code, its message, and the data (a JSONObject or null). */
    public static class Answer {
        public final int code;
        public final String message;
        public final Object data;

        Answer(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Device {
        final String iotId = UUID.randomUUID().toString().replace("-", "");
        final String productKey;
        final String deviceName;
        String token;
        /** On the network (from its setup on) or not: only an online device streams its camera. */
        boolean online;
        /** identityId -> true for the owner, false for an account it was shared with */
        final Map<String, Boolean> bound = new LinkedHashMap<>();

        Device(String productKey, String deviceName) {
            this.productKey = productKey;
            this.deviceName = deviceName;
        }
    }

    /** A share of devices from one account to another; status 0 waiting, 1 accepted, 2 refused, 3 cancelled. */
    private static class Batch {
        final String batchId = UUID.randomUUID().toString().replace("-", "");
        final String from;
        final String to;
        final List<String> iotIds;
        int status;

        Batch(String from, String to, List<String> iotIds) {
            this.from = from;
            this.to = to;
            this.iotIds = iotIds;
        }
    }

    /** The API version each path is served in. */
    private static final Map<String, String> VERSIONS = new HashMap<>();

    static {
        String[] table = {"/uc/shareDevicesAndScenes", "1.0.8", "/uc/getShareNoticeList", "1.0.9",
                "/uc/cancelShare", "1.0.7", "/uc/unbindByManager", "1.0.6", "/uc/confirmShare", "1.0.7",
                "/uc/unbindAccountAndDev", "1.0.9", "/uc/listBindingByAccount", "1.0.8", "/uc/listBindingByDev", "1.0.6",
                "/awss/token/check", "1.0.9", "/awss/token/user/bind", "1.0.8", "/living/user/profile/get", "1.0.0",
                "/account/unregister", "1.0.6"};
        for (int i = 0; i < table.length; i += 2) {
            VERSIONS.put(table[i], table[i + 1]);
        }
    }

    private static IotCloud current;

    /** A new, empty cloud from now on (each run of the stand-ins starts one). */
    public static synchronized IotCloud start() {
        current = new IotCloud();
        return current;
    }

    public static synchronized IotCloud get() {
        return current != null ? current : start();
    }

    /** openId (the robot cloud's userId) -> identityId */
    private final Map<String, String> identities = new HashMap<>();
    /** one-time code -> identityId */
    private final Map<String, String> codes = new HashMap<>();
    /** session -> identityId */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Batch> batches = new LinkedHashMap<>();

    /** The robot cloud asks a code for its user; the user's account is made with the first one. */
    public synchronized String authCode(String openId) {
        String identityId = identityOf(openId);
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, identityId);
        return code;
    }

    /** The account of a robot cloud user (made if it has none yet). */
    public synchronized String identityOf(String openId) {
        String identityId = identities.get(openId);
        if (identityId == null) {
            identityId = "id" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            identities.put(openId, identityId);
        }
        return identityId;
    }

    /** Trades a code (once) for a session; null for an unknown or used code. */
    public synchronized String login(String code) {
        String identityId = code == null ? null : codes.remove(code);
        if (identityId == null) {
            return null;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, identityId);
        return session;
    }

    public synchronized void logout(String session) {
        sessions.remove(session);
    }

    /** Every session now open runs out (as sessions do after their lifetime). */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /**
     * The token a device of firmware 2.5.0 on derives from its network setup: the first 32 hex digits of the SHA-256
     * over the bytes of the hex text bssid + random + hex(pwd), hex of pwd written char by char. Older firmware
     * makes up a token of its own.
     */
    public static String derivedToken(String bssid, String random, String pwd) {
        StringBuilder text = new StringBuilder(bssid).append(random);
        for (int i = 0; i < pwd.length(); i++) {
            text.append(Integer.toHexString(pwd.charAt(i)));
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        StringBuilder token = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                token.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return token.substring(0, 32);
    }

    /** A device comes online after its network setup and reports its token. Returns its iotId. */
    public synchronized String deviceOnline(String productKey, String deviceName, String token) {
        Device device = device(productKey, deviceName);
        if (device == null) {
            device = new Device(productKey, deviceName);
            devices.put(device.iotId, device);
        }
        device.token = token;
        device.online = true;
        return device.iotId;
    }

    /** A device drops off the network (its power or Wi-Fi is gone); deviceOnline brings it back. */
    public synchronized void deviceOffline(String productKey, String deviceName) {
        Device device = device(productKey, deviceName);
        if (device != null) {
            device.online = false;
        }
    }

    /** Whether the holder of a session gets the live stream (camera and talk) of a device: null if so, else why not. */
    public synchronized String liveStream(String session, String iotId) {
        String me = session == null ? null : sessions.get(session);
        Device device = devices.get(iotId);
        if (me == null) {
            return "identity session is invalid, log in again";
        } else if (device == null || !device.bound.containsKey(me)) {
            return "device " + iotId + " is not bound to this account";
        }
        return device.online ? null : "device " + iotId + " is offline";
    }

    /** The token a device on the phone's network announces, or null when it is not online. */
    public synchronized String localToken(String productKey, String deviceName) {
        Device device = device(productKey, deviceName);
        return device == null ? null : device.token;
    }

    private Device device(String productKey, String deviceName) {
        for (Device device : devices.values()) {
            if (device.productKey.equals(productKey) && device.deviceName.equals(deviceName)) {
                return device;
            }
        }
        return null;
    }

    /** One API call by the holder of a session (null when the app holds none). */
    public synchronized Answer call(String session, String path, String version, Map<String, Object> params) {
        try {
            if (!VERSIONS.containsKey(path)) {
                throw new Refusal(404, "no such api " + path);
            }
            if (!VERSIONS.get(path).equals(version)) {
                throw new Refusal(400, "api " + path + " is not served in version " + version);
            }
            String me = session == null ? null : sessions.get(session);
            if (me == null) {
                throw new Refusal(401, "identity session is invalid, log in again");
            }
            return new Answer(200, "success", answer(me, path, params == null ? new HashMap<String, Object>() : params));
        } catch (Refusal refusal) {
            return new Answer(refusal.code, refusal.getMessage(), null);
        } catch (Exception e) {
            return new Answer(500, String.valueOf(e), null);
        }
    }

    private Object answer(String me, String path, Map<String, Object> params) throws Exception {
        switch (path) {
            case "/uc/shareDevicesAndScenes": {
                String target = str(params, "targetIdentityId");
                if (!identities.containsValue(target)) {
                    throw new Refusal(404, "no account " + target);
                }
                if (target.equals(me)) {
                    throw new Refusal(400, "a device can't be shared with its owner");
                }
                List<String> iotIds = iotIds(params);
                for (String iotId : iotIds) {
                    owned(me, iotId);
                }
                Batch batch = new Batch(me, target, iotIds);
                batches.put(batch.batchId, batch);
                return new JSONObject().put("batchId", batch.batchId);
            }
            case "/uc/getShareNoticeList": {
                JSONArray list = new JSONArray();
                for (Batch batch : batches.values()) {
                    if (batch.from.equals(me) || batch.to.equals(me)) {
                        list.put(new JSONObject().put("batchId", batch.batchId).put("status", batch.status)
                                .put("initiatorIdentityId", batch.from).put("targetIdentityId", batch.to)
                                .put("isReceiver", batch.to.equals(me) ? 1 : 0).put("iotIdList", new JSONArray(batch.iotIds)));
                    }
                }
                return page(params, list);
            }
            case "/uc/cancelShare": {
                Batch batch = waiting(str(params, "batchId"));
                if (!batch.from.equals(me)) {
                    throw new Refusal(403, "only the account that shared can cancel");
                }
                batch.status = 3;
                return null;
            }
            case "/uc/confirmShare": {
                Batch batch = waiting(str(params, "batchId"));
                if (!batch.to.equals(me)) {
                    throw new Refusal(403, "this share is for another account");
                }
                String agree = str(params, "agree");
                if (agree.equals("1") || agree.equals("true")) {
                    for (String iotId : batch.iotIds) {
                        Device device = devices.get(iotId);
                        if (device != null && !device.bound.containsKey(me)) {
                            device.bound.put(me, false);
                        }
                    }
                    batch.status = 1;
                } else if (agree.equals("0") || agree.equals("false")) {
                    batch.status = 2;
                } else {
                    throw new Refusal(400, "agree must be 1 or 0");
                }
                return null;
            }
            case "/uc/unbindByManager": {
                String target = str(params, "targetIdentityId");
                List<String> iotIds = iotIds(params);
                for (String iotId : iotIds) {
                    if (!Boolean.FALSE.equals(owned(me, iotId).bound.get(target))) {
                        throw new Refusal(404, "device " + iotId + " is not shared with " + target);
                    }
                }
                for (String iotId : iotIds) {
                    devices.get(iotId).bound.remove(target);
                }
                return null;
            }
            case "/uc/unbindAccountAndDev": {
                Device device = devices.get(str(params, "iotId"));
                if (device == null || !device.bound.containsKey(me)) {
                    throw new Refusal(404, "no such device on this account");
                }
                if (device.bound.remove(me)) {
                    device.bound.clear();
                }
                return null;
            }
            case "/uc/listBindingByAccount": {
                JSONArray list = new JSONArray();
                for (Device device : devices.values()) {
                    if (device.bound.containsKey(me)) {
                        list.put(new JSONObject().put("iotId", device.iotId).put("productKey", device.productKey)
                                .put("deviceName", device.deviceName).put("owned", device.bound.get(me) ? 1 : 0));
                    }
                }
                return page(params, list);
            }
            case "/uc/listBindingByDev": {
                Device device = devices.get(str(params, "iotId"));
                if (device == null || !device.bound.containsKey(me)) {
                    throw new Refusal(404, "no such device on this account");
                }
                String owned = String.valueOf(params.get("owned"));
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Boolean> binding : device.bound.entrySet()) {
                    if (owned.equals("null") || owned.equals(binding.getValue() ? "1" : "0")) {
                        list.put(new JSONObject().put("identityId", binding.getKey()).put("owned", binding.getValue() ? 1 : 0));
                    }
                }
                return page(params, list);
            }
            case "/awss/token/check": {
                Device device = tokenDevice(params);
                return new JSONObject().put("productKey", device.productKey).put("deviceName", device.deviceName);
            }
            case "/awss/token/user/bind": {
                Device device = tokenDevice(params);
                device.bound.clear();
                device.bound.put(me, true);
                return new JSONObject().put("iotId", device.iotId);
            }
            case "/living/user/profile/get": {
                for (Map.Entry<String, String> identity : identities.entrySet()) {
                    if (identity.getValue().equals(me)) {
                        return new JSONObject().put("identityId", me).put("openId", identity.getKey());
                    }
                }
                throw new Refusal(404, "no account " + me);
            }
            default: { // /account/unregister
                identities.values().remove(me);
                sessions.values().removeIf(me::equals);
                for (Device device : devices.values()) {
                    device.bound.remove(me);
                }
                return null;
            }
        }
    }

    private static String str(Map<String, Object> params, String key) {
        Object value = params.get(key);
        if (value == null || String.valueOf(value).isEmpty()) {
            throw new Refusal(400, key + " is missing");
        }
        return String.valueOf(value);
    }

    private static List<String> iotIds(Map<String, Object> params) {
        List<String> iotIds = new ArrayList<>();
        if (params.get("iotIdList") instanceof List) {
            for (Object iotId : (List<?>) params.get("iotIdList")) {
                iotIds.add(String.valueOf(iotId));
            }
        }
        if (iotIds.isEmpty()) {
            throw new Refusal(400, "iotIdList is missing");
        }
        return iotIds;
    }

    private Device owned(String me, String iotId) {
        Device device = devices.get(iotId);
        if (device == null || !Boolean.TRUE.equals(device.bound.get(me))) {
            throw new Refusal(403, "device " + iotId + " is not owned by this account");
        }
        return device;
    }

    private Batch waiting(String batchId) {
        Batch batch = batches.get(batchId);
        if (batch == null || batch.status != 0) {
            throw new Refusal(404, "no waiting share " + batchId);
        }
        return batch;
    }

    private Device tokenDevice(Map<String, Object> params) {
        Device device = device(str(params, "productKey"), str(params, "deviceName"));
        if (device == null || device.token == null || !device.token.equalsIgnoreCase(str(params, "token"))) {
            throw new Refusal(404, "no device has reported this token");
        }
        return device;
    }

    private static JSONObject page(Map<String, Object> params, JSONArray all) throws Exception {
        int pageNo = Integer.parseInt(str(params, "pageNo"));
        int pageSize = Integer.parseInt(str(params, "pageSize"));
        JSONArray data = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(all.length(), pageNo * pageSize); i++) {
            data.put(all.get(i));
        }
        return new JSONObject().put("total", all.length()).put("pageNo", pageNo).put("pageSize", pageSize).put("data", data);
    }
}
