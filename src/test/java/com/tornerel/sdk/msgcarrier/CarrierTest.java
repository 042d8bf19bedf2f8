package com.tornerel.sdk.msgcarrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat.ActivityCallbacks;
import com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat.ActivityLifecycle;
import com.tornerel.sdk.msgcarrier.bean.Settings;
import com.tornerel.sdk.msgcarrier.gui.AnnounceActivity;
import com.tornerel.sdk.msgcarrier.gui.SplashActivity;
import com.tornerel.sdk.msgcarrier.http.JsonHttpRequest;
import com.tornerel.sdk.msgcarrier.http.OnResponseListener;
import com.tornerel.sdk.msgcarrier.utils.JsonConfig;
import com.tornerel.sdk.msgcarrier.utils.LineBufferedPrintWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.MsgcarrierHandler;
import stubserver.StubServer;

/**
 * Runs the carrier against the stub server. The main looper is idled by hand, and the static state
 * is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierTest {

    /** An activity of the game, other than the plain android.app.Activity the filters name. */
    public static class GameActivity extends Activity {
    }

    /** An activity that takes ActivityCallbacks' hooks; the tests call the hooks, not the platform. */
    public static class HookedActivity extends Activity implements ActivityLifecycle {
        final List<String> hooks = new ArrayList<>();

        @Override
        public void onCreate() {
            hooks.add("create");
        }

        @Override
        public void onResume() {
            hooks.add("resume");
        }

        @Override
        public void onPause() {
            hooks.add("pause");
        }

        @Override
        public void onStart() {
            hooks.add("start");
        }

        @Override
        public void onStop() {
            hooks.add("stop");
        }

        @Override
        public void onDestroy() {
            hooks.add("destroy");
        }
    }

    private Application app;
    /**
     * Synchronized, because event and exit listeners may fire off the test thread while await
     * reads the lists.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> exits = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Statics left by an earlier test would skip the splash or leave stale activities, so they
        // are reset. apiHost is pointed at the stub server.
        SplashActivity.bitmap = null;
        SplashActivity.splashShown = false;
        Carrier.activityStack.clear();
        FetcherTask.apiHost = StubServer.shared().url();
    }

    /**
     * Waits for either fetch outcome, so tests for failing app ids return too.
     */
    private Carrier start(String appId) {
        Carrier carrier = new Carrier.Holder().setConfiguration(new Configuration.Builder(app)
                .setAppId(appId)
                .addEventListener((name, data) -> events.add(name))
                .addExitListener(() -> exits.add("exit"))
                .build()).start();
        await(() -> events.contains("fetch_settings_success") || events.contains("fetch_settings_failed"));
        return carrier;
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Changes the installed package's meta-data in place, where the SDK reads it. Only Boolean and
     * String values are handled.
     */
    private void setMetaData(String key, Object value) {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        if (value instanceof Boolean) {
            metaData.putBoolean(key, (Boolean) value);
        } else {
            metaData.putString(key, (String) value);
        }
    }

    /**
     * The only reported process is this app at IMPORTANCE_CACHED, so a foreground check finds the
     * app in the background.
     */
    private void goToBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.pkgList = new String[] {app.getPackageName()};
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /**
     * Greying shows as a hardware layer on the decor view.
     */
    private static boolean grey(Activity activity) {
        return activity.getWindow().getDecorView().getLayerType() == View.LAYER_TYPE_HARDWARE;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Children of the activity's root layout, which is the first child of the content frame.
     */
    private static View content(Activity activity, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(index);
    }

    @Test
    public void startFetchesSettingsStoresThemAndRefetchesInTheBackground() {
        int before = MsgcarrierHandler.fetches("notice-demo");
        Carrier carrier = start("notice-demo");

        assertTrue(events.contains("fetch_settings_success"));
        assertEquals(before + 1, MsgcarrierHandler.fetches("notice-demo"));
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_settings", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("action_enable", -1));
        assertEquals(4102444800L, prefs.getLong("end_time", 0));
        assertEquals(StubServer.shared().url() + "/msgcarrier/splash.png", prefs.getString("splash_url", null));
        assertTrue(Settings.getInstance().getStopService().getAnnounce().contains("maintenance"));
        assertTrue(carrier.isLimitNovelRecommendEnabled());

        // Stopping an activity while the app is in the foreground does not refetch.
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop();
        assertEquals(before + 1, MsgcarrierHandler.fetches("notice-demo"));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The process must look backgrounded before the stop, and events are cleared so await
        // waits for the new fetch.
        goToBackground();
        events.clear();
        game.pause().stop();
        await(() -> events.contains("fetch_settings_success"));
        assertEquals(before + 2, MsgcarrierHandler.fetches("notice-demo"));
    }

    @Test
    public void splashCountsDownAndSkipLeadsToTheAnnouncementWhichCloses() {
        start("notice-demo");
        assertTrue(events.contains("fetch_image_success"));
        assertTrue(events.contains("show_splash"));
        Intent splashIntent = nextStarted();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        // The game's own screen comes first (and takes the first-activity start-up time, which
        // would otherwise eat the splash's real-time countdown).
        assertTrue(grey(Robolectric.buildActivity(GameActivity.class).setup().get()));
        assertTrue(events.contains("ashing_enabled"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        ImageView image = (ImageView) content(splash.get(), 0);
        assertEquals(72, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        TextView skip = (TextView) content(splash.get(), 1);
        // Waits until the countdown text shows 1 to 3 seconds left.
        await(() -> skip.getText().toString().matches("[1-3]s \\| 跳过"));
        assertFalse(grey(splash.get()));

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
        assertTrue(events.contains("show_announce"));
        Intent announceIntent = nextStarted();
        assertEquals(AnnounceActivity.class.getName(), announceIntent.getComponent().getClassName());
        // quit_app 0: closing the announcement does not end the app.
        assertEquals(0, announceIntent.getIntExtra("quit_app", -1));

        ActivityController<AnnounceActivity> announce = Robolectric.buildActivity(AnnounceActivity.class, announceIntent).setup();
        WebView web = announce.get().webView;
        // The announcement is loaded as HTML data with a base URL, not as a page URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("under maintenance"));
        content(announce.get(), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(announce.get().isFinishing());
        assertTrue(events.contains("close_announce"));
        assertTrue(exits.isEmpty());
    }

    @Test
    @SuppressWarnings("removal") // the SecurityManager stops System.exit, the end of quit_app
    public void filterTypeZeroGreysOnlyTheListedActivityAndQuitAppEndsTheApp() {
        Carrier carrier = start("notice-only");
        assertFalse(events.contains("show_splash"));
        // android.app.Activity is the second name of the allow-list.
        Activity listed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(grey(listed));
        assertFalse(grey(game.get()));

        // A stored quit_app of 1 stops the background refetch.
        goToBackground();
        game.pause().stop();
        // No fetch starts, because the stored quit_app is 1.
        assertFalse(carrier.fetching.get());

        Intent announceIntent = nextStarted();
        assertEquals(1, announceIntent.getIntExtra("quit_app", -1));
        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class, announceIntent).setup().get();
        // System.exit(0) becomes a SecurityException carrying the status. Every other permission
        // check passes, and the old manager comes back in finally for the tests that follow.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            content(announce, 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only when closing the announcement did not call System.exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(events.contains("quit_app"));
        // Quitting tells the exit listener once, finishes every tracked activity, empties the
        // stack and kills the process.
        assertEquals(1, exits.size());
        assertTrue(listed.isFinishing());
        assertTrue(game.get().isFinishing());
        assertTrue(Carrier.activityStack.isEmpty());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void filterTypeOneGreysAllButTheListedActivityAndAMissingImageShowsNothing() {
        start("notice-except");
        assertTrue(events.contains("fetch_image_failed"));
        assertFalse(events.contains("show_splash"));
        // No stop_service section: the fallback after the failed image opens no announcement.
        assertFalse(events.contains("show_announce"));
        assertNull(nextStarted());

        // android.app.Activity is the second name of the deny-list.
        Activity listed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(grey(listed));
        assertTrue(grey(game.get()));
    }

    @Test
    public void aTimeWindowAlreadyOverShowsAndGreysNothing() {
        Carrier carrier = start("notice-over");
        assertTrue(events.contains("fetch_settings_success"));
        assertNull(nextStarted());
        assertFalse(grey(Robolectric.buildActivity(GameActivity.class).setup().get()));
        assertFalse(events.contains("ashing_enabled"));
        assertFalse(carrier.isLimitNovelRecommendEnabled());
    }

    @Test
    public void anUnknownAppIdFailsTheFetch() {
        Carrier carrier = start("no-such-app");
        assertTrue(events.contains("fetch_settings_failed"));
        assertNull(nextStarted());
        assertFalse(carrier.isLimitNovelRecommendEnabled());
    }

    @Test
    public void developerModeUsesTheLocalHostMetaData() {
        setMetaData("com.tornerel.sdk.msgcarrierio.DeveloperMode", true);
        setMetaData("com.tornerel.sdk.msgcarrierio.localHost", StubServer.shared().url().substring("http://".length()));
        // Set to another host first, so the assert below can only pass if developer mode replaced
        // it.
        FetcherTask.apiHost = "https://api.notice-center.example";
        int before = MsgcarrierHandler.fetches("notice-over");
        start("notice-over");
        assertEquals(StubServer.shared().url(), FetcherTask.apiHost);
        assertTrue(events.contains("fetch_settings_success"));
        assertEquals(before + 1, MsgcarrierHandler.fetches("notice-over"));
    }

    @Test
    public void offlineDeveloperModeReadsTheBundledSettings() {
        setMetaData("com.tornerel.sdk.msgcarrierio.DeveloperMode", true);
        setMetaData("com.tornerel.sdk.msgcarrierio.OfflineMode", true);
        int before = MsgcarrierHandler.fetches("notice-demo");
        Carrier carrier = start("notice-demo");
        assertTrue(events.contains("fetch_settings_success"));
        // Offline mode reads the bundled settings: the stub server counts no fetch.
        assertEquals(before, MsgcarrierHandler.fetches("notice-demo"));
        assertTrue(carrier.isLimitNovelRecommendEnabled());
        Intent announceIntent = nextStarted();
        assertNotNull(announceIntent);
        assertTrue(announceIntent.getStringExtra("announce").contains("assets/settings.json"));
        assertFalse(grey(Robolectric.buildActivity(GameActivity.class).setup().get()));
    }

    @Test
    public void activityCallbacksForwardTheCreateHook() {
        // Not set up, so the platform lifecycle does not run; only the calls below reach the
        // hooks.
        HookedActivity activity = Robolectric.buildActivity(HookedActivity.class).get();
        ActivityCallbacks callbacks = new ActivityCallbacks();
        callbacks.onActivityCreated(activity, null);
        callbacks.onActivityResumed(activity);
        assertEquals(Arrays.asList("create", "resume"), activity.hooks);
    }

    @Test
    public void queryParametersAreUrlEncoded() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        // The value holds non-ASCII chars and a space, which must be encoded for the request to
        // succeed; a failure completes with "failed" and its code.
        params.put("openudid", "测试 设备");
        CompletableFuture<String> done = new CompletableFuture<>();
        new JsonHttpRequest().GET(app, StubServer.shared().url() + "/api/v1/emergency/notice-demo.json", null, params,
                new OnResponseListener() {
                    @Override
                    public void onResponse(int requestId, Map<String, String> headers, String content) {
                        done.complete("ok");
                    }

                    @Override
                    public void onFailure(int requestId, int errorCode, String message) {
                        done.complete("failed " + errorCode);
                    }
                }, 1, 3000);
        assertEquals("ok", done.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void parsedSettingsSurviveAGarbageCollectionBeforeBuild() throws Exception {
        JsonConfig.JsonConfigBuilder builder = JsonConfig.fromString("{\"action_enable\":1}");
        // Spins until a weak reference clears, so at least one collection has run between
        // fromString and build.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) {
            System.gc();
        }
        assertEquals(1, builder.build().getJson().optInt("action_enable"));
    }

    @Test
    public void lineBufferedPrintWriterKeepsEveryCharAndLineBreak() {
        // The fitting part of an overflowing write holds a newline.
        assertEquals("abcd\nefghijk", lineBuffered(8, "ab", "cd\nefghijk"));
        // A buffered newline, then an overflowing write.
        assertEquals("ab\ncdefgh", lineBuffered(8, "ab\ncd", "efgh"));
        // A newline written as a single char, then an overflowing write, with and without chars
        // buffered after it.
        assertEquals("a\nbcdefgh", lineBuffered(8, 'a', '\n', 'b', 'c', "defgh"));
        assertEquals("a\nbcdefgh", lineBuffered(8, 'a', '\n', "bcdefgh"));
        // flush() after a newline, then an overflowing write.
        assertEquals("abcd\nef123456789", lineBuffered(8, "abcd\nef", null, "123456789"));
        // Single chars after the buffer grew past its size, then a bulk write.
        assertEquals("0123456789abcdefghijklmn",
                lineBuffered(20, "0123456789abcdefg", 'h', 'i', 'j', 'k', 'l', "mn"));
    }

    /** Prints each String or Character (null: flush()) and flushes; returns what reached the writer. */
    private static String lineBuffered(int bufferSize, Object... parts) {
        StringWriter out = new StringWriter();
        LineBufferedPrintWriter writer = new LineBufferedPrintWriter(out, bufferSize);
        for (Object part : parts) {
            if (part == null) {
                writer.flush();
            } else if (part instanceof Character) {
                writer.print((char) (Character) part);
            } else {
                writer.print((String) part);
            }
        }
        writer.flush();
        return out.toString();
    }
}
