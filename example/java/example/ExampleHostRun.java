package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.api.IFunction;
import com.fenvitro.unified.antiaddiction.core.manager.config.ConfigManager;
import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;
import com.prirato.sdk.PriraTo;
import com.tornerel.sdk.msgcarrier.Carrier;
import com.tornerel.sdk.msgcarrier.events.OnEventListener;
import com.we.game.sdk.core.plugin.WeUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the example host app under Robolectric, opens one game screen and prints what each SDK
 * started with: mvn -B test -Dtest=ExampleHostRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApp.class)
public class ExampleHostRun {

    @Test
    public void run() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Carrier carrier = ExampleHostApp.carrier;
        // A one-element array, so the lambda below can store into it.
        String[] settingsEvent = new String[1];
        OnEventListener hostListener = carrier.eventListener;
        // Wraps the host's listener so its output still appears, and keeps the name of the last
        // fetch_settings event.
        carrier.eventListener = (name, data) -> {
            hostListener.onEvent(name, data);
            if (name.startsWith("fetch_settings")) {
                settingsEvent[0] = name;
            }
        };
        // setup() takes the activity through create, start and resume, as when a game screen
        // opens.
        Robolectric.buildActivity(Activity.class).setup();

        // The start-up answers of the stub server: notice settings, fission SDK config, anti-addiction config.
        long end = System.currentTimeMillis() + 10000;
        // Stops when all three answers are in: a fetch_settings event, a stored fission config
        // URL, and a config with the time limit on.
        while ((settingsEvent[0] == null || sceneConfigUrl(context).isEmpty()
                || !ConfigManager.INSTANCE.getConfig().isEnableTimeLimit()) && System.currentTimeMillis() < end) {
            // The main looper is paused under Robolectric, so posted tasks only run when idled
            // here. The sleep gives network threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        EventIoHolder io = EventIoHolder.getHolder();
        IFunction antiAddiction = AntiAddiction.getInstance();
        System.out.println("[example] carrier: settings event " + settingsEvent[0]
                + ", isLimitNovelRecommendEnabled " + carrier.isLimitNovelRecommendEnabled());
        System.out.println("[example] embed: EventIO holder " + (io == null ? "missing" : "made, fired " + io.isFired()));
        System.out.println("[example] fission: initialized " + PriraTo.initialized() + ", scene config url " + sceneConfigUrl(context));
        System.out.println("[example] anti-addiction: user tourist " + antiAddiction.getUser().isTourist()
                + ", checkTimeLimitStatus " + antiAddiction.checkTimeLimitStatus());
        System.out.println("[example] weuser: getBinded " + WeUser.getInstance().getBinded());
    }

    /**
     * Empty until the fission SDK has stored its config.
     */
    private static String sceneConfigUrl(Context context) {
        return com.prirato.sdk.core.util.ConfigManager.getInstance().getString(context, "rich_ox_config_path", "rich_ox_config_api_url");
    }
}
