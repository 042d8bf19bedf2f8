package example;

import android.app.Application;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.core.manager.request.ApiRequest;

import stubserver.EmbedHandler;
import stubserver.StubServer;

import we.studio.embed.EmbedSDK;

/**
 * The example host game: starts each SDK as a game would. Its servers are the stand-in of
 * stubs/ (StubServer, on loopback).
 */
public class ExampleHostApp extends Application {
    public static String serverUrl;
    /** Notice carrier: the instance the host started. */
    public static com.tornerel.sdk.msgcarrier.Carrier carrier;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every SDK setup below reads this, so it is set first; all of them share the one loopback
        // URL.
        serverUrl = StubServer.shared().url();

        // Notice carrier
        com.tornerel.sdk.msgcarrier.FetcherTask.apiHost = serverUrl;
        // FetcherTask.apiHost is set on the line above before start, so the carrier's requests go
        // to serverUrl.
        carrier = new com.tornerel.sdk.msgcarrier.Carrier.Holder().setConfiguration(
                new com.tornerel.sdk.msgcarrier.Configuration.Builder(this)
                        .setAppId("notice-demo")
                        .addEventListener((name, data) -> System.out.println("[example] carrier: event " + name + " " + data))
                        .addExitListener(() -> System.out.println("[example] carrier: host exit hook called"))
                        .build()).start();

        // Analytics embed
        EmbedSDK.getInstance()
                .enableDebugMode(false)
                .enableAppsFlyer(true)
                .enableGoEvent(true)
                .enableUmeng(false)
                .enableFacebook(false)
                .enableFireBase(true)
                .enableWhiteList(true)
                .enableBlackList(true)
                .enableEventExpired(false)
                .setRefreshConfigTimeUnit(60L * 60L)
                .setExpiredTimeUnit(24 * 60 * 60L)
                .setEventExpiredConfigUrl(serverUrl + EmbedHandler.PATH)
                .init(this);

        // Fission
        com.prirato.sdk.PriraTo.init(new stubserver.FissionHostContext(this), "rox_demo_app");

        // Anti-addiction
        ApiRequest.setHost(serverUrl);
        // ApiRequest.setHost must run before init. Until then its URLs are null, and every
        // anti-addiction request fails with -1.
        AntiAddiction.getInstance().setDebugMode(true);
        AntiAddiction.getInstance().setChannel("example-channel");
        AntiAddiction.getInstance().init(this, "example-game");

        // Game user plugin
        com.we.game.sdk.core.WeGameSdk.getInstance().init(this);
        // This is registered after WeGameSdk.init and before WeUser.init, and that order is kept.
        com.we.game.sdk.core.factory.PluginFactory.getInstance().registerPlugin(1, ExampleUserPlugin.class);
        com.we.game.sdk.core.plugin.WeUser.getInstance().init(true);
        com.nefarian.privacy.policy.Constants.sServerUrl = serverUrl;
    }
}
