/*
 * Static helpers for the Klevin ad SDK adapter. They read the app and position ids from server
 * extras, initialize KlevinManager with the app id and the network's debug flag, and turn an SDK
 * load result into an AdError. LoadResult maps the SDK's numeric codes to constants, and
 * getAdError groups those constants into request, network, no-fill and internal error kinds while
 * keeping the original code and message.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;

import java.util.Map;

public class YKYHelper {
    private static final String TAG = "YKYHelper";

    public static String getAppId(Map<String, String> serverExtras) {
        // Returns null when the key is absent; no validation happens here.
        String appId = serverExtras.get("app_id");

        LogUtil.d(TAG, "app_id: " + appId);

        return appId;
    }

    public static String getPosId(Map<String, String> serverExtras) {
        // The same lookup under pos_id, logged before returning.
        String posId = serverExtras.get("pos_id");

        LogUtil.d(TAG, "pos_id: " + posId);

        return posId;
    }

    public static String getNetWorkVersion() {
        return KlevinManager.getVersion();
    }

    public static void init(Context context, String appId) {
        LogUtil.d(TAG, "Vungle SDK Version: " + getNetWorkVersion()
                + ", Mediation SDK Version: " + getMediationVersion()
                + ", TorneRel Version Must >= 2.1.5");

        // The debug flag is read from the global TorneRelAds settings for the YKY network at init
        // time.
        KlevinConfig.Builder builder = new KlevinConfig.Builder()
                .appId(appId)
                .debugMode(isDebugMode());
        // The SDK receives the application context rather than the one passed in. Init results are
        // only logged, and nothing is returned to the caller.
        KlevinManager.init(context.getApplicationContext(), builder.build(), new InitializationListener() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "initKleinAdSDK onSuccess: ");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "initKleinAdSDK onFail: code " + code + ", msg: " + msg);
            }

            @Override
            public void onIdentifier(boolean supportOAID, String oaid) {
                if (supportOAID) {
                    LogUtil.i(TAG, "onIdentifier, oaid=" + oaid);
                } else {
                    LogUtil.e(TAG, "onIdentifier, not support oaid");
                }
            }
        });

    }

    private static boolean isDebugMode() {
        boolean debugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.YKY);

        LogUtil.d(TAG, "isDebugMode: " + debugMode);
        return debugMode;
    }

    public static AdError getAdError(LoadResult loadResult) {
        AdError adError;
        // Groups codes by cause. For example, Network_Timeout yields NETWORK_ERROR carrying 13002
        // and its message. Any constant not listed, such as Frequent_Requests_0, SDK_Not_Init,
        // UnKnown or even Success, falls through to INTERNAL_ERROR.
        switch (loadResult) {
            case App_Id_Error:
            case Resource_Id_Error:
            case Resource_Platform_Error:
                adError = AdError.INVALID_REQUEST();
                break;
            case Network_Error:
            case Network_Invalid:
            case Network_Timeout:
                adError = AdError.NETWORK_ERROR();
                break;
            case AdRequest_Success_But_No_Fill_0:
            case AdRequest_Success_But_No_Fill_1:
            case AdRequest_Success_But_No_Fill_2:
                adError = AdError.NO_FILL();
                break;
            default:
                adError = AdError.INTERNAL_ERROR();
                break;
        }

        // The SDK code and message are appended in every branch, so the original code is kept.
        return adError.appendError(loadResult.getCode(), loadResult.getMessage());
    }

    public static String getMediationVersion() {
        return "2.0.0.15.0";
    }

    /**
     * Pairs each SDK code with a fixed message; a code with no constant is represented by UnKnown
     * with -1.
     */
    public enum LoadResult {
        UnKnown(-1, "未知错误"),
        Success(0, "广告返回成功"),
        App_Id_Error(1110, "应用 ID 异常"),
        Resource_Id_Error(1111, "资源位异常"),
        Resource_Platform_Error(1113, "资源位平台匹配异常"),
        AdRequest_Success_But_No_Fill_0(5300, "广告请求成功，但无广告匹配"),
        AdRequest_Success_But_No_Fill_1(5301, "广告请求成功，但无广告匹配"),
        AdRequest_Success_But_No_Fill_2(5302, "广告请求成功，但无广告匹配"),
        Frequent_Requests_0(5400, "短时间重复请求过多"),
        Frequent_Requests_2(5402, "短时间重复请求过多"),
        SDK_Init_Error(12001, "SDK 初始化错误"),
        SDK_Inner_Error(12002, "SDK 内部错误"),
        SDK_Not_Init(12003, "SDK 未初始化"),
        Init_Error(14001, "初始化错误"),
        Project_Config_Error(14002, "工程配置错误"),
        Network_Error(13001, "网络异常"),
        Network_Timeout(13002, "网络超时"),
        Network_Invalid(13003, "网络不可用"),
        AD_Count_Error(14005, "广告数量错误"),
        AD_Direction_(14006, "应用横竖方向参数与广告位支持方向不匹配"),
        Function_Not_available(14007, "功能不可用"),
        Server_Data_Error(15001, "服务端数据错误"),
        Video_Download_Error(15002, "视频素材下载错误"),
        Video_Play_Error(15003, "视频素材播放错误"),
        Data_Parse_Fail(15004, "数据解析失败"),
        Data_Parse_No_AD(15005, "数据解析无 Ad"),
        Return_DATA_Miss(15006, "返回数据缺失必要字段"),
        Cache_Data_Error(15007, "缓存数据解析失败"),
        IMG_Download_Error(15008, "图片下载错误"),
        Handler_Error(15009, "非主线程 UI 操作");

        private int code;
        private String message;

        LoadResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Scans every constant in order and returns the first with an equal code. So 13002 gives
         * Network_Timeout and an unlisted code such as 9999 gives UnKnown, never null.
         */
        public static LoadResult fromCode(int code) {
            for (LoadResult result : values()) {
                if (result.getCode() == code) {
                    return result;
                }
            }

            return UnKnown;
        }
    }
}
