package we.studio.embed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrackManager {

    private static List<String> mBlacklist = new ArrayList<>();
    private static List<String> mWhiteList = new ArrayList<>();
    private static List<String> mPriorityWhiteList = new ArrayList<>();

    static {
        mWhiteList.add(StringFog.decrypt(""));

        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));

        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));

        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));

        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));

        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));

        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));
        mWhiteList.add(StringFog.decrypt(""));

        mWhiteList.add(StringFog.decrypt(""));
    }

    public static void setBlacklist(List<String> blacklist) {
        if (null == mBlacklist) {
            mBlacklist = new ArrayList<>();
        }
        if (null != blacklist) {
            mBlacklist.addAll(blacklist);
        }
    }

    public static void setWhitelist(List<String> whiteList) {
        if (null == mWhiteList) {
            mWhiteList = new ArrayList<>();
        }
        if (null == mPriorityWhiteList) {
            mPriorityWhiteList = new ArrayList<>();
        }
        if (null != whiteList) {
            mWhiteList.addAll(whiteList);
        }
    }

    static void sendEvent(Context context, String eventName, Map<String, String> properties) {
        if (EmbedConstant.ENABLE_BLACK_LIST) {
            /* blacklist */
            if (null != mBlacklist) {
                if (mBlacklist.contains(eventName)) {
                    EmbedLog.d(StringFog.decrypt("") + eventName + StringFog.decrypt(""));
                    return;
                }
            }
        }

        if (RemoteConfigManager.disableReportEvent(eventName)) {
            return;
        }

        if (null == properties) {
            properties = new HashMap<>();
        }
        try {
            final Map<String, ?> all = EventSPUtil.getAll();
            if (null != all && !all.isEmpty()) {
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    if (null != entry && !TextUtils.isEmpty(entry.getKey()) && null != entry.getValue()) {
                        if (!properties.containsKey(entry.getKey())) {
                            EmbedLog.d(StringFog.decrypt("") + entry.getKey() + StringFog.decrypt("") + entry.getValue().toString());
                            properties.put(entry.getKey(), entry.getValue().toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        /* GoEventLib */
        sendGoEventLib(context, eventName, properties);
        /* EventIO */
        sendEventIO(eventName, properties);

        /* expired */
        final long curTimestamp = System.currentTimeMillis();
        final long delta = curTimestamp - EmbedConstant.FIRST_INSTALL_TIMESTAMP;
        long expiredMillis = EmbedConstant.getExpiredDateMillis();
        if (mPriorityWhiteList.contains(eventName)) {
            expiredMillis = EmbedConstant.getPriorityExpiredDateMillis();
        }
        if (Math.round(delta / 1000) > expiredMillis) {
            EmbedLog.d(StringFog.decrypt("") + eventName + StringFog.decrypt(""));
            return;
        }

        /* whitelist */
        if (EmbedConstant.ENABLE_WHITE_LIST) {
            if (null != mWhiteList) {
                if (!mWhiteList.contains(eventName)) {
                    if (null != mPriorityWhiteList) {
                        if (mPriorityWhiteList.contains(eventName)) {
                            /* Ignore */
                        } else {
                            /* Disable */
                            EmbedLog.d(StringFog.decrypt("") + eventName + StringFog.decrypt(""));
                            return;
                        }
                    }
                }
            }
        }

        /* 正常发送 */
        /* AppsFlyer */
        if (EmbedConstant.ENABLE_APPSFLYER) {
            sendAppsFlyerEvent(context, eventName, properties);
        }
        /* Umeng+ */
        if (EmbedConstant.ENABLE_UMENG) {
            sendUmengEvent(context, eventName, properties);
        }
        /* Facebook */
        if (EmbedConstant.ENABLE_FACEBOOK) {
            sendFacebookEvent(context, eventName, properties);
        }
        /* FireBase */
        if (EmbedConstant.ENABLE_FIREBASE) {
            sendFireBaseEvent(context, eventName, properties);
        }
    }

    private static void sendAppsFlyerEvent(Context context, String eventName, Map<String, String> properties) {
        EmbedLog.d(StringFog.decrypt("") + eventName);
        String error = null;
        Map<String, Object> eventValue = new HashMap<>();
        if (null != properties && !properties.isEmpty()) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                if (null != property && !TextUtils.isEmpty(property.getKey()) && !TextUtils.isEmpty(property.getValue())) {
                    EmbedLog.d(property.getKey() + StringFog.decrypt("") + property.getValue());
                    eventValue.put(property.getKey(), property.getValue());
                }
            }
        }
        try {
            Class<?> appsFlyerClass = Class.forName(StringFog.decrypt(""));
            Object appsFlyerObject = appsFlyerClass.getMethod(StringFog.decrypt("")).invoke(null);
            final Method sendTrackingMethod = getAppsFlyerEventMethod(appsFlyerClass);
            if (null != sendTrackingMethod) {
                sendTrackingMethod.invoke(appsFlyerObject, context, eventName, eventValue);
            }
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(error)) {
            EmbedLog.v(StringFog.decrypt("") + error);
        }
    }

    // Looks up the first method name and falls back to the second one if it is missing
    private static Method getAppsFlyerEventMethod(Class<?> appsFlyerClass) {
        Method method = null;
        try {
            method = appsFlyerClass.getMethod(StringFog.decrypt(""), Context.class, String.class, Map.class);
        } catch (Exception | Error exception) {
            exception.printStackTrace();
        }
        if (null == method) {
            try {
                method = appsFlyerClass.getMethod(StringFog.decrypt(""), Context.class, String.class, Map.class);
            } catch (Exception | Error exception) {
                exception.printStackTrace();
            }
        }
        return method;
    }

    private static void sendUmengEvent(Context context, String eventName, Map<String, String> properties) {
        EmbedLog.d(StringFog.decrypt("") + eventName);
        String error = null;
        Map<String, Object> eventValue = new HashMap<>();
        if (null != properties && !properties.isEmpty()) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                if (null != property && !TextUtils.isEmpty(property.getKey()) && !TextUtils.isEmpty(property.getValue())) {
                    eventValue.put(property.getKey(), property.getValue());
                }
            }
        }
        try {
            Class<?> umengForSdkClass = Class.forName(StringFog.decrypt(""));
            final Method sendEventMethod = umengForSdkClass.getDeclaredMethod(StringFog.decrypt(""), Context.class, String.class, Map.class);
            sendEventMethod.invoke(null, context, eventName, eventValue);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(error)) {
            EmbedLog.v(StringFog.decrypt("") + error);
        }
    }

    private static void sendFireBaseEvent(Context context, String eventName, Map<String, String> properties) {
        EmbedLog.d(StringFog.decrypt("") + eventName);
        String error = null;
        Bundle eventValue = new Bundle();
        if (null != properties && !properties.isEmpty()) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                if (null != property && !TextUtils.isEmpty(property.getKey()) && !TextUtils.isEmpty(property.getValue())) {
                    eventValue.putString(property.getKey(), property.getValue());
                }
            }
        }

        try {
            Class<?> fireBaseAnalyticsClass = Class.forName(StringFog.decrypt(""));
            final Method getMethod = fireBaseAnalyticsClass.getMethod(StringFog.decrypt(""), Context.class);
            final Object firebaseAnalytics = getMethod.invoke(null, context);
            final Method logEventMethod = fireBaseAnalyticsClass.getMethod(StringFog.decrypt(""), String.class, Bundle.class);
            logEventMethod.invoke(firebaseAnalytics, eventName, eventValue);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(error)) {
            EmbedLog.v(StringFog.decrypt("") + error);
        }
    }

    private static void sendFacebookEvent(Context context, String eventName, Map<String, String> properties) {
        EmbedLog.d(StringFog.decrypt("") + eventName);
        String error = null;
        Object facebookEventLogger = null;
        try {
            Class<?> appEventsLoggerClass = Class.forName(StringFog.decrypt(""));
            Method newLoggerMethod = appEventsLoggerClass.getMethod(StringFog.decrypt(""), Context.class);
            facebookEventLogger = newLoggerMethod.invoke(null, context);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(error)) {
            EmbedLog.v(StringFog.decrypt("") + error);
        }
        if (null == facebookEventLogger) {
            return;
        }

        Bundle eventValue = new Bundle();
        if (null != properties && !properties.isEmpty()) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                if (null != property && !TextUtils.isEmpty(property.getKey()) && !TextUtils.isEmpty(property.getValue())) {
                    eventValue.putString(property.getKey(), property.getValue());
                }
            }
        }
        try {
            Class<?> appEventsLoggerClass = Class.forName(StringFog.decrypt(""));
            Method logEventMethod = appEventsLoggerClass.getMethod(StringFog.decrypt(""), String.class, Bundle.class);
            logEventMethod.invoke(facebookEventLogger, eventName, eventValue);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(error)) {
            EmbedLog.v(StringFog.decrypt("") + error);
        }
    }

    private static void sendGoEventLib(Context context, String eventName, Map<String, String> properties) {
        EmbedLog.d(StringFog.decrypt("") + eventName);
        String error = null;
        Map<String, Object> eventValue = new HashMap<>();
        if (null != properties && !properties.isEmpty()) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                if (null != property && !TextUtils.isEmpty(property.getKey()) && !TextUtils.isEmpty(property.getValue())) {
                    EmbedLog.d(property.getKey() + StringFog.decrypt("") + property.getValue());
                    eventValue.put(property.getKey(), property.getValue());
                }
            }
        }
        try {
            Class<?> sdkAgentClass = Class.forName(StringFog.decrypt(""));
            Object sdkAgentObject = sdkAgentClass.getMethod(StringFog.decrypt("")).invoke(null);
            Method method = sdkAgentClass.getMethod(StringFog.decrypt(""), Context.class, String.class, Map.class);
            method.invoke(sdkAgentObject, context, eventName, eventValue);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(error)) {
            EmbedLog.v(StringFog.decrypt("") + error);
        }
    }

    private static void sendEventIO(String eventName, Map<String, String> properties) {
        EmbedLog.d(StringFog.decrypt("") + eventName);
        Map<String, Object> eventValue = new HashMap<>();
        if (null != properties && !properties.isEmpty()) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                if (null != property && !TextUtils.isEmpty(property.getKey()) && !TextUtils.isEmpty(property.getValue())) {
                    EmbedLog.d(property.getKey() + StringFog.decrypt("") + property.getValue());
                    eventValue.put(property.getKey(), property.getValue());
                }
            }
        }
        EventIoHolder.getHolder().trackEvent(eventName, eventValue);
    }
}
