// Plain stand-in of the robot cloud (a server that commands the robots, which can't be had here):
// JDK HttpServer on a free port of 127.0.0.1, state in memory, every answer computed from the request
// and sent in the envelope HttpUtils reads: {"code":"200","message":...,"data":...}.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CloudServer {

    /** A refused request: its code and message go back in the envelope. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** One request: the JSON body (empty for multipart), the raw bytes, the query and the caller's token. */
    public class Call {
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] raw;
        public final String contentType;
        public final String token;
        public JsonObject body = new JsonObject();
        /** Fields put beside code, message and data in the envelope (e.g. the token of a login). */
        public final JsonObject extra = new JsonObject();
        public String message = "success";

        Call(HttpExchange exchange, byte[] raw) {
            this.path = exchange.getRequestURI().getPath();
            this.raw = raw;
            this.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            this.token = exchange.getRequestHeaders().getFirst("X-Token");
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            if (contentType.contains("json") && raw.length > 0) {
                body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }

        public String str(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /**
         * The user of the token in X-Token; as the cloud does, a token a later login replaced is refused with 403, an
         * unknown or logged-out one with 401.
         */
        public String userId() {
            String userId = token == null ? null : sessions.get(token);
            if (userId == null && token != null && replaced.contains(token)) {
                throw new Refusal("403", "signed in on another device");
            }
            if (userId == null) {
                throw new Refusal("401", "token expired");
            }
            return userId;
        }
    }

    static final Gson GSON = new Gson();

    /** token -> userId of every logged-in session. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Tokens of sessions a later login of their user replaced. */
    private final Set<String> replaced = ConcurrentHashMap.newKeySet();
    /** Host side: path -> a latch its answers wait for (up to 10 s), as on a slow network, until the host opens it. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A login: the user's new session replaces the earlier ones. */
    public String openSession(String userId) {
        sessions.forEach((earlier, user) -> {
            if (user.equals(userId)) {
                replaced.add(earlier);
                sessions.remove(earlier);
            }
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL the app is pointed at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/views/")) {
            String name = path.substring("/views/".length()).replace(".html", "").replace('_', ' ');
            send(exchange, "text/html;charset=utf-8", "<html><body><h1>" + name + "</h1><p>" + name + " of the robot cloud.</p></body></html>");
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            Call call = new Call(exchange, readAll(exchange.getRequestBody()));
            CountDownLatch hold = held.get(call.path);
            if (hold != null) {
                hold.await(10, TimeUnit.SECONDS);
            }
            Route route = routes.get(call.path);
            if (route == null) {
                throw new Refusal("404", "no such path " + call.path);
            }
            Object data = route.answer(call);
            envelope.addProperty("code", "200");
            envelope.addProperty("message", call.message);
            envelope.add("data", GSON.toJsonTree(data));
            for (String key : call.extra.keySet()) {
                envelope.add(key, call.extra.get(key));
            }
        } catch (Refusal refusal) {
            envelope.addProperty("code", refusal.code);
            envelope.addProperty("message", refusal.getMessage());
        } catch (Exception e) {
            envelope.addProperty("code", "500");
            envelope.addProperty("message", String.valueOf(e));
        }
        send(exchange, "application/json;charset=utf-8", envelope.toString());
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
