package we.studio.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.EmbedHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EmbedSDKTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in statics; each test starts it afresh in its own application.
        setStatic(EmbedSDK.class, "sEmbedSDK", null);
        setStatic(EmbedSDK.class, "mContext", null);
        setStatic(EmbedSDK.class, "isInit", false);
        setStatic(TimerHandler.class, "sInstance", null);
        // A new empty list, so names blacklisted by an earlier test don't block events here.
        setStatic(TrackManager.class, "mBlacklist", new ArrayList<String>());
        // The tracker is one object for the whole process; clearing its listeners keeps those left
        // by earlier tests from also turning each ad callback into events.
        Field listeners = TorneRelAdsTracker.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(TorneRelAdsTracker.getInstance())).clear();
        // Tests change these through the SDK's builder methods; each is put back to a known value.
        EmbedConstant.ENABLE_DEBUG_MODE = false;
        EmbedConstant.ENABLE_APPSFLYER = false;
        EmbedConstant.ENABLE_GOEVENT = true;
        EmbedConstant.ENABLE_EVENT_EXPIRED = true;
        EmbedConstant.ENABLE_WHITE_LIST = true;
        EmbedConstant.ENABLE_BLACK_LIST = true;
        EmbedConstant.EVENT_EXPIRED_CONFIG_URL = "";
        // 24 × 60 × 60 = 86,400 s, an expiry unit of one day.
        EmbedConstant.EVENT_EXPIRED_TIME_UNIT = 24 * 60 * 60L;
        // channelTries reads the log entries of this same tag, so the tag has to log at every
        // level.
        ShadowLog.setLoggable("", Log.VERBOSE);
        app = RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static List<EventIoHolder.Event> events() {
        return EventIoHolder.getHolder().getEvents();
    }

    /**
     * Takes key, value pairs: props("level", "3") gives {level=3}; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> props(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // Tries of the (absent) third-party channels: each logs why its SDK was not found.
    private static int channelTries() {
        int tries = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            // Counts over the whole log so far, so callers compare counts taken before and after a
            // report.
            if (item.msg.contains("ClassNotFoundException")) {
                tries++;
            }
        }
        return tries;
    }

    @Test
    public void initThenReportEventsAsTheHostDoes() {
        EmbedSDK.getInstance().enableAppsFlyer(false).setExpiredTimeUnit(24 * 60 * 60L).init(app);
        assertTrue(EventIoHolder.getHolder().isFired());
        assertEquals("first install", 1, events().size());

        EmbedSDK.setUserAppId(app, "player-1");
        EmbedSDK.setEventProperty(app, "channel", "store");
        EmbedSDK.reportCustomEvent(app, "level_up", props("level", "3"));
        EmbedSDK.reportPurchaseSuccess(app, "gems", "6.00", "order-1");
        EmbedSDK.reportLogOutSuccess(app);

        List<EventIoHolder.Event> events = events();
        // First install, level_up, purchase and logout; setting the user id or a property adds no
        // event.
        assertEquals(4, events.size());
        EventIoHolder.Event levelUp = events.get(1);
        assertEquals("level_up", levelUp.name);
        assertEquals("3", levelUp.values.get("level"));
        assertEquals("store", levelUp.values.get("channel"));
        // The user id set before the report is stored on the event.
        assertEquals("player-1", levelUp.customerUserId);
        assertEquals("store", events.get(3).values.get("channel"));

        // A second init does nothing.
        EmbedSDK.getInstance().init(app);
        assertEquals(4, events().size());
    }

    @Test
    public void firstInstallOnlyOnceAndInitFromAnActivity() throws Exception {
        EmbedSDK.getInstance().init(app);
        assertEquals(1, events().size());
        // Clear isInit so the second init is not skipped.
        setStatic(EmbedSDK.class, "isInit", false);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        EmbedSDK.getInstance().init(activity);
        assertNotNull(EventIoHolder.getHolder());
        // Counting starts over at 0 after this init, so the first-install event was not sent a
        // second time.
        assertEquals("no second install event", 0, events().size());
        EmbedSDK.reportSignUpSuccess(activity, "guest");
        assertEquals(1, events().size());
    }

    @Test
    public void blacklistStopsEventsAndWhitelistPicksThirdPartyEvents() {
        EmbedSDK.getInstance().enableAppsFlyer(true).init(app);
        EmbedSDK.setBlacklist(Arrays.asList("cheat"));
        EmbedSDK.setBlacklist("");
        EmbedSDK.reportCustomEvent(app, "cheat", null);
        EmbedSDK.reportCustomEvent(app, "win", null);
        assertEquals(Arrays.asList("", "win"), names());

        // Only the blacklist kept cheat out; once it is off, cheat is recorded as the third event.
        EmbedSDK.getInstance().enableBlackList(false);
        EmbedSDK.reportCustomEvent(app, "cheat", null);
        assertEquals("cheat", events().get(2).name);

        // Every event goes to EventIO and the first channel; only whitelisted ones go on to the enabled third-party channel.
        int before = channelTries();
        EmbedSDK.reportCustomEvent(app, "bonus", null);
        assertEquals(1, channelTries() - before);
        EmbedSDK.setWhitelist(Arrays.asList("bonus"));
        before = channelTries();
        EmbedSDK.reportCustomEvent(app, "bonus", null);
        assertEquals(2, channelTries() - before);
        // With the whitelist off, any event goes on to the third-party channel, so other makes 2
        // tries too.
        EmbedSDK.getInstance().enableWhiteList(false);
        before = channelTries();
        EmbedSDK.reportCustomEvent(app, "other", null);
        assertEquals(2, channelTries() - before);
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (EventIoHolder.Event event : events()) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void expiryWindowKeepsOldInstallsFromThirdParties() {
        // The whitelist is off, so only the expiry window decides whether the third-party channel
        // is tried.
        EmbedSDK.getInstance().enableAppsFlyer(true).enableWhiteList(false).setExpiredTimeUnit(60L).init(app);
        // With 60 s units the window ends between 110 s and 122 s after install; 110 s is inside
        // it, so both channels are tried.
        EmbedConstant.FIRST_INSTALL_TIMESTAMP = System.currentTimeMillis() - 110_000L;
        int before = channelTries();
        EmbedSDK.reportCustomEvent(app, "in_window", null);
        assertEquals("2 units of 60 s", 2, channelTries() - before);

        // 122 s is past the window: only one channel is tried, yet EventIO still records the
        // event.
        EmbedConstant.FIRST_INSTALL_TIMESTAMP = System.currentTimeMillis() - 122_000L;
        before = channelTries();
        EmbedSDK.reportCustomEvent(app, "expired", null);
        assertEquals(1, channelTries() - before);
        assertEquals("expired", events().get(events().size() - 1).name);

        // Expiry off and no config URL: no window.
        EmbedSDK.getInstance().enableEventExpired(false);
        before = channelTries();
        EmbedSDK.reportCustomEvent(app, "no_window", null);
        assertEquals(2, channelTries() - before);
    }

    @Test
    public void eventPropertiesMergeWithoutOverridingTheEventsOwn() {
        // Set before init, this property is lost: it appears in no later event.
        EmbedSDK.setEventProperty(app, "lost", "before init");
        EmbedSDK.getInstance().init(app);
        EmbedSDK.setEventProperty(app, "channel", "store");
        // An event's own value wins: event a keeps level 7, and level=global only fills event b.
        EmbedSDK.setEventProperty(app, "level", "global");
        EmbedSDK.reportCustomEvent(app, "a", props("level", "7"));
        EmbedSDK.removeEventProperty(app, "channel");
        EmbedSDK.reportCustomEvent(app, "b", null);

        List<EventIoHolder.Event> events = events();
        assertEquals(props("level", "7", "channel", "store"), events.get(1).values);
        assertEquals(props("level", "global"), events.get(2).values);
    }

    @Test
    public void activityLifecycleReportsStartAndEngagement() throws Exception {
        EmbedSDK.getInstance().init(app);
        // setup() creates, starts and resumes the activity, which gives the app-start event.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("install, app start", 2, events().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(EmbedConstant.getEngagementSession()));
        assertEquals("engagement after a session", 3, events().size());
        Thread.sleep(1100); // the rest of the session is counted in wall-clock seconds
        game.pause().stop();
        assertEquals("engagement of the rest", 4, events().size());
        game.restart().resume();
        assertEquals("no app start within a minute", 4, events().size());
        game.pause().stop();
        int stopped = events().size();
        // After the stop, a full session passes with no engagement event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(EmbedConstant.getEngagementSession()));
        assertEquals("no engagement in the background", stopped, events().size());
    }

    private static TrackerInfo ad() {
        TrackerInfo info = new TrackerInfo();
        info.seteCPM(3.5f);
        info.setNetworkId(3);
        info.setAdUnitId("unit-1");
        return info;
    }

    @Test
    public void adCallbacksBecomeAdEvents() {
        EmbedSDK.getInstance().init(app);
        TorneRelAdsTracker tracker = TorneRelAdsTracker.getInstance();
        TrackerInfo info = ad();
        tracker.fireAdRequest(info);
        tracker.fireAdLoaded(info);
        tracker.fireAdCallShow(info);
        tracker.fireAdShown(info);
        tracker.fireAdClicked(info);
        tracker.fireRewarded(info);
        tracker.fireAdClosed(info);
        // install + request, fill, show, impression, impression-to-click, click, reward, close
        assertEquals(9, events().size());
    }

    @Test
    public void clickAndReturnTimersReportOnlyUnderTheirThresholds() {
        EmbedSDK.getInstance().init(app);
        TimerHandler timers = TimerHandler.getInstance(app);
        int start = events().size();
        // With no timer started, an interrupt reports nothing.
        timers.interruptECTimer();
        timers.interruptBRTimer();
        assertEquals("nothing started", start, events().size());

        timers.startECTimer(props("unit", "u1"));
        // One second under EC_THRESHOLD: the interrupt reports one event carrying the start's
        // properties.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(EmbedConstant.EC_THRESHOLD - 1));
        timers.interruptECTimer();
        assertEquals(start + 1, events().size());
        assertEquals("u1", events().get(start).values.get("unit"));
        timers.interruptECTimer();
        assertEquals("reported once", start + 1, events().size());

        timers.startECTimer(props("unit", "u1"));
        // At exactly the threshold nothing is reported, so only times strictly under it count.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(EmbedConstant.EC_THRESHOLD));
        timers.interruptECTimer();
        assertEquals(start + 1, events().size());

        timers.startBRTimer(props("unit", "u1"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(EmbedConstant.BR_THRESHOLD - 1));
        timers.interruptBRTimer();
        assertEquals(start + 2, events().size());
        timers.startBRTimer(props("unit", "u1"));
        // The BR timer works the same way: under BR_THRESHOLD it reports, past it it does not.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(EmbedConstant.BR_THRESHOLD + 60));
        timers.interruptBRTimer();
        assertEquals(start + 2, events().size());

        timers.interruptEMTimer(0);
        assertEquals("no engagement of 0 s", start + 2, events().size());
    }

    /**
     * The expiry config is requested from the config URL; its answer is never read: EmbedClient
     * reads it with a hidden (empty) charset name, so it stops there.
     */
    @Test
    public void expiryConfigIsRequestedAndItsAnswerStopsAtTheHiddenCharsetName() throws Exception {
        EmbedSDK.getInstance().enableEventExpired(false)
                .setEventExpiredConfigUrl(StubServer.shared().url() + EmbedHandler.PATH).init(app);
        int served = EmbedHandler.served();
        EmbedSDK.reportCustomEvent(app, "fetch", null);
        // Waits at most 200 × 50 ms = 10 s for the stub server to count a request.
        for (int i = 0; i < 200 && EmbedHandler.served() == served; i++) {
            Thread.sleep(50);
        }
        assertTrue(EmbedHandler.served() > served);
        // The config fetch does not keep the event from being recorded.
        assertEquals("fetch", events().get(events().size() - 1).name);
    }
}
