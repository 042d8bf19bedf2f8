package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the anti-addiction server (paths under /antiaddiction/): config, user play-time
 * profile, heartbeat, real-name submit and query, user online/offline events. The identity register
 * (antiaddiction/identities.json) plays the part of the authority that checks name + ID number:
 * "pending" identities answer "processing" at submit and are verified at the first query. Play time
 * is kept per user (player id once real-named, else device id). Every answer is
 * {code, msg, server_ts, body}.
 */
public class AntiAddictionHandler implements HttpHandler {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** The one handler of this process; tests and the example read its state. */
    public static final AntiAddictionHandler INSTANCE = new AntiAddictionHandler();

    /** Play time per user key: {total_ol, today_ol, update_time}. */
    private final Map<String, JSONObject> profiles = new HashMap<>();
    /** Real-name record per ID number: {player_id, status, age}. */
    private final Map<String, JSONObject> players = new HashMap<>();
    /** Online/offline events per user key, in arrival order. */
    public final Map<String, List<JSONObject>> events = new HashMap<>();
    private int heartbeats;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{}");
            return;
        }
        JSONObject request;
        try {
            request = new JSONObject(StubServer.body(exchange));
        } catch (Exception e) {
            StubServer.sendJson(exchange, 400, answer(1000, "body is not JSON", null));
            return;
        }
        if (request.optString("app_id").isEmpty() || request.optString("device_id").isEmpty()) {
            StubServer.sendJson(exchange, 200, answer(1001, "app_id and device_id are required", null));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            switch (path) {
                case "/antiaddiction/config":
                    answer = answer(0, "ok", new JSONObject(StubServer.data("antiaddiction/config.json")));
                    break;
                case "/antiaddiction/user/profile":
                    answer = answer(0, "ok", profile(userKey(request)));
                    break;
                case "/antiaddiction/heartbeat":
                    answer = heartbeat(request);
                    break;
                case "/antiaddiction/realname/submit":
                    answer = submit(request);
                    break;
                case "/antiaddiction/realname/query":
                    answer = query(request);
                    break;
                case "/antiaddiction/user/event":
                    answer = event(request);
                    break;
                default:
                    StubServer.sendJson(exchange, 404, answer(404, "no such path " + path, null));
                    return;
            }
        } catch (Exception e) {
            answer = answer(1003, "bad request: " + e.getMessage(), null);
        }
        StubServer.sendJson(exchange, 200, answer);
    }

    public synchronized int heartbeatCount() {
        return heartbeats;
    }

    private static String userKey(JSONObject request) {
        String playerId = request.optString("player_id");
        return playerId.isEmpty() ? "device:" + request.optString("device_id") : playerId;
    }

    private JSONObject profile(String key) throws Exception {
        JSONObject profile = profiles.get(key);
        if (profile == null) {
            profile = new JSONObject().put("total_ol", 0).put("today_ol", 0).put("update_time", 0);
            profiles.put(key, profile);
        }
        return profile;
    }

    private String heartbeat(JSONObject request) throws Exception {
        if (!request.has("total_ol") || !request.has("today_ol")) {
            return answer(1002, "total_ol and today_ol are required", null);
        }
        JSONObject profile = profile(userKey(request));
        profile.put("total_ol", request.getLong("total_ol"));
        profile.put("today_ol", request.getLong("today_ol"));
        profile.put("update_time", System.currentTimeMillis());
        heartbeats++;
        return answer(0, "ok", new JSONObject());
    }

    private String submit(JSONObject request) throws Exception {
        String name = request.optString("name").trim();
        String idNumber = request.optString("id_number").trim().toUpperCase();
        if (name.isEmpty() || !validId(idNumber)) {
            return answer(1002, "name or id_number not valid", null);
        }
        JSONObject identity = null;
        JSONArray register = new JSONArray(StubServer.data("antiaddiction/identities.json"));
        for (int i = 0; i < register.length(); i++) {
            if (register.getJSONObject(i).getString("id_number").equals(idNumber)) {
                identity = register.getJSONObject(i);
            }
        }
        if (identity == null) {
            return answer(0, "identity not found", new JSONObject().put("status", 2));
        }
        if (!identity.getString("name").equals(name)) {
            return answer(0, "name does not match the ID number", new JSONObject().put("status", 2));
        }
        JSONObject player = players.get(idNumber);
        if (player == null) {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            player = new JSONObject()
                    .put("player_id", "pid" + (players.size() + 1))
                    .put("status", "pending".equals(identity.getString("check")) ? 1 : 0)
                    .put("age", Period.between(birth, LocalDate.now()).getYears());
            players.put(idNumber, player);
        }
        return answer(0, player.getInt("status") == 0 ? "verified" : "processing", player);
    }

    /** A processing identity is verified when it is asked for again. */
    private String query(JSONObject request) throws Exception {
        String playerId = request.optString("player_id");
        for (JSONObject player : players.values()) {
            if (player.getString("player_id").equals(playerId)) {
                player.put("status", 0);
                return answer(0, "verified", player);
            }
        }
        return answer(0, "unknown player", new JSONObject().put("status", 2));
    }

    private String event(JSONObject request) throws Exception {
        int type = request.optInt("event_type", -1);
        if ((type != 0 && type != 1) || request.optString("user_id").isEmpty()) {
            return answer(1002, "event_type 0/1 and user_id are required", null);
        }
        events.computeIfAbsent(userKey(request), k -> new ArrayList<>()).add(request);
        return answer(0, "ok", new JSONObject());
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECK_CODES.charAt(sum % 11);
    }

    private static String answer(int code, String msg, JSONObject body) {
        try {
            JSONObject answer = new JSONObject().put("code", code).put("msg", msg).put("server_ts", System.currentTimeMillis());
            if (body != null) {
                answer.put("body", body);
            }
            return answer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
