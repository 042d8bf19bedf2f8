package com.prirato.sdk.core.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A scene config as the server sends it; it is also the scene's SceneInfo once loaded. toJson is
 * what the page gets: the config in the server's field names.
 */
public class GameInfo extends SceneInfo {
    public String sceneKey;
    public String landingId;
    public String landingH5;
    public String landingVersion;
    public String landingParams;
    public boolean blankActivity;
    public boolean appInteract;
    public String appInteractName;
    public EntranceContent entranceContent;
    public JSONObject fissionJson;
    public JSONObject customServices;
    public FissionInfo fissionInfo;

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        // On failure the fields added so far are returned.
        try {
            jo.putOpt("activity_id", activityId);
            // putOpt keeps a false boolean; only null values are left out.
            jo.putOpt("blank_activity", blankActivity);
            jo.putOpt("scene_id", sceneId);
            jo.putOpt("scene_code", sceneCode);
            jo.putOpt("scene_entrance_id", sceneEntranceId);
            // Sent as 1 or 0 rather than as a boolean, so true becomes 1.
            jo.putOpt("app_interact", appInteract ? 1 : 0);
            jo.putOpt("scene_key", sceneKey);
            // Without entrance content the key is left out rather than sent as null.
            jo.putOpt("scene_entrance_content", entranceContent == null ? null : entranceContent.content);
            jo.putOpt("scene_landing_id", landingId);
            jo.putOpt("scene_landing_h5", landingH5);
            jo.putOpt("scene_landing_version", landingVersion);
            jo.putOpt("scene_landing_params", landingParams);
            // A null list leaves scene_adunits out, an empty list sends [], and null units are
            // skipped.
            if (adUnits != null) {
                JSONArray units = new JSONArray();
                for (AdUnit unit : adUnits) {
                    if (unit == null) {
                        continue;
                    }
                    JSONObject u = new JSONObject();
                    u.putOpt("scene_adunit_name", unit.name);
                    u.putOpt("adunit_id", unit.adUnitId);
                    u.putOpt("ad_format", unit.adFormat);
                    u.putOpt("layout", unit.layout);
                    u.putOpt("pre_load", unit.preLoad);
                    units.put(u);
                }
                jo.putOpt("scene_adunits", units);
            }
            // Once checkLoadComplete has run, this block also holds the four fission answers.
            jo.putOpt("fission", fissionJson);
            jo.putOpt("start_time", startTime);
            jo.putOpt("end_time", endTime);
            jo.putOpt("custom_services", customServices);
        } catch (Exception ignored) {
        }
        return jo;
    }
}
