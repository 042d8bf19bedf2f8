package com.prirato.sdk.core.model;

import java.util.ArrayList;

/**
 * What a loaded scene shows: its ids, page URL, time window ("yyyy-MM-dd HH:mm:ss") and ad units.
 */
public class SceneInfo {
    public String activityId;
    public String sceneId;
    public String sceneEntranceId;
    public String sceneLandingId;
    public String sceneLandingVersion;
    public String sceneCode;
    public String startTime;
    public String endTime;
    /**
     * Filled from landingH5 when the scene load completes.
     */
    public String url;
    public ArrayList<AdUnit> adUnits;
    /**
     * Copied from appInteract when the scene load completes.
     */
    public boolean interActive;
    public String interActiveName;
}
