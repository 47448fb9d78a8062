// Plain stand-in of the cloud, adding a robot: the products a robot can be added as, the network tokens the app hands
// to the robot, and the setup result once the robot reported with a token (the robot is then bound to the token's
// owner), kept in memory.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ProvisionRoutes {

    public static class Product {
        final int proId;
        final String deviceModel;
        final String productName;
        /** a camera robot: it can scan the app's QR code and has a video (Aliyun IoT) product key */
        final boolean video;

        public Product(int proId, String deviceModel, String productName, boolean video) {
            this.proId = proId;
            this.deviceModel = deviceModel;
            this.productName = productName;
            this.video = video;
        }

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("proId", proId);
            json.addProperty("deviceModel", deviceModel);
            json.addProperty("productName", productName);
            json.addProperty("deviceBrand", "Fennevex");
            json.addProperty("proImageUrl", "");
            json.addProperty("distributionMode", video ? "hotspot,qrcode" : "hotspot");
            json.addProperty("networkingMode", "wifi");
            json.addProperty("operateSystem", "linux");
            json.add("functions", Devices.functions(video));
            return json;
        }
    }

    /** One network token: whose it is, for which product, and the robot that reported with it. */
    static class Setup {
        final String userId;
        final Product product;
        Devices.Device device;

        Setup(String userId, Product product) {
            this.userId = userId;
            this.product = product;
        }
    }

    /** proId -> product */
    public final Map<Integer, Product> products = new TreeMap<>();
    /** network token -> setup */
    private final Map<String, Setup> setups = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Devices devices;

    public ProvisionRoutes(CloudServer cloud, Devices devices) {
        this.devices = devices;
        products.put(1, new Product(1, "S1", "Robot S1", false));
        products.put(2, new Product(2, "V2", "Robot V2 Camera", true));
        cloud.route("/sweeping-operation/app/userCenter/showAllProducts", call -> {
            call.userId();
            JsonArray list = new JsonArray();
            products.values().forEach(product -> list.add(product.json()));
            return list;
        });
        cloud.route("/sweeping-operation/app/userCenter/getNetworkToken", this::networkToken);
        cloud.route("/sweeping-operation/app/userCenter/validNetworkSetup", this::validNetworkSetup);
    }

    private Object networkToken(CloudServer.Call call) {
        String userId = call.userId();
        Product product = products.get(call.str("proId").matches("\\d+") ? Integer.parseInt(call.str("proId")) : -1);
        if (product == null) {
            throw new CloudServer.Refusal("400", "unknown product");
        }
        String token = String.format("%032x", new BigInteger(128, random));
        setups.put(token, new Setup(userId, product));
        return token;
    }

    /** result "1" once the robot reported with the caller's token, with the device's sn, video product key and version. */
    private Object validNetworkSetup(CloudServer.Call call) {
        Setup setup = setups.get(call.str("token"));
        if (setup == null || !setup.userId.equals(call.userId())) {
            throw new CloudServer.Refusal("400", "invalid network token");
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", setup.device == null ? "0" : "1");
        if (setup.device != null) {
            result.addProperty("deviceSn", setup.device.deviceSn);
            result.addProperty("productKey", setup.device.productKey);
            result.addProperty("versionNo", setup.device.versionNo);
        }
        return result;
    }

    /** What the robot reports once it joined the home Wi-Fi with a token: the device bound, null for a token the cloud never gave. */
    public synchronized Devices.Device robotSetUp(String token, String deviceMac, String versionNo) {
        Setup setup = token == null ? null : setups.get(token);
        if (setup == null) {
            return null;
        }
        if (setup.device == null) {
            Devices.Device device = devices.add(setup.userId, deviceMac, String.valueOf(setup.product.proId),
                    setup.product.productName);
            device.video = setup.product.video;
            device.productKey = setup.product.video ? "pk" + setup.product.deviceModel : "";
            device.versionNo = versionNo;
            setup.device = device;
        }
        return setup.device;
    }
}
