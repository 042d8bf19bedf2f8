package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lansavio.sdk.io.event.imei.CoreImei;
import com.lansavio.sdk.io.event.imei.IMEIClientHolder;
import com.prirato.sdk.core.l.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        android.app.Activity gameScreen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        say("carrier", "a game screen resumed, greyed out: "
                + (gameScreen.getWindow().getDecorView().getLayerType() == android.view.View.LAYER_TYPE_HARDWARE));
        android.content.Intent splashIntent = host.getNextStartedActivity();
        say("carrier", "screen opened: " + (splashIntent == null ? null : splashIntent.getComponent().getShortClassName()));
        if (splashIntent != null) {
            android.app.Activity splash = org.robolectric.Robolectric.buildActivity(
                    com.tornerel.sdk.msgcarrier.gui.SplashActivity.class, splashIntent).setup().get();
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
            com.tornerel.sdk.msgcarrier.gui.AnnounceActivity announce = org.robolectric.Robolectric.buildActivity(
                    com.tornerel.sdk.msgcarrier.gui.AnnounceActivity.class, announceIntent).setup().get();
            say("carrier", "announcement HTML: " + shadowOf(announce.webView).getLastLoadDataWithBaseURL().data);
            android.view.ViewGroup announceRoot = (android.view.ViewGroup) ((android.view.ViewGroup) announce.findViewById(android.R.id.content)).getChildAt(0);
            announceRoot.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            say("carrier", "announcement closed: " + announce.isFinishing() + " (quit_app " + announceIntent.getIntExtra("quit_app", -1) + ")");
        }


        // Analytics embed


        // Fission


        // Anti-addiction


        // Game user plugin and privacy policy


    }
}
