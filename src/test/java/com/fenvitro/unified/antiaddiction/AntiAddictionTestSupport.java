package com.fenvitro.unified.antiaddiction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.core.data.user.UserStore;
import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.ConfigManager;
import com.fenvitro.unified.antiaddiction.core.manager.request.ApiRequest;
import com.fenvitro.unified.antiaddiction.core.util.DeviceUtils;
import com.fenvitro.unified.antiaddiction.core.util.ForegroundChecker;
import com.fenvitro.unified.antiaddiction.core.util.SdkInitializer;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeLimitActivity;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeLimitManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Each test gets a fresh Application, so the SDK's singletons are put back to their first state. */
final class AntiAddictionTestSupport {
    private AntiAddictionTestSupport() {
    }

    /** Resets the SDK, points it at the stub server, inits it and waits for config and profile. */
    static Context startSdk() throws Exception {
        // Reset comes first, so init runs against new singletons and not state left by an earlier
        // test.
        reset();
        Context context = RuntimeEnvironment.getApplication();
        ApiRequest.setHost(StubServer.shared().url());
        AntiAddiction.getInstance().setDebugMode(true);
        AntiAddiction.getInstance().init(context, "test-app");
        // Tests read the time-limit config and the user's state, so both the profile request and
        // the config must be in before any check.
        await(() -> CacheManager.INSTANCE.isRequestUserProfileSuccess(context)
                && ConfigManager.INSTANCE.getConfig().isEnableTimeLimit());
        return context;
    }

    /**
     * Replaces or clears every SDK singleton field through reflection; the field names must match
     * the SDK's private fields exactly.
     */
    static void reset() throws Exception {
        Object old = TimeLimitManager.INSTANCE;
        // The old manager's loop thread is stopped, or it would keep running beside the new
        // instance's thread.
        HandlerThread thread = (HandlerThread) get(old, "handlerThread");
        if (thread != null) {
            thread.quit();
        }
        // The constructor is private, hence setAccessible before newInstance.
        Constructor<TimeLimitManager> constructor = TimeLimitManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        TimeLimitManager.INSTANCE = constructor.newInstance();
        set(AntiAddiction.class, null, "instance", null);
        set(ConfigManager.class, ConfigManager.INSTANCE, "config", null);
        set(CacheManager.class, CacheManager.INSTANCE, "preferences", null);
        UserStore.INSTANCE.clearUser();
        set(SdkInitializer.class, SdkInitializer.INSTANCE, "initialized", false);
        ((AtomicInteger) get(null, ForegroundChecker.class, "startedActivities")).set(0);
        set(DeviceUtils.class, null, "deviceId", null);
        TimeLimitActivity.isShowing = false;
    }

    /**
     * The loop thread of the current manager, so tests can drive it with shadowOf(...).idleFor.
     */
    static Looper loopLooper() throws Exception {
        return ((HandlerThread) get(TimeLimitManager.INSTANCE, "handlerThread")).getLooper();
    }

    /** Runs main-thread work until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Each pass runs queued main-thread work, then sleeps 20 ms so background threads can
        // answer.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static Object get(Object target, String name) throws Exception {
        // getDeclaredField on the runtime class: a field declared on a superclass is not found.
        return get(target, target.getClass(), name);
    }

    private static Object get(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * A null target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
