package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the notice carrier's settings server (com.tornerel.sdk.msgcarrier.FetcherTask):
 * GET /api/v1/emergency/{appId}.json?openudid=... answers the data file msgcarrier/{appId}.json,
 * with "${server}" replaced by this server's URL, and counts the fetches per app id and device.
 * GET /msgcarrier/{name}.png serves the splash image data file.
 */
public final class MsgcarrierHandler {
    private static final String SETTINGS_PATH = "/api/v1/emergency/";
    private static final String IMAGE_PATH = "/msgcarrier/";

    /** Fetches per "appId openudid". */
    private static final Map<String, Integer> fetches = new LinkedHashMap<>();

    private MsgcarrierHandler() {
    }

    public static void register(StubServer server) {
        server.handle(SETTINGS_PATH, MsgcarrierHandler::settings);
        server.handle(IMAGE_PATH, MsgcarrierHandler::image);
    }

    /** How many settings fetches the app id has made (all devices). */
    public static synchronized int fetches(String appId) {
        int n = 0;
        for (Map.Entry<String, Integer> e : fetches.entrySet()) {
            if (e.getKey().startsWith(appId + " ")) {
                n += e.getValue();
            }
        }
        return n;
    }

    private static void settings(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(SETTINGS_PATH.length());
        if (!name.endsWith(".json") || name.length() == ".json".length() || name.contains("/")) {
            StubServer.sendJson(exchange, 404, "{\"error\":\"no such notice\"}");
            return;
        }
        String appId = name.substring(0, name.length() - ".json".length());
        String openudid = query(exchange, "openudid");
        if (openudid == null || openudid.isEmpty()) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"openudid missing\"}");
            return;
        }
        String settings;
        try {
            settings = StubServer.data("msgcarrier/" + appId + ".json");
        } catch (IllegalArgumentException e) {
            StubServer.sendJson(exchange, 404, "{\"error\":\"unknown app id\"}");
            return;
        }
        synchronized (MsgcarrierHandler.class) {
            fetches.merge(appId + " " + openudid, 1, Integer::sum);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        StubServer.sendJson(exchange, 200, settings.replace("${server}", "http://" + host));
    }

    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGE_PATH.length());
        InputStream in = name.endsWith(".png") && !name.contains("/")
                ? MsgcarrierHandler.class.getResourceAsStream("/stubserver/msgcarrier/" + name) : null;
        if (!"GET".equals(exchange.getRequestMethod()) || in == null) {
            StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream img = in) {
            img.transferTo(out);
        }
        StubServer.send(exchange, 200, "image/png", out.toByteArray());
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
