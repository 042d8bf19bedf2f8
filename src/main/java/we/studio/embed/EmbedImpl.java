package we.studio.embed;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.mediation.helper.MobrainHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EmbedImpl implements IEmbed {
    private static EmbedImpl sEmbedImpl;

    static EmbedImpl getInstance() {
        synchronized (EmbedImpl.class) {
            if (sEmbedImpl == null) {
                createInstance();
            }
        }
        return sEmbedImpl;
    }

    private static void createInstance() {
        synchronized (EmbedImpl.class) {
            if (sEmbedImpl == null) {
                sEmbedImpl = new EmbedImpl();
            }
        }
    }


    static void interruptECTimer(Context context, long endTime) {
        if (context == null) {
            return;
        }

        EmbedLog.v(StringFog.decrypt(""));
        if (!EmbedSPUtil.contains(StringFog.decrypt(""))) {
            return;
        }
        EmbedLog.v(StringFog.decrypt("") + endTime);

        if (endTime < EmbedConstant.getECThreshold()) {
            Map<String, String> customHashMap = new HashMap<>();
            customHashMap.put(StringFog.decrypt(""), String.valueOf(endTime));

            // 带前缀的本地存储项去掉前缀后作为事件属性
            Map<String, ?> hashMap = EmbedSPUtil.getAll();
            for (String key : hashMap.keySet()) {
                if (key.startsWith(StringFog.decrypt(""))) {
                    customHashMap.put(key.substring(StringFog.decrypt("").length()), (String) hashMap.get(key));
                    EmbedLog.v(key.substring(StringFog.decrypt("").length()) + StringFog.decrypt("") + hashMap.get(key));
                }
            }

            EmbedLog.v(StringFog.decrypt("") + endTime);
            TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
        }
        EmbedSPUtil.remove(StringFog.decrypt(""));
    }

    static void interruptBRTimer(Context context, long endTime) {
        if (context == null) {
            return;
        }

        EmbedLog.v(StringFog.decrypt(""));
        if (!EmbedSPUtil.contains(StringFog.decrypt(""))) {
            return;
        }
        EmbedLog.v(StringFog.decrypt("") + endTime);

        if (endTime < EmbedConstant.getBRThreshold()) {
            Map<String, String> customHashMap = new HashMap<>();
            customHashMap.put(StringFog.decrypt(""), String.valueOf(endTime));

            // 带前缀的本地存储项去掉前缀后作为事件属性
            Map<String, ?> hashMap = EmbedSPUtil.getAll();
            for (String key : hashMap.keySet()) {
                if (key.startsWith(StringFog.decrypt(""))) {
                    customHashMap.put(key.substring(StringFog.decrypt("").length()), (String) hashMap.get(key));
                    EmbedLog.v(key.substring(StringFog.decrypt("").length()) + StringFog.decrypt("") + hashMap.get(key));
                }
            }

            EmbedLog.v(StringFog.decrypt("") + endTime);
            TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
        }
        EmbedSPUtil.remove(StringFog.decrypt(""));
    }

    void associateAppsFlyer(Context context) {
        if (sEmbedImpl == null) {
            createInstance();
        }
        sEmbedImpl.setFireBaseUserAppId(context);
    }

    /* ------------------------------------------------------------ *
     * ------------------------- FireBase ------------------------- *
     * ------------------------------------------------------------ */

    void setFireBaseUserProperty(Context context, String property, String value) {
        if (!EmbedConstant.ENABLE_FIREBASE) {
            return;
        }
        EmbedLog.d(StringFog.decrypt("") + property + StringFog.decrypt("") + value);

        String err = null;
        // 用来觉得是否查找到FireBaseAnalytics
        try {
            // 查找FireBaseAnalytics，上报FireBase用户度量属性
            Class<?> firebaseAnalytics = Class.forName(StringFog.decrypt(""));
            Method getInstanceMethod = firebaseAnalytics.getMethod(StringFog.decrypt(""), Context.class);
            Object instance = getInstanceMethod.invoke(null, context);
            Method method = firebaseAnalytics.getMethod(StringFog.decrypt(""), String.class, String.class);
            method.invoke(instance, property, value);
        } catch (Exception e) {
            err = String.valueOf(e);
        } catch (Error e) {
            err = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(err)) {
            EmbedLog.v(StringFog.decrypt("") + err);
        }
    }

    void setFireBaseUserId(Context context, String id) {
        if (!EmbedConstant.ENABLE_FIREBASE) {
            return;
        }
        EmbedLog.d(StringFog.decrypt("") + id);

        if (!TextUtils.isEmpty(id)) {
            String err = null;
            try {
                // 查找FireBaseAnalytics，上报FireBase用户Id属性
                Class<?> firebaseAnalytics = Class.forName(StringFog.decrypt(""));
                Object instance = firebaseAnalytics.getMethod(StringFog.decrypt(""), Context.class).invoke(null, context);
                Method setUserIdMethod = firebaseAnalytics.getMethod(StringFog.decrypt(""), String.class);
                setUserIdMethod.invoke(instance, id);
            } catch (ClassNotFoundException e) {
                err = String.valueOf(e);
            } catch (NoSuchMethodException e) {
                err = String.valueOf(e);
            } catch (IllegalAccessException e) {
                err = String.valueOf(e);
            } catch (InvocationTargetException e) {
                err = String.valueOf(e);
            }

            if (!TextUtils.isEmpty(err)) {
                EmbedLog.v(StringFog.decrypt("") + err);
            }
        } else {
            EmbedLog.w(StringFog.decrypt(""));
        }
    }


    /* ------------------------------------------------------------ *
     * ------------------------- GoEvent ------------------------- *
     * ------------------------------------------------------------ */

    void setGoEventCustomerUserId(String userId) {
        if (!EmbedConstant.ENABLE_GOEVENT) {
            return;
        }
        EmbedLog.d(StringFog.decrypt("") + userId);

        String err = null;
        try {
            // 通过反射设置GoEvent的自定义用户Id
            Class<?> goEventTracker = Class.forName(StringFog.decrypt(""));
            Method sharedMethod = goEventTracker.getMethod(StringFog.decrypt(""));
            Object instance = sharedMethod.invoke(null);
            Method method = goEventTracker.getMethod(StringFog.decrypt(""), String.class);
            method.invoke(instance, userId);
        } catch (Exception e) {
            err = String.valueOf(e);
        } catch (Error e) {
            err = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(err)) {
            EmbedLog.v(StringFog.decrypt("") + err);
        }
    }


    /* ------------------------------------------------------------ *
     * ------------------------ AppsFlyer ------------------------ *
     * ------------------------------------------------------------ */

    void setAppsFlyerCustomerUserId(String userId) {
        if (!EmbedConstant.ENABLE_APPSFLYER) {
            return;
        }
        EmbedLog.d(StringFog.decrypt("") + userId);

        String err = null;
        try {
            // 通过反射设置AppsFlyer的自定义用户Id
            Class<?> appsFlyerTracker = Class.forName(StringFog.decrypt(""));
            Method sharedMethod = appsFlyerTracker.getMethod(StringFog.decrypt(""));
            Object instance = sharedMethod.invoke(null);
            Method method = appsFlyerTracker.getMethod(StringFog.decrypt(""), String.class);
            method.invoke(instance, userId);
        } catch (Exception e) {
            err = String.valueOf(e);
        } catch (Error e) {
            err = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(err)) {
            EmbedLog.v(StringFog.decrypt("") + err);
        }
    }


    /* ------------------------------------------------------------ *
     * ----------------------- 用户属性-IP、AppId ---------------------- *
     * ------------------------------------------------------------ */

    void setFireBaseIp(Context context) {
        String ip = EmbedHelper.getLocalIpAddress();
        if (!TextUtils.isEmpty(ip)) {
            EmbedLog.d(StringFog.decrypt("") + ip);
            setFireBaseUserProperty(context, StringFog.decrypt(""), ip);
        } else {
            EmbedLog.w(StringFog.decrypt(""));
        }
    }

    private void setFireBaseUserAppId(Context context) {
        if (!EmbedConstant.ENABLE_APPSFLYER) {
            return;
        }
        EmbedLog.d(StringFog.decrypt(""));

        String err = null;
        try {
            Class<?> appsFlyerTracker = Class.forName(StringFog.decrypt(""));
            Method sharedMethod = appsFlyerTracker.getMethod(StringFog.decrypt(""));
            Object instance = sharedMethod.invoke(null);
            Method method = appsFlyerTracker.getMethod(StringFog.decrypt(""), Context.class);
            String appId = (String) method.invoke(instance, context);
            if (!TextUtils.isEmpty(appId)) {
                EmbedLog.d(StringFog.decrypt("") + appId);
                setFireBaseUserProperty(context, StringFog.decrypt(""), appId);
            }
        } catch (Exception e) {
            err = String.valueOf(e);
        } catch (Error e) {
            err = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(err)) {
            EmbedLog.v(StringFog.decrypt("") + err);
        }
    }


    /* ----------------------------------------------------- *
     * ----------------------- 分析 ----------------------- *
     * ----------------------------------------------------- */

    @Override
    public void reportAppStart(Context context) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        TrackManager.sendEvent(context, StringFog.decrypt(""), null);
    }

    @Override
    public void reportFirstInstall(Context context) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        // 统计安装数：首次启动
        TrackManager.sendEvent(context, StringFog.decrypt(""), null);
        EmbedSPUtil.put(StringFog.decrypt(""), true);
    }

    @Override
    public void reportEngagement(Context context, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportJudge(Context context, String score, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), score);
        customHashMap.put(StringFog.decrypt(""), cid);


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
        if (StringFog.decrypt("").equals(score)) {
            EmbedSPUtil.put(StringFog.decrypt(""), true);
        }
    }

    @Override
    public void reportOffsetAcquire(Context context, String offset) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(offset)) {
            customHashMap.put(StringFog.decrypt(""), offset);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportSignUpSuccess(Context context, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), StringFog.decrypt(""));
        customHashMap.put(StringFog.decrypt(""), cid);


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportSignUpFailed(Context context, String cid, String error) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), cid);
        customHashMap.put(StringFog.decrypt(""), StringFog.decrypt(""));
        if (!TextUtils.isEmpty(error)) {
            if (error.length() > 100) {
                customHashMap.put(StringFog.decrypt(""), error.substring(0, 100));
            } else {
                customHashMap.put(StringFog.decrypt(""), error);
            }
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportLogInSuccess(Context context, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), cid);
        customHashMap.put(StringFog.decrypt(""), StringFog.decrypt(""));


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportLogInFailed(Context context, String cid, String error) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), cid);
        customHashMap.put(StringFog.decrypt(""), StringFog.decrypt(""));
        if (!TextUtils.isEmpty(error)) {
            if (error.length() > 100) {
                customHashMap.put(StringFog.decrypt(""), error.substring(0, 100));
            } else {
                customHashMap.put(StringFog.decrypt(""), error);
            }
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportLogOutSuccess(Context context) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), StringFog.decrypt(""));


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportLogOutFailed(Context context, String error) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), StringFog.decrypt(""));
        if (!TextUtils.isEmpty(error)) {
            if (error.length() > 100) {
                customHashMap.put(StringFog.decrypt(""), error.substring(0, 100));
            } else {
                customHashMap.put(StringFog.decrypt(""), error);
            }
        }

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADTrigger(Context context, String cid, String result) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        customHashMap.put(StringFog.decrypt(""), cid);
        customHashMap.put(StringFog.decrypt(""), transResult(result));


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADRequest(Context context, String ver, String apn, String adn, String aut, String hst, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADFill(Context context, String ver, String apn, String adn, String aut, String hst, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADShow(Context context, String ver, String apn, String adn, String aut, String hst, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADShow(Context context, String ver, String apn, String adn, String aut, String hst,
                             String cid, String eml, String ast, String sly, String utp, String upt, String ecp) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }
        if (!TextUtils.isEmpty(eml)) {
            customHashMap.put(StringFog.decrypt(""), eml);
        }
        if (!TextUtils.isEmpty(ast)) {
            customHashMap.put(StringFog.decrypt(""), ast);
        }
        if (!TextUtils.isEmpty(sly)) {
            customHashMap.put(StringFog.decrypt(""), sly);
        }
        if (!TextUtils.isEmpty(utp)) {
            customHashMap.put(StringFog.decrypt(""), utp);
        }
        if (!TextUtils.isEmpty(upt)) {
            customHashMap.put(StringFog.decrypt(""), upt);
        }
        if (!TextUtils.isEmpty(ecp)) {
            customHashMap.put(StringFog.decrypt(""), ecp);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADImp(Context context, ILineItem item, String ver, String apn, String adn, String aut, String hst, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }

        try {
            if (item.getNetwork() == Network.MOBRAIN) {
                customHashMap.put(StringFog.decrypt(""), String.valueOf(MobrainHelper.getAdNetworkPlatform(item.getServerExtras()).getNetworkId()));
                customHashMap.put(StringFog.decrypt(""), MobrainHelper.getAdNetworkRitId(item.getServerExtras()));
                customHashMap.put(StringFog.decrypt(""), String.valueOf(MobrainHelper.getPreEcpm(item.getServerExtras())));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }


    @Override
    public void reportADReward(Context context, String ver, String apn, String adn, String aut, String hst, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADClose(Context context, String ver, String apn, String adn, String aut, String hst, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportADClick(Context context, String ver, String apn, String adn, String aut, String hst, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(ver)) {
            customHashMap.put(StringFog.decrypt(""), ver);
        }
        if (!TextUtils.isEmpty(apn)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transSdkName(apn));
        }
        if (!TextUtils.isEmpty(adn)) {
            customHashMap.put(StringFog.decrypt(""), adn);
        }
        if (!TextUtils.isEmpty(hst)) {
            customHashMap.put(StringFog.decrypt(""), hst);
        }
        if (!TextUtils.isEmpty(aut)) {
            customHashMap.put(StringFog.decrypt(""), ADs.transType(aut));
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportPurchaseRequest(Context context, String pid, String price, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        HashMap<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, pid, price, cid);

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportPurchaseSuccess(Context context, String pid, String price, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        HashMap<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, pid, price, cid);

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportPurchaseFailed(Context context, String pid, String price, String cid, String error) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, pid, price, cid);
        if (!TextUtils.isEmpty(error)) {
            if (error.length() > 100) {
                customHashMap.put(StringFog.decrypt(""), error.substring(0, 100));
            } else {
                customHashMap.put(StringFog.decrypt(""), error);
            }
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportPurchaseCancel(Context context, String pid, String price, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        HashMap<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, pid, price, cid);

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportSubRequest(Context context, String sid, String price, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        HashMap<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, sid, price, cid);
        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportSubSuccess(Context context, String sid, String price, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        HashMap<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, sid, price, cid);

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportSubFailed(Context context, String sid, String price, String cid, String error) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, sid, price, cid);
        if (!TextUtils.isEmpty(error)) {
            if (error.length() > 100) {
                customHashMap.put(StringFog.decrypt(""), error.substring(0, 100));
            } else {
                customHashMap.put(StringFog.decrypt(""), error);
            }
        }

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportSubCancel(Context context, String sid, String price, String cid) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        HashMap<String, String> customHashMap = new HashMap<>();
        packPurOrSubArguments(customHashMap, sid, price, cid);

        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportUserADReward(Context context, String tracker, String network, String scene, String transId) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        Map<String, String> customHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(tracker)) {
            customHashMap.put(StringFog.decrypt(""), tracker);
        }
        if (!TextUtils.isEmpty(network)) {
            customHashMap.put(StringFog.decrypt(""), network);
        }
        if (!TextUtils.isEmpty(scene)) {
            if (scene.length() > 100) {
                customHashMap.put(StringFog.decrypt(""), scene.substring(0, 99));
            } else {
                customHashMap.put(StringFog.decrypt(""), scene);
            }
        }
        if (!TextUtils.isEmpty(transId)) {
            if (transId.length() > 100) {
                customHashMap.put(StringFog.decrypt(""), transId.substring(0, 99));
            } else {
                customHashMap.put(StringFog.decrypt(""), transId);
            }
        }


        TrackManager.sendEvent(context, StringFog.decrypt(""), customHashMap);
    }

    @Override
    public void reportCustomEvent(Context context, String eventName, Map<String, String> pros) {
        if (EmbedConstant.ENABLE_DEBUG_MODE) {
            EmbedLog.d(StringFog.decrypt(""));
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        TrackManager.sendEvent(context, eventName, pros);
    }

    private void packPurOrSubArguments(Map<String, String> customHashMap,
                                       String pid, String price, String cid) {
        if (!TextUtils.isEmpty(pid)) {
            customHashMap.put(StringFog.decrypt(""), pid);
        }
        if (!TextUtils.isEmpty(price)) {
            customHashMap.put(StringFog.decrypt(""), price);
        }
        if (!TextUtils.isEmpty(cid)) {
            customHashMap.put(StringFog.decrypt(""), cid);
        }
    }

    private String transResult(String result) {
        if (result.equals(StringFog.decrypt(""))) {
            result = StringFog.decrypt("");
        } else if (result.equals(StringFog.decrypt(""))) {
            result = StringFog.decrypt("");
        } else if (result.equals(StringFog.decrypt(""))) {
            result = StringFog.decrypt("");
        }
        return result;
    }
}
