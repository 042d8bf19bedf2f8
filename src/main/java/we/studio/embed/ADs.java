package we.studio.embed;

import static we.studio.embed.StringFog.decrypt;

class ADs {
    static final String AD_SDK_UNKNOWN = decrypt("Uw==");
    static final String AD_SDK_ADCOLONY = decrypt("Ug==");
    static final String AD_SDK_ADMOB = decrypt("UQ==");
    static final String AD_SDK_APPLOVIN = decrypt("UA==");
    static final String AD_SDK_CHARTBOOST = decrypt("Vw==");
    static final String AD_SDK_FACEBOOK = decrypt("Vg==");
    static final String AD_SDK_IRON_SOURCE = decrypt("VQ==");
    static final String AD_SDK_MOPUB = decrypt("VA==");
    static final String AD_SDK_UNITY = decrypt("Ww==");
    static final String AD_SDK_DSPMOB = decrypt("Wg==");
    static final String AD_SDK_FYBER = decrypt("UlE=");
    static final String AD_SDK_INMOBI = decrypt("UlA=");
    static final String AD_SDK_VUNGLE = decrypt("UlM=");
    static final String AD_SDK_DFP = decrypt("UlI=");
    static final String AD_SDK_CREATIVE = decrypt("UlU=");
    static final String AD_SDK_DAP = decrypt("UlQ=");
    static final String AD_SDK_BAIDU = decrypt("Ulc=");
    static final String AD_SDK_DISPLAYIO = decrypt("UlY=");
    static final String AD_SDK_TOUTIAO = decrypt("Ulk=");
    static final String AD_SDK_GDT = decrypt("Ulg=");
    static final String AD_SDK_AMAZON = decrypt("UVE=");
    static final String AD_SDK_FLURRY = decrypt("UVA=");
    static final String AD_SDK_TAPJOY = decrypt("UVM=");
    static final String AD_SDK_360 = decrypt("UVI=");
    static final String AD_SDK_XIAOMI = decrypt("UVU=");
    static final String AD_SDK_4399 = decrypt("UVQ=");
    static final String AD_SDK_OPPO = decrypt("UVc=");
    static final String AD_SDK_VIVO = decrypt("UVY=");
    static final String AD_SDK_MOBVISTA = decrypt("UVk=");
    static final String AD_SDK_NEND = decrypt("UVg=");
    static final String AD_SDK_ADGENERATION = decrypt("UFE=");
    static final String AD_SDK_MAIO = decrypt("UFA=");
    static final String AD_SDK_ALI_GAMES = decrypt("UFM=");
    static final String AD_SDK_CRITEO = decrypt("UFI=");
    static final String AD_SDK_ZHONGHUI_ADS = decrypt("UFU=");
    static final String AD_SDK_TMS = decrypt("UFQ=");
    static final String AD_SDK_FIVE = decrypt("UFc=");
    static final String AD_SDK_KUAI_SHOU = decrypt("UFY=");

    static final String AD_TYPE_BANNER = decrypt("Uw=="); //banner-横幅
    static final String AD_TYPE_INTERSTITIAL = decrypt("Ug=="); //interstitial-插屏
    static final String AD_TYPE_REWARD = decrypt("UQ=="); //reward-激励视频
    static final String AD_TYPE_NATIVE = decrypt("UA=="); //native-原生广告
    static final String AD_TYPE_UNKNOWN = decrypt("Vw=="); //unknown-未知广告类型
    static final String AD_TYPE_SPLASH = decrypt("Vg==");
    static final String AD_TYPE_FEED_LIST = decrypt("VQ==");

    static final String TYPE_UNKNOWN = decrypt("Uw==");
    static final String TYPE_BANNER = decrypt("Ug==");
    static final String TYPE_INTERSTITIAL = decrypt("UQ==");
    static final String TYPE_NATIVE = decrypt("UA==");
    static final String TYPE_REWARD = decrypt("Vw==");
    static final String TYPE_SPLASH = decrypt("VA==");
    static final String TYPE_FEED_LIST = decrypt("Ww==");

    // TYPE_* 转换为对应的 AD_TYPE_*
    static String transType(String adType) {
        String type;
        if (adType.equals(TYPE_BANNER)) {
            type = AD_TYPE_BANNER;
        } else if (adType.equals(TYPE_INTERSTITIAL)) {
            type = AD_TYPE_INTERSTITIAL;
        } else if (adType.equals(TYPE_REWARD)) {
            type = AD_TYPE_REWARD;
        } else if (adType.equals(TYPE_NATIVE)) {
            type = AD_TYPE_NATIVE;
        } else if (adType.equals(TYPE_SPLASH)) {
            type = AD_TYPE_SPLASH;
        } else if (adType.equals(TYPE_FEED_LIST)) {
            type = AD_TYPE_FEED_LIST;
        } else {
            type = AD_TYPE_UNKNOWN;
        }
        return type;
    }

    static String transSdkName(String key) {
        String type;
        if (key.equals(AD_SDK_ADMOB)) {
            type = AD_SDK_ADMOB;
        } else if (key.equals(AD_SDK_DFP)) {
            type = AD_SDK_ADCOLONY;
        } else if (key.equals(AD_SDK_FACEBOOK)) {
            type = AD_SDK_APPLOVIN;
        } else if (key.equals(AD_SDK_APPLOVIN)) {
            type = AD_SDK_CHARTBOOST;
        } else if (key.equals(AD_SDK_IRON_SOURCE)) {
            type = AD_SDK_UNITY;
        } else if (key.equals(AD_SDK_CHARTBOOST)) {
            type = AD_SDK_FYBER;
        } else if (key.equals(AD_SDK_MOPUB)) {
            type = AD_SDK_UNKNOWN;
        } else if (key.equals(AD_SDK_UNITY)) {
            type = AD_SDK_IRON_SOURCE;
        } else if (key.equals(AD_SDK_ADCOLONY)) {
            type = AD_SDK_DSPMOB;
        } else if (key.equals(AD_SDK_DSPMOB)) {
            type = AD_SDK_TAPJOY;
        } else if (key.equals(AD_SDK_FYBER)) {
            type = AD_SDK_TOUTIAO;
        } else if (key.equals(AD_SDK_INMOBI)) {
            type = AD_SDK_DISPLAYIO;
        } else if (key.equals(AD_SDK_VUNGLE)) {
            type = AD_SDK_INMOBI;
        } else if (key.equals(AD_SDK_DISPLAYIO)) {
            type = AD_SDK_VUNGLE;
        } else if (key.equals(AD_SDK_BAIDU)) {
            type = AD_SDK_OPPO;
        } else if (key.equals(AD_SDK_OPPO)) {
            type = AD_SDK_MOBVISTA;
        } else if (key.equals(AD_SDK_MOBVISTA)) {
            type = AD_SDK_VIVO;
        } else if (key.equals(AD_SDK_VIVO)) {
            type = AD_SDK_NEND;
        } else if (key.equals(AD_SDK_XIAOMI)) {
            type = AD_SDK_ADGENERATION;
        } else if (key.equals(AD_SDK_CREATIVE)) {
            type = AD_SDK_MAIO;
        } else if (key.equals(AD_SDK_DAP)) {
            type = AD_SDK_ALI_GAMES;
        } else if (key.equals(AD_SDK_AMAZON)) {
            type = AD_SDK_CRITEO;
        } else if (key.equals(AD_SDK_FLURRY)) {
            type = AD_SDK_ZHONGHUI_ADS;
        } else if (key.equals(AD_SDK_TAPJOY)) {
            type = AD_SDK_TMS;
        } else if (key.equals(AD_SDK_360)) {
            type = AD_SDK_XIAOMI;
        } else if (key.equals(AD_SDK_4399)) {
            type = AD_SDK_4399;
        } else if (key.equals(AD_SDK_TOUTIAO)) {
            type = AD_SDK_GDT;
        } else if (key.equals(AD_SDK_GDT)) {
            type = AD_SDK_AMAZON;
        } else if (key.equals(AD_SDK_NEND)) {
            type = AD_SDK_FIVE;
        } else if (key.equals(AD_SDK_ADGENERATION)) {
            type = decrypt("UFk=");
        } else if (key.equals(AD_SDK_MAIO)) {
            type = decrypt("UFg=");
        } else if (key.equals(AD_SDK_ALI_GAMES)) {
            type = decrypt("V1E=");
        } else if (key.equals(AD_SDK_CRITEO)) {
            type = decrypt("V1U=");
        } else if (key.equals(AD_SDK_ZHONGHUI_ADS)) {
            type = decrypt("V1Q=");
        } else if (key.equals(AD_SDK_TMS)) {
            type = decrypt("V1c=");
        } else if (key.equals(AD_SDK_FIVE)) {
            type = decrypt("V1Y=");
        } else if (key.equals(AD_SDK_KUAI_SHOU)) {
            type = decrypt("V1k=");
        } else {
            type = AD_SDK_KUAI_SHOU;
        }
        return type;
    }
}
