/*
 * Holds one shared DataFlyer client, wires it to a callback that tags events with the fission uid,
 * and configures it once with the app id, AES key and iv, uid and event server URL. EventReporter
 * later sends events through the public dataFlyer field. The getters read device identifiers
 * through the client's privacy data, falling back to an empty string when the client is null.
 */
package com.prirato.sdk.core.j;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.core.u.CryptoKeys;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.dataflyer.sdkapi.DataFlyer;
import com.tornerel.ads.dataflyer.sdkapi.Product;

public class DataFlyerManager {
    public static DataFlyerManager instance;
    public DataFlyer dataFlyer;
    public boolean initialized;


    public DataFlyerManager() {
        dataFlyer = new DataFlyer(Product.PriraTo_Sdk);
        dataFlyer.setEventCallback(new DataFlyerEventCallback(this));
    }

    /**
     * Creates the manager lazily; the second check inside the class lock keeps two racing threads
     * from each building an instance.
     */
    public static DataFlyerManager getInstance() {
        if (instance == null) {
            synchronized (DataFlyerManager.class) {
                if (instance == null) {
                    instance = new DataFlyerManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context){
        String appId = RoxSdk.getInstance().appId;
        String key = CryptoKeys.getAesKey();
        String iv = CryptoKeys.getAesIv();
        String uid = TorneRelAds.getDefault().getUid();

        // The URL is read from config on every call, even after setup is done; a null or empty
        // result becomes an empty string.
        String url = ConfigManager.getInstance().getString(context,
                "rich_ox_config_path",
                "rich_ox_config_event_url");
        if (TextUtils.isEmpty(url)){
            url = "";
        }
        // The flag makes setup run only on the first call, so the debug mode, app id, keys, uid
        // and URL from that call stay in effect for later calls.
        if (!initialized){
            initialized = true;
            dataFlyer.setDebugMode(RoxSdk.getInstance().debugMode);
            dataFlyer.start(context);
            dataFlyer.setAppId(appId);

            if (TextUtils.isEmpty(key)){
                dataFlyer.setAesEncryptKey(CryptoKeys.getAesKey());
            } else {
                dataFlyer.setAesEncryptKey(key);
            }
            if (TextUtils.isEmpty(iv)){
                dataFlyer.setAesEncryptIv(CryptoKeys.getAesIv());
            } else {
                dataFlyer.setAesEncryptIv(iv);
            }
            // The same constant 137 is also sent as sdk_ver by EventReporter.
            dataFlyer.setSdkVersion(137);
            dataFlyer.setUid(uid);
            dataFlyer.setEventServerUrl(url);
            dataFlyer.setEventInterval(20);
            dataFlyer.setEventThreshold(10);
        }
    }

    /**
     * This getter and the three below share one pattern: an empty string unless dataFlyer is set,
     * otherwise whatever the privacy data returns.
     */
    public String getGaid(Context context){
        String gaid = "";
        if (dataFlyer != null){
            gaid = dataFlyer.getPrivacyData().getGAID(context);
        }
        return gaid;
    }

    public String getImei(Context context){
        String imei = "";
        if (dataFlyer != null){
            imei = dataFlyer.getPrivacyData().getIMEI(context);
        }
        return imei;
    }

    public String getOaid(Context context){
        String oaid = "";
        if (dataFlyer != null){
            oaid = dataFlyer.getPrivacyData().getOAID(context);
        }
        return oaid;
    }

    public String getAndroidId(Context context){
        String androidId = "";
        if (dataFlyer != null){
            androidId = dataFlyer.getPrivacyData().getAndroidID(context);
        }
        return androidId;
    }
}
