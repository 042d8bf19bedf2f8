/*
 * Parses the scene configuration returned by the scene fetch into a GameInfo, stores it on the
 * SceneLoader and decides how loading continues. An empty body, an unparsable body or a blank
 * activity ends the load through loadFailed with category 2000. Otherwise, fission info is fetched
 * when a fission url is present; if not, the four fission parts are preset as empty loaded
 * objects. The config fields are then copied into the shared scene data before checkLoadComplete
 * is called. Transport failures carry the HTTP code inside the message string.
 */
package com.prirato.sdk.core.jsbridge;

import android.text.TextUtils;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.model.AdUnit;
import com.prirato.sdk.core.model.EntranceContent;
import com.prirato.sdk.core.model.FissionInfo;
import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.scene.SceneLoadCallback;
import com.prirato.sdk.core.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// fetch 拉取到data
public class SceneLoadResponseHandler implements HttpCallback {

  public final SceneLoader sceneManager;
  public final SceneLoadCallback callback;

  public SceneLoadResponseHandler(SceneLoader sceneManager, SceneLoadCallback callback) {
    this.sceneManager = sceneManager;
    this.callback = callback;
  }

  @Override
  public void onFail(int code) {
    Logger.log("SceneLoadImpl", "load rox failed and error code is " + code);
    // The HTTP code is appended to a fixed prefix, e.g. code 404 gives the message "2001:404".
    callback.loadFailed(2000, "2001:" +code);
  }

  @Override
  public void onSuccess(String result) {
    Logger.log("SceneLoadImpl", "fetch rox success inner and result is : " +result);
    // An empty or null body fails with message "2009", the same message a blank activity gets
    // below.
    if (TextUtils.isEmpty(result)) {
      callback.loadFailed(2000, String.valueOf(2009));
      return;
    }
    GameInfo activityConfig = null;
    if (!TextUtils.isEmpty(result)) {
      // Fields are filled into a local object and published only once parsing finishes. Any
      // exception leaves activityConfig null, and that is reported below as parse error "2002".
      try {
        JSONObject resultJo = new JSONObject(result);
        GameInfo parsedConfig = new GameInfo();
        // The opt getters return "", false or 0 for missing keys instead of throwing, so absent
        // fields do not by themselves fail the parse.
        parsedConfig.activityId = resultJo.optString("activity_id");
        parsedConfig.blankActivity = resultJo.optBoolean("blank_activity");
        parsedConfig.sceneId = resultJo.optString("scene_id");
        parsedConfig.sceneCode = resultJo.optString("scene_code");
        parsedConfig.sceneEntranceId = resultJo.optString("scene_entrance_id");
        int appInteract = resultJo.optInt("app_interact");
        int index = 0;
        // Any non-zero app_interact value turns interaction on. A missing value reads as 0 and
        // leaves it off.
        if (appInteract == 0) {
          parsedConfig.appInteract = false;
        } else {
          parsedConfig.appInteract = true;
        }
        parsedConfig.appInteractName = resultJo.optString("app_interact_name");
        parsedConfig.sceneKey = resultJo.optString("scene_key");
        parsedConfig.entranceContent = EntranceContent.parse(resultJo.optJSONObject("scene_entrance_content"));
        parsedConfig.landingId = resultJo.optString("scene_landing_id");
        parsedConfig.landingH5 = resultJo.optString("scene_landing_h5");
        parsedConfig.landingVersion = resultJo.optString("scene_landing_version");
        parsedConfig.landingParams = resultJo.optString("scene_landing_params");
        JSONArray adUnitArray = resultJo.optJSONArray("scene_adunits");
        // Without a scene_adunits array, adUnits is not assigned on the config at all, rather than
        // set to an empty list.
        if (adUnitArray != null) {
          ArrayList<AdUnit> adUnits = new ArrayList<>();
          try {
            int length = adUnitArray.length();
            for (; index < length; index++) {
              // The cast fails for an entry that is not a JSON object, e.g. a bare number, and
              // that ends the loop through the catch.
              JSONObject adUnitJo = (JSONObject) adUnitArray.get(index);
              AdUnit adUnit;
              if (adUnitJo == null) {
                adUnit = null;
              } else {
                adUnit = new AdUnit();
                adUnit.name = adUnitJo.optString("scene_adunit_name");
                adUnit.adUnitId = adUnitJo.optString("adunit_id");
                adUnit.adFormat = adUnitJo.optInt("ad_format");
                adUnit.layout = adUnitJo.optString("layout");
                adUnit.preLoad = adUnitJo.optInt("pre_load");
              }
              adUnits.add(adUnit);
            }
          } catch (Exception e) {
            // a malformed entry stops parsing; the entries read so far are kept
          }
          parsedConfig.adUnits = adUnits;
        }
        // The raw fission object is kept as well as the parsed FissionInfo, because it is copied
        // into scene data as fissionJson below.
        parsedConfig.fissionJson = resultJo.optJSONObject("fission");
        JSONObject fissionJson = parsedConfig.fissionJson;
        FissionInfo parsedFission;
        // Without a fission object fissionInfo stays null, and the default branch below presets
        // empty fission data.
        if (fissionJson == null) {
          parsedFission = null;
        } else {
          parsedFission = new FissionInfo();
          parsedFission.activityId = fissionJson.optString("activity_id");
          parsedFission.url = fissionJson.optString("url");
          parsedFission.key = fissionJson.optString("key");
          parsedFission.periodId = fissionJson.optString("period_id");
        }
        parsedConfig.fissionInfo = parsedFission;
        parsedConfig.startTime = SdkUtils.parseTime(resultJo.optString("start_time"));
        parsedConfig.endTime = SdkUtils.parseTime(resultJo.optString("end_time"));
        parsedConfig.customServices = resultJo.optJSONObject("custom_services");
        activityConfig = parsedConfig;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (activityConfig != null) {
      // The config is stored before the blank check, so a blank activity's config still stays on
      // the loader even though the load fails.
      sceneManager.sceneConfig = activityConfig;
      sceneManager.activityId = sceneManager.sceneConfig.activityId;
      // The fetch-success event is reported only when an activity id came back.
      if (!TextUtils.isEmpty(
          sceneManager.activityId)) {
        EventReporter.report(1014, "ox_sdk_fetch_activity_config_success", "",
            SdkUtils.buildSceneParams(
                sceneManager.sceneId,
                sceneManager.sceneConfig));
      }
      // A blank activity fails the load and returns before any scene data is written or
      // checkLoadComplete is called.
      if (sceneManager.sceneConfig.blankActivity) {
        Logger.log("SceneLoadImpl", "blank activity");
        callback.loadFailed(2000, String.valueOf(2009));
        EventReporter.report(1013, "ox_sdk_scene_blank_activity", "",
            SdkUtils.buildSceneParams(
                sceneManager.sceneId,
                sceneManager.sceneConfig));
        return;
      }
      FissionInfo fissionInfo = activityConfig.fissionInfo;
      // Fission data is fetched only when the url is non-empty. A fission object with an empty url
      // takes the default branch.
      if (fissionInfo != null && !TextUtils.isEmpty(fissionInfo.url)) {
        Logger.log("SceneLoadImpl", "Has fission info and begin to load fission info");
        sceneManager.loadFissionInfo(fissionInfo.url,
            fissionInfo.activityId, fissionInfo.periodId, fissionInfo.key);
      } else {
        Logger.log("SceneLoadImpl", "no fission info and set default fission info");
        // No fission request is sent on this path. So each part is set to an empty object and
        // marked loaded, just as the fission callbacks do when their requests fail.
        sceneManager.sceneData.activityInfo = new JSONObject();
        sceneManager.sceneData.activityInfoLoaded = true;
        sceneManager.sceneData.giftInfo = new JSONObject();
        sceneManager.sceneData.giftInfoLoaded = true;
        sceneManager.sceneData.recordInfo = new JSONObject();
        sceneManager.sceneData.recordInfoLoaded = true;
        sceneManager.sceneData.memberInfo = new JSONObject();
        sceneManager.sceneData.memberInfoLoaded = true;
      }
      // These fields are copied before sceneConfigLoaded is set, and checkLoadComplete follows. So
      // a completion check started here sees them filled.
      sceneManager.sceneData.startTime = activityConfig.startTime;
      sceneManager.sceneData.endTime = activityConfig.endTime;
      sceneManager.sceneData.activityId = activityConfig.activityId;
      sceneManager.sceneData.landingParams = activityConfig.landingParams;
      sceneManager.sceneData.fissionJson = activityConfig.fissionJson;
      sceneManager.sceneData.sceneConfigLoaded = true;
      sceneManager.sceneData.customServices = activityConfig.customServices;
      sceneManager.checkLoadComplete();
    } else {
      Logger.log("SceneLoadImpl", "parse rox activity config error");
      // Reached when parsing threw, leaving no config, so the load fails with message "2002".
      callback.loadFailed(2000, String.valueOf(2002));
    }
  }
}
