package com.fenvitro.unified.antiaddiction.core.data.user;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.api.user.RealNameResult;
import com.fenvitro.unified.antiaddiction.api.user.User;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameCheckResult;

import org.json.JSONObject;

/**
 * The stored user. A user is a tourist until real-name succeeds; after that the age the server gave
 * tells a child (under 18) from an adult.
 */
public class UserInfo implements User {
  private String name;
  private String idNumber;
  @NonNull
  private RealNameResult realNameResult = new RealNameCheckResult(-1, "");

  @NonNull
  @Override
  public RealNameResult getRealNameResult() {
    return realNameResult;
  }

  /**
   * A null is ignored, which keeps realNameResult non-null.
   */
  public void setRealNameResult(RealNameResult realNameResult) {
    if (realNameResult != null) {
      this.realNameResult = realNameResult;
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setIdNumber(String idNumber) {
    this.idNumber = idNumber;
  }

  @Override
  public boolean isTourist() {
    return !realNameResult.isSuccess();
  }

  @Override
  public boolean isChild() {
    // The age is the server's. A success with age 17 is a child; with age 18 it is an adult.
    return realNameResult.isSuccess() && realNameResult.getAge() < 18;
  }

  /**
   * Never null: an empty or unreadable entry gives a tourist that has not tried real-name.
   */
  @NonNull
  public static UserInfo fromJson(Context context, String json) {
    UserInfo userInfo = new UserInfo();
    if (TextUtils.isEmpty(json)) {
      return userInfo;
    }
    try {
      JSONObject object = new JSONObject(json);
      // The null fallback keeps a missing key null rather than "", so toJson leaves it out again.
      userInfo.name = object.optString("name", null);
      userInfo.idNumber = object.optString("id_number", null);
      // A missing code gives -1, a tourist that has not tried. A missing message gives "".
      RealNameCheckResult result = new RealNameCheckResult(object.optInt("code", -1), object.optString("message"));
      result.setPlayerId(object.optString("player_id", null));
      // A missing age gives 0.
      result.setAge(object.optInt("age"));
      userInfo.realNameResult = result;
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
    return userInfo;
  }

  public String toJson() {
    JSONObject object = new JSONObject();
    try {
      // put with a null value removes the key, so a null name or ID number is not written.
      object.put("name", name);
      object.put("id_number", idNumber);
      object.put("code", realNameResult.getCode());
      // Only RealNameCheckResult carries a message. Other results are read back with message "".
      if (realNameResult instanceof RealNameCheckResult) {
        object.put("message", ((RealNameCheckResult) realNameResult).getMessage());
      }
      object.put("player_id", realNameResult.getPlayerId());
      object.put("age", realNameResult.getAge());
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
    return object.toString();
  }

  @NonNull
  @Override
  public String toString() {
    // Name and ID number are left out, so logging a user does not print them.
    return "UserInfo{" +
        "mRealNameResult=" + realNameResult +
        '}';
  }
}
