package com.we.game.sdk.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.we.game.sdk.core.WeGameSdk;
import com.we.game.sdk.core.callback.ExitCallback;
import com.we.game.sdk.core.callback.LoginCallback;
import com.we.game.sdk.core.callback.RealNameCallback;
import com.we.game.sdk.core.factory.PluginFactory;
import com.we.game.sdk.core.iinterface.IUserListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeUserTest {
    /**
     * Static because the plugin is registered by class, not by instance, so TestPlugin can reach
     * no test object; setUp clears it before each test.
     */
    static final List<String> pluginCalls = new ArrayList<>();

    /** A user plugin as a channel would write it: logs in at once and reports an adult. */
    public static class TestPlugin extends IUserListener {
        @Override
        public void login(LoginCallback loginCallback) {
            pluginCalls.add("login");
            try {
                // JSONObject.put throws a checked JSONException; rethrowing it as an
                // AssertionError fails the test instead of hiding it.
                loginCallback.onLogin(1, new JSONObject().put("uid", "u-7"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void logout() {
            pluginCalls.add("logout");
        }

        @Override
        public void submitUserInfo(JSONObject userInfo) {
            pluginCalls.add("submit " + userInfo.optString("role"));
        }

        @Override
        public void checkRealName(RealNameCallback realNameCallback) {
            pluginCalls.add("realName");
            realNameCallback.onSuccess(RealNameCallback.REAL_AGE_STATUS_ADULT);
        }

        @Override
        public void openGameCenter() {
            pluginCalls.add("gameCenter");
        }

        @Override
        public void exitGame(ExitCallback exitCallback) {
            pluginCalls.add("exit");
            exitCallback.onExit(0);
        }
    }

    /**
     * JUnit makes a new test object for each test, so this list starts empty without clearing.
     */
    final List<String> answers = new ArrayList<>();

    final LoginCallback login = new LoginCallback() {
        @Override
        public void onLogin(int code, JSONObject userInfo) {
            // A null user info is written as "null", which the no-plugin test expects for its
            // login.
            answers.add("onLogin " + code + " " + (userInfo == null ? null : userInfo.optString("uid")));
        }

        @Override
        public void onLogout() {
            answers.add("onLogout");
        }
    };

    final RealNameCallback realName = new RealNameCallback() {
        @Override
        public void onSuccess(int realAgeStatus) {
            answers.add("realName " + realAgeStatus);
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            answers.add("realName failed " + errCode);
        }
    };

    @Before
    public void setUp() {
        pluginCalls.clear();
        WeGameSdk.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private void callAll() throws Exception {
        WeUser user = WeUser.getInstance();
        user.login(login);
        user.logout();
        user.submitUserInfo(new JSONObject().put("role", "knight"));
        user.openGameCenter();
        user.checkRealName(realName);
        user.exit(code -> answers.add("onExit " + code));
        // Runs whatever the calls posted to the main looper, such as toasts, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredPluginGetsEveryCall() throws Exception {
        PluginFactory.getInstance().registerPlugin(1, TestPlugin.class);
        WeUser.getInstance().init(true);

        callAll();

        assertEquals(List.of("login", "logout", "submit knight", "gameCenter", "realName", "exit"), pluginCalls);
        assertEquals(List.of("onLogin 1 u-7", "realName 1", "onExit 0"), answers);
        // The plugin's login leaves the user bound.
        assertTrue(WeUser.getInstance().getBinded());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noPluginWithoutAccountSystemAnswersAtOnce() throws Exception {
        // Drops the WeUser singleton so init(false) acts on a new object, not one set up by an
        // earlier test.
        Field instance = WeUser.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PluginFactory.getInstance().registerPlugin(1, null);
        WeUser.getInstance().init(false);

        // A logout before any login has nobody to tell.
        WeUser.getInstance().logout();
        // Here logout follows the login in callAll, so it does answer onLogout.
        callAll();

        // The real-name callback is not called on this path.
        assertEquals(List.of("onLogin 0 null", "onLogout", "onExit 1"), answers);
        assertFalse(WeUser.getInstance().getBinded());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noPluginWithAccountSystemShowsPluginNotFound() throws Exception {
        PluginFactory.getInstance().registerPlugin(1, null);
        WeUser.getInstance().init(true);

        callAll();

        assertTrue(answers.isEmpty());
        // One toast for each of the six calls in callAll, and none of the callbacks is answered.
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals("User plugin not found", ShadowToast.getTextOfLatestToast());
    }
}
