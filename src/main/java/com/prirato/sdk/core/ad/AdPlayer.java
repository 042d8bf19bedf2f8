package com.prirato.sdk.core.ad;

import android.content.Context;

import com.prirato.sdk.core.util.Logger;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads and shows the page's ads through the ad core, one ad object per ad unit id; the ad's
 * events go to the AdListener given at the last load.
 */
public class AdPlayer {
    private static volatile AdPlayer instance;

    /**
     * Holds one ad per unit id for the life of the process. The map has no locking of its own.
     */
    public final HashMap<String, RewardedVideoAd> ads = new HashMap<>();

    public static AdPlayer getInstance() {
        if (instance == null) {
            synchronized (AdPlayer.class) {
                if (instance == null) {
                    instance = new AdPlayer();
                }
            }
        }
        return instance;
    }

    public void loadAd(Context context, String unitId, int format, final AdListener listener, JSONObject params) {
        Logger.log("AdPlayer", "load " + unitId + " format " + format);
        RewardedVideoAd ad = ads.get(unitId);
        if (ad == null) {
            // The application context is used because the cached ad outlives the caller's screen.
            ad = new RewardedVideoAd(context.getApplicationContext());
            ad.setAdUnitId(unitId);
            ads.put(unitId, ad);
        }
        // Replaced on every load, so a reused ad reports only to the newest listener and earlier
        // listeners get nothing more.
        ad.setADListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(String error) {
                listener.onAdLoadFailed(error);
            }

            @Override
            public void onAdShown() {
                listener.onAdImpressed();
            }

            @Override
            public void onVideoStarted() {
                listener.onVideoStarted();
            }

            @Override
            public void onVideoCompleted() {
                listener.onVideoCompleted();
            }

            @Override
            public void onRewarded(RewardedVideoAd.RewardItem item) {
                listener.onRewarded(item);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClose();
            }
        });
        ad.loadAd();
    }

    /**
     * 1 when the ad was shown, 0 when none of that unit is loaded.
     */
    public int playAd(Context context, String unitId, int format, JSONObject params) {
        RewardedVideoAd ad = ads.get(unitId);
        // An unknown unit or an ad that is not ready gives 0, and nothing is shown or loaded.
        if (ad == null || !ad.isReady()) {
            Logger.log("AdPlayer", "no loaded ad for " + unitId);
            return 0;
        }
        // The ad core's show result decides between 1 and 0.
        return ad.show(context) ? 1 : 0;
    }

    /**
     * Shows the unit's ad if one is loaded, else loads one again for the listener it had.
     */
    public void openAd(Context context, String unitId, int format) {
        RewardedVideoAd ad = ads.get(unitId);
        // An unknown unit does nothing here, because only loadAd creates an ad with its listener.
        if (ad == null) {
            return;
        }
        if (ad.isReady()) {
            ad.show(context);
        } else {
            // Reloads with the listener set by the last loadAd for this unit.
            ad.loadAd();
        }
    }
}
