package com.prirato.sdk.core.interactive;

import android.content.Context;

import com.prirato.sdk.core.common.SdkUtils;

/**
 * The interactive-task endpoints, taken from the custom services of the SDK config ("" when not
 * configured).
 */
public class InterActiveURL {
    /**
     * Each getter returns "" when its key is absent, so callers must check before building a
     * request URL.
     */
    public static String getAppProfileUrl(Context context) {
        return SdkUtils.getCustomService(context, "app_profile");
    }

    public static String getSignCondition(Context context) {
        return SdkUtils.getCustomService(context, "sign_condition");
    }

    public static String getFetchDailyTaskUrl(Context context) {
        return SdkUtils.getCustomService(context, "fetch_daily_task");
    }

    public static String getUpdateDailyTaskUrl(Context context) {
        return SdkUtils.getCustomService(context, "update_daily_task");
    }
}
