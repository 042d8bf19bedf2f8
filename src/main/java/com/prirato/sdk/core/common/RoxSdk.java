package com.prirato.sdk.core.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.prirato.sdk.core.EventCallback;
import com.prirato.sdk.core.InfoUpdateCallback;
import com.prirato.sdk.core.RegisterCallback;
import com.prirato.sdk.core.WeChatRegisterCallback;
import com.prirato.sdk.core.j.DataFlyerManager;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.text.StringJoiner;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.core.util.Logger;
import com.tornerel.sdk.msgcarrier.utils.Md5Util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * The SDK's state: the host's context and app id, the user and device ids, the host callbacks and
 * the remote SDK config. Accounts and the config live on the fission server (host string
 * rox_fission_url, requests signed with rox_fission_key); every answer comes on a background
 * thread.
 */
public class RoxSdk {
    private static final String CONFIG_PATH = "rich_ox_config_path";
    private static final String USER_PATH = "rich_ox_user_path";
    private static final String KEY_USER_ID = "rich_ox_user_id";
    private static final String KEY_UID_FISSION = "rich_ox_uid_fission";
    private static final String KEY_DEVICE_ID = "rich_ox_device_id";

    private static final String CONFIG_API = "/sdk/api/v1/config";
    private static final String REGISTER_VISITOR_API = "/user/api/v1/register/visitor";
    private static final String REGISTER_WECHAT_API = "/user/api/v1/register/wechat";
    private static final String BIND_WECHAT_API = "/user/api/v1/bind/wechat";
    private static final String UNREGISTER_API = "/user/api/v1/unregister";

    private static final String TAG = "RoxSdk";
    private static RoxSdk instance;

    public Context context;
    public String appId;
    public String platform;
    public String wdExtendInfo;
    public boolean debugMode;
    public boolean useTestServer;
    public EventCallback eventCallback;
    public InfoUpdateCallback infoUpdateCallback;
    public WeChatRegisterCallback weChatRegisterCallback;

    private volatile boolean initialized;
    private volatile String userId;
    private volatile String fissionUid;
    private volatile String deviceId;

    /**
     * Locks on every call, not only the first.
     */
    public static RoxSdk getInstance() {
        synchronized (RoxSdk.class) {
            if (instance == null) {
                instance = new RoxSdk();
            }
            return instance;
        }
    }

    public void init(Context ctx, String pid) {
        init(ctx, pid, null, null);
    }

    /**
     * registerJson / loginJson: a register answer kept by the host ({code,msg,data:{user_id,
     * uid_fission}} or its data object); they set the user without a request, login last.
     */
    public void init(Context ctx, String pid, String registerJson, String loginJson) {
        // The application context keeps no activity alive. ctx is used if it has none.
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        appId = pid;
        ConfigManager config = ConfigManager.getInstance();
        // The stored user loads first. registerJson and then loginJson may override it, so
        // loginJson wins.
        userId = config.getString(context, USER_PATH, KEY_USER_ID);
        fissionUid = config.getString(context, USER_PATH, KEY_UID_FISSION);
        // Reads or creates the persisted id, so later calls return the same value.
        deviceId = genDefaultDeviceId(context);
        applyUserJson(registerJson);
        applyUserJson(loginJson);
        DataFlyerManager.getInstance().initialize(context);
        // Set before the config request, so user requests work even when the config fetch fails or
        // is slow.
        initialized = true;
        fetchConfig(context);
    }

    public void setTestMode(boolean isTestMode) {
        // Test mode switches on both the test server and debug output.
        useTestServer = isTestMode;
        debugMode = isTestMode;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setFissionPlatform(String fissionPlatform) {
        platform = fissionPlatform;
    }

    public void registerEventCallback(EventCallback cb) {
        eventCallback = cb;
    }

    public void registerInfoUpdateCallback(InfoUpdateCallback cb) {
        infoUpdateCallback = cb;
    }

    public void registerWeChatCallback(WeChatRegisterCallback cb) {
        weChatRegisterCallback = cb;
    }

    public String getUserId() {
        return userId;
    }

    public String getFissionUid() {
        return fissionUid;
    }

    public String getDeviceId() {
        // Empty before init. The id is generated on first use once a context exists.
        if (TextUtils.isEmpty(deviceId) && context != null) {
            deviceId = genDefaultDeviceId(context);
        }
        return deviceId;
    }

    /**
     * The id kept for this install: the MD5 of ANDROID_ID the first time (a random UUID when there
     * is none), then the stored value.
     */
    public String genDefaultDeviceId(Context ctx) {
        ConfigManager config = ConfigManager.getInstance();
        String id = config.getString(ctx, USER_PATH, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        // UUID.toString has 36 characters, so removing the four dashes leaves 32 hex characters.
        id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : Md5Util.md5(androidId);
        // Stored, so this install keeps the same id across launches even if ANDROID_ID later
        // changes.
        config.put(ctx, USER_PATH, KEY_DEVICE_ID, id);
        return id;
    }

    public void registerVisitor(Context ctx, String userId, RegisterCallback cb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        userRequest(ctx, REGISTER_VISITOR_API, params, false, cb);
    }

    public void registerWithWechat(Context ctx, String code, String userId, String phone, RegisterCallback cb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wechat_code", code);
        params.put("user_id", userId);
        params.put("phone_no", phone);
        userRequest(ctx, REGISTER_WECHAT_API, params, false, cb);
    }

    public void bindWechat(Context ctx, String code, String openId, RegisterCallback cb) {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the current userId, not a parameter. bindWechat does the same.
        params.put("user_id", userId);
        params.put("wechat_code", code);
        params.put("open_id", openId);
        userRequest(ctx, BIND_WECHAT_API, params, false, cb);
    }

    public void unregister(Context ctx, RegisterCallback cb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // true: on success the stored user is cleared, even if the answer has no data.
        userRequest(ctx, UNREGISTER_API, params, true, cb);
    }

    private void userRequest(Context ctx, String api, HashMap<String, Object> params, final boolean clearUser,
                             final RegisterCallback cb) {
        // A null ctx falls back to the context given at init.
        final Context c = ctx != null ? ctx : context;
        if (!initialized || c == null) {
            answerFailed(cb, -1, "rox not init");
            return;
        }
        String url = SdkUtils.getFissionUrl(c);
        String key = SdkUtils.getFissionKey(c);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            answerFailed(cb, -1, "err fission config");
            return;
        }
        // app_id is added before signing so it is part of what gets signed. Add nothing after
        // buildSignedParams.
        params.put("app_id", appId);
        params = SdkUtils.buildSignedParams(c, params, key);
        SdkUtils.sendRequest(StringJoiner.concat(url, api), null, params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                String data;
                try {
                    JSONObject r = new JSONObject(body);
                    int code = r.optInt("code");
                    // optInt defaults to 0, so an answer without a code counts as success.
                    if (code != 0) {
                        answerFailed(cb, code, r.optString("msg"));
                        return;
                    }
                    JSONObject d = r.optJSONObject("data");
                    // On unregister the user is cleared without reading data, and null data is
                    // answered as {}.
                    if (clearUser) {
                        saveUser(c, "", "");
                    } else if (d == null || TextUtils.isEmpty(d.optString("user_id"))) {
                        answerFailed(cb, -1, "Parse info error");
                        return;
                    } else {
                        saveUser(c, d.optString("user_id"), d.optString("uid_fission"));
                    }
                    data = d == null ? "{}" : d.toString();
                } catch (Exception e) {
                    answerFailed(cb, -1, "Parse info error");
                    return;
                }
                // Runs on the request's background thread, not the main thread.
                if (cb != null) {
                    cb.onSuccess(data);
                }
            }

            @Override
            public void onFail(int httpCode) {
                answerFailed(cb, httpCode, "Network err");
            }
        });
    }

    private static void answerFailed(RegisterCallback cb, int code, String msg) {
        Logger.warn(TAG, "user request failed " + code + " " + msg);
        if (cb != null) {
            cb.onFailed(code, msg);
        }
    }

    /**
     * Updates memory and then preferences. Empty strings clear the user.
     */
    private void saveUser(Context c, String user, String uidFission) {
        userId = user;
        fissionUid = uidFission;
        ConfigManager.getInstance().put(c, USER_PATH, KEY_USER_ID, user);
        ConfigManager.getInstance().put(c, USER_PATH, KEY_UID_FISSION, uidFission);
    }

    private void applyUserJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject data = jo.optJSONObject("data");
            // Accepts both {data:{...}} and the data object on its own.
            if (data == null) {
                data = jo;
            }
            String user = data.optString("user_id");
            // Without a user_id the JSON is ignored and the stored user is kept.
            if (!TextUtils.isEmpty(user)) {
                saveUser(context, user, data.optString("uid_fission"));
            }
        } catch (Exception e) {
            // Bad JSON is only logged, and init goes on.
            Logger.warn(TAG, "bad user json: " + e);
        }
    }

    /**
     * Fetches the SDK config and stores the scene config URL, the event URL and the custom
     * services under rich_ox_config_path; on failure the stored values stay.
     */
    private void fetchConfig(final Context c) {
        String url = SdkUtils.getFissionUrl(c);
        String key = SdkUtils.getFissionKey(c);
        // Without the fission URL or key, the config stored earlier stays in use.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            Logger.warn(TAG, "no fission config, sdk config not fetched");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params = SdkUtils.buildSignedParams(c, params, key);
        SdkUtils.sendRequest(StringJoiner.concat(url, CONFIG_API), null, params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject r = new JSONObject(body);
                    if (r.optInt("code") != 0) {
                        Logger.warn(TAG, "sdk config error " + r.optInt("code") + " " + r.optString("msg"));
                        return;
                    }
                    JSONObject d = r.optJSONObject("data");
                    if (d == null) {
                        return;
                    }
                    ConfigManager config = ConfigManager.getInstance();
                    // optString gives an empty string for a missing field, which replaces the
                    // earlier stored value.
                    config.put(c, CONFIG_PATH, "rich_ox_config_api_url", d.optString("api_url"));
                    config.put(c, CONFIG_PATH, "rich_ox_config_event_url", d.optString("event_url"));
                    JSONObject services = d.optJSONObject("custom_services");
                    config.put(c, CONFIG_PATH, "rich_ox_config_custom_services",
                            services == null ? "" : services.toString());
                    Logger.info(TAG, "sdk config stored");
                } catch (Exception e) {
                    Logger.warn(TAG, "sdk config parse error " + e);
                }
            }

            @Override
            public void onFail(int httpCode) {
                Logger.warn(TAG, "sdk config request failed " + httpCode);
            }
        });
    }
}
