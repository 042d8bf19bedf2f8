package com.prirato.sdk.core.model;

/**
 * The fission block of a scene config: activity, server URL, signing key and period.
 */
public class FissionInfo {
    public String activityId;
    /**
     * Base URL; loadFissionInfo appends /activity, /gift, /record and /member to a URL like this.
     */
    public String url;
    public String key;
    public String periodId;
}
