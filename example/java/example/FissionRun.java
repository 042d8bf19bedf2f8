package example;

import android.content.Context;

import com.prirato.sdk.PriraTo;
import com.prirato.sdk.ROXStageStrategy;
import com.prirato.sdk.core.EventCallback;
import com.prirato.sdk.core.RegisterCallback;
import com.prirato.sdk.core.j.DataFlyerManager;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.mission.ResultCallback;
import com.prirato.sdk.mission.bean.StageItem;
import com.prirato.sdk.mission.bean.WithdrawInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The fission part of the example run: what a game does with PriraTo and ROXStageStrategy after
 * ExampleHostApp has started the SDK (accounts, a ladder, a mission, a withdrawal, events).
 */
final class FissionRun {
    private FissionRun() {
    }

    /** Runs one SDK call and waits for its answer; returns the answer as text. */
    private static String call(Consumer<Object[]> start) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        String[] out = new String[1];
        start.accept(new Object[]{new RegisterCallback() {
            public void onSuccess(String json) { out[0] = "ok " + json; latch.countDown(); }
            public void onFailed(int code, String msg) { out[0] = "failed " + code + " " + msg; latch.countDown(); }
        }, new ResultCallback<List<StageItem>>() {
            public void onSuccess(List<StageItem> items) { out[0] = "ok " + items; latch.countDown(); }
            public void onFailed(int code, String msg) { out[0] = "failed " + code + " " + msg; latch.countDown(); }
        }});
        return latch.await(10, TimeUnit.SECONDS) ? out[0] : "no answer";
    }

    @SuppressWarnings("unchecked")
    private static ResultCallback<List<StageItem>> ladder(Object[] cbs) {
        return (ResultCallback<List<StageItem>>) cbs[1];
    }

    static void run(Context app) throws Exception {
        // The game's own context, whose strings rox_fission_url / rox_fission_key name the server.
        Context context = new stubserver.FissionHostContext(app);
        for (int i = 0; i < 200 && ConfigManager.getInstance().getString(context, "rich_ox_config_path", "rich_ox_config_custom_services").isEmpty(); i++) {
            Thread.sleep(50);
        }
        ExampleHostRun.say("fission", "initialized=" + PriraTo.initialized() + ", scene config url "
                + ConfigManager.getInstance().getString(context, "rich_ox_config_path", "rich_ox_config_api_url")
                + ", device " + PriraTo.genDefaultDeviceId(context));
        PriraTo.registerEventCallback(new EventCallback() {
            public void onEvent(String key) { ExampleHostRun.say("fission", "host event " + key); }
            public void onEvent(String key, String value) { ExampleHostRun.say("fission", "host event " + key + "=" + value); }
            public void onEvent(String key, HashMap<String, Object> map) { ExampleHostRun.say("fission", "host event " + key + " " + map); }
            public void onEventJson(String key, String json) { }
        });

        ExampleHostRun.say("fission", "register visitor player_one -> "
                + call(cb -> PriraTo.registerVisitor(context, "player_one", (RegisterCallback) cb[0])));
        ExampleHostRun.say("fission", "register with WeChat code c42 -> "
                + call(cb -> PriraTo.registerWithWechat(context, "c42", null, "13800000000", (RegisterCallback) cb[0])));
        ExampleHostRun.say("fission", "second user id " + PriraTo.getUserId() + "; bind another WeChat -> "
                + call(cb -> PriraTo.bindWechat(context, "c43", null, (RegisterCallback) cb[0])));
        ExampleHostRun.say("fission", "unregister second user -> "
                + call(cb -> PriraTo.unregister(context, (RegisterCallback) cb[0])) + ", user id now '" + PriraTo.getUserId() + "'");
        call(cb -> PriraTo.registerVisitor(context, "player_one", (RegisterCallback) cb[0]));

        ROXStageStrategy strategy = ROXStageStrategy.getInstance("ladder_newbie");
        ExampleHostRun.say("fission", "sync ladder_newbie -> " + call(cb -> strategy.syncList(ladder(cb))));
        ExampleHostRun.say("fission", "mission p1/login -> " + call(cb -> strategy.doMission("p1", "login", -1, ladder(cb))));
        ExampleHostRun.say("fission", "mission p1/watch_video -> " + call(cb -> strategy.doMission("p1", "watch_video", -1, ladder(cb))));
        ExampleHostRun.say("fission", "withdraw p1 -> " + call(cb -> strategy.withdraw(
                new WithdrawInfo.Builder().stageItemId("p1").grade(1).payMark("wechat").build(), ladder(cb))));
        ExampleHostRun.say("fission", "withdraw p2 (not done) -> " + call(cb -> strategy.withdraw(
                new WithdrawInfo.Builder().stageItemId("p2").grade(1).payMark("wechat").build(), ladder(cb))));
        ExampleHostRun.say("fission", "sync again (checksum check) -> " + call(cb -> strategy.syncList(ladder(cb))));
        ExampleHostRun.say("fission", "cached list " + strategy.getList());
        strategy.clearStageData();
        ExampleHostRun.say("fission", "after clearStageData cached list " + strategy.getList());
        ExampleHostRun.say("fission", "sync empty ladder id -> " + call(cb -> ROXStageStrategy.getInstance("").syncList(ladder(cb))));

        HashMap<String, Object> props = new HashMap<>();
        props.put("level", 3);
        EventReporter.report(1200, "ox_sdk_fission_success", "", props);
        List<org.json.JSONObject> sent = DataFlyerManager.getInstance().dataFlyer.getEvents();
        ExampleHostRun.say("fission", "DataFlyer got " + sent.get(sent.size() - 1));
    }
}
