/*
 * Holds the anti-addiction settings from the config endpoint: switches for real-name checks and
 * time limits, play durations and intervals, a daily play window and a holiday list. DEFAULT is
 * built in a static block and does two jobs: it is returned whole for a missing, failed or
 * unparsable answer, and it supplies each key a body leaves out. Fields are set only in this
 * class, by the static block and by parse, and the rest of the program reads them through getters.
 * DEFAULT's times are all in milliseconds, and server values are used exactly as they arrive.
 */
package com.fenvitro.unified.antiaddiction.core.manager.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.core.util.Logger;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class ServerConfig {
  /**
   * Public and static; parse hands back this very object on its fallback paths, so all such
   * callers share one instance.
   */
  public static ServerConfig DEFAULT;

  static {
    DEFAULT = new ServerConfig();
    DEFAULT.enableRealName = false;
    // One day is 86,400,000 ms.
    DEFAULT.realNameQueryInterval = TimeUnit.DAYS.toMillis(1);
    DEFAULT.enableTimeLimit = false;
    DEFAULT.timeBeforeTimeLimitTip = TimeUnit.MINUTES.toMillis(10);
    DEFAULT.touristPlayDuration = TimeUnit.HOURS.toMillis(1);
    DEFAULT.touristRepeatPlayInterval = TimeUnit.DAYS.toMillis(15);
    // 8 hours is 28,800,000 ms and 22 hours is 79,200,000 ms; they bound the daily play window.
    DEFAULT.childEveryDayStartPlayTime = TimeUnit.HOURS.toMillis(8);
    DEFAULT.childEveryDayEndPlayTime = TimeUnit.HOURS.toMillis(22);
    DEFAULT.childHolidayPlayDuration = TimeUnit.HOURS.toMillis(3);
    // 90 minutes is 5,400,000 ms on ordinary days, against 3 hours (10,800,000 ms) on holidays.
    DEFAULT.childNonHolidayPlayDuration = TimeUnit.MINUTES.toMillis(90);
    DEFAULT.checkAppStatusPeriod = TimeUnit.SECONDS.toMillis(10);

    // Builds one comma-separated string of dates in year.month.day form, without zero padding.
    String holidayInfo = "";
    holidayInfo += "2021.1.1,2021.1.2,2021.1.3";
    holidayInfo += ",2021.2.11,2021.2.12,2021.2.13,2021.2.14,2021.2.15,2021.2.16,2021.2.17";
    holidayInfo += ",2021.4.3,2021.4.4,2021.4.5";
    holidayInfo += ",2021.5.1,2021.5.2,2021.5.3,2021.5.4,2021.5.5";
    holidayInfo += ",2021.6.12,2021.6.13,2021.6.14";
    holidayInfo += ",2021.9.19,2021.9.20,2021.9.21";
    holidayInfo += ",2021.10.1,2021.10.2,2021.10.3,2021.10.4,2021.10.5,2021.10.6,2021.10.7";
    DEFAULT.holidayInfo = holidayInfo;
  }

  /**
   * 配置: 是否启用实名认证
   */
  private boolean enableRealName;
  /**
   * 配置: 实名认证结果查询间隔(毫秒)
   */
  private long realNameQueryInterval;

  /**
   * 配置: 是否启用时长限制
   */
  private boolean enableTimeLimit;
  /**
   * 配置: 时长限制生效前提示的时长
   */
  private long timeBeforeTimeLimitTip;
  /**
   * 配置: 游客模式允许游玩的时长
   */
  private long touristPlayDuration;
  /**
   * 配置: 游客模式重复游玩间隔
   */
  private long touristRepeatPlayInterval;
  /**
   * 配置: 防止沉迷系统允许每日玩游戏开始时间
   */
  private long childEveryDayStartPlayTime;
  /**
   * 配置: 防止沉迷系统允许每日玩游戏结束时间
   */
  private long childEveryDayEndPlayTime;
  /**
   * 配置: 节假日游玩时长
   */
  private long childHolidayPlayDuration;
  /**
   * 配置: 非节假日游玩时长
   */
  private long childNonHolidayPlayDuration;
  /**
   * 配置: 防沉迷系统检测游戏状态轮询间隔
   */
  private long checkAppStatusPeriod;

  /**
   * 配置: 节假日放假信息
   */
  private String holidayInfo;

  /**
   * Private, so instances come only from the static block and from parse.
   */
  private ServerConfig() {
  }

  public long getCheckAppStatusPeriod() {
    return checkAppStatusPeriod;
  }

  public long getChildEveryDayEndPlayTime() {
    return childEveryDayEndPlayTime;
  }

  public long getChildEveryDayStartPlayTime() {
    return childEveryDayStartPlayTime;
  }

  public long getChildHolidayPlayDuration() {
    return childHolidayPlayDuration;
  }

  public long getChildNonHolidayPlayDuration() {
    return childNonHolidayPlayDuration;
  }

  /**
   * Returned as stored; nothing in this class splits or checks the dates.
   */
  public String getHolidayInfo() {
    return holidayInfo;
  }

  public long getRealNameQueryInterval() {
    return realNameQueryInterval;
  }

  public long getTimeBeforeTimeLimitTip() {
    return timeBeforeTimeLimitTip;
  }

  public long getTouristPlayDuration() {
    return touristPlayDuration;
  }

  public long getTouristRepeatPlayInterval() {
    return touristRepeatPlayInterval;
  }

  public boolean isEnableRealName() {
    return enableRealName;
  }

  public boolean isEnableTimeLimit() {
    return enableTimeLimit;
  }

  @NonNull
  @Override
  public String toString() {
    // The text labels fields with an m prefix that the fields themselves do not have.
    return "Config{" +
        "mEnableRealName=" + enableRealName +
        ", mRealNameQueryInterval=" + realNameQueryInterval +
        ", mEnableTimeLimit=" + enableTimeLimit +
        ", mTimeBeforeTimeLimitTip=" + timeBeforeTimeLimitTip +
        ", mTouristPlayDuration=" + touristPlayDuration +
        ", mTouristRepeatPlayInterval=" + touristRepeatPlayInterval +
        ", mChildEveryDayStartPlayTime=" + childEveryDayStartPlayTime +
        ", mChildEveryDayEndPlayTime=" + childEveryDayEndPlayTime +
        ", mChildHolidayPlayDuration=" + childHolidayPlayDuration +
        ", mChildNonHolidayPlayDuration=" + childNonHolidayPlayDuration +
        ", mCheckAppStatusPeriod=" + checkAppStatusPeriod +
        ", mHolidayInfo=" + holidayInfo +
        "}";
  }

  /**
   * Never returns null. Empty input, a parse error, a code other than 0 or a missing body returns
   * DEFAULT; a valid body returns a new instance with each absent key taken from DEFAULT.
   */
  public static ServerConfig parse(String json) {
    ServerConfig config = new ServerConfig();
    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        // A missing code reads as -1, so such an answer falls back to DEFAULT.
        int code = jsonObject.optInt("code", -1);
        Logger.log("Config", "code: " + code + ", msg: " + jsonObject.optString("msg", ""));
        if (code == 0) {
          // optJSONObject gives null when body is absent or not an object.
          JSONObject body = jsonObject.optJSONObject("body");
          if (body != null) {
            // Each key falls back on its own, so a partial body mixes values; e.g. a body holding
            // only enable_timelimit true keeps the 10-minute tip and the 90-minute limit from
            // DEFAULT.
            config.enableRealName = body.optBoolean("enable_realname", DEFAULT.enableRealName);
            config.realNameQueryInterval = body.optLong("realname_query_interval", DEFAULT.realNameQueryInterval);
            config.enableTimeLimit = body.optBoolean("enable_timelimit", DEFAULT.enableTimeLimit);
            config.timeBeforeTimeLimitTip = body.optLong("time_before_time_limit_tip", DEFAULT.timeBeforeTimeLimitTip);
            config.touristPlayDuration = body.optLong("tourist_play_duration", DEFAULT.touristPlayDuration);
            config.touristRepeatPlayInterval = body.optLong("tourist_repeat_play_interval", DEFAULT.touristRepeatPlayInterval);
            config.childEveryDayStartPlayTime = body.optLong("child_everyday_start_play_time", DEFAULT.childEveryDayStartPlayTime);
            config.childEveryDayEndPlayTime = body.optLong("child_everyday_end_play_time", DEFAULT.childEveryDayEndPlayTime);
            config.childHolidayPlayDuration = body.optLong("child_holiday_play_duration", DEFAULT.childHolidayPlayDuration);
            config.childNonHolidayPlayDuration = body.optLong("child_non_holiday_play_duration", DEFAULT.childNonHolidayPlayDuration);
            config.checkAppStatusPeriod = body.optLong("check_app_status_period", DEFAULT.checkAppStatusPeriod);
            config.holidayInfo = body.optString("holiday_info", DEFAULT.holidayInfo);
          } else {
            config = DEFAULT;
          }
        } else {
          config = DEFAULT;
        }
      } catch (Exception | Error ex) {
        // A parse error returns DEFAULT, as a failed answer does.
        config = DEFAULT;
        ex.printStackTrace();
      }
    } else {
      config = DEFAULT;
    }

    return config;
  }
}
