// Stand-in for the cloud server (not rebuilt here): a local HTTP server for the two REST calls in
// com.draradex.rrgf.net.services. Loggers (standin.LoggerDevice) report their data frames to it.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the last frame each logger reported and answers
 * GET device-s/device/deviceMsg/{deviceSn} with it ({"deviceSn", "lastDate" in epoch seconds}, or
 * [] when that logger never reported) and POST wifi/config/add-log by keeping the body and
 * answering true. A request without a bearer authorization header gets 401.
 */
public class CloudServer implements Closeable {
    private static final String FRAME_PATH = "/device-s/device/deviceMsg/";
    private final HttpServer server;
    private final Map<String, JSONObject> frames = new ConcurrentHashMap<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<String> authorizations = new CopyOnWriteArrayList<>();

    /** Starts on a free port of this machine's loopback address. */
    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(FRAME_PATH, exchange -> {
            if (authorized(exchange, "GET")) {
                JSONObject frame = frames.get(exchange.getRequestURI().getPath().substring(FRAME_PATH.length()));
                reply(exchange, 200, frame == null ? "[]" : frame.toJSONString());
            }
        });
        server.createContext("/wifi/config/add-log", exchange -> {
            if (authorized(exchange, "POST")) {
                try (InputStream in = exchange.getRequestBody()) {
                    logs.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                reply(exchange, 200, "true");
            }
        });
        server.start();
    }

    /** The base URL for the setting rrgf.api.base. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A logger reports a data frame taken at the given time. */
    public void report(String deviceSn, long lastDateSeconds) {
        JSONObject frame = new JSONObject();
        frame.put("deviceSn", deviceSn);
        frame.put("lastDate", String.valueOf(lastDateSeconds));
        frames.put(deviceSn, frame);
    }

    /** The authorization headers of the requests received, in order. */
    public List<String> getAuthorizations() {
        return authorizations;
    }

    /** The bodies posted to add-log, in order. */
    public List<String> getLogs() {
        return logs;
    }

    private boolean authorized(HttpExchange exchange, String method) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("authorization");
        if (!method.equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "");
            return false;
        }
        if (authorization == null || !authorization.startsWith("bearer ")) {
            reply(exchange, 401, "");
            return false;
        }
        authorizations.add(authorization);
        return true;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
