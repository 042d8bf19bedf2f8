package example;

import android.app.Application;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.core.manager.request.ApiRequest;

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
        ApiRequest.setHost(serverUrl);
        AntiAddiction.getInstance().setDebugMode(true);
        AntiAddiction.getInstance().setChannel("example-channel");
        AntiAddiction.getInstance().init(this, "example-game");


        // Game user plugin


    }
}
