package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;
import com.lansavio.sdk.io.event.imei.CoreImei;
import com.lansavio.sdk.io.event.imei.IMEIClientHolder;
import com.prirato.sdk.core.l.TaskExecutor;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.mediation.helper.MobrainHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.EmbedHandler;

import we.studio.embed.EmbedSDK;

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
        EventIoHolder io = EventIoHolder.getHolder();
        IntFunction<String> events = from -> {
            List<EventIoHolder.Event> all = io.getEvents();
            StringBuilder out = new StringBuilder(all.size() - from + " event(s)");
            for (EventIoHolder.Event event : all.subList(from, all.size())) {
                out.append(" \"").append(event.name).append("\"").append(event.values);
            }
            return out.toString();
        };
        say("embed", "init from ExampleHostApp: EventIO holder " + (io == null ? "missing" : "made, fired=" + io.isFired())
                + ", events so far " + events.apply(0));
        EmbedSDK.setBlacklist(Arrays.asList("cheat_used"));
        EmbedSDK.setBlacklist("");
        EmbedSDK.setWhitelist(Arrays.asList("level_up"));
        EmbedSDK.setEventProperty(context, "channel", "example");
        EmbedSDK.setEventProperty(context, "build", "1.0.3");
        EmbedSDK.setUserProperty(context, "vip", "gold");
        EmbedSDK.setUserAppId(context, "player-42");
        int mark = io.getEvents().size();
        Map<String, String> level = new HashMap<>();
        level.put("level", "3");
        EmbedSDK.reportCustomEvent(context, "level_up", level);
        EmbedSDK.reportCustomEvent(context, "cheat_used", new HashMap<>());
        EmbedSDK.removeEventProperty(context, "build");
        EmbedSDK.reportCustomEvent(context, "shop_open", null);
        say("embed", "custom events level_up, cheat_used (blacklisted), shop_open (after removing 'build') -> " + events.apply(mark));
        mark = io.getEvents().size();
        EmbedSDK.reportSignUpSuccess(context, "guest");
        EmbedSDK.reportSignUpFailed(context, "wechat", "user cancelled");
        EmbedSDK.reportLogInSuccess(context, "guest");
        EmbedSDK.reportLogInFailed(context, "wechat", "timeout");
        EmbedSDK.reportLogOutSuccess(context);
        EmbedSDK.reportLogOutFailed(context, "no session");
        say("embed", "6 account events -> " + events.apply(mark));
        mark = io.getEvents().size();
        EmbedSDK.reportPurchaseRequest(context, "gems_100", "6.00", "order-1");
        EmbedSDK.reportPurchaseSuccess(context, "gems_100", "6.00", "order-1");
        EmbedSDK.reportPurchaseFailed(context, "gems_500", "30.00", "order-2", "card declined");
        EmbedSDK.reportPurchaseCancel(context, "gems_500", "30.00", "order-3");
        EmbedSDK.reportSubRequest(context, "monthly", "12.00", "sub-1");
        EmbedSDK.reportSubSuccess(context, "monthly", "12.00", "sub-1");
        EmbedSDK.reportSubFailed(context, "yearly", "98.00", "sub-2", "network");
        EmbedSDK.reportSubCancel(context, "yearly", "98.00", "sub-3");
        EmbedSDK.reportUserADReward(context, "coins", "50", "unit-7", "daily bonus");
        say("embed", "8 purchase/subscription events and 1 user ad reward -> " + events.apply(mark));

        mark = io.getEvents().size();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        say("embed", "game screen started -> " + events.apply(mark));
        mark = io.getEvents().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        say("embed", "10 minutes in the foreground -> " + events.apply(mark));

        mark = io.getEvents().size();
        TrackerInfo ad = new TrackerInfo();
        ad.seteCPM(12.5f);
        ad.setNetworkId(3);
        ad.setNetworkAdUnitId("net-unit-1");
        ad.setAdType(2);
        ad.setAdUnitId("unit-7");
        ad.setAdUnitName("reward_after_level");
        Map<String, String> extras = new HashMap<>();
        extras.put(MobrainHelper.KEY_ADN_PLATFORM_ID, "1");
        extras.put(MobrainHelper.KEY_ADN_RIT_ID, "rit-9");
        extras.put(MobrainHelper.KEY_PRE_ECPM, "10.2");
        ad.setLineItem(new ILineItem() {
            @Override
            public Network getNetwork() {
                return Network.MOBRAIN;
            }

            @Override
            public Map<String, String> getServerExtras() {
                return extras;
            }
        });
        AdContentInfo content = new AdContentInfo();
        content.setTitle("Castle Run");
        content.setAdvertiser("Example Games");
        content.setPkgName("com.example.castle");
        content.setIsApp(AdContentInfo.IsApp.YES);
        TorneRelAdsTracker tracker = TorneRelAdsTracker.getInstance();
        tracker.fireAdRequest(ad);
        tracker.fireAdLoaded(ad);
        tracker.fireAdCallShow(ad);
        ad.setAdContentInfo(content);
        tracker.fireAdCallShow(ad);
        tracker.fireAdShown(ad);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        tracker.fireAdClicked(ad);
        tracker.fireRewarded(ad);
        tracker.fireAdClosed(ad);
        say("embed", "ad request, loaded, call-show (without, then with content), shown, click after 20 s, rewarded, closed -> " + events.apply(mark));
        mark = io.getEvents().size();
        game.pause().stop();
        say("embed", "game to background after the ad click -> " + events.apply(mark));
        mark = io.getEvents().size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        game.restart().resume();
        say("embed", "back to the game 30 s later -> " + events.apply(mark));
        for (int i = 0; i < 50 && EmbedHandler.served() == 0; i++) {
            Thread.sleep(100);
        }
        say("embed", "expiry config served by the stub server " + EmbedHandler.served() + " time(s)");
        say("embed", "customer user id on the last event: " + io.getEvents().get(io.getEvents().size() - 1).customerUserId);


        // Fission
        FissionRun.run(context);
        ScenesRun.run(RuntimeEnvironment.getApplication());

        // Anti-addiction


        // Game user plugin and privacy policy


    }
}
