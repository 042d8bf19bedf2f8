package we.studio.embed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class EmbedConstant {
    private static final long ENGAGEMENT_SESSION = 10 * 60L; // 10mins

    static final String SUCCESS_STATE = StringFog.decrypt("");
    static final String FAILED_STATE = StringFog.decrypt("");

    static final String REPORT_FACEBOOK = StringFog.decrypt("");
    static final String REPORT_FIREBASE = StringFog.decrypt("");
    static final String REPORT_UMENG = StringFog.decrypt("");
    static final String REPORT_APPSFLYER = StringFog.decrypt("");
    static final String REPORT_GOEVENT = StringFog.decrypt("");
    static final String REPORT_EVENT_PREFIX = StringFog.decrypt("");
    static final String REPORT_EMBED = StringFog.decrypt("");

    static final String KEY_GET_BR_THRESHOLD = StringFog.decrypt("");
    static final String KEY_GET_EC_THRESHOLD = StringFog.decrypt("");

    static final String START = StringFog.decrypt("");
    static final String SUCCESS = StringFog.decrypt("");
    static final String FAILED = StringFog.decrypt("");

    static final String ROOTED = StringFog.decrypt("");
    static final String NOT_ROOTED = StringFog.decrypt("");
    static final String IS_ROOTED = ROOTED;

    static List<String> filterActivities = new ArrayList<>();

    static {
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
        filterActivities.add(StringFog.decrypt(""));
    }

    static boolean ENABLE_DEBUG_MODE = false;
    static long REFRESH_CONFIG_TIME_UNIT = 60L * 60L; // 60mins
    static long EVENT_EXPIRED_TIME_UNIT = 24 * 60 * 60L; // 1day

    // channels
    static boolean ENABLE_FIREBASE = false;
    static boolean ENABLE_APPSFLYER = false;
    static boolean ENABLE_UMENG = false;
    static boolean ENABLE_FACEBOOK = false;
    static boolean ENABLE_GOEVENT = true;

    // dynamic events
    static boolean ENABLE_EVENT_EXPIRED = true;

    // list
    static boolean ENABLE_WHITE_LIST = true;
    static boolean ENABLE_BLACK_LIST = true;

    // thresholds
    static long BR_THRESHOLD = 180L;
    static long EC_THRESHOLD = 180L;

    static long getBRThreshold() {
        try {
            String remoteConfigValue = RemoteConfigManager.getBRThreshold();
            if(!TextUtils.isEmpty(remoteConfigValue)) {
                return Long.parseLong(remoteConfigValue);
            }
        } catch (Exception e) {
            EmbedLog.e(StringFog.decrypt("") + e.getMessage());
        }
        return BR_THRESHOLD;
    }

    static long getECThreshold() {
        try {
            String remoteConfigValue = RemoteConfigManager.getECThreshold();
            if(!TextUtils.isEmpty(remoteConfigValue)) {
                return Long.parseLong(remoteConfigValue);
            }
        } catch (Exception e) {
            EmbedLog.e(StringFog.decrypt("") + e.getMessage());
        }
        return EC_THRESHOLD;
    }

    static String EVENT_EXPIRED_CONFIG_URL = "";

    static long refreshTime = 0;
    static long eventExpiredDate = 0;

    static long FIRST_INSTALL_TIMESTAMP = 0;

    private static void pullExpiredDate() {
        EmbedLog.d(StringFog.decrypt(""));
        if(TextUtils.isEmpty(EVENT_EXPIRED_CONFIG_URL)) {
            return;
        }
        EmbedClient.get(EVENT_EXPIRED_CONFIG_URL, new EmbedClient.ResponseHandler() {
            @Override
            void onSuccess(String responseBody) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    JSONObject data = json.getJSONObject(StringFog.decrypt(""));
                    String expiredDate = data.getString(StringFog.decrypt(""));
                    refreshTime = System.currentTimeMillis();
                    eventExpiredDate = Long.parseLong(expiredDate);
                    EmbedSPUtil.put(StringFog.decrypt(""), Long.parseLong(expiredDate));
                    EmbedSPUtil.put(StringFog.decrypt(""), refreshTime);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            void onFailure(int statusCode, String responseBody, Throwable t) {
                super.onFailure(statusCode, responseBody, t);
            }
        });
    }

    static long getExpiredDateMillis() {
        if(ENABLE_EVENT_EXPIRED) {
            return EVENT_EXPIRED_TIME_UNIT * 2;
        }
        if(TextUtils.isEmpty(EVENT_EXPIRED_CONFIG_URL)) {
            return Long.MAX_VALUE;
        }
        try {
            long lastRefreshTime = (Long) EmbedSPUtil.get(StringFog.decrypt(""), 0L);
            long passSeconds = Math.round((System.currentTimeMillis() - lastRefreshTime) / 1000);
            if(passSeconds > REFRESH_CONFIG_TIME_UNIT) {
                pullExpiredDate();
            }
            return eventExpiredDate * EVENT_EXPIRED_TIME_UNIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.MAX_VALUE;
    }

    static long getPriorityExpiredDateMillis() {
        if(ENABLE_EVENT_EXPIRED) {
            return EVENT_EXPIRED_TIME_UNIT * 4;
        }
        if(TextUtils.isEmpty(EVENT_EXPIRED_CONFIG_URL)) {
            return Long.MAX_VALUE;
        }
        try {
            long lastRefreshTime = (Long) EmbedSPUtil.get(StringFog.decrypt(""), 0L);
            long passSeconds = Math.round((System.currentTimeMillis() - lastRefreshTime) / 1000);
            if(passSeconds > REFRESH_CONFIG_TIME_UNIT) {
                pullExpiredDate();
            }
            return eventExpiredDate * EVENT_EXPIRED_TIME_UNIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.MAX_VALUE;
    }

    public static long getEngagementSession() {
        return ENGAGEMENT_SESSION;
    }
}
