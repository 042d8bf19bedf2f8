/*
 * Dispatches JSON messages from a web page's JavaScript bridge by numeric action code and answers
 * them by evaluating javascript: URLs on the same WebView. handleResponse is the single entry
 * point: some actions are handled inline and some are passed to the handle* helpers. The handlers
 * touch storage, ads, HTTP, event reporting and SDK callbacks. Replies copy the request's handler
 * name and callbackId so the page can match them. The notify* methods push unsolicited events
 * through the bridge's trigger function. All of these read the public fields, which the creator
 * must set before the page sends messages that need them.
 */
package com.prirato.sdk.core.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.activity.WebOpenActivity;
import com.prirato.sdk.core.ad.AdPlayer;
import com.prirato.sdk.core.common.ActivityHolder;
import com.prirato.sdk.core.common.RenderCallback;
import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.j.DataFlyerManager;
import com.prirato.sdk.core.dialog.DialogCallback;
import com.prirato.sdk.core.callback.DialogImpl;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.interactive.InterActiveURL;
import com.prirato.sdk.core.js.JsCall;
import com.prirato.sdk.core.js.JsHandler;
import com.prirato.sdk.core.js.JsResponse;
import com.prirato.sdk.core.model.AdUnit;
import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.model.SceneInfo;
import com.prirato.sdk.core.network.ApiConfig;
import com.prirato.sdk.core.network.HttpRequest;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.core.util.Logger;
import com.prirato.sdk.core.util.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Bridge handler holding the page's context as public mutable fields: scene, ads, dialog,
 * listeners and render state. Any field left null makes the actions that need it skip their work
 * or reply with failure.
 */
public class JsHandlerImpl extends JsHandler {
    /**
     * Serialized into the init reply (action 1001) only when non-null.
     */
    public GameInfo gameInfo;
    /**
     * Needed to render ads (1004 replies success false while null) and preferred over context when
     * loading ads (1003).
     */
    public Activity activity;
    /**
     * Used for user-data storage, config lookups, device info and starting web pages.
     */
    public Context context;
    /**
     * Searched by ad unit key in the load, render, play and open ad actions.
     */
    public ArrayList<AdUnit> adUnits;
    /**
     * Cast to DialogImpl in handleDialogResponse, so only that implementation may be assigned
     * here.
     */
    public DialogCallback dialog;
    public InterActiveListener interActiveListener;
    /**
     * Its activity is finished when the page asks to close the scene (1007).
     */
    public ActivityHolder closeTarget;
    /**
     * Starts true and is cleared by the first handleResponse call.
     */
    public boolean firstResponse = true;
    /**
     * Kept separately from the superclass so replies and pushed events can be evaluated in the
     * page.
     */
    public WebView webView;

    /**
     * Supplies scene parameters for reports and the activity id for the profile request.
     */
    public SceneInfo sceneInfo;
    public String sceneId;
    /**
     * Key under which page user data is saved and read, and one of the values signed in
     * notifyRewardVideo.
     */
    public String activityId;

    /**
     * Latched to true after the first render result is forwarded, so renderCallback is told at
     * most once.
     */
    public boolean renderCompleted;
    public RenderCallback renderCallback;

    /**
     * Passes the WebView to the superclass and keeps its own reference for evaluating replies.
     */
    public JsHandlerImpl(Context context, WebView webView) {
        super(webView);
        this.context = context;
        this.webView = webView;
    }

    /**
     * Returns true for every known action code, including the ones that do nothing, and false for
     * unknown codes so a caller can treat them as unhandled. Actions that reply send a JsCall
     * whose callbackId is copied from the request. JSON is read with opt* getters, so missing
     * fields become null, false, 0 or an empty string instead of throwing.
     */
    @Override
    public boolean handleResponse(JsResponse response) throws Throwable {
        Logger.log("JsHandlerImpl", "the response is " + response.toString());
        if(firstResponse) {
            firstResponse = false;
        }
        switch (response.action) {
            //系统初始化
            case 1001: {
                // The reply reuses the request's handler name and callbackId so the page's
                // callback for this init call receives it.
                JsCall call = new JsCall(response.handlerName);
                call.callbackId = response.callbackId;
                try {
                    JSONObject responseCall = new JSONObject();
                    JSONObject appInfo = new JSONObject();
                    appInfo.putOpt("hasSecureArea", true);
                    responseCall.putOpt("appInfo", appInfo);
                    responseCall.putOpt("sdkv", "v1");
                    // Saved page data for this activityId is parsed back into an object; a stored
                    // string that is not valid JSON throws and lands in the catch below, so no
                    // init reply is sent.
                    String userData = UserDataStore.getInstance().getUserData(context, activityId);
                    if(!TextUtils.isEmpty(userData)) {
                        responseCall.putOpt("userData", new JSONObject(userData));
                    }
                    if(gameInfo != null) {
                        Logger.log("JsHandlerImpl", "the gameInfo" + gameInfo.toJson().toString());
                        responseCall.putOpt("gameInfo", gameInfo.toJson());
                    }
                    // Optional custom services JSON from config is attached as an object; it is
                    // omitted when empty.
                    String customServices = ConfigManager.getInstance()
                            .getString(context, "rich_ox_config_path",
                                    "rich_ox_config_custom_services");
                    if(!TextUtils.isEmpty(customServices)) {
                        responseCall.putOpt("customServices",
                                new JSONObject(customServices));
                    }
                    call.data = responseCall;
                    Logger.log("JsHandlerImpl", "the call is " + call.toString());
                    // A javascript: URL runs the given expression inside the loaded page, here
                    // passing the serialized JsCall to the bridge's receive function.
                    webView.loadUrl("javascript:window.TaurusXJSBridge" +
                            "._handleMessageFromNative(" + call.toString() + ")");
                } catch (Exception e) {
                    Logger.log("JsHandlerImpl", "json error");
                }
                break;
            }
            //上报事件
            case 1006: {
                JSONObject eventData = response.data;
                if (eventData != null) {
                    // Only results flagged true are processed; a missing flag reads as false and
                    // the event is dropped.
                    boolean result = eventData.optBoolean("result");
                    if (result) {
                        JSONObject data = eventData.optJSONObject("data");
                        if (data != null) {
                            int eventId = data.optInt("eventId");
                            JSONObject eventBody = data.optJSONObject("eventBody");
                            switch (eventId) {
                                case 2003: //场景渲染错误
                                    // A render error is reported with the scene parameters plus
                                    // the page's message under "msg".
                                    String errorMsg = eventBody.optString("message");
                                    HashMap<String, Object> params = SdkUtils.buildSceneParams(sceneId, sceneInfo);
                                    params.put("msg", errorMsg);
                                    EventReporter.report(1099, "ox_sdk_scene_report_error", "", params);
                                    break;
                                case 2004: //场景自定义打点事件
                                    // eid and key come from the page, so the page chooses the
                                    // reported event id and name.
                                    int eid = eventBody.optInt("eid");
                                    String appEventId = eventBody.optString("key");

                                    HashMap<String, Object> reportMap;
                                    // With no sceneId the report starts from an empty map instead
                                    // of scene parameters.
                                    if(TextUtils.isEmpty(sceneId)) {
                                        reportMap = new HashMap<>();
                                    } else {
                                        reportMap = SdkUtils.buildSceneParams(sceneId, sceneInfo);
                                    }

                                    // Each value is stored as a string via optString, e.g.
                                    // {"level":3} becomes level -> "3", and it overwrites a scene
                                    // parameter that has the same key.
                                    JSONObject jsonObject = eventBody.optJSONObject("value");
                                    if (jsonObject != null) {
                                        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                                            String key = iterator.next();
                                            reportMap.put(key, jsonObject.optString(key));
                                        }
                                    }

                                    EventReporter.report(eid, appEventId, "", reportMap);
                                    break;
                            }
                        }
                    }
                }
                break;
            }

            //关闭场景
            case 1007: {
                JSONObject closeData = response.data;
                if (closeData != null) {
                    boolean result = closeData.optBoolean("result");
                    if (result) {
                        // With no closeTarget the close request is ignored but still counts as
                        // handled.
                        if (closeTarget != null) {
                            closeTarget.activity.finish();
                        }
                    }
                }
                break;
            }
            //加载广告
            case 1003: {
                JSONObject adLoadData = response.data;
                if (adLoadData != null) {
                    JSONObject data = adLoadData.optJSONObject("data");
                    if (data != null) {
                        String adUnitKey = data.optString("adunitkey");
                        JSONObject params = data.optJSONObject("params");
                        // Falls back to context when no activity was set; loading and its result
                        // reporting are left to AdLoadManager.
                        AdLoadManager.getInstance().loadAd(activity == null ? context : activity, this, adUnitKey, adUnits, params);
                    }
                }
                break;
            }
            //渲染广告
            case 1004: {
                JSONObject adRenderData = response.data;
                if (adRenderData != null) {
                    JSONObject data = adRenderData.optJSONObject("data");
                    if (data != null) {
                        String adUnitKey = data.optString("adunitkey");
                        JSONObject params = data.optJSONObject("params");
                        // Stays -1 unless playAd runs, so a null activity or an unknown ad unit
                        // key both produce success false.
                        int result = -1;
                        if (activity != null) {
                            AdUnit adUnit = AdLoadManager.getInstance().findAdUnit(adUnitKey, adUnits);
                            if (adUnit != null) {
                                result = AdPlayer.getInstance().playAd(activity, adUnit.adUnitId, adUnit.adFormat, params);
                            }
                        }
                        JsCall call = new JsCall(response.handlerName);
                        call.callbackId = response.callbackId;
                        try {
                            JSONObject responseCall = new JSONObject();
                            // Only a playAd return of exactly 1 counts as success; any other
                            // value, including -1, replies success false.
                            if (result == 1) {
                                responseCall.put("success", true);
                            } else {
                                responseCall.put("success", false);
                            }
                            call.data = responseCall;
                            Logger.log("JsHandlerImpl", "the call is " + call.toString());
                            webView.loadUrl("javascript:window.TaurusXJSBridge" +
                                    "._handleMessageFromNative(" + call.toString() + ")");
                        } catch (Exception e) {
                            Logger.log("JsHandlerImpl", "json error");
                        }
                    }
                }
                break;
            }
            //播放广告
            case 1020: {
                JSONObject adPlayData = response.data;
                if (adPlayData != null) {
                    boolean result = adPlayData.optBoolean("result");
                    if (result) {
                        JSONObject data = adPlayData.optJSONObject("data");
                        if (data != null) {
                            String adUnitKey = data.optString("adunitkey");
                            JSONObject params = data.optJSONObject("params");
                            // Unlike render, playing requires a params object and uses context
                            // rather than activity; without params nothing happens and no reply is
                            // sent.
                            if (params != null) {
                                AdUnit adUnit = AdLoadManager.getInstance().findAdUnit(adUnitKey, adUnits);
                                if (adUnit != null) {
                                    AdPlayer.getInstance().playAd(context, adUnit.adUnitId, adUnit.adFormat, params);
                                }
                            }
                        }
                    }
                }
                break;
            }

            //保存数据
            case 1005: {
                JSONObject saveData = response.data;
                if (saveData != null) {
                    JSONObject data = saveData.optJSONObject("data");
                    if (data != null) {
                        JSONObject userData = data.optJSONObject("userData");
                        if (userData != null) {
                            // Overwrites the stored user data for activityId with the page's
                            // object serialized as a string; it is read back by actions 1001 and
                            // 1017.
                            UserDataStore.getInstance().saveUserData(context, activityId, userData.toString());
                        }
                    }
                }
                break;
            }

            // 按 url 和 key 发起请求
            case 1011: {
                JSONObject requestData = response.data;
                if (requestData != null) {
                    boolean result = requestData.optBoolean("result");
                    if (result) {
                        JSONObject data = requestData.optJSONObject("data");
                        if (data != null) {
                            String url = data.optString("url");
                            String key = data.optString("key");
                            JSONObject param = data.optJSONObject("param");
                            // Both url and key must be non-empty. Param values are converted with
                            // optString and then signed with key before the GET is sent.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                                HashMap<String, Object> params = new HashMap<>();
                                if (param != null) {
                                    for (Iterator<String> iterator = param.keys(); iterator.hasNext(); ) {
                                        String paramKey = iterator.next();
                                        params.put(paramKey, param.optString(paramKey));
                                    }
                                }
                                SdkUtils.sendGetRequest(ApiConfig.buildUrl(url, null,
                                        SdkUtils.buildSignedParams(context, params, key)), null,
                                        new FissionResponseHandler(this, response));
                                // This break ends the case after the request is sent, so the
                                // failure reply below runs only when url or key is empty.
                                break;
                            }
                            // A failure reply with success false and response code -100, e.g. for
                            // {"url":"", "key":"k"}.
                            try {
                                JsCall failCall = new JsCall("call");
                                failCall.callbackId = response.callbackId;
                                JSONObject responseCall = new JSONObject();
                                responseCall.putOpt("success", false);

                                JSONObject failInfo = new JSONObject();
                                failInfo.putOpt("code", -100);

                                responseCall.putOpt("response", failInfo);
                                failCall.data = responseCall;
                                Logger.log("JsHandlerImpl", "the call is " + failCall.toString());
                                // Posted to the WebView rather than evaluated directly, so the
                                // reply runs on the view's UI thread whatever thread this handler
                                // is on.
                                webView.post(new JsEventRunnable(this, failCall));
                            } catch (Exception e) {
                                Logger.log("JsHandlerImpl", "play error");
                            }
                        }
                    }
                }
                break;
            }
            //渲染反馈
            case 1002: {
                JSONObject renderResultData = response.data;
                if (renderResultData != null) {
                    boolean result = renderResultData.optBoolean("result");
                    // Forwards only the first render result; the result is also held back while no
                    // callback is set, so a later result can still be reported once one is
                    // assigned.
                    if (renderCallback != null && !renderCompleted) {
                        if (result) {
                            renderCallback.status(true, 0, "Render success");
                        } else {
                            // A failure without a code reports code 0 through optInt.
                            int code = renderResultData.optInt("code");
                            renderCallback.status(false, code, "Render failed");
                        }

                        // Set only after a callback is notified, which keeps later render results
                        // from reaching it.
                        renderCompleted = true;
                    }
                }
                break;
            }
            //弹框结果处理
            case 1102:
                handleDialogResponse(response);
                break;
            case 1023:
                handleHttpRequest(response);
                break;
            case 1024:
                handleFetchProfile(response);
                break;
            case 1025:
                handleUpdateStatus(response);
                break;
            // Actions 1012 and 1008 to 1010 are accepted and return true without doing anything.
            case 1012:
                break;
            case 1101:
                // onDestroy has an empty body, so this action releases nothing held by this
                // handler and only reports success.
                onDestroy();
                return true;
            case 1021:
                try {
                    JsCall deviceCall = new JsCall(response.handlerName);
                    deviceCall.callbackId = response.callbackId;
                    JSONObject responseCall = new JSONObject();
                    responseCall.putOpt("success", true);

                    JSONObject deviceInfo = new JSONObject();
                    // Gathers app and device identifiers and the network type into the reply's
                    // response object, always with success true unless building it throws.
                    RoxSdk sdk = RoxSdk.getInstance();
                    deviceInfo.putOpt("appid", sdk.appId);
                    deviceInfo.putOpt("bundleid", context.getPackageName());
                    deviceInfo.putOpt("ifa", DataFlyerManager.getInstance().getGaid(context));
                    deviceInfo.putOpt("imei", DataFlyerManager.getInstance().getImei(context));
                    deviceInfo.putOpt("androidid", DataFlyerManager.getInstance().getAndroidId(context));
                    deviceInfo.putOpt("oaid", DataFlyerManager.getInstance().getOaid(context));
                    deviceInfo.putOpt("mac", SdkUtils.getMacAddress(context));
                    deviceInfo.putOpt("connectiontype", SdkUtils.getNetworkType(context));

                    responseCall.putOpt("response", deviceInfo);
                    deviceCall.data = responseCall;
                    Logger.log("JsHandlerImpl", "the call is " + deviceCall.toString());
                    webView.loadUrl("javascript:window.TaurusXJSBridge._handleMessageFromNative(" + deviceCall.toString() + ")");
                } catch (Exception e) {
                    Logger.log("JsHandlerImpl", "json error");
                }
                break;
            case 1016: {
                JSONObject webData = response.data;
                if (webData != null) {
                    boolean result = webData.optBoolean("result");
                    if (result) {
                        JSONObject data = webData.optJSONObject("data");
                        if (data != null) {
                            String url = data.optString("url");
                            String title = data.optString("title");
                            // Opens the URL in a separate web activity with the optional title; an
                            // empty URL is ignored.
                            if (!TextUtils.isEmpty(url)) {
                                WebOpenActivity.start(context, url, title);
                            }
                        }
                    }
                }
                break;
            }

            case 1017: {
                JsCall userDataCall = new JsCall(response.handlerName);
                userDataCall.callbackId = response.callbackId;
                try {
                    JSONObject responseCall = new JSONObject();
                    // Replies with the saved user data, or an empty object when none is stored, so
                    // the page always gets a userData field.
                    if (!TextUtils.isEmpty(UserDataStore.getInstance().getUserData(context, activityId))) {
                        responseCall.putOpt("userData", new JSONObject(UserDataStore.getInstance().getUserData(context, activityId)));
                    } else {
                        responseCall.putOpt("userData", new JSONObject());
                    }
                    userDataCall.data = responseCall;
                    Logger.log("JsHandlerImpl", "the call is " + userDataCall.toString());
                    webView.loadUrl("javascript:window.TaurusXJSBridge._handleMessageFromNative(" + userDataCall.toString() + ")");
                } catch (Exception e) {
                    Logger.log("JsHandlerImpl", "json error");
                }
                break;
            }
            case 1019: {
                JSONObject openVideoData = response.data;
                if (openVideoData != null) {
                    boolean result = openVideoData.optBoolean("result");
                    if (result) {
                        JSONObject data = openVideoData.optJSONObject("data");
                        if (data != null) {
                            String adUnitKey = data.optString("adunitkey");
                            AdUnit adUnit = AdLoadManager.getInstance().findAdUnit(adUnitKey, adUnits);
                            if (adUnit != null) {
                                // Opens the ad through context; an unknown key does nothing and
                                // sends no reply.
                                AdPlayer.getInstance().openAd(context, adUnit.adUnitId, adUnit.adFormat);
                            }
                        }
                    }
                }
                break;
            }
            case 1008:
            case 1009:
            case 1010:
                break;
            // Wallet updates map coin, change and points to indices 0, 1 and 2. Each section is
            // optional and is forwarded only when present.
            case 1022:
                Log.d("rox","rox update fission info");
                try {
                    JSONObject giftData = response.data;
                    if (giftData != null) {
                        boolean result = giftData.optBoolean("result");
                        if (result) {
                            JSONObject data = giftData.optJSONObject("data");
                            if (data != null) {
                                JSONObject coin = data.optJSONObject("coin");
                                String walletName;
                                int count;
                                if(coin != null) {
                                    walletName = coin.optString("title");
                                    count = coin.optInt("count");
                                    // Any exception in this block, including one from the update
                                    // callback, is logged and swallowed, and the action still
                                    // returns true.
                                    RoxSdk.getInstance().infoUpdateCallback.updateInfo(0, walletName, count);
                                }
                                JSONObject change = data.optJSONObject("change");
                                if(change != null) {
                                    walletName = change.optString("title");
                                    count = change.optInt("count");
                                    RoxSdk.getInstance().infoUpdateCallback.updateInfo(1, walletName, count);
                                }
                                JSONObject points = data.optJSONObject("points");
                                if(points != null) {
                                    walletName = points.optString("title");
                                    count = points.optInt("count");
                                    RoxSdk.getInstance().infoUpdateCallback.updateInfo(2, walletName, count);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.log("JsHandlerImpl", "update gift info error");
                    e.printStackTrace();
                }
                break;
            case 1018: {
                Log.d("rox","rox begin to bind WeChat");
                JSONObject bindAccount = response.data;
                if (bindAccount != null) {
                    boolean result = bindAccount.optBoolean("result");
                    if (result) {
                        // Registration goes to the SDK's callback, passing a JsBindCallback that
                        // wraps this handler so the outcome can be routed back to this bridge.
                        RoxSdk.getInstance().weChatRegisterCallback.registerWeChat(new JsBindCallback(this));
                    }
                }
                break;
            }
            // Unknown action codes return false without any reply.
            default:
                return false;
        }
        return true;
    }

    /**
     * Click type 1 runs the entrance click, calls login on the pending dialog's callback when one
     * exists, then finishes the notice activity. A false result, missing data or any other click
     * type cancels the dialog instead. A null payload or a null dialog does nothing.
     */
    public final void handleDialogResponse(JsResponse response) {
        JSONObject data = response.data;
        if(data != null) {
            boolean result = data.optBoolean("result");
            if(result) {
                JSONObject dialogData = data.optJSONObject("data");
                if(dialogData != null) {
                    int clickType = dialogData.optInt("clicktype");
                    if(clickType == 1) {
                        if(dialog != null) {
                            DialogImpl dialogImpl = (DialogImpl) dialog;
                            dialogImpl.noticeActivity.onEntranceClick();
                            // The login callback is read from the static pendingDialog on
                            // NoticeStyleActivity, not from this handler's dialog field.
                            if (NoticeStyleActivity.pendingDialog.getDialogCallback() != null) {
                                NoticeStyleActivity.pendingDialog.getDialogCallback().login();
                            }
                            // Finished after login is triggered, so the notice screen closes once
                            // the entrance click and login have run.
                            dialogImpl.noticeActivity.finish();
                        }
                    } else {
                        if(dialog != null) {
                            ((DialogImpl)dialog).onDialogCancel();
                        }
                    }
                } else {
                    if(dialog != null) {
                        ((DialogImpl)dialog).onDialogCancel();
                    }
                }
            } else {
                if(dialog != null) {
                    ((DialogImpl)dialog).onDialogCancel();
                }
            }
        }
    }

    /**
     * Runs an HTTP request described by the page: host, method, params and serverType. Replies are
     * left to NetworkResponseHandler, which is built from this handler and the request. A false
     * result does nothing. A missing data object sends an immediate failure reply with code -100.
     * A serverType other than 0 or 1 sends neither a request nor a reply.
     */
    public final void handleHttpRequest(JsResponse response) {
        JSONObject requestData = response.data;
        if(requestData != null) {
            boolean result = requestData.optBoolean("result");
            if(result) {
                JSONObject requestParams = requestData.optJSONObject("data");
                if(requestParams != null) {
                    String host = requestParams.optString("host");
                    int method = requestParams.optInt("method");
                    JSONObject params = requestParams.optJSONObject("params");
                    int serverType = requestParams.optInt("serverType");
                    NetworkResponseHandler handler = new NetworkResponseHandler(this, response);
                    // Values are copied with opt, keeping their JSON types, unlike action 1011,
                    // which turns every value into a string.
                    Map<String, Object> jsParams = new HashMap<>();
                    if(params != null) {
                        for (Iterator<String> iterator = params.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            Object value = params.opt(key);
                            jsParams.put(key, value);
                        }
                    }
                    // A missing serverType reads as 0 and is treated as a custom server.
                    switch (serverType) {
                        case 0: //自定义服务器
                            // GET puts the params into the URL; any other method sends the raw
                            // params JSON, or a null body, with no extra headers.
                            if(method == ApiConfig.METHOD_GET) { //get
                                SdkUtils.sendGetRequest(ApiConfig.buildUrl(host, null, jsParams),
                                        null, handler);
                            } else { //post
                                SdkUtils.sendPostRequest(host, null,
                                        params == null ? null : params.toString(), handler);
                            }
                            break;
                        case 1: //ROX服务器
                            // Device info forms the base, and page params are put over it, so a
                            // page key with the same name replaces the device value.
                            HashMap<String, Object> deviceParams = SdkUtils.buildDeviceInfo(context);
                            if(jsParams.size() > 0) {
                                Set<String> keys = jsParams.keySet();
                                for (String key : keys) {
                                    deviceParams.put(key, jsParams.get(key));
                                }
                            }
                            // GET builds the query from the merged map and sends the SDK's headers
                            // both to buildUrl and with the request.
                            if(method == ApiConfig.METHOD_GET) { //get
                                String requestUrl = ApiConfig.buildUrl(host,
                                        ApiConfig.getHeaders(), deviceParams);
                                SdkUtils.sendGetRequest(requestUrl, ApiConfig.getHeaders(), handler);
                            } else { //post
                                // The merged map becomes the JSON body; an empty map instead sends
                                // a POST with a null body through executeRequest.
                                if(deviceParams.size() > 0) {
                                    try {
                                        JSONObject executeParams = new JSONObject();
                                        Set<String> keys = deviceParams.keySet();
                                        for (String key : keys) {
                                            executeParams.putOpt(key, deviceParams.get(key));
                                        }
                                        SdkUtils.sendPostRequest(host, ApiConfig.getPostHeaders(),
                                                executeParams.toString(), handler);
                                    } catch (Exception e) {
                                        // A JSON build failure is logged and no request or reply
                                        // is sent.
                                        Logger.log("HttpUtils", "Send ROX post request error");
                                        e.printStackTrace();
                                    }
                                } else {
                                    HashMap<String, String> headers = ApiConfig.getPostHeaders();
                                    SdkUtils.executeRequest(host,
                                            HttpRequest.Config.HttpMethod.POST,
                                            headers, null, handler);
                                }
                            }
                            break;
                    }
                } else {
                    try {
                        JsCall failCall = new JsCall("call");
                        failCall.callbackId = response.callbackId;
                        JSONObject responseCall = new JSONObject();
                        responseCall.putOpt("success", false);

                        JSONObject failInfo = new JSONObject();
                        failInfo.putOpt("code", -100);

                        responseCall.putOpt("response", failInfo);
                        failCall.data = responseCall;
                        Logger.log("JsHandlerImpl", "the call is " + failCall.toString());
                        // Posted to the WebView's thread, the same way as the failure reply for
                        // action 1011.
                        webView.post(new JsCallRunnable(this, failCall));
                    } catch (Exception e) {
                        Logger.log("JsHandlerImpl", "play error");
                    }
                }
            }
        }
    }

    /**
     * Fetches the app profile for the scene's activity when the page asks with result true. The
     * response goes to InterActiveProfileCallback, built from this handler.
     */
    public final void handleFetchProfile(JsResponse response) {
        JSONObject fetchData = response.data;
        if(fetchData != null) {
            boolean result = fetchData.optBoolean("result");
            if(result) {
                String url = InterActiveURL.getAppProfileUrl(context);
                if(!TextUtils.isEmpty(url)) {
                    HashMap<String, Object> deviceParams = SdkUtils.buildDeviceInfo(context);
                    // Reads the activity id from sceneInfo rather than the activityId field, so
                    // sceneInfo must be set before this action arrives.
                    deviceParams.put("activity_id", sceneInfo.activityId);
                    String profileUrl = ApiConfig.buildUrl(url, ApiConfig.getHeaders(), deviceParams);
                    SdkUtils.sendGetRequest(profileUrl, ApiConfig.getHeaders(), new InterActiveProfileCallback(this));
                } else {
                    // With no profile URL configured, a failure event is reported with code "-102"
                    // and no request is made.
                    HashMap<String, Object> params = SdkUtils.buildSceneParams(sceneId, sceneInfo);
                    params.put("code", String.valueOf(-102));
                    EventReporter.report(1305, "ox_sdk_inter_active_fetch_profile_h5_failed", "", params);
                }
            }
        }
    }

    /**
     * Passes the page's status to the interactive listener. status 1 means true and also reports a
     * success event; any other value, including a missing one read as 0, means false. With no
     * listener, nothing is passed on or reported.
     */
    public final void handleUpdateStatus(JsResponse response) {
        JSONObject updateData = response.data;
        if(updateData != null) {
            boolean result = updateData.optBoolean("result");
            if(result) {
                JSONObject data = updateData.optJSONObject("data");
                // id and progress default to 0 when the page omits them.
                int id = data.optInt("id");
                int status = data.optInt("status");
                int progress = data.optInt("progress");
                if(interActiveListener != null) {
                    if(status == 1) {
                        interActiveListener.updateStatusFormH5(id, true, progress);
                        EventReporter.report(1304, "ox_sdk_inter_active_fetch_profile_h5_success", "", SdkUtils.buildSceneParams(sceneId, sceneInfo));
                    } else {
                        interActiveListener.updateStatusFormH5(id, false, progress);
                    }
                }
            }
        }
    }

    /**
     * Pushes event 3001 with no data through the bridge's trigger function. Pushed events carry no
     * callbackId because they answer no request.
     */
    public void notifyEventStart() {
        try {
            JsCall call = new JsCall("event");
            call.eventId = 3001;
            Logger.log("JsHandlerImpl", "the call is " + call.toString());
            webView.loadUrl("javascript:window.TaurusXJSBridge.trigger(" + call.toString() + ")");
        } catch (Exception e) {
            Logger.log("JsHandlerImpl", "play error");
        }
    }

    /**
     * Pushes event 3002 with no data, in the same way as notifyEventStart.
     */
    public void notifyEventEnd() {
        try {
            JsCall call = new JsCall("event");
            call.eventId = 3002;
            Logger.log("JsHandlerImpl", "the call is " + call.toString());
            webView.loadUrl("javascript:window.TaurusXJSBridge.trigger(" + call.toString() + ")");
        } catch (Exception e) {
            Logger.log("JsHandlerImpl", "play error");
        }
    }

    /**
     * Pushes event 3005 with the ad key and the given status; the status is passed through
     * unchanged.
     */
    public void notifyAdStatus(String key, int status) {
        try {
            JsCall call = new JsCall("event");
            call.eventId = 3005;
            JSONObject data = new JSONObject();
            data.putOpt("adkey", key);
            data.putOpt("adstatus", status);
            call.data = data;
            Logger.log("JsHandlerImpl", "the call is " + call.toString());
            webView.loadUrl("javascript:window.TaurusXJSBridge.trigger(" + call.toString() + ")");
        } catch (Exception e) {
            Logger.log("JsHandlerImpl", "play error");
        }
    }

    /**
     * Pushes event 3003 with no data.
     */
    public void notifyEventClose() {
        try {
            JsCall call = new JsCall("event");
            call.eventId = 3003;
            Logger.log("JsHandlerImpl", "the call is " + call.toString());
            webView.loadUrl("javascript:window.TaurusXJSBridge.trigger(" + call.toString() + ")");
        } catch (Exception e) {
            Logger.log("JsHandlerImpl", "play error");
        }
    }

    /*
    激励视频状态通知，1 可发放奖励，0 不可发放奖励
     */
    public void notifyRewardVideo(final String key, final int status) {
        // Event 3004 always carries the key and status. canrewarded is added only for status 1
        // (true) or 0 (false); any other status omits it.
        try {
            JsCall call = new JsCall("event");
            call.eventId = 3004;
            JSONObject data = new JSONObject();
            data.putOpt("adkey", key);
            data.putOpt("adstatus", status);
            if(status == 1) {
                data.putOpt("canrewarded", true);
            } else if(status == 0) {
                data.putOpt("canrewarded", false);
            }
            // Converted to whole seconds, e.g. 12345678 ms becomes 12345. The same value goes into
            // the signed map and into the payload, so the sent timestamp matches the signed one.
            long time = System.currentTimeMillis() / 1000;
            String uid = RoxSdk.getInstance().getFissionUid();
            // The watch-video signature is added only when both activityId and the uid are
            // non-empty and SignUtils returns a non-empty sign; otherwise the event is sent
            // without it.
            if(!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(uid)) {
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("uid_fission", uid);
                paramsMap.put("activity_id", activityId);
                paramsMap.put("timestamp", time);
                String sign = SignUtils.sign(paramsMap);
                if(!TextUtils.isEmpty(sign)) {
                    JSONObject videoWatch = new JSONObject();
                    videoWatch.putOpt("timestamp", time);
                    videoWatch.putOpt("sign", sign);
                    data.putOpt("watchvideo", videoWatch);
                }
            }

            call.data = data;
            Logger.log("JsHandlerImpl", "the call is " + call.toString());
            webView.loadUrl("javascript:window.TaurusXJSBridge.trigger(" + call.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("JsHandlerImpl", "play error");
        }
    }

    /**
     * Pushes event 3008, with the same boolean under both canrewarded and status.
     */
    public final void notifyRewardStatus(boolean status) {
        try {
            JsCall call = new JsCall("event");
            call.eventId = 3008;
            JSONObject data = new JSONObject();
            data.putOpt("canrewarded", status);
            data.putOpt("status", status);

            call.data = data;
            Logger.log("JsHandlerImpl", "the call is " + call.toString());
            webView.loadUrl("javascript:window.TaurusXJSBridge.trigger(" + call.toString() + ")");
        } catch (Exception e) {
            Logger.log("JsHandlerImpl", "play error");
        }
    }

    /**
     * Called by action 1101 before it returns true; its body is empty, so it changes no state.
     */
    public final void onDestroy() {
    }
}
