package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * Stand-in for the ad-mediation core's tracker data (the core can't be had): what the core knows
 * about one ad when it fires a tracker callback. The ad core stand-in fills it with the setters.
 */
public class TrackerInfo {
    private float eCPM;
    private int networkId;
    private int adType;
    private String adUnitId;

    public float geteCPM() {
        return eCPM;
    }

    public void seteCPM(float eCPM) {
        this.eCPM = eCPM;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public String getNetworkAdUnitId() {
        return null;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitName() {
        return null;
    }

    public AdContentInfo getAdContentInfo() {
        return null;
    }

    public ILineItem getLineItem() {
        return null;
    }

    @Override
    public String toString() {
        return "TrackerInfo{eCPM=" + eCPM + ", networkId=" + networkId + ", adType=" + adType + ", adUnitId=" + adUnitId + "}";
    }
}
