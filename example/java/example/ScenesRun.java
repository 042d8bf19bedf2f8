package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prirato.sdk.PriraTo;
import com.prirato.sdk.PriraToError;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.activity.WebOpenActivity;
import com.prirato.sdk.core.dialog.DialogCallback;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.jsbridge.JsHandlerImpl;
import com.prirato.sdk.core.scene.DefaultScene;
import com.prirato.sdk.core.scene.DialogScene;
import com.prirato.sdk.core.scene.SceneListener;
import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ScenePage;

/**
 * The scenes part of the example run: a game loads fission scenes (DefaultScene / DialogScene),
 * opens the entrance dialog and the full scene, and the scene page talks to the SDK through the
 * JS bridge (its messages posted as the page's script posts them; stubserver.ScenePage stands in
 * for the browser's JavaScript engine).
 */
final class ScenesRun {
    private ScenesRun() {
    }

    private static void say(String what) {
        ExampleHostRun.say("scenes", what);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static <T extends DefaultScene> T load(T scene, String name) throws InterruptedException {
        final boolean[] done = new boolean[1];
        scene.setSceneListener(new SceneListener() {
            public void onClick() { say(name + ": clicked"); }
            public void onClose() { say(name + ": closed"); }
            public void onLoadFailed(PriraToError e) { say(name + ": load failed " + e.getCode() + " " + e.getMessage()); done[0] = true; }
            public void onLoaded() { say(name + ": loaded, page " + scene.getActivityInfo().url); done[0] = true; }
            public void onShown() { say(name + ": shown"); }
        });
        scene.load();
        await(() -> done[0]);
        return scene;
    }

    private static String answer(JsHandlerImpl page) {
        String url = shadowOf(page.webView).getLastLoadedUrl();
        return url.length() > 200 ? url.substring(0, 200) + "..." : url;
    }

    /** Posts the page's messages in order and prints the page's last answer after each. */
    private static void runPage(JsHandlerImpl page, List<String> messages) throws InterruptedException {
        for (String message : messages) {
            String before = shadowOf(page.webView).getLastLoadedUrl();
            page.bridge.postMessage(message);
            String action = message.replaceAll(".*\"action\":(\\d+).*", "$1");
            if (action.equals("1011") || action.equals("1023")) {
                await(() -> !shadowOf(page.webView).getLastLoadedUrl().equals(before));
            }
            say("page action " + action + " -> " + (before.equals(shadowOf(page.webView).getLastLoadedUrl()) ? "(no message to the page)" : answer(page)));
        }
    }

    static void run(Application app) throws Exception {
        PriraTo.registerInfoUpdateCallback((type, title, count) -> say("host wallet update: type " + type + " " + title + " " + count));
        PriraTo.registerWeChatCallback(result -> {
            say("host asked to bind WeChat; answering success");
            result.onResult(true, "bound");
        });

        // A mistake the SDK checks for: no entry id.
        load(new DefaultScene(app, "", null), "scene ''");
        load(new DefaultScene(app, "entry_autumn_fair", null), "entry_autumn_fair");

        // The daily gift scene opens through its entrance dialog.
        DialogScene gift = load(new DialogScene(app, "entry_daily_gift", null), "entry_daily_gift");
        say("entry_daily_gift: fission info for the page " + gift.getGameInfo().toJson().getJSONObject("fission").getJSONObject("activity_info"));
        gift.setDialogCallback(new DialogCallback() {
            public void cancel() { say("host: dialog cancelled"); }
            public void login() { say("host: user went into the scene"); }
        });
        gift.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        say("started " + started.getComponent().getShortClassName());
        NoticeStyleActivity dialog = Robolectric.buildActivity(NoticeStyleActivity.class, started).setup().get();
        String entrance = shadowOf(gift.entryRenderer.webView).getLastLoadedUrl();
        say("dialog shows " + entrance);
        runPage(gift.entryRenderer, ScenePage.messages(entrance));
        say("dialog finishing=" + dialog.isFinishing());

        started = shadowOf(app).getNextStartedActivity();
        say("started " + started.getComponent().getShortClassName());
        EntranceActivity screen = Robolectric.buildActivity(EntranceActivity.class, started).setup().get();
        String page = shadowOf(gift.webView).getLastLoadedUrl();
        say("scene screen renders " + page);
        runPage(gift.renderer, ScenePage.messages(page));
        say("scene screen finishing=" + screen.isFinishing());
        screen.onPause();
        EventIoHolder events = EventIoHolder.getHolder();
        if (events != null) {
            StringBuilder names = new StringBuilder();
            for (EventIoHolder.Event event : events.getEvents()) {
                if (event.name.startsWith("rox_ox_sdk_scene") || event.name.startsWith("rox_ox_sdk_ad") || event.name.equals("rox_gift_opened")) {
                    names.append(' ').append(event.name);
                }
            }
            say("scene events tracked:" + names);
        }

        started = shadowOf(app).getNextStartedActivity();
        WebOpenActivity browser = Robolectric.buildActivity(WebOpenActivity.class, started).setup().get();
        say("in-app browser: title '" + browser.titleView.getText() + "', page " + shadowOf(browser.webView).getLastLoadedUrl());
        browser.closeButton.performClick();
        say("in-app browser closed=" + browser.isFinishing());

        // Interactive-ad tasks on a second scene.
        DefaultScene wheel = load(new DefaultScene(app, "entry_lucky_wheel", null), "entry_lucky_wheel");
        final int[] heard = new int[1];
        wheel.setInterActiveListener(new InterActiveListener() {
            public void initialized(boolean ok, InterActiveInfo info) { say("interactive profile " + ok + " " + info); heard[0]++; }
            public void updateStatusFormH5(int id, boolean done, int progress) { say("task " + id + " done=" + done + " progress " + progress); heard[0]++; }
            public void updateFromServer(int id, boolean ok, InterActiveInfo info) { say("task " + id + " submitted " + ok + " " + info); heard[0]++; }
        });
        wheel.setMissionListener((type, info) -> { say("mission condition " + type + ": status " + info.getStatus() + " gap " + info.getGap()); heard[0]++; });
        wheel.loadInterActiveInfo();
        await(() -> heard[0] == 1);
        wheel.submitInterActiveTask(1);
        await(() -> heard[0] == 2);
        wheel.fetchInterActiveTaskStatus(1);
        await(() -> heard[0] == 3);
        wheel.fetchActivityMissionStatus(1, 3);
        await(() -> heard[0] == 4);
    }
}
