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
    private String networkAdUnitId;
    private int adType;
    private String adUnitId;
    private String adUnitName;
    private AdContentInfo adContentInfo;
    private ILineItem lineItem;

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
        return networkAdUnitId;
    }

    public void setNetworkAdUnitId(String networkAdUnitId) {
        this.networkAdUnitId = networkAdUnitId;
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
        return adUnitName;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public AdContentInfo getAdContentInfo() {
        return adContentInfo;
    }

    public void setAdContentInfo(AdContentInfo adContentInfo) {
        this.adContentInfo = adContentInfo;
    }

    public ILineItem getLineItem() {
        return lineItem;
    }

    public void setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
    }

    @Override
    public String toString() {
        return "TrackerInfo{eCPM=" + eCPM + ", networkId=" + networkId + ", networkAdUnitId=" + networkAdUnitId
                + ", adType=" + adType + ", adUnitId=" + adUnitId + ", adUnitName=" + adUnitName + "}";
    }
}
