package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import stubserver.AntiAddictionHandler;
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
        org.robolectric.shadows.ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        long carrierEnd = System.currentTimeMillis() + 10000;
        while (host.peekNextStartedActivity() == null && System.currentTimeMillis() < carrierEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        say("carrier", "settings fetched: " + com.tornerel.sdk.msgcarrier.bean.Settings.getInstance());
        say("carrier", "isLimitNovelRecommendEnabled -> " + ExampleHostApp.carrier.isLimitNovelRecommendEnabled());
        List<ActivityController<?>> carrierScreens = new java.util.ArrayList<>();
        ActivityController<android.app.Activity> gameController = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        carrierScreens.add(gameController);
        android.app.Activity gameScreen = gameController.get();
        say("carrier", "a game screen resumed, greyed out: "
                + (gameScreen.getWindow().getDecorView().getLayerType() == android.view.View.LAYER_TYPE_HARDWARE));
        android.content.Intent splashIntent = host.getNextStartedActivity();
        say("carrier", "screen opened: " + (splashIntent == null ? null : splashIntent.getComponent().getShortClassName()));
        if (splashIntent != null) {
            ActivityController<com.tornerel.sdk.msgcarrier.gui.SplashActivity> splashController = org.robolectric.Robolectric.buildActivity(
                    com.tornerel.sdk.msgcarrier.gui.SplashActivity.class, splashIntent).setup();
            carrierScreens.add(splashController);
            android.app.Activity splash = splashController.get();
            android.view.ViewGroup splashRoot = (android.view.ViewGroup) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            android.widget.TextView skip = (android.widget.TextView) splashRoot.getChildAt(1);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            say("carrier", "splash shows image " + (com.tornerel.sdk.msgcarrier.gui.SplashActivity.bitmap == null ? "none"
                    : com.tornerel.sdk.msgcarrier.gui.SplashActivity.bitmap.getWidth() + "x" + com.tornerel.sdk.msgcarrier.gui.SplashActivity.bitmap.getHeight())
                    + ", label \"" + skip.getText() + "\"; tapping skip");
            skip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.content.Intent announceIntent = host.getNextStartedActivity();
        say("carrier", "screen opened: " + (announceIntent == null ? null : announceIntent.getComponent().getShortClassName()));
        if (announceIntent != null) {
            ActivityController<com.tornerel.sdk.msgcarrier.gui.AnnounceActivity> announceController = org.robolectric.Robolectric.buildActivity(
                    com.tornerel.sdk.msgcarrier.gui.AnnounceActivity.class, announceIntent).setup();
            carrierScreens.add(announceController);
            com.tornerel.sdk.msgcarrier.gui.AnnounceActivity announce = announceController.get();
            say("carrier", "announcement HTML: " + shadowOf(announce.webView).getLastLoadDataWithBaseURL().data);
            android.view.ViewGroup announceRoot = (android.view.ViewGroup) ((android.view.ViewGroup) announce.findViewById(android.R.id.content)).getChildAt(0);
            announceRoot.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            say("carrier", "announcement closed: " + announce.isFinishing() + " (quit_app " + announceIntent.getIntExtra("quit_app", -1) + ")");
        }
        // The carrier's screens stop before the next part, so the app's started-screen count is 0 again.
        for (ActivityController<?> screen : carrierScreens) {
            screen.pause().stop();
        }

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
        game = Robolectric.buildActivity(Activity.class).setup();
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
        com.we.game.sdk.core.plugin.WeUser user = com.we.game.sdk.core.plugin.WeUser.getInstance();
        final java.util.List<String> answers = new java.util.ArrayList<>();
        com.we.game.sdk.core.callback.LoginCallback login = new com.we.game.sdk.core.callback.LoginCallback() {
            @Override public void onLogin(int code, org.json.JSONObject userInfo) {
                answers.add("onLogin(" + code + ", " + userInfo + ")");
            }
            @Override public void onLogout() {
                answers.add("onLogout()");
            }
        };
        com.we.game.sdk.core.callback.RealNameCallback realName = new com.we.game.sdk.core.callback.RealNameCallback() {
            @Override public void onSuccess(int realAgeStatus) {
                answers.add("realName onSuccess(" + realAgeStatus + ")");
            }
            @Override public void onFailed(int errCode, String errMsg) {
                answers.add("realName onFailed(" + errCode + ", " + errMsg + ")");
            }
        };
        Runnable userCalls = () -> {
            answers.clear();
            user.login(login);
            user.submitUserInfo(new org.json.JSONObject(java.util.Map.of("roleId", "r-42", "roleName", "Ayla", "level", 12)));
            user.checkRealName(realName);
            user.openGameCenter();
            user.logout();
            user.exit(code -> answers.add("onExit(" + code + ")"));
            shadowOf(Looper.getMainLooper()).idle();
        };
        userCalls.run();
        say("weuser", "plugin registered, getBinded=" + user.getBinded() + "; plugin got " + ExampleUserPlugin.calls
                + "; game got " + answers);
        com.we.game.sdk.core.factory.PluginFactory.getInstance().registerPlugin(1, null);
        user.init(false);
        userCalls.run();
        say("weuser", "no plugin, no account system, getBinded=" + user.getBinded() + "; game got " + answers
                + " (no real-name answer on this path)");
        user.init(true);
        userCalls.run();
        say("weuser", "no plugin, account system on; game got " + answers + "; toasts: "
                + org.robolectric.shadows.ShadowToast.shownToastCount() + " x \""
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");

        for (com.nefarian.privacy.policy.Tag tag : com.nefarian.privacy.policy.Tag.values()) {
            android.content.Intent intent = new android.content.Intent(context, app.policy.PolicyWebActivity.class)
                    .putExtra(com.nefarian.privacy.policy.StringFog.decrypt(""), tag.ordinal());
            org.robolectric.android.controller.ActivityController<app.policy.PolicyWebActivity> screen =
                    org.robolectric.Robolectric.buildActivity(app.policy.PolicyWebActivity.class, intent);
            try {
                screen.create();
                say("policy", tag + " screen started");
            } catch (RuntimeException e) {
                StackTraceElement at = e.getStackTrace()[0];
                say("policy", tag + " screen stopped: " + e + " at " + at.getFileName() + ":" + at.getLineNumber()
                        + " (getSystemService asked for a hidden, empty name)");
            }
            app.policy.PolicyWebActivity activity = screen.get();
            say("policy", tag + " title \"" + ((android.widget.TextView) activity.findViewById(
                    com.nefarian.privacy.policy.R.id.title)).getText() + "\"");
            activity.findViewById(com.nefarian.privacy.policy.R.id.nav_back).performClick();
            say("policy", tag + " back button, no page history -> finishing=" + activity.isFinishing());
        }
        // What the policy server gives for the requests the screen makes (id, document, 304, changed document).
        okhttp3.OkHttpClient client = com.nefarian.privacy.policy.PrivacyPolicyHelper.getOkHttpClient();
        try (okhttp3.Response id = client.newCall(new okhttp3.Request.Builder()
                .url(com.nefarian.privacy.policy.Constants.getIDUrl(context)).build()).execute()) {
            say("policy server", "id -> " + id.code() + " " + id.body().string());
        }
        com.nefarian.privacy.policy.StorageHelper storage = com.nefarian.privacy.policy.StorageHelper.getInstance(context);
        for (com.nefarian.privacy.policy.Tag tag : com.nefarian.privacy.policy.Tag.values()) {
            try (okhttp3.Response first = client.newCall(new okhttp3.Request.Builder()
                    .url(tag.getNetworkPath(context)).build()).execute()) {
                storage.putETag(tag, first.header("ETag"));
                say("policy server", tag + " " + tag.getNetworkPath(context) + " -> " + first.code() + " ETag "
                        + first.header("ETag") + ", " + first.body().string().length() + " chars");
            }
        }
        String changed = "<html><body><h1>User Agreement</h1><p>Second edition.</p></body></html>";
        client.newCall(new okhttp3.Request.Builder()
                .url(com.nefarian.privacy.policy.Tag.USER_AGREEMENT.getNetworkPath(context))
                .put(okhttp3.RequestBody.create(changed, null)).build()).execute().close();
        say("policy server", "USER_AGREEMENT changed on the server");
        for (com.nefarian.privacy.policy.Tag tag : com.nefarian.privacy.policy.Tag.values()) {
            try (okhttp3.Response again = client.newCall(new okhttp3.Request.Builder().url(tag.getNetworkPath(context))
                    .header("If-None-Match", storage.getETag(tag)).build()).execute()) {
                say("policy server", tag + " again with its stored ETag -> " + again.code()
                        + (again.code() == 200 ? " ETag " + again.header("ETag") + ", " + again.body().string().length() + " chars" : ""));
            }
        }
    }
}
