package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the fission scene services (com.prirato.sdk scenes), from the data files in
 * prirato_scenes/ ("${server}" in them becomes this server's URL):
 * <ul>
 * <li>GET /rox/scene/v1/activity: scene config by app_entrance_id (app_id and device_id required;
 * unknown entrance 404);</li>
 * <li>GET /rox/fission/{activity,gift,record,member}: fission info, signed with the activity's key;
 * GET /rox/fission/sign_in (the page's signed request, 1011) counts sign-ins and adds a record;</li>
 * <li>/rox/h5/api: the page's proxied request (1023), GET query or POST JSON;</li>
 * <li>/rox/interactive/v1/{profile,sign_condition,daily_task,daily_task/update}: interactive-ad tasks
 * per device (update is a POST JSON);</li>
 * <li>GET /rox/page/{scene,entrance,rules}.html: the scene's pages.</li>
 * </ul>
 * Answers are {code, msg, data}; code 0 is success.
 */
public class ScenesHandler implements HttpHandler {
    private final StubServer server;
    private final Map<String, Integer> signIns = new HashMap<>();
    private final Map<String, JSONArray> records = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> taskProgress = new HashMap<>();
    private final Map<String, Integer> water = new HashMap<>();

    private ScenesHandler(StubServer server) {
        this.server = server;
    }

    /** Registers the scene paths on the server (the SDK config of FissionHandler names them). */
    public static void register(StubServer server) {
        ScenesHandler handler = new ScenesHandler(server);
        for (String path : new String[] {"/rox/scene/", "/rox/fission/", "/rox/h5/", "/rox/interactive/", "/rox/page/"}) {
            server.handle(path, handler);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = StubServer.body(exchange);
                if (!body.isEmpty()) {
                    JSONObject jo = new JSONObject(body);
                    for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                        String k = it.next();
                        q.put(k, String.valueOf(jo.get(k)));
                    }
                }
            }
            if (path.startsWith("/rox/page/")) {
                page(exchange, path.substring("/rox/page/".length()));
            } else if (path.equals("/rox/scene/v1/activity")) {
                sceneConfig(exchange, q);
            } else if (path.startsWith("/rox/fission/")) {
                fission(exchange, path.substring("/rox/fission/".length()), q);
            } else if (path.equals("/rox/h5/api")) {
                reply(exchange, 0, "ok", new JSONObject().put("method", exchange.getRequestMethod())
                        .put("op", q.getOrDefault("op", "")).put("device", q.containsKey("device_id"))
                        .put("balance", signIns.getOrDefault(q.getOrDefault("device_id", ""), 0) * 10));
            } else if (path.startsWith("/rox/interactive/v1/")) {
                interactive(exchange, path.substring("/rox/interactive/v1/".length()), q);
            } else {
                StubServer.sendJson(exchange, 404, "{\"code\":404,\"msg\":\"no such service\"}");
            }
        } catch (Exception e) {
            StubServer.sendJson(exchange, 400, "{\"code\":400,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    private String data(String name) {
        return StubServer.data("prirato_scenes/" + name).replace("${server}", server.url());
    }

    private void page(HttpExchange exchange, String name) throws IOException {
        if (!name.matches("(scene|entrance|rules)\\.html")) {
            StubServer.send(exchange, 404, "text/plain", "no page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, "text/html; charset=utf-8", data(name).getBytes(StandardCharsets.UTF_8));
    }

    private void sceneConfig(HttpExchange exchange, Map<String, String> q) throws Exception {
        if (empty(q.get("app_entrance_id")) || empty(q.get("app_id")) || empty(q.get("device_id"))) {
            StubServer.sendJson(exchange, 400, "{\"code\":400,\"msg\":\"app_entrance_id, app_id and device_id are required\"}");
            return;
        }
        JSONObject scene = new JSONObject(data("scenes.json")).optJSONObject(q.get("app_entrance_id"));
        if (scene == null) {
            StubServer.sendJson(exchange, 404, "{\"code\":404,\"msg\":\"unknown entrance\"}");
            return;
        }
        StubServer.sendJson(exchange, 200, scene.toString());
    }

    private void fission(HttpExchange exchange, String what, Map<String, String> q) throws Exception {
        JSONObject activity = new JSONObject(data("fission.json")).optJSONObject(q.getOrDefault("activity_id", ""));
        if (activity == null) {
            reply(exchange, 1001, "unknown activity", null);
            return;
        }
        if (!signed(q, activity.getString("key"))) {
            reply(exchange, 1002, "bad sign", null);
            return;
        }
        String user = empty(q.get("uid_fission")) ? q.getOrDefault("device_id", "") : q.get("uid_fission");
        switch (what) {
            case "activity":
                reply(exchange, 0, "ok", new JSONObject().put("activity_id", q.get("activity_id")).put("title", activity.getString("title")));
                break;
            case "gift": {
                JSONObject period = activity.getJSONObject("periods").optJSONObject(q.getOrDefault("period_id", ""));
                if (period == null) {
                    reply(exchange, 1003, "unknown period", null);
                } else {
                    reply(exchange, 0, "ok", period);
                }
                break;
            }
            case "record":
                reply(exchange, 0, "ok", new JSONObject().put("records", records.getOrDefault(user, new JSONArray())));
                break;
            case "member":
                if (empty(q.get("uid_fission"))) {
                    reply(exchange, 1004, "not registered", null);
                } else {
                    reply(exchange, 0, "ok", new JSONObject().put("uid_fission", user)
                            .put("invite_code", Integer.toString(Math.abs(user.hashCode()) % 1000000, 36).toUpperCase()));
                }
                break;
            case "sign_in": {
                int days = signIns.getOrDefault(q.get("device_id"), 0) + 1;
                signIns.put(q.get("device_id"), days);
                JSONArray list = records.computeIfAbsent(user, k -> new JSONArray());
                list.put(new JSONObject().put("type", "sign_in").put("day", days));
                reply(exchange, 0, "ok", new JSONObject().put("days", days).put("coins", days * 10));
                break;
            }
            default:
                reply(exchange, 404, "no such service", null);
        }
    }

    private void interactive(HttpExchange exchange, String what, Map<String, String> q) throws Exception {
        String device = q.get("device_id");
        if (empty(device) || empty(q.get("activity_id"))) {
            reply(exchange, 1001, "device_id and activity_id are required", null);
            return;
        }
        JSONObject tasks = new JSONObject(data("tasks.json"));
        int total = tasks.getInt("daily_total");
        Map<Integer, Integer> progress = taskProgress.computeIfAbsent(device, k -> new HashMap<>());
        int today = water.getOrDefault(device, 0);
        switch (what) {
            case "profile":
                reply(exchange, 0, "ok", new JSONObject().put("app_water_trigged", today > 0 ? 1 : 0)
                        .put("app_daily_water", today).put("app_daily_total", total));
                break;
            case "sign_condition": {
                int count = Integer.parseInt(q.getOrDefault("condition_count", "0"));
                reply(exchange, 0, "ok", new JSONObject().put("satisified", today >= count ? 1 : 0).put("gap", Math.max(0, count - today)));
                break;
            }
            case "daily_task": {
                JSONArray list = new JSONArray();
                JSONArray defs = tasks.getJSONArray("tasks");
                for (int i = 0; i < defs.length(); i++) {
                    JSONObject def = defs.getJSONObject(i);
                    int current = progress.getOrDefault(def.getInt("task_id"), 0);
                    list.put(new JSONObject().put("task_id", def.getInt("task_id")).put("current_num", current)
                            .put("status", current >= def.getInt("target") ? 2 : 1));
                }
                reply(exchange, 0, "ok", new JSONObject().put("task_list", list));
                break;
            }
            case "daily_task/update": {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "POST only", null);
                    return;
                }
                int taskId = Integer.parseInt(q.getOrDefault("task_id", "0"));
                JSONObject def = null;
                JSONArray defs = tasks.getJSONArray("tasks");
                for (int i = 0; i < defs.length(); i++) {
                    if (defs.getJSONObject(i).getInt("task_id") == taskId) {
                        def = defs.getJSONObject(i);
                    }
                }
                if (def == null) {
                    reply(exchange, 2001, "unknown task", null);
                    return;
                }
                if (today >= total) {
                    reply(exchange, 2002, "daily limit reached", null);
                    return;
                }
                progress.put(taskId, progress.getOrDefault(taskId, 0) + 1);
                water.put(device, today + 1);
                reply(exchange, 0, "ok", new JSONObject().put("reward_num", tasks.getInt("reward_num"))
                        .put("custom_data", new JSONObject().put("app_water_inter",
                                new JSONObject().put("today_water", today + 1).put("daily_total", total))));
                break;
            }
            default:
                reply(exchange, 404, "no such service", null);
        }
    }

    /** The fission signature: md5 of key + "k=v&..." over the non-empty params but sign, keys sorted. */
    static boolean signed(Map<String, String> q, String key) throws Exception {
        List<String> keys = new ArrayList<>(q.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder(key);
        boolean first = true;
        for (String k : keys) {
            if (k.equals("sign") || empty(q.get(k))) {
                continue;
            }
            text.append(first ? "" : "&").append(k).append('=').append(q.get(k));
            first = false;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(q.get("sign"));
    }

    private static void reply(HttpExchange exchange, int code, String msg, JSONObject data) throws Exception {
        JSONObject jo = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            jo.put("data", data);
        }
        StubServer.sendJson(exchange, 200, jo.toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
