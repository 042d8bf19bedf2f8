package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * Stand-in for the ad-mediation core's ad content data (the core can't be had): the texts and
 * target of a shown ad, as the network adapter read them.
 */
public class AdContentInfo {
    public enum IsApp {
        YES, NO
    }

    public enum ContentType {
        IMAGE, VIDEO
    }

    private String title;
    private String subTitle;
    private String body;
    private String callToAction;
    private String advertiser;
    private String pkgName;
    private String clickUrl;
    private IsApp isApp;
    private ContentType contentType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public IsApp getIsApp() {
        return isApp;
    }

    public void setIsApp(IsApp isApp) {
        this.isApp = isApp;
    }

    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        return "AdContentInfo{title=" + title + ", advertiser=" + advertiser + ", pkgName=" + pkgName + "}";
    }
}
