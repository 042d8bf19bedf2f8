package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fission (ROX) server under /rox: SDK config, user register / bind / unregister
 * and the ladder (packet get/check, mission submit, withdraw). Every request must carry a valid
 * sign (MD5 of the host's key + the sorted non-empty "k=v" pairs joined by "&", the key chosen by
 * package_name from fission/hosts.json). It keeps users, mission progress and withdrawals in
 * memory; ladders come from fission/ladders.json. Parameters come in the query, a withdraw's in a
 * POST JSON body. Answers are {code,msg,...}; code 0 is ok.
 */
public final class FissionHandler {
    public static final String BASE = "/rox";

    static final int BAD_SIGN = 1001;
    static final int UNKNOWN_APP = 1002;
    static final int MISSING_PARAM = 1003;
    static final int NO_USER = 2002;
    static final int WECHAT_TAKEN = 2003;
    static final int NO_LADDER = 3001;
    static final int NO_PACKET = 3002;
    static final int NOT_FINISHED = 3003;
    static final int WITHDRAWN = 3004;

    private static final class User {
        final String userId;
        final String uidFission;
        String openId;
        /** ladder id -> packet id -> missions done. */
        final Map<String, Map<String, List<String>>> done = new HashMap<>();
        /** ladder id -> packet ids withdrawn. */
        final Map<String, List<String>> withdrawn = new HashMap<>();

        User(String userId, String uidFission) {
            this.userId = userId;
            this.uidFission = uidFission;
        }
    }

    private final JSONObject hosts = new JSONObject(StubServer.data("fission/hosts.json"));
    private final JSONObject ladders = new JSONObject(StubServer.data("fission/ladders.json"));
    private final String sdkConfig = StubServer.data("fission/sdk_config.json");
    private final Map<String, User> users = new LinkedHashMap<>();
    /** device id -> user id of the last register / bind / packet get from that device. */
    private final Map<String, String> deviceUsers = new HashMap<>();
    private int nextUser = 1;

    private FissionHandler() throws Exception {
    }

    /** Registers the fission paths on the server. */
    public static void register(StubServer server) {
        final FissionHandler h;
        try {
            h = new FissionHandler();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.handle(BASE + "/sdk/api/v1/config", ex -> h.serve(ex, "config"));
        server.handle(BASE + "/user/api/v1/register/visitor", ex -> h.serve(ex, "visitor"));
        server.handle(BASE + "/user/api/v1/register/wechat", ex -> h.serve(ex, "wechat"));
        server.handle(BASE + "/user/api/v1/bind/wechat", ex -> h.serve(ex, "bind"));
        server.handle(BASE + "/user/api/v1/unregister", ex -> h.serve(ex, "unregister"));
        server.handle(BASE + "/ladder/api/v1/packet/get", ex -> h.serve(ex, "get"));
        server.handle(BASE + "/ladder/api/v1/packet/check", ex -> h.serve(ex, "check"));
        server.handle(BASE + "/ladder/api/v1/mission/submit", ex -> h.serve(ex, "submit"));
        server.handle(BASE + "/withdraw/api/v1/ladder_withdraw", ex -> h.serve(ex, "withdraw"));
    }

    /** The signing key the stand-in server knows for a host package (null if none). */
    public static String hostKey(String packageName) {
        try {
            JSONObject host = new JSONObject(StubServer.data("fission/hosts.json")).optJSONObject(packageName);
            return host == null ? null : host.optString("key");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex, String op) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                JSONObject body = new JSONObject(StubServer.body(ex));
                for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!body.isNull(k)) {
                        q.put(k, body.getString(k));
                    }
                }
            }
            synchronized (this) {
                answer = answer(ex, op, q);
            }
        } catch (Exception e) {
            StubServer.sendJson(ex, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
            return;
        }
        StubServer.sendJson(ex, 200, answer.toString());
    }

    private JSONObject answer(HttpExchange ex, String op, Map<String, String> q) throws Exception {
        JSONObject host = hosts.optJSONObject(String.valueOf(q.get("package_name")));
        if (host == null) {
            return fail(UNKNOWN_APP, "unknown package");
        }
        if (!sign(host.getString("key"), q).equals(q.get("sign"))) {
            return fail(BAD_SIGN, "bad sign");
        }
        switch (op) {
            case "config":
                if (!contains(host.getJSONArray("app_ids"), q.get("app_id"))) {
                    return fail(UNKNOWN_APP, "unknown app_id");
                }
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                return ok().put("data", new JSONObject(sdkConfig.replace("{base}", base)));
            case "visitor":
                return register(q.get("device_id"), q.get("user_id"), null);
            case "wechat":
                if (empty(q.get("wechat_code"))) {
                    return fail(MISSING_PARAM, "wechat_code is empty");
                }
                return register(q.get("device_id"), q.get("user_id"), "wx_" + q.get("wechat_code"));
            case "bind": {
                User u = users.get(q.get("user_id"));
                if (u == null) {
                    return fail(NO_USER, "user not found");
                }
                if (empty(q.get("wechat_code"))) {
                    return fail(MISSING_PARAM, "wechat_code is empty");
                }
                String openId = empty(q.get("open_id")) ? "wx_" + q.get("wechat_code") : q.get("open_id");
                User owner = byOpenId(openId);
                if (owner != null && owner != u) {
                    return fail(WECHAT_TAKEN, "wechat bound to another user");
                }
                u.openId = openId;
                deviceUsers.put(q.get("device_id"), u.userId);
                return ok().put("data", userJson(u));
            }
            case "unregister": {
                User u = users.remove(q.get("user_id"));
                if (u == null) {
                    return fail(NO_USER, "user not found");
                }
                return ok().put("data", new JSONObject().put("user_id", u.userId));
            }
            default:
                if (op.equals("withdraw") && !"POST".equals(ex.getRequestMethod())) {
                    return fail(405, "POST only");
                }
                return ladder(op, q);
        }
    }

    private JSONObject ladder(String op, Map<String, String> q) throws Exception {
        JSONObject ladder = ladders.optJSONObject(String.valueOf(q.get("ladder_id")));
        if (ladder == null) {
            return fail(NO_LADDER, "ladder not found");
        }
        String ladderId = q.get("ladder_id");
        if (op.equals("check")) {
            // The check names no user: the packet compared is that of the device's user.
            User owner = users.get(String.valueOf(deviceUsers.get(q.get("device_id"))));
            boolean changed = owner == null
                    || !checksum(packet(ladderId, ladder, owner)).equals(q.get("checksum"));
            return ok().put("changed", changed);
        }
        User u = users.get(q.get("user_id"));
        if (u == null) {
            return fail(NO_USER, "user not found");
        }
        if (op.equals("get")) {
            deviceUsers.put(q.get("device_id"), u.userId);
            JSONArray items = packet(ladderId, ladder, u);
            return ok().put("ladder_id", ladderId).put("checksum", checksum(items)).put("items", items);
        }
        String packetId = q.get("packet_id");
        JSONObject item = item(ladder, packetId);
        if (item == null) {
            return fail(NO_PACKET, "packet not found");
        }
        if (op.equals("submit")) {
            String missionId = q.get("mission_id");
            if (!item.getJSONObject("missions").has(String.valueOf(missionId))) {
                return fail(NO_PACKET, "mission not found");
            }
            List<String> done = u.done.computeIfAbsent(ladderId, k -> new HashMap<>())
                    .computeIfAbsent(packetId, k -> new ArrayList<>());
            if (!done.contains(missionId)) {
                done.add(missionId);
            }
            return ok().put("data", new JSONObject().put("packet_id", packetId)
                    .put("mission_id", missionId).put("percent", percent(item, done)));
        }
        // withdraw
        if (empty(q.get("pay_remark"))) {
            return fail(MISSING_PARAM, "pay_remark is empty");
        }
        List<String> withdrawn = u.withdrawn.computeIfAbsent(ladderId, k -> new ArrayList<>());
        if (withdrawn.contains(packetId)) {
            return fail(WITHDRAWN, "already withdrawn");
        }
        if (percent(item, doneOf(u, ladderId, packetId)) < 100) {
            return fail(NOT_FINISHED, "missions not finished");
        }
        withdrawn.add(packetId);
        return ok();
    }

    private JSONArray packet(String ladderId, JSONObject ladder, User u) throws Exception {
        JSONArray items = new JSONArray();
        JSONArray defs = ladder.getJSONArray("items");
        for (int i = 0; i < defs.length(); i++) {
            JSONObject def = defs.getJSONObject(i);
            String id = def.getString("id");
            List<String> withdrawn = u.withdrawn.get(ladderId);
            items.put(new JSONObject().put("id", id).put("title", def.getString("title"))
                    .put("amount", def.getDouble("amount"))
                    .put("percent", percent(def, doneOf(u, ladderId, id)))
                    .put("withdraw_status", withdrawn != null && withdrawn.contains(id) ? 100 : 0));
        }
        return items;
    }

    private static List<String> doneOf(User u, String ladderId, String packetId) {
        Map<String, List<String>> l = u.done.get(ladderId);
        List<String> done = l == null ? null : l.get(packetId);
        return done == null ? Collections.emptyList() : done;
    }

    private static double percent(JSONObject item, List<String> done) throws Exception {
        JSONObject missions = item.getJSONObject("missions");
        double p = 0;
        for (String m : done) {
            p += missions.optDouble(m, 0);
        }
        return Math.min(100, p);
    }

    private static JSONObject item(JSONObject ladder, String packetId) throws Exception {
        JSONArray defs = ladder.getJSONArray("items");
        for (int i = 0; i < defs.length(); i++) {
            if (defs.getJSONObject(i).getString("id").equals(packetId)) {
                return defs.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject register(String deviceId, String hostUserId, String openId) throws Exception {
        User u = openId == null ? null : byOpenId(openId);
        if (u == null && !empty(hostUserId)) {
            u = users.get(hostUserId);
        }
        if (u == null) {
            int n = nextUser++;
            u = new User(empty(hostUserId) ? "rox_user_" + n : hostUserId, "uidf_" + (1000 + n));
            users.put(u.userId, u);
        }
        if (openId != null) {
            u.openId = openId;
        }
        deviceUsers.put(deviceId, u.userId);
        return ok().put("data", userJson(u));
    }

    private static JSONObject userJson(User u) throws Exception {
        return new JSONObject().put("user_id", u.userId).put("uid_fission", u.uidFission)
                .putOpt("open_id", u.openId);
    }

    private User byOpenId(String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.openId)) {
                return u;
            }
        }
        return null;
    }

    /** MD5 of key + "k=v&..." over the non-empty parameters other than sign, keys sorted. */
    static String sign(String key, Map<String, String> q) {
        List<String> keys = new ArrayList<>(q.keySet());
        Collections.sort(keys);
        StringBuilder s = new StringBuilder(key);
        boolean first = true;
        for (String k : keys) {
            String v = q.get(k);
            if (k.equals("sign") || empty(v)) {
                continue;
            }
            if (!first) {
                s.append('&');
            }
            s.append(k).append('=').append(v);
            first = false;
        }
        return md5(s.toString());
    }

    private static String checksum(JSONArray items) {
        return md5(items.toString());
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.put(k, v);
        }
        return q;
    }

    private static boolean contains(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optString(i).equals(v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok");
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
