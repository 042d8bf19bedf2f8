package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lansavio.sdk.io.event.imei.CoreImei;
import com.lansavio.sdk.io.event.imei.IMEIClientHolder;
import com.prirato.sdk.core.l.TaskExecutor;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvitro.unified.antiaddiction.R;
import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.api.IFunction;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimitCallback;
import com.fenvitro.unified.antiaddiction.api.user.User;
import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.ConfigManager;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameActivity;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeLimitActivity;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeLimitManager;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.AntiAddictionHandler;

/**
 * Starts the example host app under Robolectric and prints what each SDK did:
 * mvn -B test -Dtest=ExampleHostRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApp.class)
public class ExampleHostRun {

    static void say(String part, Object what) {
        System.out.println("[example] " + part + ": " + what);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        say("host", "started, servers at " + ExampleHostApp.serverUrl);

        // Small public pieces
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, "860000000000001");
        shadowOf(tm).setImei(1, "860000000000002");
        say("imei", "flag off -> " + IMEIClientHolder.injectImei(context));
        CoreImei.isImeiToBeRead = true;
        say("imei", "flag on -> " + IMEIClientHolder.injectImei(context));
        final String[] ran = new String[2];
        TaskExecutor.getInstance().executeMain(() -> ran[0] = Thread.currentThread().getName());
        shadowOf(Looper.getMainLooper()).idle();
        say("task executor", "main task ran on " + ran[0]);

        // Notice carrier


        // Analytics embed


        // Fission


        // Anti-addiction
        IFunction anti = AntiAddiction.getInstance();
        Consumer<BooleanSupplier> await = condition -> {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) {
                    return;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        await.accept(() -> ConfigManager.INSTANCE.getConfig().isEnableTimeLimit());
        say("anti-addiction", "init: config from server " + ConfigManager.INSTANCE.getConfig().isEnableRealName() + "/" + ConfigManager.INSTANCE.getConfig().isEnableTimeLimit() + " (real-name/time limit), user tourist=" + anti.getUser().isTourist());
        List<TimeLimit> limits = new CopyOnWriteArrayList<>();
        TimeLimitCallback onLimit = limits::add;
        anti.registerTimeLimitCallback(onLimit);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Field loopThread = TimeLimitManager.class.getDeclaredField("handlerThread");
        loopThread.setAccessible(true);
        Looper loop = ((HandlerThread) loopThread.get(TimeLimitManager.INSTANCE)).getLooper();
        shadowOf(loop).idleFor(Duration.ofMinutes(51));
        say("anti-addiction", "tourist played 51 min in the foreground: callbacks " + limits);
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TimeLimitActivity> tipScreen = Robolectric.buildActivity(TimeLimitActivity.class, prompt).setup();
        say("anti-addiction", "prompt opened: " + ((TextView) tipScreen.get().findViewById(R.id.antiaddiction_time_limit_desc)).getText() + " [" + ((TextView) tipScreen.get().findViewById(R.id.antiaddiction_time_limit_button)).getText() + "]");
        tipScreen.get().findViewById(R.id.antiaddiction_time_limit_button).performClick();
        tipScreen.pause().stop().destroy();
        shadowOf(loop).idleFor(Duration.ofMinutes(10));
        say("anti-addiction", "tourist at 61 min: callback " + limits.get(limits.size() - 1).getLimitTip() + ", heartbeats at the server " + AntiAddictionHandler.INSTANCE.heartbeatCount() + ", status now " + anti.checkTimeLimitStatus().getReason());
        ActivityController<TimeLimitActivity> limitScreen = Robolectric.buildActivity(TimeLimitActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        limitScreen.get().findViewById(R.id.antiaddiction_time_limit_realname).performClick();
        ActivityController<RealNameActivity> page = Robolectric.buildActivity(RealNameActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ((EditText) page.get().findViewById(R.id.antiaddiction_realname_name)).setText("Li Ming");
        ((EditText) page.get().findViewById(R.id.antiaddiction_realname_id_number)).setText("110101201405012340");
        page.get().findViewById(R.id.antiaddiction_realname_submit).performClick();
        await.accept(() -> page.get().isFinishing());
        page.pause().stop().destroy();
        await.accept(() -> limitScreen.get().isFinishing());
        say("anti-addiction", "real-name on the SDK page from the prompt (Li Ming, 110101201405012340): " + anti.getUser() + ", prompt closed " + limitScreen.get().isFinishing());
        limitScreen.pause().stop().destroy();
        String[][] childCases = {{"2026-10-01T10:00", "170"}, {"2026-10-01T10:00", "180"}, {"2026-10-08T10:00", "80"}, {"2026-10-08T10:00", "90"},
                {"2027-02-01T10:00", "85"}, {"2026-10-08T21:50", "0"}, {"2026-10-08T22:30", "0"}, {"2026-10-09T07:59", "0"}};
        for (String[] c : childCases) {
            TimeUtils.setServerTime(LocalDateTime.parse(c[0]).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            CacheManager.INSTANCE.setTodayPlayDuration(context, Long.parseLong(c[1]) * 60_000L);
            TimeLimit status = anti.checkTimeLimitStatus();
            say("anti-addiction", "child at " + c[0] + " after " + c[1] + " min today: reason " + status.getReason() + ", " + status.getTimeToLimit() / 60_000L + " min left, " + (status.getLimitTip() == null ? "-" : status.getLimitTip().getDesc()));
        }
        anti.logout();
        say("anti-addiction", "logout: user tourist=" + anti.getUser().isTourist() + ", real-name enabled until next init=" + ConfigManager.INSTANCE.getConfig().isEnableRealName());
        anti.init(context, "example-game");
        await.accept(() -> ConfigManager.INSTANCE.getConfig().isEnableRealName());
        User[] hostUi = new User[1];
        anti.realName("Wang Fang", "110101199003071234", user -> hostUi[0] = user);
        await.accept(() -> hostUi[0] != null);
        say("anti-addiction", "host UI real-name with a bad check digit (110101199003071234): toast '" + ShadowToast.getTextOfLatestToast() + "', tourist=" + hostUi[0].isTourist());
        hostUi[0] = null;
        anti.realName("Wang Fang", "110101199003071233", user -> hostUi[0] = user);
        await.accept(() -> hostUi[0] != null);
        say("anti-addiction", "host UI real-name (Wang Fang, 110101199003071233): " + hostUi[0] + ", status now " + anti.checkTimeLimitStatus().getReason());
        anti.unregisterTimeLimitCallback(onLimit);
        game.pause().stop();
        shadowOf(loop).idleFor(Duration.ofSeconds(10));
        await.accept(() -> AntiAddictionHandler.INSTANCE.events.values().stream().mapToInt(List::size).sum() >= 2);
        say("anti-addiction", "online/offline events at the server: " + AntiAddictionHandler.INSTANCE.events);


        // Game user plugin and privacy policy


    }
}
