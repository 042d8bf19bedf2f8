package com.prirato.sdk.core.jsbridge;

import org.json.JSONObject;

/**
 * What a scene load gathers besides the config: the four fission answers (activity, gift,
 * record, member) with their loaded flags, and the config values the page needs.
 */
public class SceneData {
    public JSONObject activityInfo;
    public JSONObject giftInfo;
    public JSONObject recordInfo;
    public JSONObject memberInfo;
    public boolean activityInfoLoaded;
    public boolean giftInfoLoaded;
    public boolean recordInfoLoaded;
    public boolean memberInfoLoaded;
    /**
     * Set when the config answer is in; the four fission flags are set by their callbacks.
     */
    public boolean sceneConfigLoaded;
    public String startTime;
    public String endTime;
    public String activityId;
    public String landingParams;
    public JSONObject fissionJson;
    public JSONObject customServices;

    /**
     * True only once all five answers are in; a failed request counts as in, since its callback
     * also sets the flag.
     */
    public boolean allLoaded() {
        return sceneConfigLoaded && activityInfoLoaded && giftInfoLoaded && recordInfoLoaded && memberInfoLoaded;
    }
}
