package com.fenvitro.unified.antiaddiction.internal.manger.realname;

import android.content.Context;
import android.text.TextUtils;

import com.fenvitro.unified.antiaddiction.R;
import com.fenvitro.unified.antiaddiction.core.data.user.UserInfo;
import com.fenvitro.unified.antiaddiction.core.data.user.UserStore;
import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.ConfigManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.ServerConfig;
import com.fenvitro.unified.antiaddiction.core.manager.request.ApiRequest;
import com.fenvitro.unified.antiaddiction.core.util.Logger;
import com.fenvitro.unified.antiaddiction.core.util.NetworkUtils;
import com.fenvitro.unified.antiaddiction.core.util.net.HttpClient;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeUtils;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * Real-name: the local check of name and ID number, the SDK's own page, the submit and the later
 * query of a result the server still had processing, and the upload of online/offline events.
 */
public class RealNameManager {
    private static final String TAG = "RealNameManager";
    /**
     * One weight per digit of the first 17. ID_CHECK_CODES is indexed by the weighted sum mod 11.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static final RealNameManager INSTANCE = new RealNameManager();

    //SDK实名界面的结果接收者
    private RealNameListener pageListener;

    private RealNameManager() {
    }

    /**
     * Asks the server again for a result that was processing, at most once per
     * realname_query_interval since the last submit or query (at once when force is set).
     */
    public void initRealName(final Context context, boolean force) {
        Logger.log(TAG, "initRealName, force: " + force);
        ServerConfig config = ConfigManager.INSTANCE.getConfig();
        final UserInfo userInfo = UserStore.INSTANCE.getUserInfo(context);
        // Only a processing result is queried. A tourist that never tried or failed, or an adult
        // or child already decided, sends nothing.
        if (!config.isEnableRealName() || !userInfo.getRealNameResult().isProcessing()) {
            return;
        }
        // The interval counts from the later of submit and query. For example, submit at 1000 and
        // query at 400 with interval 300 allow the next query from 1300.
        long last = Math.max(CacheManager.INSTANCE.getRealNameQueryTime(context), CacheManager.INSTANCE.getRealNameRequestTime(context));
        if (!force && TimeUtils.getCurrentTime() - last < config.getRealNameQueryInterval()) {
            Logger.log(TAG, "realName query interval not passed");
            return;
        }
        if (!NetworkUtils.isConnected(context)) {
            Logger.log(TAG, "Network not connected");
            return;
        }
        JSONObject body = new JSONObject();
        ApiRequest.appendCommonParams(context, body);
        try {
            // appendCommonParams leaves player_id out for a processing user, who is still a
            // tourist, so it is added here.
            body.put("player_id", userInfo.getRealNameResult().getPlayerId());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Saved before sending, so a failed query still waits a full interval.
        CacheManager.INSTANCE.saveQueryRealNameTime(context);
        HttpClient.request(ApiRequest.REALNAME_QUERY_URL, null, ApiRequest.buildBody(body.toString()), 5, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log(TAG, "queryRealName finish: " + data);
                RealNameCheckResult result = parseResult(data);
                // An unreadable answer keeps the processing result. A code-2 answer replaces it,
                // and since it is no longer processing, no more queries follow.
                if (result != null) {
                    userInfo.setRealNameResult(result);
                    UserStore.INSTANCE.saveUser(context, userInfo);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // The result stays processing; the next initRealName after the interval tries
                // again.
                Logger.log(TAG, "queryRealName fail, statusCode: " + statusCode);
            }
        });
    }

    /**
     * Opens the SDK's real-name page; the listener gets the result when the page closes.
     */
    public void requestRealName(Context context, int source, RealNameListener listener) {
        Logger.log(TAG, "requestRealName, source: " + source);
        synchronized (this) {
            // Only the latest listener is kept; an earlier one still waiting gets no call.
            pageListener = listener;
        }
        RealNameActivity.start(context, source);
    }

    /**
     * Called once by the real-name page when it closes, with its last result (null if none).
     */
    void finishPage(RealNameCheckResult result) {
        RealNameListener listener;
        synchronized (this) {
            listener = pageListener;
            // Taken and cleared under the lock, so a second finishPage delivers nothing.
            pageListener = null;
        }
        if (listener != null) {
            // Runs outside the lock, on the page's main thread.
            listener.onFinish(result);
        }
    }

    /**
     * @return the error to show the user, or "" when name and ID number may be sent
     */
    public static String checkIdentity(Context context, String name, String idNumber) {
        // The name is checked first, so with both fields bad only the name error shows.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return context.getString(R.string.antiaddiction_realname_name_empty);
        }
        if (!isValidIdNumber(idNumber)) {
            return context.getString(R.string.antiaddiction_realname_id_invalid);
        }
        return "";
    }

    //18位身份证: 17位数字 + 校验码, 出生日期有效
    private static boolean isValidIdNumber(String idNumber) {
        // Exactly 18 characters: 17 digits, then a digit, X or x.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A sum of 35 gives index 2, so the last character must be X or x.
        if (Character.toUpperCase(idNumber.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
            return false;
        }
        // Characters 7 to 14 are the birth date as yyyymmdd.
        int year = Integer.parseInt(idNumber.substring(6, 10));
        int month = Integer.parseInt(idNumber.substring(10, 12));
        int day = Integer.parseInt(idNumber.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // Not lenient, so February 30 or month 13 makes getTimeInMillis throw rather than roll
        // over; the catch turns that into false.
        birth.setLenient(false);
        birth.clear();
        try {
            birth.set(year, month - 1, day);
            // Birth years before 1900 and birth dates after TimeUtils' current time are rejected.
            return year >= 1900 && birth.getTimeInMillis() <= TimeUtils.getCurrentTime();
        } catch (Exception e) {
            return false;
        }
    }

    public void submitRealName(final Context context, String name, String idNumber, final RealNameListener listener) {
        Logger.log(TAG, "submitRealName");
        if (!NetworkUtils.isConnected(context)) {
            Logger.log(TAG, "Network not connected");
            // Offline answers null at once on the calling thread, with no request sent.
            listener.onFinish(null);
            return;
        }
        JSONObject body = new JSONObject();
        ApiRequest.appendCommonParams(context, body);
        try {
            body.put("name", name);
            body.put("id_number", idNumber);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Saved before the answer, so initRealName waits a full interval after this, even if the
        // submit fails.
        CacheManager.INSTANCE.saveRequestRealNameTime(context);
        HttpClient.request(ApiRequest.REALNAME_SUBMIT_URL, null, ApiRequest.buildBody(body.toString()), 5, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log(TAG, "submitRealName finish: " + data);
                // An unreadable body passes null on.
                listener.onFinish(parseResult(data));
            }

            @Override
            public void onFailure(int statusCode) {
                Logger.log(TAG, "submitRealName fail, statusCode: " + statusCode);
                listener.onFinish(null);
            }
        });
    }

    /**
     * Offline events are dropped here, and a failed upload is only logged.
     */
    public void reportUserEvent(Context context, UserEvent userEvent) {
        if (!NetworkUtils.isConnected(context)) {
            Logger.log(TAG, "Network not connected");
            return;
        }
        JSONObject body = new JSONObject();
        ApiRequest.appendCommonParams(context, body);
        try {
            body.put("user_id", userEvent.userId);
            body.put("event_type", userEvent.eventType);
            body.put("event_time", userEvent.eventTime);
            body.put("user_type", userEvent.userType);
            // These overwrite the same keys from appendCommonParams. A null value removes the key,
            // so a null playerId sends none at all.
            body.put("device_id", userEvent.deviceId);
            body.put("player_id", userEvent.playerId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        HttpClient.request(ApiRequest.USER_EVENT_URL, null, ApiRequest.buildBody(body.toString()), 5, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log(TAG, "reportUserEvent finish: " + data);
            }

            @Override
            public void onFailure(int statusCode) {
                Logger.log(TAG, "reportUserEvent fail, statusCode: " + statusCode);
            }
        });
    }

    /**
     * Reads {code, msg, server_ts, body: {status, player_id, age}}; a code other than 0 is a
     * failure (2) with the server's message. Null when the answer cannot be read.
     */
    private static RealNameCheckResult parseResult(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // Every readable answer sets the server time, failures included; 0 is passed when
            // server_ts is missing.
            TimeUtils.setServerTime(object.optLong("server_ts", 0));
            String msg = object.optString("msg");
            JSONObject body = object.optJSONObject("body");
            // A missing code counts as -1, so it gives failure 2 like any other non-zero code.
            if (object.optInt("code", -1) != 0 || body == null) {
                return new RealNameCheckResult(2, msg);
            }
            // status is the result code (0, 1 or 2); a missing status gives 2.
            RealNameCheckResult result = new RealNameCheckResult(body.optInt("status", 2), msg);
            result.setPlayerId(body.optString("player_id", null));
            // A missing age gives 0.
            result.setAge(body.optInt("age"));
            return result;
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Only text that is not JSON, such as "" or an HTML page, gives null.
            return null;
        }
    }
}
