package com.fenvitro.unified.antiaddiction.core.manager.request;

import android.content.Context;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.core.data.user.UserInfo;
import com.fenvitro.unified.antiaddiction.core.data.user.UserStore;
import com.fenvitro.unified.antiaddiction.core.util.DeviceUtils;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The server's URLs and the parts every request carries. The URLs are settings: the host sets them
 * all at once with setHost (the example host and the tests point them at the stub server).
 */
public class ApiRequest {
  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

  /**
   * These stay null until setHost. HttpClient then cannot build the request and reports -1.
   */
  public static String CONFIG_URL;
  public static String USER_PROFILE_URL;
  public static String HEARTBEAT_URL;
  public static String REALNAME_SUBMIT_URL;
  public static String REALNAME_QUERY_URL;
  public static String USER_EVENT_URL;

  private ApiRequest() {
  }

  /**
   * @param host base URL of the anti-addiction server, without a trailing slash
   */
  public static void setHost(String host) {
    CONFIG_URL = host + "/antiaddiction/config";
    USER_PROFILE_URL = host + "/antiaddiction/user/profile";
    HEARTBEAT_URL = host + "/antiaddiction/heartbeat";
    REALNAME_SUBMIT_URL = host + "/antiaddiction/realname/submit";
    REALNAME_QUERY_URL = host + "/antiaddiction/realname/query";
    USER_EVENT_URL = host + "/antiaddiction/user/event";
  }

  public static void appendCommonParams(Context context, JSONObject body) {
    // Assumes getInstance returns an AntiAddiction.
    AntiAddiction antiAddiction = (AntiAddiction) AntiAddiction.getInstance();
    try {
      body.put("app_id", antiAddiction.getAppId());
      body.put("channel", antiAddiction.getChannel());
      body.put("sdk_version", AntiAddiction.getSdkVersion());
      // Dashes removed: a 36-character UUID becomes 32 hex characters.
      body.put("device_id", DeviceUtils.getDeviceId(context).replace("-", ""));
      UserInfo userInfo = UserStore.INSTANCE.getUserInfo(context);
      // Only real-named users send player_id. Tourists, including processing ones, send none.
      if (!userInfo.isTourist()) {
        body.put("player_id", userInfo.getRealNameResult().getPlayerId());
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  public static RequestBody buildBody(String json) {
    // Every body goes as UTF-8 JSON.
    return RequestBody.create(json, JSON);
  }
}
