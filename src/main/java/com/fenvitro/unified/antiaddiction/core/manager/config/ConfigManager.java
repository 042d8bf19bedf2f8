/*
 * Loads the server config and the user's play-time profile at start-up and holds the config in
 * memory. init keeps the application context and then starts two asynchronous requests through
 * HttpClient, each sent only when NetworkUtils reports a connection. The config answer first sets
 * the server clock in TimeUtils, then is parsed and saved through CacheManager, and getConfig
 * falls back to that cached copy when nothing is in memory. The profile answer overwrites the
 * cached play totals, and a success flag in CacheManager keeps it from being requested again. init
 * must run first, because getConfig and requestUserProfile read the stored context.
 */
package com.fenvitro.unified.antiaddiction.core.manager.config;

import android.content.Context;

import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.core.manager.request.ApiRequest;
import com.fenvitro.unified.antiaddiction.core.util.Logger;
import com.fenvitro.unified.antiaddiction.core.util.NetworkUtils;
import com.fenvitro.unified.antiaddiction.core.util.net.HttpClient;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeUtils;

import org.json.JSONObject;

public class ConfigManager {
  public static final ConfigManager INSTANCE= new ConfigManager();

  /**
   * Application context from init; null before init, and handed to CacheManager and the network
   * helpers.
   */
  private Context context;

  /**
   * Null until the first getConfig or config answer, and null again after logout.
   */
  private ServerConfig config;

  private ConfigManager() {
  }

  public void init(Context context) {
    // Keeps the application context instead of the caller's, so this singleton does not hold on to
    // an activity.
    this.context = context.getApplicationContext();
    requestConfig();
    requestUserProfile();
  }

  public void logout() {
    Logger.log("ConfigManager", "logout");
    // Drops only the in-memory copy; the next getConfig reloads whatever the cache still holds.
    config = null;
  }

  /**
   * Shares its lock with updateConfig; with nothing in memory it loads the cached answer, which
   * gives DEFAULT when none was saved.
   */
  public synchronized ServerConfig getConfig() {
    if (config == null) {
      config = CacheManager.INSTANCE.getConfig(context);
    }
    return config;
  }

  private synchronized void updateConfig(String result) {
    Logger.log("ConfigManager", "updateConfig");
    // Stores the raw text, so a later load from cache goes through the same parse; an answer with
    // a non-zero code is still saved and yields DEFAULT.
    config = ServerConfig.parse(result);
    CacheManager.INSTANCE.saveConfig(context, result);
  }

  private void requestConfig() {
    Logger.log("ConfigManager", "requestConfig");
    if (NetworkUtils.isConnected(context)) {
      Logger.log("ConfigManager", "Network connected");
      JSONObject jsonObject = new JSONObject();
      ApiRequest.appendCommonParams(context, jsonObject);
      Logger.log("ConfigManager", "requestConfig, body: " + jsonObject);
      HttpClient.request(ApiRequest.CONFIG_URL, null, ApiRequest.buildBody(jsonObject.toString()), 5, new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(String result) {
          Logger.log("ConfigManager", "requestConfig finish: " + result);
          try {
            JSONObject object = new JSONObject(result);
            // A missing server_ts reads as 0 and is still passed to TimeUtils.setServerTime.
            long serverTime = object.optLong("server_ts", 0);
            Logger.log("ConfigManager", "serverTime: " + serverTime);
            TimeUtils.setServerTime(serverTime);
          } catch (Exception | Error e) {
            e.printStackTrace();
          }

          // Runs outside the try, so the config is saved even when reading the time fails.
          updateConfig(result);
        }

        @Override
        public void onFailure(int statusCode) {
          // On failure nothing changes, and the config in memory or in the cache stays in use.
          Logger.log("ConfigManager", "requestConfig fail, statusCode: " + statusCode);
        }
      });
    } else {
      Logger.log("ConfigManager", "Network not connected");
    }
  }

  public void requestUserProfile() {
    Logger.log("ConfigManager", "requestUserProfile");
    // Once a success has been cached, this method sends nothing more.
    if (!CacheManager.INSTANCE.isRequestUserProfileSuccess(context)) {
      Logger.log("ConfigManager", "not request user profile success, do request");
      if (NetworkUtils.isConnected(context)) {
        Logger.log("ConfigManager", "Network connected");
        JSONObject jsonObject = new JSONObject();
        ApiRequest.appendCommonParams(context, jsonObject);
        Logger.log("ConfigManager", "requestUserProfile, body: " + jsonObject);
        HttpClient.request(ApiRequest.USER_PROFILE_URL, null, ApiRequest.buildBody(jsonObject.toString()), 5, new HttpClient.HttpCallback() {
          @Override
          public void onSuccess(String result) {
            Logger.log("ConfigManager", "requestUserProfile finish: " + result);
            UserProfileResult upResult = UserProfileResult.parse(result);
            // parse gives null for empty text and code -1 for bad JSON, so both count as a failure
            // here.
            if (upResult != null && upResult.isSuccess()) {
              Logger.log("ConfigManager", "requestUserProfile success");
              // The flag is saved before the totals are applied, so an error below still stops
              // later requests.
              CacheManager.INSTANCE.saveRequestUserProfileSuccess(context);

              try {
                long serverTotalOnlineTime = upResult.getTotalOnlineTime();
                long serverTodayOnlineTime = upResult.getTodayOnlineTime();
                long updateTime = upResult.getUpdateTime();
                Logger.log("ConfigManager", "updateTime: " + updateTime + ", currentServerTime: " + TimeUtils.getCurrentTime() + ", currentLocalTime: " + System.currentTimeMillis());

                // Only a positive total replaces the local one, multiplied by 1000; e.g. 5400 is
                // stored as 5400000.
                if (serverTotalOnlineTime > 0) {
                  CacheManager.INSTANCE.setAllPlayDuration(context, serverTotalOnlineTime * 1000);
                }

                // Today's total is taken only when TimeUtils.isSameDay accepts the server's update
                // time; otherwise the local value is kept.
                if (TimeUtils.isSameDay(updateTime)) {
                  Logger.log("ConfigManager", "last update time is today, update local todayPlayDuration");
                  if (serverTodayOnlineTime > 0) {
                    CacheManager.INSTANCE.setTodayPlayDuration(context, serverTodayOnlineTime * 1000);
                  }
                } else {
                  Logger.log("ConfigManager", "last update time is not today, don't update local todayPlayDuration");
                }
              } catch (Exception | Error e) {
                e.printStackTrace();
              }
            } else {
              Logger.error("ConfigManager", "requestUserProfile fail");
            }
          }

          @Override
          public void onFailure(int statusCode) {
            Logger.log("ConfigManager", "requestUserProfile fail, statusCode: " + statusCode);
          }
        });
      } else {
        Logger.log("ConfigManager", "Network not connected");
      }
    } else {
      Logger.log("ConfigManager", "has request user profile success, don't request again");
    }
  }
}
