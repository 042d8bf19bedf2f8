package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * Stand-in for the ad-mediation core's ad content data (the core can't be had): the texts and
 * target of a shown ad, as the network adapter read them. The ad core stand-in reads none, so
 * every one is null.
 */
public class AdContentInfo {
    public enum IsApp {
        YES, NO
    }

    public String getTitle() {
        return null;
    }

    public String getSubTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getPkgName() {
        return null;
    }

    public String getClickUrl() {
        return null;
    }

    public IsApp getIsApp() {
        return null;
    }

    public String getContentType() {
        return null;
    }
}
