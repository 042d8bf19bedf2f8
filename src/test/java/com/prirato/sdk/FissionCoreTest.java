package com.prirato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lansavio.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;
import com.prirato.sdk.core.EventCallback;
import com.prirato.sdk.core.RegisterCallback;
import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.fission.FissionManager;
import com.prirato.sdk.core.j.DataFlyerManager;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.mission.ResultCallback;
import com.prirato.sdk.mission.bean.StageItem;
import com.prirato.sdk.mission.bean.WithdrawInfo;
import com.tornerel.sdk.msgcarrier.utils.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.FissionHostContext;
import stubserver.StubServer;

/**
 * The fission core as a game drives it (PriraTo, ROXStageStrategy) against the stand-in server,
 * and the rules it rests on: signing, the checksum check, the packet cache and the error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class FissionCoreTest {
    private static final String APP = "rox_demo_app";
    private static final String LADDER = "ladder_newbie";

    private Context host;

    /** Blocks until a ResultCallback / RegisterCallback / HttpCallback answers once. */
    static class Answer<T> implements ResultCallback<T>, RegisterCallback, HttpCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile Object value;
        volatile int code = Integer.MIN_VALUE;
        volatile String msg;

        @SuppressWarnings("unchecked")
        public void onSuccess(Object result) {
            value = result;
            latch.countDown();
        }

        public void onFailed(int code, String msg) {
            this.code = code;
            this.msg = msg;
            latch.countDown();
        }

        /**
         * A text body goes through the Object overload, so value holds the raw string.
         */
        public void onSuccess(String body) {
            onSuccess((Object) body);
        }

        /**
         * An HTTP failure becomes its status code with no message.
         */
        public void onFail(int httpCode) {
            onFailed(httpCode, null);
        }

        Answer<T> await() throws InterruptedException {
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
            return this;
        }

        @SuppressWarnings("unchecked")
        T ok() throws InterruptedException {
            await();
            assertEquals("failed: " + msg, Integer.MIN_VALUE, code);
            return (T) value;
        }

        Answer<T> failed(int expected) throws InterruptedException {
            await();
            assertEquals(msg, expected, code);
            return this;
        }
    }

    @Before
    public void startSdk() throws Exception {
        // The wrapped context carries the host strings. A plain application makes the ladder and
        // accounts fail with "err fission config".
        host = new FissionHostContext(RuntimeEnvironment.getApplication());
        PriraTo.init(host, APP);
    }

    private static String register(Context ctx, String userId) throws Exception {
        Answer<String> a = new Answer<>();
        PriraTo.registerVisitor(ctx, userId, a);
        // Returns the server's user_id from the JSON body, not the id the host passed.
        return new JSONObject((String) a.ok()).getString("user_id");
    }

    private static List<StageItem> sync(String ladder) throws Exception {
        Answer<List<StageItem>> a = new Answer<>();
        ROXStageStrategy.getInstance(ladder).syncList(a);
        return a.ok();
    }

    /**
     * Null when no item has the id; the assertions then throw.
     */
    private static StageItem item(List<StageItem> items, String id) {
        for (StageItem i : items) {
            if (i.getId().equals(id)) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void initFetchesTheSdkConfigAndStartsDataFlyer() throws Exception {
        assertTrue(PriraTo.initialized());
        ConfigManager config = ConfigManager.getInstance();
        // The custom services are written last.
        for (int i = 0; i < 200 && config.getString(host, "rich_ox_config_path", "rich_ox_config_custom_services").isEmpty(); i++) {
            Thread.sleep(50);
        }
        String apiUrl = config.getString(host, "rich_ox_config_path", "rich_ox_config_api_url");
        assertEquals(StubServer.shared().url() + "/rox/scene/v1/activity", apiUrl);
        assertTrue(config.getString(host, "rich_ox_config_path", "rich_ox_config_event_url").endsWith("/rox/event/v1/track"));
        assertTrue(new JSONObject(config.getString(host, "rich_ox_config_path", "rich_ox_config_custom_services")).length() > 0);
        // The device id is kept for the install.
        assertEquals(RoxSdk.getInstance().getDeviceId(), PriraTo.genDefaultDeviceId(host));
    }

    @Test
    public void twoUsersRegisterBindAndUnregister() throws Exception {
        String first = register(host, "host_player_1");
        assertEquals("host_player_1", PriraTo.getUserId());
        String firstUid = RoxSdk.getInstance().getFissionUid();
        assertTrue(firstUid.startsWith("uidf_"));

        Answer<String> wx = new Answer<>();
        PriraTo.registerWithWechat(host, "code_b", null, "13800000000", wx);
        String second = new JSONObject((String) wx.ok()).getString("user_id");
        assertNotEquals(first, second);
        assertEquals(second, PriraTo.getUserId());
        assertNotEquals(firstUid, RoxSdk.getInstance().getFissionUid());

        // The second user's open id can't be bound to the first user.
        register(host, "host_player_1");
        // code_b is already bound to the second user, hence 2003.
        new Answer<String>() {{ PriraTo.bindWechat(host, "code_b", null, this); }}.failed(2003);
        new Answer<String>() {{ PriraTo.bindWechat(host, "code_a", null, this); }}.ok();

        // The stored user comes back on the next start; the 4-argument init takes the host's copy.
        RoxSdk.getInstance().init(host, APP, null, null);
        assertEquals(first, PriraTo.getUserId());
        // A code of 0 with data.user_id in the host's copy overrides the stored user.
        RoxSdk.getInstance().init(host, APP, "{\"code\":0,\"data\":{\"user_id\":\"" + second + "\",\"uid_fission\":\"u2\"}}", null);
        assertEquals(second, PriraTo.getUserId());

        new Answer<String>() {{ PriraTo.unregister(host, this); }}.ok();
        // After unregister the id is an empty string, not null.
        assertEquals("", PriraTo.getUserId());
    }

    @Test
    public void ladderSyncMissionWithdrawAndClear() throws Exception {
        register(host, "ladder_player");
        ROXStageStrategy strategy = ROXStageStrategy.getInstance(LADDER);
        // Clears the cache left by other tests; getList() is null when nothing is cached.
        strategy.clearStageData();
        assertNull(strategy.getList());

        List<StageItem> items = sync(LADDER);
        assertEquals(3, items.size());
        assertEquals(0, item(items, "p1").getPercent(), 0);
        assertEquals(3, strategy.getList().size());

        Answer<List<StageItem>> m1 = new Answer<>();
        // Each of these two missions adds 50 percent to p1; the strategy's cached list is updated
        // too.
        strategy.doMission("p1", "login", -1, m1);
        assertEquals(50, item(m1.ok(), "p1").getPercent(), 0);
        Answer<List<StageItem>> m2 = new Answer<>();
        strategy.doMission("p1", "watch_video", 2, m2);
        assertEquals(100, item(m2.ok(), "p1").getPercent(), 0);
        assertEquals(100, item(strategy.getList(), "p1").getPercent(), 0);

        // A stage whose missions are not done can't be withdrawn; a done one can.
        new Answer<List<StageItem>>() {{
            strategy.withdraw(new WithdrawInfo.Builder().stageItemId("p2").grade(1).payMark("wx").build(), this);
        }}.failed(3003);
        // A directed withdrawal: the server takes the payee's name, ID card and phone in a POST body only.
        Answer<List<StageItem>> w = new Answer<>();
        strategy.withdraw(new WithdrawInfo.Builder().stageItemId("p1").grade(1).payMark("wx")
                .userRealName("Li Lei").userIDCard("110101199003070011").userPhoneNumber("13800000000").build(), w);
        assertEquals(100, item(w.ok(), "p1").getWithdrawStatus());

        // The cached checksum predates the progress: the check reports a change and the packet
        // is fetched again with the server's state.
        String oldChecksum = FissionManager.getInstance().readStrategy(LADDER).checksum;
        items = sync(LADDER);
        assertEquals(100, item(items, "p1").getWithdrawStatus());
        assertNotEquals(oldChecksum, FissionManager.getInstance().readStrategy(LADDER).checksum);

        strategy.clearStageData();
        assertNull(strategy.getList());

        // A harmless mistake: an empty ladder id is refused before any request.
        Answer<List<StageItem>> empty = new Answer<>();
        // Refused locally with -1 and a message; no request is sent.
        ROXStageStrategy.getInstance("").syncList(empty);
        empty.failed(-1);
        assertEquals("ladder id is empty", empty.msg);
        // Unknown ladder / mission: the server's codes come through.
        new Answer<List<StageItem>>() {{ ROXStageStrategy.getInstance("no_such_ladder").syncList(this); }}.failed(3001);
        // Unknown ladder gives 3001 and unknown mission 3002; an empty stage id is refused locally
        // with -1.
        new Answer<List<StageItem>>() {{ strategy.doMission("p1", "no_such_mission", -1, this); }}.failed(3002);
        new Answer<List<StageItem>>() {{ strategy.doMission("", "login", -1, this); }}.failed(-1);
    }

    @Test
    public void checksumCheckAnswersFromTheCacheWhenUnchanged() throws Exception {
        register(host, "cache_player");
        ROXStageStrategy strategy = ROXStageStrategy.getInstance("ladder_daily");
        strategy.clearStageData();
        sync("ladder_daily");
        // Mark the cached copy: an unchanged packet is answered from the cache, so the mark stays.
        StageData cached = FissionManager.getInstance().readStrategy("ladder_daily");
        // 7 is a value the server never sends, so reading it back proves the answer came from the
        // cache.
        cached.stageItems.get(0).setWithdrawStatus(7);
        FissionManager.getInstance().saveStrategy(cached);
        assertEquals(7, sync("ladder_daily").get(0).getWithdrawStatus());
        // A cached packet without checksum can't be checked.
        cached.checksum = null;
        FissionManager.getInstance().saveStrategy(cached);
        Answer<List<StageItem>> a = new Answer<>();
        strategy.syncList(a);
        a.failed(-1);
        assertEquals("ladder id or checksum is empty", a.msg);
    }

    @Test
    public void unreadablePacketTextIsNoPacket() {
        // Text that is not JSON gives null rather than an exception.
        assertNull(StageData.parse("not json"));
    }

    @Test
    public void signingCoversEveryNonEmptyParameterInKeyOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("zeta", "1");
        params.put("alpha", "2");
        // An empty value stays in the map but is left out of the signature.
        params.put("blank", "");
        HashMap<String, Object> signed = SdkUtils.buildSignedParams(host, params, "K");
        // The sign text is the key, then the sorted non-empty pairs joined by '&', excluding
        // "sign". With only alpha, platform and zeta it would be "Kalpha=2&platform=a&zeta=1".
        StringBuilder expected = new StringBuilder("K");
        List<String> keys = new ArrayList<>(signed.keySet());
        java.util.Collections.sort(keys);
        for (String k : keys) {
            String v = (String) signed.get(k);
            if (!k.equals("sign") && v != null && !v.isEmpty()) {
                // length() > 1 means a pair follows "K", so the first pair gets no '&'.
                expected.append(expected.length() > 1 ? "&" : "").append(k).append('=').append(v);
            }
        }
        assertEquals(Md5Util.md5(expected.toString()), signed.get("sign"));
        assertTrue(signed.containsKey("blank"));
        // buildSignedParams adds platform "a" itself.
        assertEquals("a", signed.get("platform"));
    }

    @Test
    public void errorCodesOfTheTransportAndTheConfig() throws Exception {
        // HTTP errors come as the status, unreachable hosts as -1.
        new Answer<String>() {{ SdkUtils.sendGetRequest(StubServer.shared().url() + "/rox/no/such/path", null, this); }}.failed(404);
        // Port 1 on localhost refuses the connection, which is reported as -1.
        new Answer<String>() {{ SdkUtils.sendGetRequest("http://127.0.0.1:1/", null, this); }}.failed(-1);
        // Without the host strings the ladder and accounts refuse at once.
        Context bare = RuntimeEnvironment.getApplication();
        RoxSdk.getInstance().init(bare, APP);
        Answer<List<StageItem>> a = new Answer<>();
        ROXStageStrategy.getInstance(LADDER).syncList(a);
        a.failed(-1);
        assertEquals("err fission config", a.msg);
        new Answer<String>() {{ PriraTo.registerVisitor(bare, "x", this); }}.failed(-1);
    }

    @Test
    public void eventsReachDataFlyerEventIoAndTheHost() throws Exception {
        register(host, "event_player");
        EventIoHolder.createHolder(EventIoConfigFactory.toBuilder(RuntimeEnvironment.getApplication()).build());
        // Work of other tests may still report events: look for this one by name.
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        PriraTo.registerEventCallback(new EventCallback() {
            public void onEvent(String key) { seen.add(key); }
            public void onEvent(String key, String value) { seen.add(key + "=" + value); }
            // The map overload reports key plus level, so "win" with level 3 gives "win3".
            public void onEvent(String key, HashMap<String, Object> map) { seen.add(key + map.get("level")); }
            public void onEventJson(String key, String json) { seen.add(json); }
        });
        HashMap<String, Object> map = new HashMap<>();
        map.put("sceneid", "s1");
        map.put("level", 3);
        // Event id 1200 shows up in the JSON callback; in EventIo the event is named "rox_win".
        EventReporter.report(1200, "win", "", map);

        JSONObject last = null;
        // Keeps the last match, the most recent "win".
        for (JSONObject sent : DataFlyerManager.getInstance().dataFlyer.getEvents()) {
            last = "win".equals(sent.optString("ename")) ? sent : last;
        }
        assertEquals("win", last.getString("ename"));
        assertEquals("s1", last.getString("sceneid"));
        assertEquals(3, last.getJSONObject("props").getInt("level"));
        assertEquals(RoxSdk.getInstance().getFissionUid(), last.getString("uid_fission"));
        EventIoHolder.Event tracked = null;
        for (EventIoHolder.Event e : EventIoHolder.getHolder().getEvents()) {
            tracked = "rox_win".equals(e.name) ? e : tracked;
        }
        assertEquals(APP, tracked.values.get("appid"));
        assertTrue(seen.contains("win3"));
        assertTrue(seen.stream().anyMatch(json -> json.contains("\"eid\":1200") && json.contains("\"level\":3")));
        // The callback is removed so it does not collect events in later tests.
        PriraTo.registerEventCallback(null);
    }
}
