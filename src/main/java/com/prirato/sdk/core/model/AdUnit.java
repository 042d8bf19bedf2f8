package com.prirato.sdk.core.model;

/**
 * One ad unit of a scene (scene_adunits): placement name, ad unit id, format, layout, preload flag.
 */
public class AdUnit {
    public String name;
    public String adUnitId;
    public int adFormat;
    public String layout;
    /**
     * Sent as pre_load and kept as the server's integer, not a boolean.
     */
    public int preLoad;
}
