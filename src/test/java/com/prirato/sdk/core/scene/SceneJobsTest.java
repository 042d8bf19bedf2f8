package com.prirato.sdk.core.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prirato.sdk.PriraToError;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.activity.WebOpenActivity;
import com.prirato.sdk.core.ad.AdPlayer;
import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.dialog.DialogCallback;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.j.DataFlyerManager;
import com.prirato.sdk.core.jsbridge.AdLoadManager;
import com.prirato.sdk.core.jsbridge.InterActiveProfileCallback;
import com.prirato.sdk.core.jsbridge.JsHandlerImpl;
import com.prirato.sdk.core.model.AdUnit;
import com.prirato.sdk.core.util.ConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.FissionHostContext;
import stubserver.ScenePage;
import stubserver.StubServer;

/**
 * Each test runs against the shared stub server and idles the paused main looper by hand, so
 * posted callbacks run only inside await or an explicit idle.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    private Application app;
    /**
     * Copy-on-write, so a listener callback arriving on another thread can append while await
     * reads the size on the test thread.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    /** Scene listener that writes what it hears into seen. */
    private final SceneListener listener = new SceneListener() {
        public void onClick() { seen.add("click"); }
        public void onClose() { seen.add("close"); }
        public void onLoadFailed(PriraToError e) { seen.add("failed " + e.getCode() + " " + e.getMessage()); }
        public void onLoaded() { seen.add("loaded"); }
        public void onShown() { seen.add("shown"); }
    };

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Started as the host does: its rox_fission_url / rox_fission_key point at the stub server,
        // whose SDK config names the scene config and interactive services.
        RoxSdk.getInstance().init(new FissionHostContext(app), "rox_demo_app");
        // init returns before the SDK config arrives; tests only start once the config service
        // path is filled in.
        await(() -> !ConfigManager.getInstance().getString(app, "rich_ox_config_path", "rich_ox_config_custom_services").isEmpty());
        // These statics outlive a test, so they are cleared to keep one test's scene, dialog or
        // ads out of the next.
        EntranceActivity.pendingScene = null;
        NoticeStyleActivity.pendingDialog = null;
        AdPlayer.getInstance().ads.clear();
    }

    /**
     * Polls for up to 10 seconds. Each round runs the main looper's posted work, then sleeps 10 ms
     * so background requests can progress. On timeout the message lists everything the listener
     * heard.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out, seen " + seen, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns once the listener hears anything new: loaded and failed both count. A load that
     * never reports times out in await.
     */
    private <T extends DefaultScene> T load(T scene) throws InterruptedException {
        int before = seen.size();
        scene.setSceneListener(listener);
        scene.load();
        await(() -> seen.size() > before);
        return scene;
    }

    private static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Posts one page message through the page bridge and gives the page's last answer. */
    private String post(JsHandlerImpl handler, String message, String waitFor) throws InterruptedException {
        handler.bridge.postMessage(message);
        if (waitFor != null) {
            await(() -> lastUrl(handler.webView).contains(waitFor));
        }
        return lastUrl(handler.webView);
    }

    @Test
    public void loadsSceneConfigAndFissionInfo() throws Exception {
        DefaultScene scene = load(new DefaultScene(app, "entry_daily_gift", null));
        assertEquals("[loaded]", seen.toString());
        assertTrue(scene.isReady());
        assertEquals(StubServer.shared().url() + "/rox/page/scene.html", scene.getActivityInfo().url);
        assertEquals("land_7", scene.getActivityInfo().sceneLandingId);
        assertTrue(scene.getActivityInfo().interActive);
        assertFalse(scene.isExpired());
        // The fission block comes back inside the game info, with activity and gift data as the
        // stub server serves them.
        JSONObject fission = scene.getGameInfo().toJson().getJSONObject("fission");
        assertEquals("Invite friends, share the gift", fission.getJSONObject("activity_info").getJSONObject("data").getString("title"));
        assertEquals(2, fission.getJSONObject("gift_info").getJSONObject("data").getJSONArray("gifts").length());
        // Only the unit marked pre_load (the second, "full_screen") is loaded at once.
        assertTrue(AdPlayer.getInstance().ads.get("ad_fs_002").isReady());
        assertNull(AdPlayer.getInstance().ads.get("ad_rv_001"));
    }

    @Test
    public void loadFailuresReachTheListener() throws Exception {
        // Each load waits for its own callback, so the failures below are listed in this call
        // order.
        load(new DefaultScene(app, "", null));
        load(new DefaultScene(app, "entry_unknown", null));
        load(new DefaultScene(app, "entry_autumn_fair", null));
        DefaultScene closed = load(new DefaultScene(app, "entry_closed", null));
        // Runs any late posted work, so a second callback from one of the scenes would show up in
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed 1000 1003, failed 2000 2001:404, failed 2000 2003, failed 2000 2009]", seen.toString());
        assertFalse(closed.isReady());
    }

    @Test
    public void entranceActivityShowsTheScenePageAndClosesOnRequest() throws Exception {
        DefaultScene scene = load(new DefaultScene(app, "entry_lucky_wheel", null));
        // The activity picks the scene up from this static when it is created, so it must be set
        // before buildActivity.
        EntranceActivity.pendingScene = scene;
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class).setup();
        EntranceActivity activity = controller.get();
        String page = lastUrl(scene.webView);
        assertEquals(scene.getActivityInfo().url, page);
        // The stub page's messages in sending order: the first asks for info (its answer holds
        // gameInfo), and the last closes the screen.
        List<String> messages = ScenePage.messages(page);
        assertTrue(post(scene.renderer, messages.get(0), null).contains("\"gameInfo\""));
        post(scene.renderer, messages.get(1), null);
        assertEquals(2, activity.rootLayout.getChildCount());
        assertFalse(scene.isInfoUpdated());
        post(scene.renderer, messages.get(messages.size() - 1), null);
        assertTrue(activity.isFinishing());
        // seen is checked only after the rest of the lifecycle has run.
        controller.pause().stop().destroy();
        assertEquals("[loaded, shown, close]", seen.toString());
    }

    @Test
    public void silentPageTimesOutAndClosesTheScreen() throws Exception {
        DefaultScene scene = load(new DefaultScene(app, "entry_lucky_wheel", null));
        EntranceActivity.pendingScene = scene;
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // Looper time is simulated: 5 s leaves the screen open, while 11 s in total closes it. No
        // "shown" is heard, because the page never reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
        assertEquals("[loaded]", seen.toString());
        assertTrue(scene.isInfoUpdated());
    }

    @Test
    public void scenePageActionsAreAnswered() throws Exception {
        final List<String> wallet = new ArrayList<>();
        // Both callbacks are registered before load so the page's actions find them.
        RoxSdk.getInstance().registerInfoUpdateCallback((type, title, count) -> wallet.add(type + " " + title + " " + count));
        RoxSdk.getInstance().registerWeChatCallback(result -> result.onResult(true, "bound"));
        DefaultScene scene = load(new DefaultScene(app, "entry_daily_gift", null));
        EntranceActivity.pendingScene = scene;
        Robolectric.buildActivity(EntranceActivity.class).setup();
        JsHandlerImpl page = scene.renderer;
        List<String> m = ScenePage.messages(lastUrl(scene.webView));
        post(page, m.get(1), null);
        post(page, m.get(2), null);
        assertTrue(post(page, m.get(3), null).contains("\"coins\":120"));
        assertTrue(post(page, m.get(4), null).contains("\"bundleid\":\"" + app.getPackageName() + "\""));
        // These answers arrive later, so the wait is on their callbackId. Message i carries
        // callbackId i+1, e.g. m.get(5) is answered with "6".
        assertTrue(post(page, m.get(5), "\"callbackId\":\"6\"").contains("\"days\":"));
        assertTrue(post(page, m.get(6), "\"callbackId\":\"7\"").contains("\"device\":true"));
        assertTrue(post(page, m.get(7), null).contains("\"eventId\":3005,\"data\":{\"adkey\":\"reward_video\",\"adstatus\":1}"));
        assertTrue(post(page, m.get(8), null).contains("\"callbackId\":\"9\",\"data\":{\"success\":true}"));
        post(page, m.get(9), null);
        // Two wallet updates only, one per currency, from the messages posted up to m.get(9).
        assertEquals("[0 Coins 120, 1 Cash 3]", wallet.toString());
        assertTrue(post(page, m.get(12), null).contains("\"eventId\":3008"));
        post(page, m.get(13), null);
        assertTrue(post(page, m.get(14), null).contains("\"eventId\":3004,\"data\":{\"adkey\":\"reward_video\",\"adstatus\":1,\"canrewarded\":true"));
        // A POST to the page's own server without params is sent all the same.
        String h5 = "{\"host\":\"" + StubServer.shared().url() + "/rox/h5/api\",\"serverType\":0,";
        // Built by hand rather than taken from the page: method 1 with no params still goes out as
        // a POST.
        assertTrue(post(page, "{\"action\":1023,\"callbackId\":\"18\",\"data\":{\"result\":true,\"data\":" + h5 + "\"method\":1}}}",
                "\"callbackId\":\"18\"").contains("\"method\":\"POST\""));
        post(page, m.get(15), null);
        // getNextStartedActivity takes the intent off Robolectric's queue; the activity itself is
        // not launched.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebOpenActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Rules", web.getStringExtra("title"));
    }

    @Test
    public void pageMistakesAreDroppedOrAnsweredAsFailures() throws Exception {
        DefaultScene scene = load(new DefaultScene(app, "entry_lucky_wheel", null));
        EntranceActivity.pendingScene = scene;
        Robolectric.buildActivity(EntranceActivity.class).setup();
        JsHandlerImpl page = scene.renderer;
        // Answers posted to the page view run once it is on screen, that is after render success.
        assertTrue(page.dispatch("{\"action\":1002,\"callbackId\":\"0\",\"data\":{\"result\":true}}"));
        // Dropped cases: a message that is not JSON, one without an action, an unknown action, and
        // action 1018 once no WeChat callback is registered.
        assertFalse(page.dispatch("not json"));
        assertFalse(page.dispatch("{\"callbackId\":\"1\"}"));
        assertFalse(page.dispatch("{\"action\":1099,\"callbackId\":\"2\",\"data\":{}}"));
        RoxSdk.getInstance().registerWeChatCallback(null);
        assertFalse(page.dispatch("{\"action\":1018,\"callbackId\":\"3\",\"data\":{\"result\":true}}"));
        // Not dropped: the page is answered, with success false and the code asserted below.
        post(page, "{\"action\":1011,\"callbackId\":\"4\",\"data\":{\"result\":true,\"data\":{\"url\":\"x\",\"key\":\"\"}}}", "\"callbackId\":\"4\"");
        assertTrue(lastUrl(page.webView).contains("\"success\":false,\"response\":{\"code\":-100}"));
        // Answers that can't be read are failures: a page request whose body is no JSON object,
        // and an interactive profile without its data object.
        String rules = "{\"host\":\"" + StubServer.shared().url() + "/rox/page/rules.html\",\"method\":0,\"serverType\":0}";
        post(page, "{\"action\":1023,\"callbackId\":\"5\",\"data\":{\"result\":true,\"data\":" + rules + "}}", "\"callbackId\":\"5\"");
        assertTrue(lastUrl(page.webView).contains("\"success\":false,\"response\":{\"code\":-101}"));
        // The DataFlyer event list keeps earlier events, so only those added after this count are
        // searched.
        int before = DataFlyerManager.getInstance().dataFlyer.getEvents().size();
        new InterActiveProfileCallback(page).onSuccess("{\"code\":0}");
        List<JSONObject> events = DataFlyerManager.getInstance().dataFlyer.getEvents();
        assertTrue(events.subList(before, events.size()).stream().anyMatch(e -> e.optInt("eid") == 1305
                && "-101".equals(e.optJSONObject("props").optString("code"))));
    }

    @Test
    public void adUnitLookupByPlacementName() {
        // findAdUnit matches names ignoring case. An unknown or empty name falls back to the first
        // unit, and an empty or null list gives null.
        AdUnit first = new AdUnit();
        first.name = "reward_video";
        AdUnit second = new AdUnit();
        second.name = "Full_Screen";
        ArrayList<AdUnit> units = new ArrayList<>(List.of(first, second));
        AdLoadManager manager = AdLoadManager.getInstance();
        assertEquals(second, manager.findAdUnit("full_screen", units));
        assertEquals(first, manager.findAdUnit("banner", units));
        assertEquals(first, manager.findAdUnit("", units));
        assertNull(manager.findAdUnit("reward_video", new ArrayList<>()));
        assertNull(manager.findAdUnit("reward_video", null));
    }

    @Test
    public void entranceDialogOpensTheSceneOrCancels() throws Exception {
        final List<String> host = new ArrayList<>();
        DialogScene scene = load(new DialogScene(app, "entry_daily_gift", null));
        scene.setDialogCallback(new DialogCallback() {
            public void cancel() { host.add("cancel"); }
            public void login() { host.add("login"); }
        });
        // show only starts the dialog activity; Robolectric records the intent, so the activity is
        // built by hand next.
        scene.show();
        assertEquals(NoticeStyleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        NoticeStyleActivity dialog = Robolectric.buildActivity(NoticeStyleActivity.class).setup().get();
        assertFalse(dialog.isFinishing());
        assertEquals(StubServer.shared().url() + "/rox/page/entrance.html", lastUrl(scene.entryRenderer.webView));
        // The entrance page's first message logs in. It hands this scene to EntranceActivity,
        // reports a click and finishes the dialog.
        post(scene.entryRenderer, ScenePage.messages(lastUrl(scene.entryRenderer.webView)).get(0), null);
        assertEquals(EntranceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(scene, EntranceActivity.pendingScene);
        assertTrue(dialog.isFinishing());

        // A fresh dialog, closed with back, reports cancel to the host callback.
        NoticeStyleActivity again = Robolectric.buildActivity(NoticeStyleActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals("[login, cancel]", host.toString());
        assertEquals("[loaded, click]", seen.toString());
    }

    @Test
    public void webOpenActivityShowsPageWithBackAndClose() {
        Intent intent = new Intent(app, WebOpenActivity.class).putExtra("url", StubServer.shared().url() + "/rox/page/rules.html").putExtra("title", "Rules");
        WebOpenActivity activity = Robolectric.buildActivity(WebOpenActivity.class, intent).setup().get();
        assertEquals("Rules", activity.titleView.getText().toString());
        assertEquals(StubServer.shared().url() + "/rox/page/rules.html", lastUrl(activity.webView));
        // A secure page may not pull plain-http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        // With history to go back to, the back button goes back in the page instead of closing.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.backButton.performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interactiveTasksFollowTheServer() throws Exception {
        DefaultScene scene = load(new DefaultScene(app, "entry_daily_gift", null));
        // Only names the server marks as interactive are true.
        assertTrue(scene.isInterActive("daily_wheel"));
        assertFalse(scene.isInterActive("lucky_wheel"));
        final List<String> heard = new CopyOnWriteArrayList<>();
        scene.setInterActiveListener(new InterActiveListener() {
            public void initialized(boolean ok, InterActiveInfo info) { heard.add("init " + ok + " " + info.getCurrentNumber() + "/" + info.getMaxNumber()); }
            public void updateStatusFormH5(int id, boolean done, int progress) { heard.add("task " + id + " " + done + " " + progress); }
            public void updateFromServer(int id, boolean ok, InterActiveInfo info) { heard.add("submit " + id + " " + ok + (info == null ? "" : " " + info.getCurrentNumber() + " +" + info.getRewardedNumber())); }
        });
        scene.setMissionListener((type, info) -> heard.add("mission " + type + " " + info.getStatus() + " gap " + info.getGap()));
        scene.loadInterActiveInfo();
        await(() -> heard.size() == 1);
        // Takes the current count from "init true N/5", e.g. "init true 3/5" gives 3; the server's
        // maximum here is 5.
        int before = Integer.parseInt(heard.get(0).replaceAll(".* (\\d+)/5", "$1"));
        scene.submitInterActiveTask(2);
        await(() -> heard.size() == 2);
        // A successful submit raises the count by one and reports a reward of 20.
        assertEquals("submit 2 true " + (before + 1) + " +20", heard.get(1));
        scene.fetchInterActiveTaskStatus(2);
        await(() -> heard.size() == 3);
        assertTrue(heard.get(2).startsWith("task 2 true "));
        scene.fetchActivityMissionStatus(1, before + 2);
        await(() -> heard.size() == 4);
        // The gap of 1 equals the target before+2 minus the count before+1 left by the one submit.
        assertEquals("mission 1 0 gap 1", heard.get(3));
        // The server refuses task 9; the listener then gets a null info, so nothing follows
        // "false".
        scene.submitInterActiveTask(9);
        await(() -> heard.size() == 5);
        assertEquals("submit 9 false", heard.get(4));
    }
}
