package example;

import android.app.Application;

import stubserver.EmbedHandler;
import stubserver.StubServer;

import we.studio.embed.EmbedSDK;

/**
 * The example host game: starts each SDK as a game would. Its servers are the stand-in of
 * stubs/ (StubServer, on loopback).
 */
public class ExampleHostApp extends Application {
    public static String serverUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        serverUrl = StubServer.shared().url();

        // Notice carrier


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


        // Game user plugin


    }
}
