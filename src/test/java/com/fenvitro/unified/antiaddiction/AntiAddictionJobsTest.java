package com.fenvitro.unified.antiaddiction;

import static com.fenvitro.unified.antiaddiction.AntiAddictionTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.api.IFunction;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimitCallback;
import com.fenvitro.unified.antiaddiction.api.user.User;
import com.fenvitro.unified.antiaddiction.core.data.user.UserStore;
import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.ConfigManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.UserProfileResult;
import com.fenvitro.unified.antiaddiction.core.util.DeviceUtils;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameActivity;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameCheckResult;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameManager;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeLimitActivity;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AntiAddictionHandler;

/** Each job of the SDK from its public entry point, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionJobsTest {
    private static final String ADULT_ID = "110101199003071233";
    private static final String CHILD_ID = "110101201405012340";
    private static final String PENDING_ID = "310105198506123451";

    private Context context;
    private IFunction sdk;

    @Before
    public void setUp() throws Exception {
        // Starts the SDK against the stub server before each test.
        context = AntiAddictionTestSupport.startSdk();
        sdk = AntiAddiction.getInstance();
    }

    /** Calls realName(name, id) and waits for the callback, which must come on the main thread. */
    private User realName(String name, String idNumber) throws Exception {
        AtomicReference<User> user = new AtomicReference<>();
        sdk.realName(name, idNumber, u -> {
            // A failure here leaves user unset, so the await below then fails.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            user.set(u);
        });
        await(() -> user.get() != null);
        return user.get();
    }

    @Test
    public void initFetchesConfigAndProfileThenStartsTheLoop() throws Exception {
        assertTrue(ConfigManager.INSTANCE.getConfig().isEnableRealName());
        assertTrue(ConfigManager.INSTANCE.getConfig().getHolidayInfo().contains("2026.10.1"));
        assertNotNull(AntiAddictionTestSupport.loopLooper());
        // Before any real-name step the player is a tourist.
        assertTrue(sdk.getUser().isTourist());
    }

    @Test
    public void profileAnswerThatIsNotJsonIsNoSuccess() {
        // A non-JSON body such as an HTML page must give a failed result, not an exception.
        assertFalse(UserProfileResult.parse("<html>busy</html>").isSuccess());
    }

    @Test
    public void realNameThroughHostUiStoresAdultThenChildAfterLogout() throws Exception {
        User adult = realName("Wang Fang", ADULT_ID);
        // The ID number must never appear in the log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(ADULT_ID)));
        assertFalse(adult.isTourist());
        assertFalse(adult.isChild());
        assertNotNull(adult.getRealNameResult().getPlayerId());
        // After the in-memory user is dropped, getUser must still give the same player id.
        UserStore.INSTANCE.clearUser();
        assertEquals(adult.getRealNameResult().getPlayerId(), sdk.getUser().getRealNameResult().getPlayerId());

        // Logout clears everything, the config too: the game starts the SDK again for the next player.
        sdk.logout();
        assertTrue(sdk.getUser().isTourist());
        // Logout resets the config too, so real-name is off until init runs again.
        assertFalse(ConfigManager.INSTANCE.getConfig().isEnableRealName());
        sdk.init(context, "test-app");
        // The config arrives asynchronously, so wait for it before the next real-name call.
        await(() -> ConfigManager.INSTANCE.getConfig().isEnableRealName());
        User child = realName("Li Ming", CHILD_ID);
        assertTrue(child.isChild());
        assertTrue(child.getRealNameResult().getAge() < 18);
    }

    @Test
    public void badIdNumberIsRefusedLocallyAndAWrongNameByTheServer() throws Exception {
        // Differs from ADULT_ID only in its last digit; refused before any request, so no request
        // time is stored.
        User user = realName("Wang Fang", "110101199003071234");
        assertEquals("The ID card number is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(user.isTourist());
        assertEquals(0, CacheManager.INSTANCE.getRealNameRequestTime(context));

        // A valid number with another name goes to the server, which answers code 2 with its
        // message.
        user = realName("Li Ming", ADULT_ID);
        assertTrue(user.isTourist());
        assertEquals(2, user.getRealNameResult().getCode());
        assertEquals("name does not match the ID number", ((RealNameCheckResult) user.getRealNameResult()).getMessage());
    }

    @Test
    public void processingResultIsQueriedOnceTheIntervalHasPassed() throws Exception {
        User user = realName("Zhao Lei", PENDING_ID);
        assertTrue(user.getRealNameResult().isProcessing());
        assertTrue(user.isTourist());
        // Asking again is skipped while processing.
        assertSame(user, realName("Zhao Lei", PENDING_ID));

        // Before the query interval has passed, initRealName leaves the result processing.
        RealNameManager.INSTANCE.initRealName(context, false);
        assertTrue(sdk.getUser().getRealNameResult().isProcessing());
        // Moving server time on by exactly the interval makes the next initRealName query again,
        // here with success.
        TimeUtils.setServerTime(TimeUtils.getCurrentTime() + ConfigManager.INSTANCE.getConfig().getRealNameQueryInterval());
        RealNameManager.INSTANCE.initRealName(context, false);
        await(() -> sdk.getUser().getRealNameResult().isSuccess());
        assertFalse(sdk.getUser().isChild());
    }

    @Test
    public void realNameThroughTheSdkPage() throws Exception {
        AtomicReference<User> result = new AtomicReference<>();
        // Without a name and ID, the SDK opens its own page and reports through this callback.
        sdk.realName(result::set);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RealNameActivity> controller = Robolectric.buildActivity(RealNameActivity.class, intent).setup();
        RealNameActivity page = controller.get();
        ((EditText) page.findViewById(R.id.antiaddiction_realname_name)).setText("Li Ming");
        ((EditText) page.findViewById(R.id.antiaddiction_realname_id_number)).setText(CHILD_ID);
        page.findViewById(R.id.antiaddiction_realname_submit).performClick();
        // The page closes itself after a successful submit.
        await(page::isFinishing);
        // The rest of the lifecycle runs before the result is awaited.
        controller.pause().stop().destroy();
        await(() -> result.get() != null);
        assertTrue(result.get().isChild());
        assertTrue(sdk.getUser().isChild());
    }

    @Test
    public void timeLimitScreenShowsTheTipAndExitsOnceTheLimitIsReached() {
        TimeLimit reached = new TimeLimit(context, TimeLimit.Reason.Tourist_1_Hour);
        TimeLimitActivity screen = Robolectric.buildActivity(TimeLimitActivity.class,
                new Intent(context, TimeLimitActivity.class).putExtra("time_limit", reached)).setup().get();
        assertEquals("Healthy gaming reminder", ((TextView) screen.findViewById(R.id.antiaddiction_time_limit_title)).getText().toString());
        assertEquals(reached.getLimitTip().getDesc(), ((TextView) screen.findViewById(R.id.antiaddiction_time_limit_desc)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.antiaddiction_time_limit_realname).getVisibility());
        // isShowing is static and is set while the screen is up.
        assertTrue(TimeLimitActivity.isShowing);
        // Back does nothing at the limit; only the exit button leaves, and it kills the process.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Button button = screen.findViewById(R.id.antiaddiction_time_limit_button);
        assertEquals("Exit game", button.getText().toString());
        button.performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Built with 5 * 60_000L = 300,000 ms, this is a tip: no real-name button, and its button
        // only closes the screen.
        TimeLimit tip = new TimeLimit(context, TimeLimit.Reason.Child_Normal_90_Min, 5 * 60_000L);
        TimeLimitActivity tipScreen = Robolectric.buildActivity(TimeLimitActivity.class,
                new Intent(context, TimeLimitActivity.class).putExtra("time_limit", tip)).setup().get();
        assertEquals(View.GONE, tipScreen.findViewById(R.id.antiaddiction_time_limit_realname).getVisibility());
        tipScreen.findViewById(R.id.antiaddiction_time_limit_button).performClick();
        assertTrue(tipScreen.isFinishing());
    }

    @Test
    public void loopCountsForegroundTimeReportsEventsHeartbeatsAndCallsTheHostOncePerReason() throws Exception {
        sdk.setChannel("test-channel");
        List<TimeLimit> calls = new CopyOnWriteArrayList<>();
        TimeLimitCallback first = calls::add;
        sdk.registerTimeLimitCallback(first);
        // Starting from 50 min (3,000,000 ms) played, the first ticks already raise Tourist_1_Hour
        // once.
        CacheManager.INSTANCE.setAllPlayDuration(context, 50 * 60_000L);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Counted before the loop runs, so a later heartbeat can be told apart.
        int heartbeats = AntiAddictionHandler.INSTANCE.heartbeatCount();

        // Only the loop's own looper is advanced, not the main one.
        shadowOf(AntiAddictionTestSupport.loopLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, calls.size());
        assertEquals(TimeLimit.Reason.Tourist_1_Hour, calls.get(0).getReason());
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TimeLimitActivity.class.getName(), shown.getComponent().getClassName());

        // Seven more ticks of 10 s: 70 s of play counted, a heartbeat sent, no second tip.
        shadowOf(AntiAddictionTestSupport.loopLooper()).idleFor(Duration.ofSeconds(70));
        await(() -> AntiAddictionHandler.INSTANCE.heartbeatCount() > heartbeats);
        assertEquals(1, calls.size());
        // 3,000,000 + 70,000 = 3,070,000 ms; the 3 s idled first add nothing.
        assertEquals(50 * 60_000L + 70_000L, CacheManager.INSTANCE.getAllPlayDuration(context));

        // Going to the background reports offline with the same session id.
        game.pause().stop();
        shadowOf(AntiAddictionTestSupport.loopLooper()).idleFor(Duration.ofSeconds(10));
        // A tourist's events are filed under the device id with its dashes removed.
        String key = "device:" + DeviceUtils.getDeviceId(context).replace("-", "");
        await(() -> AntiAddictionHandler.INSTANCE.events.getOrDefault(key, List.of()).size() == 2);
        List<JSONObject> events = AntiAddictionHandler.INSTANCE.events.get(key);
        // 1 is sent first and 0 on going to the background, both under one user_id.
        assertEquals(1, events.get(0).getInt("event_type"));
        assertEquals(0, events.get(1).getInt("event_type"));
        assertEquals(events.get(0).getString("user_id"), events.get(1).getString("user_id"));
        // The first event carries the channel set at the start and user_type 2 for this tourist.
        assertEquals("test-channel", events.get(0).getString("channel"));
        assertEquals(2, events.get(0).getInt("user_type"));

        // Back in the foreground at the limit: only the callback still registered is called, once,
        // and the page is not shown when the host says so.
        sdk.unregisterTimeLimitCallback(first);
        List<TimeLimit> later = new CopyOnWriteArrayList<>();
        sdk.registerTimeLimitCallback(later::add);
        // isShowing is static, so it is cleared before the next limit is checked.
        TimeLimitActivity.isShowing = false;
        sdk.setAutoShowTimeLimitPage(false);
        // 3,600,000 ms, so the limit is reached and getTimeToLimit is 0.
        CacheManager.INSTANCE.setAllPlayDuration(context, 60 * 60_000L);
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(AntiAddictionTestSupport.loopLooper()).idleFor(Duration.ofSeconds(30));
        // The unregistered first callback is not called again.
        assertEquals(1, calls.size());
        assertEquals(1, later.size());
        assertEquals(0, later.get(0).getTimeToLimit());
        // setAutoShowTimeLimitPage(false) keeps the page from being started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
