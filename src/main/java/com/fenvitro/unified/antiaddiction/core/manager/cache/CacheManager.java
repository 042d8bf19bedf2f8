/*
 * Persists anti-addiction state in one private SharedPreferences file: the raw config answer, the
 * serialized user, play-duration totals and several time stamps. Each getter reads one key with a
 * default of 0, false or an empty string, and each setter writes with apply(), so the disk write
 * runs in the background while later reads through the same handle already see the new value. The
 * handle is opened lazily by getPreferences from whatever Context the first call passes. clear()
 * empties the file and drops the handle, so the next call reopens it.
 */
package com.fenvitro.unified.antiaddiction.core.manager.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.core.manager.config.ServerConfig;
import com.fenvitro.unified.antiaddiction.core.data.user.UserInfo;
import com.fenvitro.unified.antiaddiction.core.util.Logger;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeUtils;

public class CacheManager {
  /**
   * Single shared instance; the constructor is private, so callers reach the cache through this
   * field.
   */
  public static CacheManager INSTANCE = new CacheManager();
  /**
   * Null until the first getPreferences call, and null again after clear().
   */
  private SharedPreferences preferences;

  private CacheManager() {
  }

  /**
   * Synchronized so concurrent first calls open the file once; the Context matters only on that
   * first call, and later calls reuse the stored handle whatever Context they pass.
   */
  private synchronized SharedPreferences getPreferences(Context context) {
    if (preferences == null) {
      preferences = context.getSharedPreferences("fenvitro_unifed_antiaddiction", Context.MODE_PRIVATE);
    }
    return preferences;
  }

  public void saveConfig(Context context, String config) {
    Logger.log("CacheManager", "saveConfig");
    getPreferences(context).edit().putString("config", config).apply();
  }

  public void clear(Context context) {
    Logger.log("CacheManager", "clear");
    getPreferences(context).edit().clear().apply();
    // Dropping the handle makes the next call reopen the file from the Context given at that time.
    preferences = null;
  }

  /**
   * Overwrites today's total; ConfigManager passes the server's value multiplied by 1000.
   */
  public void setTodayPlayDuration(Context context, long duration) {
    Logger.log("CacheManager", "setTodayPlayDuration: " + duration);
    getPreferences(context).edit().putLong("today_play_duration", duration).apply();
  }

  public long getAllPlayDuration(Context context) {
    return getPreferences(context).getLong("all_play_duration", 0);
  }

  public ServerConfig getConfig(Context context) {
    // With no saved config the fallback goes to parse, which then returns ServerConfig.DEFAULT.
    return ServerConfig.parse(getPreferences(context).getString("config", ""));
  }

  public long getFirstLaunchTime(Context context) {
    return getPreferences(context).getLong("first_launch_time", 0);
  }

  public long getLastPlayTime(Context context) {
    return getPreferences(context).getLong("last_play_time", 0);
  }

  public long getRealNameQueryTime(Context context) {
    return getPreferences(context).getLong("realname_query_time", 0);
  }

  public long getRealNameRequestTime(Context context) {
    return getPreferences(context).getLong("realname_request_time", 0);
  }

  public boolean isRequestUserProfileSuccess(Context context) {
    return getPreferences(context).getBoolean("request_user_profile_success", false);
  }

  public long getTodayPlayDuration(Context context) {
    return getPreferences(context).getLong("today_play_duration", 0);
  }

  public long getTouristClearPlayDurationTime(Context context) {
    return getPreferences(context).getLong("tourist_clear_play_duration_time", 0);
  }

  @NonNull
  public UserInfo getUser(Context context) {
    return UserInfo.fromJson(context, getPreferences(context).getString("user", ""));
  }

  public void saveFirstLaunchTime(Context context) {
    Logger.log("CacheManager", "saveFirstLaunchTime");
    // Time stamps in this class come from TimeUtils.getCurrentTime, not the device clock.
    getPreferences(context).edit().putLong("first_launch_time", TimeUtils.getCurrentTime()).apply();
  }

  public void saveLastPlayTime(Context context) {
    Logger.log("CacheManager", "saveLastPlayTime");
    getPreferences(context).edit().putLong("last_play_time", TimeUtils.getCurrentTime()).apply();
  }

  public void saveQueryRealNameTime(Context context) {
    Logger.log("CacheManager", "saveQueryRealNameTime");
    getPreferences(context).edit().putLong("realname_query_time", TimeUtils.getCurrentTime()).apply();
  }

  public void saveRequestRealNameTime(Context context) {
    Logger.log("CacheManager", "saveRequestRealNameTime");
    getPreferences(context).edit().putLong("realname_request_time", TimeUtils.getCurrentTime()).apply();
  }

  public void saveTouristClearPlayDurationTime(Context context) {
    Logger.log("CacheManager", "saveTouristClearPlayDurationTime");
    getPreferences(context).edit().putLong("tourist_clear_play_duration_time", TimeUtils.getCurrentTime()).apply();
  }

  public void saveRequestUserProfileSuccess(Context context) {
    // Set to true here and never set back to false in this class, except by clear() emptying the
    // file; ConfigManager skips the profile request while it is true.
    getPreferences(context).edit().putBoolean("request_user_profile_success", true).apply();
  }

  public void saveUser(Context context, UserInfo user) {
    Logger.log("CacheManager", "saveUser: " + user);
    getPreferences(context).edit().putString("user", user.toJson()).apply();
  }

  public void setAllPlayDuration(Context context, long duration) {
    Logger.log("CacheManager", "setAllPlayDuration: " + duration);
    getPreferences(context).edit().putLong("all_play_duration", duration).apply();
  }

  public void clearTodayDuration(Context context) {
    Logger.log("CacheManager", "clearTodayDuration");
    // Writes 0 instead of removing the key, which getters read the same way as a missing key.
    getPreferences(context).edit().putLong("today_play_duration", 0).apply();
  }

  /**
   * Reads both totals, then writes both sums in one edit so the two keys change together; e.g.
   * total 5000, today 2000 and duration 1000 store 6000 and 3000.
   */
  public void addPlayDuration(Context context, long duration) {
    Logger.log("CacheManager", "addPlayDuration: " + duration);
    SharedPreferences preferences = getPreferences(context);

    long allPlayDuration = getAllPlayDuration(context);
    long todayPlayDuration = getTodayPlayDuration(context);

    preferences.edit()
        .putLong("all_play_duration", allPlayDuration + duration)
        .putLong("today_play_duration", todayPlayDuration + duration)
        .apply();
  }

  public void clearPlayDuration(Context context) {
    Logger.log("CacheManager", "clearPlayDuration");
    // Resets only the all-time total; today's total is left as it is.
    getPreferences(context).edit().putLong("all_play_duration", 0).apply();
  }
}
