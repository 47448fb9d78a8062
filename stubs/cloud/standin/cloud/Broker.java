// Plain stand-in of the cloud's MQTT broker: the served moquette broker, in-process on a free port of 127.0.0.1,
// checking the signed login the app makes (username "Signature|accessKey|instanceId", password the Base64
// HMAC-SHA1 of the client id keyed with the secret key), and announced by mqttConfig/info. The cloud publishes
// its own notices through it; the subscriptions of each client's session can be looked at.
package standin.cloud;

import com.google.gson.JsonObject;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Broker {
    public static final String INSTANCE_ID = "standin-instance";
    public static final String ACCESS_KEY = "standin-access";
    public static final String SECRET_KEY = "standin-secret";

    private final Server server = new Server();
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private int port;

    public Broker(CloudServer cloud) {
        cloud.route("/sweeping-operation/app/mqttConfig/info", call -> {
            JsonObject config = new JsonObject();
            config.addProperty("instanceId", INSTANCE_ID);
            config.addProperty("accessKey", ACCESS_KEY);
            config.addProperty("secretKey", SECRET_KEY);
            config.addProperty("endPoint", url());
            return config;
        });
    }

    public String start() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("allow_anonymous", "false");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("netty.mqtt.message_size", String.valueOf(1 << 20));
        server.startServer(new MemoryConfig(properties), Collections.emptyList(), null,
                (clientId, username, password) -> password != null
                        && ("Signature|" + ACCESS_KEY + "|" + INSTANCE_ID).equals(username)
                        && sign(clientId).equals(new String(password, StandardCharsets.UTF_8)), null);
        server.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin-subscriptions";
            }

            @Override
            public void onConnect(InterceptConnectMessage message) {
                if (message.isCleanSession()) {
                    subscriptions.remove(message.getClientID());
                }
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscriptions.computeIfAbsent(message.getClientID(), id -> ConcurrentHashMap.newKeySet()).add(message.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage message) {
                subscriptions(message.getClientID()).remove(message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        return url();
    }

    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    public void stop() {
        server.stopServer();
    }

    /** The cloud's own publish (QoS 0, not retained), e.g. the online notices. */
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "standin-cloud");
    }

    /** The topic filters of a client's session: subscribed and not unsubscribed (a clean session starts empty). */
    public Set<String> subscriptions(String clientId) {
        return subscriptions.getOrDefault(clientId, Collections.emptySet());
    }

    /** Ids of the clients connected now. */
    public List<String> clients() {
        List<String> ids = new ArrayList<>();
        for (ClientDescriptor client : server.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    /** Drops every client's connection, as a lost network does; their sessions stay. */
    public void dropClients() {
        for (String id : clients()) {
            server.disconnectClient(id);
        }
    }

    /** The password a client with this id must give. */
    public static String sign(String clientId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(clientId.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
