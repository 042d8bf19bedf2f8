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


        // Analytics embed


        // Fission
        FissionRun.run(context);

        // Anti-addiction


        // Game user plugin and privacy policy


    }
}
