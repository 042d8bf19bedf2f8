package example;

import android.app.Application;

import stubserver.StubServer;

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
        serverUrl = StubServer.shared().url();

        // Notice carrier
        com.tornerel.sdk.msgcarrier.FetcherTask.apiHost = serverUrl;
        carrier = new com.tornerel.sdk.msgcarrier.Carrier.Holder().setConfiguration(
                new com.tornerel.sdk.msgcarrier.Configuration.Builder(this)
                        .setAppId("notice-demo")
                        .addEventListener((name, data) -> System.out.println("[example] carrier: event " + name + " " + data))
                        .addExitListener(() -> System.out.println("[example] carrier: host exit hook called"))
                        .build()).start();


        // Analytics embed


        // Fission


        // Anti-addiction


        // Game user plugin


    }
}
