package we.studio.embed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lansavio.sdk.io.event.core.openapi.EventIoConfig;
import com.lansavio.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;
import com.tornerel.ads.core.api.tracker.SimpleTrackerListener;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc main impl
 */
public class EmbedSDK {
    private static final String TAG = StringFog.decrypt("");
    private static EmbedSDK sEmbedSDK = null;
    private static Context mContext;
    private static boolean isInit = false;
    private SimpleTrackerListener trackerListener;

    public static EmbedSDK getInstance() {
        synchronized (EmbedSDK.class) {
            if (sEmbedSDK == null) {
                createInstance();
            }
        }
        return sEmbedSDK;
    }

    private static void createInstance() {
        synchronized (EmbedSDK.class) {
            if (sEmbedSDK == null) {
                sEmbedSDK = new EmbedSDK();
            }
        }
    }

    Context getContext() {
        return mContext;
    }

    public EmbedSDK enableDebugMode(final boolean open) {
        EmbedConstant.ENABLE_DEBUG_MODE = open;
        return sEmbedSDK;
    }

    public EmbedSDK enableAppsFlyer(final boolean enable) {
        EmbedConstant.ENABLE_APPSFLYER = enable;
        return sEmbedSDK;
    }

    public EmbedSDK enableGoEvent(final boolean enable) {
        EmbedConstant.ENABLE_GOEVENT = enable;
        return sEmbedSDK;
    }

    public EmbedSDK enableUmeng(final boolean enable) {
        EmbedConstant.ENABLE_UMENG = enable;
        return sEmbedSDK;
    }

    public EmbedSDK enableFacebook(final boolean enable) {
        EmbedConstant.ENABLE_FACEBOOK = enable;
        return sEmbedSDK;
    }

    public EmbedSDK enableFireBase(final boolean enable) {
        EmbedConstant.ENABLE_FIREBASE = enable;
        return sEmbedSDK;
    }

    public EmbedSDK enableEventExpired(final boolean enable) {
        EmbedConstant.ENABLE_EVENT_EXPIRED = enable;
        return sEmbedSDK;
    }

    public EmbedSDK enableWhiteList(final boolean enable) {
        EmbedConstant.ENABLE_WHITE_LIST = enable;
        return sEmbedSDK;
    }

    public EmbedSDK enableBlackList(final boolean enable) {
        EmbedConstant.ENABLE_BLACK_LIST = enable;
        return sEmbedSDK;
    }

    public synchronized void init(Context context) {
        if (isInit) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        initEventIO(context);

        isInit = true;
        EmbedLog.d(StringFog.decrypt(""));
        mContext = context;
        // Load the event expired date and the first install timestamp.
        refreshConfig();
        if (!EmbedSPUtil.contains(StringFog.decrypt(""))) {
            EmbedImpl.getInstance().reportFirstInstall(context);
        }

        // Track activity lifecycle events.
        if (activityLifecycleListener == null) {
            activityLifecycleListener = new ActivityLifecycleListener();
            ((Application) mContext.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleListener);
        }

        try {
            if (trackerListener == null) {
                trackerListener = new SimpleTrackerListener() {
                    @Override
                    public void onAdRequest(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                        EmbedImpl.getInstance().reportADRequest(mContext,
                                String.valueOf(trackerInfo.geteCPM()),
                                String.valueOf(trackerInfo.getNetworkId()),
                                trackerInfo.getNetworkAdUnitId(),
                                String.valueOf(trackerInfo.getAdType()),
                                trackerInfo.getAdUnitId(),
                                trackerInfo.getAdUnitName());
                    }

                    @Override
                    public void onAdLoaded(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                        EmbedImpl.getInstance().reportADFill(mContext,
                                String.valueOf(trackerInfo.geteCPM()),
                                String.valueOf(trackerInfo.getNetworkId()),
                                trackerInfo.getNetworkAdUnitId(),
                                String.valueOf(trackerInfo.getAdType()),
                                trackerInfo.getAdUnitId(),
                                trackerInfo.getAdUnitName());
                    }

                    @Override
                    public void onAdCallShow(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));

                        // Rewarded-Video ImpressionData
                        if (RewardedVideoAdDataHelper.getInstance().isTargetNetwork(trackerInfo)) {
                            if (!RewardedVideoAdDataHelper.getInstance().hasInited()) {
                                RewardedVideoAdDataHelper.getInstance().init((Application) mContext.getApplicationContext());
                            }
                            RewardedVideoAdDataHelper.getInstance().registerLineItemCallShowListener(new RewardedVideoAdDataHelper.LineItemCallShowListener(trackerInfo) {
                                @Override
                                public void updateTrackInfo(TrackerInfo trackerInfo) {
                                    LogUtil.d(TAG, String.valueOf(trackerInfo.getAdContentInfo()));
                                    AdContentInfo adContentInfo = trackerInfo.getAdContentInfo();
                                    if (adContentInfo != null) {
                                        EmbedImpl.getInstance().reportADShow(mContext,
                                                String.valueOf(trackerInfo.geteCPM()),
                                                String.valueOf(trackerInfo.getNetworkId()),
                                                trackerInfo.getNetworkAdUnitId(),
                                                String.valueOf(trackerInfo.getAdType()),
                                                trackerInfo.getAdUnitId(),
                                                trackerInfo.getAdUnitName(),
                                                adContentInfo.getTitle() + StringFog.decrypt("") + adContentInfo.getSubTitle() + StringFog.decrypt("") + adContentInfo.getBody() + StringFog.decrypt("") + adContentInfo.getCallToAction(),
                                                adContentInfo.getAdvertiser(),
                                                adContentInfo.getPkgName(),
                                                adContentInfo.getIsApp() == null ? "" : "" + adContentInfo.getIsApp(),
                                                adContentInfo.getContentType() == null ? "" : "" + adContentInfo.getContentType(),
                                                adContentInfo.getClickUrl());
                                    } else {
                                        EmbedImpl.getInstance().reportADShow(mContext,
                                                String.valueOf(trackerInfo.geteCPM()),
                                                String.valueOf(trackerInfo.getNetworkId()),
                                                trackerInfo.getNetworkAdUnitId(),
                                                String.valueOf(trackerInfo.getAdType()),
                                                trackerInfo.getAdUnitId(),
                                                trackerInfo.getAdUnitName());
                                    }
                                }
                            });
                            return;
                        }
                        // Other Ads impressionData
                        LogUtil.d(TAG, trackerInfo.toString());
                        AdContentInfo adContentInfo = trackerInfo.getAdContentInfo();
                        if (adContentInfo != null) {
                            EmbedImpl.getInstance().reportADShow(mContext,
                                    String.valueOf(trackerInfo.geteCPM()),
                                    String.valueOf(trackerInfo.getNetworkId()),
                                    trackerInfo.getNetworkAdUnitId(),
                                    String.valueOf(trackerInfo.getAdType()),
                                    trackerInfo.getAdUnitId(),
                                    trackerInfo.getAdUnitName(),
                                    adContentInfo.getTitle() + StringFog.decrypt("") + adContentInfo.getSubTitle() + StringFog.decrypt("") + adContentInfo.getBody() + StringFog.decrypt("") + adContentInfo.getCallToAction(),
                                    adContentInfo.getAdvertiser(),
                                    adContentInfo.getPkgName(),
                                    adContentInfo.getIsApp() == null ? "" : "" + adContentInfo.getIsApp(),
                                    adContentInfo.getContentType() == null ? "" : "" + adContentInfo.getContentType(),
                                    adContentInfo.getClickUrl());
                        } else {
                            EmbedImpl.getInstance().reportADShow(mContext,
                                    String.valueOf(trackerInfo.geteCPM()),
                                    String.valueOf(trackerInfo.getNetworkId()),
                                    trackerInfo.getNetworkAdUnitId(),
                                    String.valueOf(trackerInfo.getAdType()),
                                    trackerInfo.getAdUnitId(),
                                    trackerInfo.getAdUnitName());
                        }
                    }

                    @Override
                    public void onAdShown(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                        float eCPM = trackerInfo.geteCPM();
                        int networkId = trackerInfo.getNetworkId();
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        int adType = trackerInfo.getAdType();
                        String adUnitId = trackerInfo.getAdUnitId();
                        String adUnitName = trackerInfo.getAdUnitName();
                        EmbedImpl.getInstance().reportADImp(mContext,
                                trackerInfo.getLineItem(),
                                String.valueOf(eCPM),
                                String.valueOf(networkId),
                                networkAdUnitId,
                                String.valueOf(adType),
                                trackerInfo.getAdUnitId(),
                                adUnitName);

                        if (mContext != null) {
                            Map<String, String> embedMap = new HashMap<>();
                            embedMap.put(StringFog.decrypt(""), String.valueOf(eCPM));
                            embedMap.put(StringFog.decrypt(""), ADs.transSdkName(String.valueOf(networkId)));
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                embedMap.put(StringFog.decrypt(""), networkAdUnitId);
                            }
                            embedMap.put(StringFog.decrypt(""), ADs.transType(String.valueOf(adType)));
                            if (!TextUtils.isEmpty(adUnitId)) {
                                embedMap.put(StringFog.decrypt(""), adUnitId);
                            }
                            if (!TextUtils.isEmpty(adUnitName)) {
                                embedMap.put(StringFog.decrypt(""), adUnitName);
                            }
                            TimerHandler.getInstance(mContext).startECTimer(embedMap);
                        }
                    }

                    @Override
                    public void onAdClicked(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());

                        if (mContext != null) {
                            TimerHandler.getInstance(mContext).interruptECTimer();
                        }

                        float eCPM = trackerInfo.geteCPM();
                        int networkId = trackerInfo.getNetworkId();
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        int adType = trackerInfo.getAdType();
                        String adUnitId = trackerInfo.getAdUnitId();
                        String adUnitName = trackerInfo.getAdUnitName();
                        EmbedImpl.getInstance().reportADClick(mContext,
                                String.valueOf(eCPM),
                                String.valueOf(networkId),
                                networkAdUnitId,
                                String.valueOf(adType),
                                adUnitId,
                                adUnitName);

                        if (mContext != null) {
                            Map<String, String> embedMap = new HashMap<>();
                            embedMap.put(StringFog.decrypt(""), String.valueOf(eCPM));
                            embedMap.put(StringFog.decrypt(""), ADs.transSdkName(String.valueOf(networkId)));
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                embedMap.put(StringFog.decrypt(""), networkAdUnitId);
                            }
                            embedMap.put(StringFog.decrypt(""), ADs.transType(String.valueOf(adType)));
                            if (!TextUtils.isEmpty(adUnitId)) {
                                embedMap.put(StringFog.decrypt(""), adUnitId);
                            }
                            if (!TextUtils.isEmpty(adUnitName)) {
                                embedMap.put(StringFog.decrypt(""), adUnitName);
                            }
                            TimerHandler.getInstance(mContext).startBRTimer(embedMap);
                        }
                    }

                    @Override
                    public void onAdClosed(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                        EmbedImpl.getInstance().reportADClose(mContext,
                                String.valueOf(trackerInfo.geteCPM()),
                                String.valueOf(trackerInfo.getNetworkId()),
                                trackerInfo.getNetworkAdUnitId(),
                                String.valueOf(trackerInfo.getAdType()),
                                trackerInfo.getAdUnitId(),
                                trackerInfo.getAdUnitName());
                    }

                    @Override
                    public void onAdFailedToLoad(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                    }

                    @Override
                    public void onVideoStarted(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                    }

                    @Override
                    public void onVideoCompleted(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                    }

                    @Override
                    public void onRewarded(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                        EmbedImpl.getInstance().reportADReward(mContext,
                                String.valueOf(trackerInfo.geteCPM()),
                                String.valueOf(trackerInfo.getNetworkId()),
                                trackerInfo.getNetworkAdUnitId(),
                                String.valueOf(trackerInfo.getAdType()),
                                trackerInfo.getAdUnitId(),
                                trackerInfo.getAdUnitName());
                    }

                    @Override
                    public void onRewardFailed(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, StringFog.decrypt(""));
                        LogUtil.d(TAG, trackerInfo.toString());
                    }
                };
                TorneRelAdsTracker.getInstance().registerListener(trackerListener);
            }
            EmbedLog.d(StringFog.decrypt(""));
        } catch (NullPointerException e) {
            EmbedLog.e(StringFog.decrypt(""), e);
        }
    }

    private void initEventIO(Context context) {
        try {
            final EventIoConfig eventIoConfig = EventIoConfigFactory.toBuilder((Application) context.getApplicationContext())
                    .build();
            EmbedLog.i(StringFog.decrypt("") + context.getPackageName());
            EventIoHolder.createHolder(eventIoConfig).fire();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public EmbedSDK setRefreshConfigTimeUnit(long timeUnit) {
        EmbedConstant.REFRESH_CONFIG_TIME_UNIT = timeUnit;
        return this;
    }

    public EmbedSDK setExpiredTimeUnit(long timeUnit) {
        EmbedConstant.EVENT_EXPIRED_TIME_UNIT = timeUnit;
        return this;
    }

    private static void refreshConfig() {
        EmbedConstant.eventExpiredDate = (long) EmbedSPUtil.get(StringFog.decrypt(""), 0L);
        EmbedConstant.FIRST_INSTALL_TIMESTAMP = (long) EmbedSPUtil.get(StringFog.decrypt(""), System.currentTimeMillis());
    }


    public static void setBlacklist(List<String> blacklist) {
        TrackManager.setBlacklist(blacklist);
    }

    public static void setWhitelist(List<String> whitelist) {
        TrackManager.setWhitelist(whitelist);
    }

    public static void setBlacklist(String blacklist) {
        if (!TextUtils.isEmpty(blacklist)) {
            EmbedLog.d(StringFog.decrypt("") + blacklist);
            String[] eventNames = blacklist.split(StringFog.decrypt(""));
            TrackManager.setBlacklist(new ArrayList<>(Arrays.asList(eventNames)));
        }
    }

    public static void setWhitelist(String whitelist) {
        if (!TextUtils.isEmpty(whitelist)) {
            EmbedLog.d(StringFog.decrypt("") + whitelist);
            String[] eventNames = whitelist.split(StringFog.decrypt(""));
            TrackManager.setWhitelist(new ArrayList<>(Arrays.asList(eventNames)));
        }
    }

    public static void setEventProperty(Context context, String eventParamKey, String eventParamVal) {
        EventSPUtil.put(eventParamKey, eventParamVal);
        EmbedLog.d(StringFog.decrypt("") + eventParamKey + StringFog.decrypt("") + eventParamVal);
    }

    public static void removeEventProperty(Context context, String eventParamKey) {
        EventSPUtil.remove(eventParamKey);
        EmbedLog.d(StringFog.decrypt("") + eventParamKey);
    }

    public static void setUserProperty(Context context, String key, String value) {
        EmbedImpl.getInstance().setFireBaseUserProperty(context, key, value);
    }

    public static void setUserAppId(Context context, String userId) {
        EmbedImpl.getInstance().setFireBaseUserId(context, userId);
        EmbedImpl.getInstance().setAppsFlyerCustomerUserId(userId);
        EmbedImpl.getInstance().setGoEventCustomerUserId(userId);
        EventIoHolder.getHolder().setCustomerUserId(userId);
    }

    public EmbedSDK setEventExpiredConfigUrl(String url) {
        EmbedConstant.EVENT_EXPIRED_CONFIG_URL = url;
        return sEmbedSDK;
    }

    public static void reportSignUpSuccess(Context context, String accountType) {
        EmbedImpl.getInstance().reportSignUpSuccess(context, accountType);
    }

    public static void reportSignUpFailed(Context context, String accountType, String msg) {
        EmbedImpl.getInstance().reportSignUpFailed(context, accountType, msg);
    }

    public static void reportLogInSuccess(Context context, String accountType) {
        EmbedImpl.getInstance().reportLogInSuccess(context, accountType);
    }

    public static void reportLogInFailed(Context context, String accountType, String msg) {
        EmbedImpl.getInstance().reportLogInFailed(context, accountType, msg);
    }

    public static void reportLogOutSuccess(Context context) {
        EmbedImpl.getInstance().reportLogOutSuccess(context);
    }

    public static void reportLogOutFailed(Context context, String msg) {
        EmbedImpl.getInstance().reportLogOutFailed(context, msg);
    }

    public static void reportPurchaseRequest(Context context, String item, String amount, String orderId) {
        EmbedImpl.getInstance().reportPurchaseRequest(context, item, amount, orderId);
    }

    public static void reportPurchaseSuccess(Context context, String item, String amount, String orderId) {
        EmbedImpl.getInstance().reportPurchaseSuccess(context, item, amount, orderId);
    }

    public static void reportPurchaseFailed(Context context, String item, String amount, String orderId, String msg) {
        EmbedImpl.getInstance().reportPurchaseFailed(context, item, amount, orderId, msg);
    }

    public static void reportPurchaseCancel(Context context, String item, String amount, String orderId) {
        EmbedImpl.getInstance().reportPurchaseCancel(context, item, amount, orderId);
    }

    public static void reportSubRequest(Context context, String item, String amount, String orderId) {
        EmbedImpl.getInstance().reportSubRequest(context, item, amount, orderId);
    }


    public static void reportSubSuccess(Context context, String item, String amount, String orderId) {
        EmbedImpl.getInstance().reportSubSuccess(context, item, amount, orderId);
    }


    public static void reportSubFailed(Context context, String item, String amount, String orderId, String msg) {
        EmbedImpl.getInstance().reportSubFailed(context, item, amount, orderId, msg);
    }


    public static void reportSubCancel(Context context, String item, String amount, String orderId) {
        EmbedImpl.getInstance().reportSubCancel(context, item, amount, orderId);
    }


    public static void reportUserADReward(Context context, String currency, String amount, String unitId, String msg) {
        EmbedImpl.getInstance().reportUserADReward(context, currency, amount, unitId, msg);
    }

    public static void reportCustomEvent(Context context, String name, Map<String, String> val) {
        EmbedImpl.getInstance().reportCustomEvent(context, name, val);
    }

    private ActivityLifecycleListener activityLifecycleListener;

}
