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


        // Anti-addiction


        // Game user plugin and privacy policy
        com.we.game.sdk.core.plugin.WeUser user = com.we.game.sdk.core.plugin.WeUser.getInstance();
        final java.util.List<String> answers = new java.util.ArrayList<>();
        com.we.game.sdk.core.callback.LoginCallback login = new com.we.game.sdk.core.callback.LoginCallback() {
            @Override public void onLogin(int code, org.json.JSONObject userInfo) {
                answers.add("onLogin(" + code + ", " + userInfo + ")");
            }
            @Override public void onLogout() {
                answers.add("onLogout()");
            }
        };
        com.we.game.sdk.core.callback.RealNameCallback realName = new com.we.game.sdk.core.callback.RealNameCallback() {
            @Override public void onSuccess(int realAgeStatus) {
                answers.add("realName onSuccess(" + realAgeStatus + ")");
            }
            @Override public void onFailed(int errCode, String errMsg) {
                answers.add("realName onFailed(" + errCode + ", " + errMsg + ")");
            }
        };
        Runnable userCalls = () -> {
            answers.clear();
            user.login(login);
            user.submitUserInfo(new org.json.JSONObject(java.util.Map.of("roleId", "r-42", "roleName", "Ayla", "level", 12)));
            user.checkRealName(realName);
            user.openGameCenter();
            user.logout();
            user.exit(code -> answers.add("onExit(" + code + ")"));
            shadowOf(Looper.getMainLooper()).idle();
        };
        userCalls.run();
        say("weuser", "plugin registered, getBinded=" + user.getBinded() + "; plugin got " + ExampleUserPlugin.calls
                + "; game got " + answers);
        com.we.game.sdk.core.factory.PluginFactory.getInstance().registerPlugin(1, null);
        user.init(false);
        userCalls.run();
        say("weuser", "no plugin, no account system, getBinded=" + user.getBinded() + "; game got " + answers
                + " (no real-name answer on this path)");
        user.init(true);
        userCalls.run();
        say("weuser", "no plugin, account system on; game got " + answers + "; toasts: "
                + org.robolectric.shadows.ShadowToast.shownToastCount() + " x \""
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");

        for (com.nefarian.privacy.policy.Tag tag : com.nefarian.privacy.policy.Tag.values()) {
            android.content.Intent intent = new android.content.Intent(context, app.policy.PolicyWebActivity.class)
                    .putExtra(com.nefarian.privacy.policy.StringFog.decrypt(""), tag.ordinal());
            org.robolectric.android.controller.ActivityController<app.policy.PolicyWebActivity> screen =
                    org.robolectric.Robolectric.buildActivity(app.policy.PolicyWebActivity.class, intent);
            try {
                screen.create();
                say("policy", tag + " screen started");
            } catch (RuntimeException e) {
                StackTraceElement at = e.getStackTrace()[0];
                say("policy", tag + " screen stopped: " + e + " at " + at.getFileName() + ":" + at.getLineNumber()
                        + " (getSystemService asked for a hidden, empty name)");
            }
            app.policy.PolicyWebActivity activity = screen.get();
            say("policy", tag + " title \"" + ((android.widget.TextView) activity.findViewById(
                    com.nefarian.privacy.policy.R.id.title)).getText() + "\"");
            activity.findViewById(com.nefarian.privacy.policy.R.id.nav_back).performClick();
            say("policy", tag + " back button, no page history -> finishing=" + activity.isFinishing());
        }
        // What the policy server gives for the requests the screen makes (id, document, 304, changed document).
        okhttp3.OkHttpClient client = com.nefarian.privacy.policy.PrivacyPolicyHelper.getOkHttpClient();
        try (okhttp3.Response id = client.newCall(new okhttp3.Request.Builder()
                .url(com.nefarian.privacy.policy.Constants.getIDUrl(context)).build()).execute()) {
            say("policy server", "id -> " + id.code() + " " + id.body().string());
        }
        com.nefarian.privacy.policy.StorageHelper storage = com.nefarian.privacy.policy.StorageHelper.getInstance(context);
        for (com.nefarian.privacy.policy.Tag tag : com.nefarian.privacy.policy.Tag.values()) {
            try (okhttp3.Response first = client.newCall(new okhttp3.Request.Builder()
                    .url(tag.getNetworkPath(context)).build()).execute()) {
                storage.putETag(tag, first.header("ETag"));
                say("policy server", tag + " " + tag.getNetworkPath(context) + " -> " + first.code() + " ETag "
                        + first.header("ETag") + ", " + first.body().string().length() + " chars");
            }
        }
        String changed = "<html><body><h1>User Agreement</h1><p>Second edition.</p></body></html>";
        client.newCall(new okhttp3.Request.Builder()
                .url(com.nefarian.privacy.policy.Tag.USER_AGREEMENT.getNetworkPath(context))
                .put(okhttp3.RequestBody.create(changed, null)).build()).execute().close();
        say("policy server", "USER_AGREEMENT changed on the server");
        for (com.nefarian.privacy.policy.Tag tag : com.nefarian.privacy.policy.Tag.values()) {
            try (okhttp3.Response again = client.newCall(new okhttp3.Request.Builder().url(tag.getNetworkPath(context))
                    .header("If-None-Match", storage.getETag(tag)).build()).execute()) {
                say("policy server", tag + " again with its stored ETag -> " + again.code()
                        + (again.code() == 200 ? " ETag " + again.header("ETag") + ", " + again.body().string().length() + " chars" : ""));
            }
        }
    }
}
