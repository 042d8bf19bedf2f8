package example;

import android.app.Application;

import stubserver.StubServer;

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


        // Fission


        // Anti-addiction


        // Game user plugin
        com.we.game.sdk.core.WeGameSdk.getInstance().init(this);
        com.we.game.sdk.core.factory.PluginFactory.getInstance().registerPlugin(1, ExampleUserPlugin.class);
        com.we.game.sdk.core.plugin.WeUser.getInstance().init(true);
        com.nefarian.privacy.policy.Constants.sServerUrl = serverUrl;


    }
}
