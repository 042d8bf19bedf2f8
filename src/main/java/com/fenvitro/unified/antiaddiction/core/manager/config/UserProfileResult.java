/*
 * Turns the user-profile answer into the fields ConfigManager reads: a result code, the server
 * time, online-time totals and an update time. parse also passes the answer's server time to
 * TimeUtils as a side effect, before the code is checked. The totals stay 0 unless the code is 0
 * and a body object is present.
 */
package com.fenvitro.unified.antiaddiction.core.manager.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.core.util.Logger;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeUtils;

import org.json.JSONObject;

public class UserProfileResult {
  private int code;
  private String msg;
  /**
   * Read only by toString here; parse also passes its value to TimeUtils.
   */
  private long serverTime;

  /**
   * toString labels the totals in seconds and the update time in milliseconds; ConfigManager
   * multiplies the totals by 1000.
   */
  private long totalOnlineTime;
  private long todayOnlineTime;
  private long updateTime;

  private UserProfileResult() {
  }

  public long getTotalOnlineTime() {
    return totalOnlineTime;
  }

  public long getTodayOnlineTime() {
    return todayOnlineTime;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public boolean isSuccess() {
    return code == 0;
  }

  @NonNull
  @Override
  public String toString() {
    return "UserProfileResult{" +
        "mCode=" + code +
        ", mMsg='" + msg + '\'' +
        ", mServerTime=" + serverTime +
        ", mAllTime=" + totalOnlineTime + "s" +
        ", mTodayTime=" + todayOnlineTime + "s" +
        ", mUpdateTime=" + updateTime + "ms" +
        '}';
  }

  public static UserProfileResult parse(String result) {
    // Returns null only for empty input; a malformed body still returns an object, with code -1.
    if (TextUtils.isEmpty(result)) {
      return null;
    }

    UserProfileResult ret = new UserProfileResult();
    try {
      JSONObject jsonObject = new JSONObject(result);

      ret.code = jsonObject.optInt("code", -1);
      ret.msg = jsonObject.optString("msg");
      ret.serverTime = jsonObject.optLong("server_ts");
      // Runs for any answer that parses, even one with a non-zero code; a missing server_ts passes
      // 0.
      TimeUtils.setServerTime(ret.serverTime);

      if (ret.code == 0) {
        JSONObject body = jsonObject.optJSONObject("body");
        if (body != null) {
          // Missing keys read as 0, which ConfigManager treats as no value for the totals.
          ret.totalOnlineTime = body.optLong("total_ol");
          ret.todayOnlineTime = body.optLong("today_ol");
          ret.updateTime = body.optLong("update_time");
        }
      }

      Logger.log("UserProfileResult", "fromServer, code: " + ret.code + ", msg: " + ret.msg);
    } catch (Exception | Error ex) {
      // Fields set before the error are kept; the code is -1, so isSuccess is false.
      ret.code = -1;
      ex.printStackTrace();
    }

    return ret;
  }
}
