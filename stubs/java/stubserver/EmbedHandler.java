package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the embed SDK's event-expiry config service (EmbedClient.get on the URL the host set
 * with EmbedSDK.setEventExpiredConfigUrl): GET answers the number of days after install that events
 * still go to the third-party channels, from embed/expired_config.json. The answer's field names
 * are hidden in EmbedConstant.pullExpiredDate (StringFog), so it answers under the names the code
 * reads in this tree: "" for the data object and "" for the date in it.
 */
public final class EmbedHandler implements HttpHandler {
    public static final String PATH = "/embed/expired-config";

    private static final AtomicInteger served = new AtomicInteger();

    /** How many configs were served so far. */
    public static int served() {
        return served.get();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{\"error\":\"GET only\"}");
            return;
        }
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            StubServer.sendJson(exchange, 404, "{\"error\":\"no such config\"}");
            return;
        }
        try {
            int days = new JSONObject(StubServer.data("embed/expired_config.json")).getInt("days");
            JSONObject data = new JSONObject().put("", String.valueOf(days));
            served.incrementAndGet();
            StubServer.sendJson(exchange, 200, new JSONObject().put("", data).toString());
        } catch (org.json.JSONException e) {
            StubServer.sendJson(exchange, 500, "{\"error\":\"bad config file\"}");
        }
    }
}
