package example;

import com.we.game.sdk.core.callback.ExitCallback;
import com.we.game.sdk.core.callback.LoginCallback;
import com.we.game.sdk.core.callback.RealNameCallback;
import com.we.game.sdk.core.iinterface.IUserListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The example host's user plugin (a channel's account system): a guest account that is an adult.
 */
public class ExampleUserPlugin extends IUserListener {
    /**
     * Every call in order, shared by all instances and never cleared.
     */
    public static final List<String> calls = new ArrayList<>();

    private JSONObject role;

    @Override
    public void login(LoginCallback loginCallback) {
        calls.add("login");
        try {
            // Answers at once, on the calling thread, with the fixed uid guest-1001.
            loginCallback.onLogin(1, new JSONObject().put("uid", "guest-1001"));
        } catch (JSONException e) {
            // put with a non-null key and a string value does not throw, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void logout() {
        calls.add("logout");
    }

    @Override
    public void submitUserInfo(JSONObject userInfo) {
        // Kept for openGameCenter, which logs "no role" until this has run.
        role = userInfo;
        calls.add("submitUserInfo " + userInfo);
    }

    @Override
    public void checkRealName(RealNameCallback realNameCallback) {
        calls.add("checkRealName");
        // Always adult, for any caller.
        realNameCallback.onSuccess(RealNameCallback.REAL_AGE_STATUS_ADULT);
    }

    @Override
    public void openGameCenter() {
        calls.add("openGameCenter for " + (role == null ? "no role" : role.optString("roleName")));
    }

    @Override
    public void exitGame(ExitCallback exitCallback) {
        calls.add("exitGame");
        exitCallback.onExit(0);
    }
}
