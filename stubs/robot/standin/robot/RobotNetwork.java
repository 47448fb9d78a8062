// Plain stand-in of a robot (a device), its network side: the UDP listener on its hotspot that takes the app's Wi-Fi
// setup frames, joins the home Wi-Fi they name, reports the app's network token to the cloud and answers the app;
// a camera robot then reports itself to the IoT cloud (standin.iot.IotCloud) with its token.
package standin.robot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.cloud.Devices;
import standin.cloud.RobotRoutes;
import standin.iot.IotCloud;

public class RobotNetwork {
    /** The cloud's side of a setup: the device it bound the robot as, or null for a token it never gave. */
    public interface Cloud {
        Devices.Device setUp(String token, String mac, String firmware);
    }

    public final String mac;
    /** The firmware the robot runs, told to the cloud with its setup. */
    public volatile String firmware = "1.4.3";
    /** The Wi-Fi networks in the robot's reach: ssid -> password. */
    public final Map<String, String> routers = new ConcurrentHashMap<>();
    /** The port the app listens on for answers (the robot sends them to the address a frame came from). */
    public final int appPort;
    /** The token of the last copy frame the app sent. */
    public volatile String copiedToken;
    private final Cloud cloud;
    private final DatagramSocket socket;
    private String lastToken;

    public RobotNetwork(String mac, int appPort, Cloud cloud) throws SocketException {
        this.mac = mac;
        this.appPort = appPort;
        this.cloud = cloud;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::listen, "robot-udp");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    /** A UDP port free on this machine now. */
    public static int freePort() throws SocketException {
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return free.getLocalPort();
        }
    }

    /** Frames: 0xAA, length, 0x00, JSON, one tail byte. */
    private void listen() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                if (packet.getLength() > 5 && buffer[0] == (byte) 0xAA) {
                    String json = new String(buffer, 4, packet.getLength() - 5, StandardCharsets.UTF_8);
                    answer(JsonParser.parseString(json).getAsJsonObject(), packet.getAddress());
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    System.out.println("[robot] bad frame: " + e);
                }
            }
        }
    }

    /** What the robot's camera read from the app's QR code ({s: ssid, p: password, t: token, b: bssid, r: random}): joins and reports. */
    public boolean scan(String code) {
        JsonObject qr = JsonParser.parseString(code).getAsJsonObject();
        String ssid = qr.get("s").getAsString();
        boolean online = qr.get("p").getAsString().equals(routers.get(ssid));
        System.out.println("[robot] " + mac + (online ? " joined " : " could not join ") + ssid);
        return online && setUp(qr.get("t").getAsString(), text(qr, "b"), text(qr, "r"), qr.get("p").getAsString());
    }

    /**
     * Reports the network token to the cloud; a camera robot the cloud bound then comes online on the IoT cloud with
     * the token firmware 2.5.0 on derives from the setup (bssid, random, password), older firmware with one of its own.
     */
    private boolean setUp(String token, String bssid, String random, String pwd) {
        Devices.Device device = cloud.setUp(token, mac, firmware);
        if (device != null && !device.productKey.isEmpty()) {
            String iotToken = RobotRoutes.newer("2.5.0", firmware) ? String.format("%032x", new BigInteger(128, new SecureRandom()))
                    : IotCloud.derivedToken(bssid, random, pwd);
            IotCloud.get().deviceOnline(device.productKey, device.deviceSn, iotToken);
        }
        return device != null;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /** The app repeats its setup frame every second: the robot acts on the first one of each token. */
    private void answer(JsonObject frame, InetAddress app) throws IOException {
        String token = text(frame, "token");
        if (frame.has("copy")) {
            copiedToken = token;
            return;
        }
        if (token.equals(lastToken)) {
            return;
        }
        lastToken = token;
        String ssid = frame.get("ssid").getAsString();
        boolean online = frame.get("pwd").getAsString().equals(routers.get(ssid));
        System.out.println("[robot] " + mac + (online ? " joined " : " could not join ") + ssid);
        send(app, "IsOnline", online);
        if (online) {
            boolean active = setUp(token, text(frame, "bssid"), text(frame, "random"), frame.get("pwd").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("IsActive", active ? "1" : "0");
            answer.addProperty("ip", "127.0.0.1");
            answer.addProperty("port", String.valueOf(port()));
            send(app, answer);
        }
    }

    private void send(InetAddress app, String key, boolean ok) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, ok ? "1" : "0");
        send(app, answer);
    }

    /** Answers: 0xAA, 16-bit length of JSON and tail, 0x00, JSON, two tail bytes (the app reads what lies between). */
    private void send(InetAddress app, JsonObject answer) throws IOException {
        byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[json.length + 6];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) ((json.length + 2) >> 8);
        frame[2] = (byte) (json.length + 2);
        System.arraycopy(json, 0, frame, 4, json.length);
        frame[frame.length - 1] = 0x01;
        socket.send(new DatagramPacket(frame, frame.length, app, appPort));
    }
}
