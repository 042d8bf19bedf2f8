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
        com.prirato.sdk.PriraTo.init(new stubserver.FissionHostContext(this), "rox_demo_app");

        // Anti-addiction


        // Game user plugin


    }
}
