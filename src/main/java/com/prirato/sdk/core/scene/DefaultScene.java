/*
 * Loads one scene's configuration over HTTP, checks it, then builds the scene's views and tracks
 * whether it is ready, while also offering HTTP calls for interactive tasks and missions tied to
 * the loaded activity. load() validates its inputs and sends a GET to the config endpoint. The
 * response handler calls back into loadSuccess or loadFailed; on success the scene info and game
 * info are stored, and a main-thread task builds the entry view and then calls reportLoaded.
 * reportLoaded reads the flags written by enterCallback, sets ready, notifies the SceneListener
 * and preloads ad units. Interactive and mission requests check isReady() first, and
 * generateContentView needs activityInfo, so it must follow a successful load.
 */
package com.prirato.sdk.core.scene;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.sdk.R;
import com.prirato.sdk.PriraToError;
import com.prirato.sdk.core.common.ActivityHolder;
import com.prirato.sdk.core.common.EnterCallback;
import com.prirato.sdk.core.common.RenderCallback;
import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.interactive.ActivityMissionListener;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.interactive.InterActiveURL;
import com.prirato.sdk.core.interactive.MissionInfo;
import com.prirato.sdk.core.jsbridge.AdLoadManager;
import com.prirato.sdk.core.jsbridge.JsHandlerImpl;
import com.prirato.sdk.core.jsbridge.SceneLoadResponseHandler;
import com.prirato.sdk.core.jsbridge.SceneLoader;
import com.prirato.sdk.core.model.AdUnit;
import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.model.SceneInfo;
import com.prirato.sdk.core.network.ApiConfig;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.core.util.Logger;
import com.prirato.sdk.core.webclient.RoxWebViewClient;
import com.tornerel.sdk.msgcarrier.webview.TxWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and mutable, so listeners, flags and the renderer can be read or replaced
 * from outside between calls; the methods below read these fields at the moment they run.
 */
public class DefaultScene {

    // 上下文实例
    public Context context;

    // 场景入口视图
    public View enterView;

    // 应用场景ID
    public String appEntryId;

    // Scene 加载接口
    public SceneLoader sceneLoader;

    public GameInfo gameInfo;

    // Scene 基本信息
    public SceneInfo activityInfo;

    public JsHandlerImpl renderer;

    public TxWebView webView;

    // 场景加载事件监听
    public SceneListener sceneListener;

    /**
     * getClass() gives the runtime class, so an instance of a subclass logs under the subclass's
     * simple name.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Set true when load() starts a request and cleared on each failure path or in reportLoaded
     * once the entry callback has arrived; while it is true a further load() call returns without
     * doing anything.
     */
    public boolean loading;

    /**
     * Written by enterCallback and read by reportLoaded to choose between the loaded path and the
     * render-failure path.
     */
    public boolean renderSucceeded;

    /**
     * Reset to false by load(); reportLoaded returns early, leaving loading set, until
     * enterCallback has run.
     */
    public boolean callbackReceived;

    /**
     * Changed only through setRenderStatus; while false, onPause and onResume do not forward
     * lifecycle events to the renderer.
     */
    public boolean renderStatus;

    /**
     * Failure text from the last failed enterCallback; load() does not reset it, so a later
     * failure without text reuses the older message.
     */
    public String errorMessage;

    // 场景是否加载成功
    public boolean ready;

    /**
     * Bound to the main looper, so the entry-view task and the render timeout run on the UI thread
     * whatever thread posts them.
     */
    public Handler handler;

    /**
     * Copied onto the renderer only when setActivity is called while a renderer exists.
     */
    public Activity activity;

    /**
     * Becomes true only when reportLoaded delivers onLoaded to a non-null listener; otherwise it
     * changes only through setInfoUpdated.
     */
    public boolean infoUpdated;

    // 互动广告场景监听
    public InterActiveListener interActiveListener;

    public ActivityMissionListener missionListener;

    /**
     * load() calls reportLoaded right after generateEntryView in the same posted task, so this
     * callback must run synchronously inside generateEntryView; if it runs later, reportLoaded
     * returns early and loading stays true.
     */
    public EnterCallback enterCallback = new EnterCallback() {
        @Override
        public void status(boolean success, String errorMessage) {
            if (success) {
                renderSucceeded = true;
            } else {
                renderSucceeded = false;
                DefaultScene.this.errorMessage = errorMessage;
            }
            // Set last so that the outcome fields are already written when reportLoaded checks
            // this flag.
            callbackReceived = true;
        }
    };

    // Scene 容器
    public ViewGroup container;

    /**
     * 场景基础参数
     * @param context  上下文实例
     * @param appEntryId  应用场景ID
     */
    public DefaultScene(Context context, String appEntryId , ViewGroup container) {
        this.context = context;
        this.appEntryId = appEntryId;
        this.container = container;
        // Creating the handler here ties all posted work to the main thread from the moment the
        // scene exists, before any load.
        handler = new Handler(Looper.getMainLooper());
    }

    // 获取互动视频场景mission完成状态
    public void fetchActivityMissionStatus(final int type, final int count) {
        // Reports a start event, then exactly one success or failure event, unless the request
        // succeeds with a non-null data object and then throws while notifying the listener.
        Logger.info(tag, "InterActive: fetch activity mission status and type: " + type + " count: " + count);

        // Base parameters shared by every event of this call; each event copies them into its own
        // map so added "msg" or "code" keys never leak back into this map or into a later event.
        HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), getActivityInfo());
        parameters.put("type", type);
        parameters.put("count", count);

        HashMap<String, Object> startMap = new HashMap<>();
        startMap.putAll(parameters);
        EventReporter.report(1400, "ox_sdk_activity_mission_fetch", "", startMap);

        // When the scene is not ready, or has expired, only a failure event is sent; no request is
        // made and missionListener is not called.
        if (!isReady()) {
            HashMap<String, Object> failedMap = new HashMap<>();
            failedMap.putAll(parameters);
            failedMap.put("msg", "Scene not ready");
            EventReporter.report(1402, "ox_sdk_activity_mission_fetch_failed", "", failedMap);
            return;
        }

        // An empty sign-condition URL is also reported as a failure without sending any request.
        String urlStr = InterActiveURL.getSignCondition(context);
        if (!TextUtils.isEmpty(urlStr)) {
            HashMap<String, Object> map = SdkUtils.buildDeviceInfo(context);
            map.put("activity_id", activityInfo.activityId);
            map.put("condition_type", type);
            map.put("condition_count", count);
            // The headers are passed both to the URL builder and as request headers.
            String url = ApiConfig.buildUrl(urlStr, ApiConfig.getHeaders(), map);
            HashMap<String, String> headerMap = ApiConfig.getHeaders();
            SdkUtils.sendGetRequest(url, headerMap, new HttpCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        Logger.info(tag, "ROX fetch activity mission status success and the result is " + jsonString);
                        JSONObject result = new JSONObject(jsonString);
                        int code = result.optInt("code");
                        // optInt returns 0 when "code" is absent, so a body with no code field
                        // takes this success branch.
                        if (code == 0) {
                            JSONObject jsonObject = result.optJSONObject("data");
                            if (jsonObject != null) {
                                // Keys are read as spelled; a missing "satisified" or "gap" value
                                // becomes 0.
                                int status = jsonObject.optInt("satisified");
                                int gap = jsonObject.optInt("gap");

                                MissionInfo missionInfo = new MissionInfo();
                                missionInfo.setStatus(status);
                                missionInfo.setGap(gap);

                                if (missionListener != null) {
                                    // missionListener gets the same type that was requested, so a
                                    // listener can tell apart several fetches running at once.
                                    missionListener.update(type, missionInfo);
                                }

                                HashMap<String, Object> successMap = new HashMap<>();
                                successMap.putAll(parameters);
                                EventReporter.report(1401, "ox_sdk_activity_mission_fetch_success", "", successMap);
                            } else {
                                HashMap<String, Object> failedMap = new HashMap<>();
                                failedMap.putAll(parameters);
                                failedMap.put("msg", "Json is empty");
                                EventReporter.report(1402, "ox_sdk_activity_mission_fetch_failed", "", failedMap);
                            }
                        } else {
                            HashMap<String, Object> failedMap = new HashMap<>();
                            failedMap.putAll(parameters);
                            failedMap.put("code", code);
                            failedMap.put("msg", result.opt("msg"));
                            EventReporter.report(1402, "ox_sdk_activity_mission_fetch_failed", "", failedMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HashMap<String, Object> errorMap = new HashMap<>();
                        errorMap.putAll(parameters);
                        errorMap.put("msg", "Json parse error");
                        EventReporter.report(1402, "ox_sdk_activity_mission_fetch_failed", "", errorMap);
                    }
                }

                @Override
                public void onFail(int statusCode) {
                    HashMap<String, Object> failedMap = new HashMap<>();
                    failedMap.putAll(parameters);
                    // Only the HTTP status code is recorded here, with no message.
                    failedMap.put("code", String.valueOf(statusCode));
                    EventReporter.report(1402, "ox_sdk_activity_mission_fetch_failed", "", failedMap);
                    Logger.info(tag, "ROX fetch activity mission status failed and statusCode is " + statusCode);

                }
            });
        } else {
            HashMap<String, Object> errorMap = new HashMap<>();
            errorMap.putAll(parameters);
            errorMap.put("msg", "Url is empty");
            EventReporter.report(1402, "ox_sdk_activity_mission_fetch_failed", "", errorMap);
        }

    }

    // 更新互动广告task完成状态
    public void fetchInterActiveTaskStatus(final int taskId) {
        // Returns silently when not ready, when the URL is empty or when the request fails;
        // interActiveListener is called only once a matching task is found.
        Logger.info(tag, "InterActive: fetchInterActiveTaskInfo and taskId " + taskId);

        if (!isReady()) {
            return;
        }
        String urlStr = InterActiveURL.getFetchDailyTaskUrl(context);

        if (!TextUtils.isEmpty(urlStr)) {
            HashMap<String, Object> map = SdkUtils.buildDeviceInfo(context);
            map.put("activity_id", activityInfo.activityId);
            String url = ApiConfig.buildUrl(urlStr, ApiConfig.getHeaders(), map);
            HashMap<String, String> headerMap = ApiConfig.getHeaders();
            SdkUtils.sendGetRequest(url, headerMap, new HttpCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        Logger.info(tag, "ROX InterActive fetchInterActiveTaskInfo success and the result is " + jsonString);
                        JSONObject result = new JSONObject(jsonString);
                        int code = result.optInt("code");
                        if (code == 0) {
                            // getJSONObject and getJSONArray throw when "data" or "task_list" is
                            // missing; the catch below only prints the trace, so the listener
                            // hears nothing.
                            JSONObject jsonObject = result.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("task_list");
                            int length = jsonArray.length();

                            // Tasks are scanned in order and the first entry whose "task_id"
                            // equals taskId wins; later duplicates are ignored because of the
                            // break.
                            for (int i = 0; i < length; i++) {
                                JSONObject task = jsonArray.getJSONObject(i);
                                int id = task.optInt("task_id");
                                if (id == taskId) {
                                    int currentNumber = task.optInt("current_num");
                                    int status = task.optInt("status");
                                    if (interActiveListener != null) {
                                        // Status 2 counts as complete; any other value, such as 1
                                        // or a missing status read as 0, is passed on as not
                                        // complete, always with the server's "current_num".
                                        if (status == 2) {
                                            interActiveListener.updateStatusFormH5(taskId, true, currentNumber);
                                        } else {
                                            interActiveListener.updateStatusFormH5(taskId, false, currentNumber);
                                        }
                                    }
                                    //Success fetch task status and break
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int statusCode) {

                }
            });
        }
    }

    // Scene 是否过期
    public boolean isExpired() {
        // Without scene info there is nothing to check, so the scene is treated as not expired.
        if (activityInfo == null) {
            return false;
        }

        Date startDate = null;
        Date endDate = null;
        Date currentDate = new Date();

        String startTime = activityInfo.startTime;
        String expireTime = activityInfo.endTime;

        try {
            // A new formatter is built for each parse; if a time is null or in another format the
            // exception is swallowed and that date stays null.
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
        } catch (Exception ignored) {
        }
        try {
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expireTime);
        } catch (Exception ignored) {
        }
        // Expired only when both times parse and now is strictly after the end or strictly before
        // the start, so a moment equal to either bound still counts as current; if either time
        // fails to parse the result is false.
        return startDate != null && endDate != null && (currentDate.after(endDate) || currentDate.before(startDate));
    }

    /**
     * 绘制 WebView 容器
     */
    public View generateContentView() {
        // activityInfo must be non-null, because its ad units, id and url are read below; call
        // this only after a successful load.
        Logger.info(tag, "Begin to render webview");
        Logger.info(tag, "Generate view begin at " + System.currentTimeMillis());

        // 消息与广告渲染容器
        webView = new TxWebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SdkUtils.configureWebView(context, webView);

        // JS 相关处理
        renderer = new JsHandlerImpl(context, webView);
        // The renderer gets its own references to the game info, scene info, ad units and ids
        // taken at this moment; replacing activityInfo later does not update them.
        renderer.gameInfo = gameInfo;
        renderer.sceneInfo = activityInfo;
        renderer.adUnits = activityInfo.adUnits;
        renderer.sceneId = appEntryId;
        renderer.activityId = activityInfo.activityId;
        // This callback only reports render success or failure events; it does not touch ready,
        // renderSucceeded or callbackReceived.
        renderer.renderCallback = new RenderCallback() {
            @Override
            public void status(boolean success, int code, String errorMessage) {
                if (success) {
                    Logger.info(tag, "Generate view success at " + System.currentTimeMillis());
                    HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                    EventReporter.report(1004, "ox_sdk_scene_render_success", "", parameters);
                } else {
                    // 广告渲染错误上报
                    HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                    parameters.put("code", String.valueOf(code));
                    parameters.put("msg", errorMessage);
                    EventReporter.report(1005, "ox_sdk_scene_render_failed", "", parameters);
                }
            }
        };

        // The client is attached before loadUrl so that the first page load already goes through
        // it and reaches the renderer.
        webView.setWebViewClient(new RoxWebViewClient(context, renderer));
        webView.loadUrl(activityInfo.url);
        return webView;
    }

    public View getActView() {
        // Null until one of the generateContentView methods has run.
        return webView;
    }

    public SceneInfo getActivityInfo() {
        return activityInfo;
    }

    public String getAppEntryId() {
        return appEntryId;
    }

    public Context getContext() {
        return context;
    }

    public EnterCallback getEnterCallback() {
        return enterCallback;
    }

    /**
     * Returns no entry view by default (nothing to build, so it succeeds). load() stores whatever
     * this returns as enterView, then reports the load.
     */
    public View generateEntryView() {
        // Succeeds at once, so in the task posted by load() reportLoaded sees callbackReceived
        // true and renderSucceeded true and marks the scene ready.
        enterCallback.status(true, null);
        return null;
    }

    public View getEnterView() {
        return enterView;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public Handler getHandler() {
        return handler;
    }

    public SceneListener getSceneListener() {
        return sceneListener;
    }

    public boolean isInfoUpdated() {
        return infoUpdated;
    }

    public boolean isInterActive(String name) {
        Logger.info(tag, "InterActive: isInterActive and name " + name);

        // A scene that is not ready or has expired is never reported as interactive.
        if (!isReady()) {
            return false;
        }
        SceneInfo info = activityInfo;
        if (info != null) {
            // name must be non-null here, since equals is called on it; the match is
            // case-sensitive and also needs the interActive flag set.
            return info.interActive && name.equals(info.interActiveName);
        }
        return false;
    }

    /**
     * 检测场景是否加载好
     */
    public boolean isReady() {
        // Expiry is checked again against the current time on each call, so a ready scene stops
        // being ready once its end time passes, with no reload.
        return !isExpired() && ready;
    }

    /*
     * 开始加载场景
     */
    public void load() {
        // Each of these three checks reports a load failure to the listener and then an
        // entrance-failure event with code 1000 and its own sub-code: 1001, 1002 or 1003.
        if (!RoxSdk.getInstance().isInitialized()) {
            Logger.info(tag, "rox not init, will return");
            reportLoadFailed(PriraToError.INVALID_PARAMS(String.valueOf(1001)));
            reportEntranceFailed(null, 1000, String.valueOf(1001));
            return;
        }

        if (context == null) {
            Logger.warn(tag, "rox load scene null context");
            reportLoadFailed(PriraToError.INVALID_PARAMS(String.valueOf(1002)));
            reportEntranceFailed(null, 1000, String.valueOf(1002));
            return;
        }

        if (TextUtils.isEmpty(appEntryId)) {
            Logger.info(tag, "rox entry id is null");
            reportLoadFailed(PriraToError.INVALID_PARAMS(String.valueOf(1003)));
            reportEntranceFailed(null, 1000, String.valueOf(1003));
            return;
        }

        Log.d("rox", "rox begin to load rox activity config");
        Logger.info(tag, "begin to load rox activity config");

        // This check comes after validation, so a call with invalid input still reports failure
        // while another load is running.
        if (loading) {
            Logger.info(tag, "rox is already loading ......");
            return;
        }

        // 开始加载 Scene
        loading = true;

        // Clearing the outcome flags means a stale result from an earlier load cannot mark this
        // load ready.
        renderSucceeded = false;
        callbackReceived = false;
        ready = false;

        // renderStatus is cleared too, so lifecycle forwarding stays off until
        // setRenderStatus(true) is called again.
        renderStatus = false;

        // 上报场景请求
        HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), null);
        EventReporter.report(1001, "ox_sdk_scene_entrance_request", "", parameters);
        // Start time captured so the success event can report how long the config request took.
        final long currentTimeMillis = System.currentTimeMillis();
        // 初始化加载
        sceneLoader = new SceneLoader(context, getAppEntryId());
        sceneLoader.sceneLoadCallback = new SceneLoadCallback() {
            @Override
            public void loadSuccess(SceneInfo info, GameInfo gameInfo) {
                // activityInfo is replaced before the checks below, so a load that fails for an
                // empty url or expiry still leaves the new scene info in place.
                activityInfo = info;
                // An empty page url fails with sub-code 2004; loading is cleared before the event
                // so a retry is allowed at once.
                if(TextUtils.isEmpty(activityInfo.url)) {
                    reportLoadFailed(PriraToError.INTERNAL_ERROR(String.valueOf(2004)));
                    loading = false;
                    reportEntranceFailed(activityInfo, 2000, String.valueOf(2004));
                    return;
                }
                // Scene 是否过期
                if (isExpired()) {
                    Logger.info(tag, "The activity is expired");
                    reportLoadFailed(PriraToError.INTERNAL_ERROR(String.valueOf(2003)));
                    loading = false;
                    reportEntranceFailed(activityInfo, 2000, String.valueOf(2003));
                    return;
                }

                // gameInfo is stored only after both checks pass.
                DefaultScene.this.gameInfo = gameInfo;
                // View creation is posted to the main thread; the success event below is sent from
                // the callback's thread and may go out before this task runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        enterView = generateEntryView();
                        reportLoaded();
                    }
                });
                long currentTime = System.currentTimeMillis();

                // 上报场景加载成功
                HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), DefaultScene.this.activityInfo);
                // Milliseconds since the request started: a request sent at time T that succeeds
                // at T + 350 reports 350.
                parameters.put("duration", (currentTime - currentTimeMillis));
                EventReporter.report(1002, "ox_sdk_scene_entrance_loaded", "", parameters);
            }

            @Override
            public void loadFailed(int code, String errorMessage) {
                // The error passed to the listener is built from the server code and message, and
                // the same pair goes into the entrance-failure event.
                reportLoadFailed(PriraToError.fromCode(code, errorMessage));
                loading = false;
                // activityInfo here is whatever an earlier load left, or null if none succeeded.
                reportEntranceFailed(activityInfo, code, errorMessage);
            }
        };
        Logger.info("SceneLoadImpl", "begin to fetch rox config inner");
        // The configured endpoint, if any, is used first; the built-in defaults apply only when it
        // is empty, chosen by the SDK's test-server flag.
        String configUrl = ConfigManager.getInstance().getString(sceneLoader.context, "rich_ox_config_path", "rich_ox_config_api_url");
        // 未配置时使用默认的配置接口地址
        if (TextUtils.isEmpty(configUrl)) {
            if (RoxSdk.getInstance().useTestServer) {
                configUrl = "https://203.0.113.10/v1/activity";
            } else {
                configUrl = "https://api.scene-config.example/v1/activity";
            }
        }
        HashMap<String, String> headerMap = ApiConfig.getHeaders();
        HashMap<String, Object> requestParams = SdkUtils.buildDeviceInfo(sceneLoader.context);
        requestParams.put("app_entrance_id", sceneLoader.appEntryId);
        // The response handler turns the reply into loadSuccess or loadFailed on the callback set
        // above, so that callback must be set before the request is sent.
        SceneLoadResponseHandler responseHandler = new SceneLoadResponseHandler(sceneLoader, sceneLoader.sceneLoadCallback);
        // The same header map is used to build the query URL and as request headers; the entrance
        // id goes in with the device parameters.
        SdkUtils.sendGetRequest(ApiConfig.buildUrl(configUrl, headerMap, requestParams), headerMap, responseHandler);
    }

    // 加载互动广告信息
    public void loadInterActiveInfo() {
        Logger.info(tag, "InterActive: loadInterActiveInfo");

        // Returns silently when not ready, with no listener callback and no event; every later
        // path calls initialized once when a listener is set and reports one event.
        if (!isReady()) {
            return;
        }
        String urlStr = InterActiveURL.getAppProfileUrl(context);

        if (!TextUtils.isEmpty(urlStr)) {
            HashMap<String, Object> map = SdkUtils.buildDeviceInfo(context);
            map.put("activity_id", activityInfo.activityId);
            String url = ApiConfig.buildUrl(urlStr, ApiConfig.getHeaders(), map);
            HashMap<String, String> headerMap = ApiConfig.getHeaders();
            SdkUtils.sendGetRequest(url, headerMap, new HttpCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        Logger.info(tag, "Get ROX InterActive info success and "
                                + "the result is " + jsonString);
                        JSONObject result = new JSONObject(jsonString);
                        int code = result.optInt("code");

                        if (code == 0) {
                            JSONObject data = result.optJSONObject("data");
                            int triggeredStatus = data.optInt("app_water_trigged");
                            int currentNumber = data.optInt("app_daily_water");
                            int max = data.optInt("app_daily_total");

                            InterActiveInfo info = new InterActiveInfo();
                            // 0 means not triggered; any other value, such as 1 or 2, counts as
                            // triggered.
                            if (triggeredStatus == 0) {
                                info.setTriggeredStatus(false);
                            } else {
                                info.setTriggeredStatus(true);
                            }
                            info.setCurrentNumber(currentNumber);
                            info.setMaxNumber(max);

                            Logger.info(tag, "the interactive info is: " + info.toString());
                            if (interActiveListener != null) {
                                interActiveListener.initialized(true, info);
                            }

                            // 上报拉取Initialize的结果
                            HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                            EventReporter.report(1300, "ox_sdk_inter_active_fetch_profile_success", "", parameters);

                        } else {
                            if (interActiveListener != null) {
                                interActiveListener.initialized(false, null);
                            }

                            // 上报拉取Initialize的结果
                            HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                            parameters.put("code", String.valueOf(code));
                            parameters.put("msg", result.optString("msg"));
                            EventReporter.report(1301, "ox_sdk_inter_active_fetch_profile_failed", "", parameters);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (interActiveListener != null) {
                            interActiveListener.initialized(false, null);
                        }

                        // 上报拉取Initialize的结果
                        HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                        // -101 marks a reply body that could not be parsed, as opposed to an HTTP
                        // failure, which carries the real status code.
                        parameters.put("code", String.valueOf(-101));
                        EventReporter.report(1301, "ox_sdk_inter_active_fetch_profile_failed", "", parameters);
                    }
                }

                @Override
                public void onFail(int statusCode) {
                    if (interActiveListener != null) {
                        interActiveListener.initialized(false, null);
                    }

                    // 上报拉取Initialize的结果
                    HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                    parameters.put("code", String.valueOf(statusCode));
                    EventReporter.report(1301, "ox_sdk_inter_active_fetch_profile_failed", "", parameters);
                }
            });
        } else {
            if (interActiveListener != null) {
                interActiveListener.initialized(false, null);
            }

            // 上报拉取Initialize的结果
            HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
            // -102 marks that no profile URL was configured, so no request was sent.
            parameters.put("code", String.valueOf(-102));
            EventReporter.report(1301, "ox_sdk_inter_active_fetch_profile_failed", "", parameters);
        }
    }

    /*
     * Activity on Pause
     */
    public void onPause() {
        // Pause is forwarded only after setRenderStatus(true); the renderer must then exist, or
        // this call fails.
        if (renderStatus) {
            renderer.notifyEventEnd();
        }
    }

    /*
     * Activity on Resume
     */
    public void onResume() {
        // Resume follows the same renderStatus gate as onPause.
        if (renderStatus) {
            renderer.notifyEventClose();
        }
    }

    public void play() {
        // Not gated by renderStatus; it needs a renderer, so one of the generateContentView
        // methods must have run first.
        renderer.notifyEventStart();
    }

    /**
     * 场景被点击时调用
     */
    public void reportClick() {
        Logger.info(tag, "reportClick");
        if (sceneListener != null) {
            Logger.info(tag, "the listener not null and clicked");
            sceneListener.onClick();
        }
    }

    /**
     * 场景被关闭时调用
     */
    public void reportClose() {
        Logger.info(tag, "reportClose");
        if (sceneListener != null) {
            Logger.info(tag, "the listener not null and close");
            sceneListener.onClose();
        }
    }

    /**
     * 加载场景失败
     * @param e ROX Error 错误类型
     */
    public void reportLoadFailed(PriraToError e) {
        Logger.info(tag, "reportLoadFailed");
        if (sceneListener != null) {
            Logger.info(tag, "the listener not null and load failed");
            sceneListener.onLoadFailed(e);
        }
    }

    /**
     * 加载场景成功
     */
    public void reportLoaded() {
        // Returning before the entry callback arrives leaves loading true, so further load() calls
        // are ignored until this method runs again with the callback received.
        if (!callbackReceived) {
            return;
        }
        loading = false;
        if (renderSucceeded) {
            Logger.info(tag, "reportLoaded");
            // The only place ready becomes true, and it happens before the listener is told, so
            // isReady() already returns true inside onLoaded.
            ready = true;
            if (sceneListener != null) {
                sceneListener.onLoaded();
                infoUpdated = true;
            }

            if (activityInfo != null && activityInfo.adUnits != null) {
                ArrayList<AdUnit> adUnits = activityInfo.adUnits;
                // Units with preLoad 1 are preloaded as soon as the scene reports loaded. Other
                // load types are left alone here.
                for (AdUnit adUnit : adUnits) {
                    if (adUnit.preLoad == 1) {
                        // Each preload gets the full ad-unit list together with the unit's name,
                        // so the loader can look up that unit's settings.
                        AdLoadManager.getInstance().loadAd(getContext(), null, adUnit.name, adUnits, null);
                    }
                }
            }

        } else {
            // A render failure uses the callback's message when there is one, otherwise sub-code
            // 3001; both cases send entrance code 3000.
            if (!TextUtils.isEmpty(errorMessage)) {
                reportLoadFailed(PriraToError.RENDER_ERROR(errorMessage));
                reportEntranceFailed(getActivityInfo(), 3000, errorMessage);
            } else {
                reportLoadFailed(PriraToError.RENDER_ERROR(String.valueOf(3001)));
                reportEntranceFailed(getActivityInfo(), 3000, String.valueOf(3001));
            }
        }
    }

    /**
     * 场景展示时调用
     */
    public void reportShown() {
        Logger.info(tag, "reportShown");
        if (sceneListener != null) {
            Logger.info(tag, "the listener not null and shown");
            sceneListener.onShown();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Updates a renderer that already exists; the activity is kept here as well.
        if (renderer != null) {
            renderer.activity = this.activity;
        }
    }

    /**
     * 设置结束画面
     */
    public void setExitCallback(ActivityHolder info) {
        // Needs the renderer, so call this only after a generateContentView method.
        renderer.closeTarget = info;
    }

    public void setInfoUpdated(boolean infoUpdated) {
        this.infoUpdated = infoUpdated;
    }

    public void setInterActiveListener(InterActiveListener listener) {
        Logger.info(tag, "InterActive: setInterActiveListener");
        interActiveListener = listener;
        // An existing renderer is updated at once; generateContentView(RenderCallback) also copies
        // the listener when it builds a new renderer.
        if (renderer != null) {
            renderer.interActiveListener = interActiveListener;
        }
    }

    public void setMissionListener(ActivityMissionListener missionListener) {
        this.missionListener = missionListener;
    }

    public void setRenderStatus(boolean status) {
        renderStatus = status;
    }

    public void setSceneListener(SceneListener listener) {
        sceneListener = listener;
    }

    // 提交互动广告task完成状态
    public void submitInterActiveTask(final int taskId) {
        Logger.info(tag, "InterActive: submitInterActiveTask and taskId " + taskId);

        // Returns silently when not ready; every later path calls updateFromServer once when a
        // listener is set and reports one event.
        if (!isReady()) {
            return;
        }
        String urlStr = InterActiveURL.getUpdateDailyTaskUrl(context);

        if (!TextUtils.isEmpty(urlStr)) {
            HashMap<String, Object> map = SdkUtils.buildDeviceInfo(context);
            map.put("activity_id", activityInfo.activityId);
            map.put("task_id", taskId);
            // The device and task parameters are sent as a JSON body; putOpt skips null values, so
            // those keys are left out of the body.
            JSONObject jsonObject = new JSONObject();
            for (String key : map.keySet()) {
                try {
                    jsonObject.putOpt(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Unlike the GET calls, the URL is used as given and the POST headers are sent.
            SdkUtils.sendPostRequest(urlStr, ApiConfig.getPostHeaders(),jsonObject.toString(), new HttpCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        Logger.info(tag, "ROX InterActive submit daily task success and the result is " + jsonString);
                        JSONObject result = new JSONObject(jsonString);
                        int code = result.optInt("code");

                        // Daily task submitted successfully
                        if (code == 0) {
                            // getJSONObject throws when "data", "custom_data" or "app_water_inter"
                            // is missing; the catch below treats that like a failed reply with
                            // code -101.
                            JSONObject data = result.getJSONObject("data");
                            int rewarded = data.optInt("reward_num");
                            JSONObject customData = data.getJSONObject("custom_data");
                            JSONObject interObject = customData.getJSONObject("app_water_inter");
                            int currentNumber = interObject.optInt("today_water");
                            int maxNumber = interObject.optInt("daily_total");
                            InterActiveInfo interActiveInfo = new InterActiveInfo();
                            // A successful submission always sets the triggered status, whatever
                            // the server returns.
                            interActiveInfo.setTriggeredStatus(true);
                            interActiveInfo.setRewardedNumber(rewarded);
                            interActiveInfo.setCurrentNumber(currentNumber);
                            interActiveInfo.setMaxNumber(maxNumber);
                            Logger.info(tag, "the interactive submit info is: " + interActiveInfo.toString());
                            if (interActiveListener != null) {
                                interActiveListener.updateFromServer(taskId, true, interActiveInfo);
                            }

                            // 上报InterActive结果
                            HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                            EventReporter.report(1302, "ox_sdk_inter_active_daily_submit_success", "", parameters);

                        } else {
                            if (interActiveListener != null) {
                                interActiveListener.updateFromServer(taskId, false, null);
                            }

                            // 上报InterActive结果
                            HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                            parameters.put("code", String.valueOf(code));
                            parameters.put("msg", result.optString("msg"));
                            EventReporter.report(1303, "ox_sdk_inter_active_daily_submit_failed", "", parameters);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (interActiveListener != null) {
                            interActiveListener.updateFromServer(taskId, false, null);
                        }

                        // 上报InterActive结果
                        HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                        // -101 here likewise marks an unparseable or incomplete reply.
                        parameters.put("code", String.valueOf(-101));
                        EventReporter.report(1303, "ox_sdk_inter_active_daily_submit_failed", "", parameters);
                    }
                }

                @Override
                public void onFail(int statusCode) {
                    if (interActiveListener != null) {
                        interActiveListener.updateFromServer(taskId, false, null);
                    }

                    // 上报InterActive结果
                    HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
                    parameters.put("code", String.valueOf(statusCode));
                    EventReporter.report(1303, "ox_sdk_inter_active_daily_submit_failed", "", parameters);
                }
            });
        } else {
            if (interActiveListener != null) {
                interActiveListener.updateFromServer(taskId, false, null);
            }

            // 上报InterActive结果
            HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), activityInfo);
            // -102 marks that no update URL was configured, so nothing was posted.
            parameters.put("code", String.valueOf(-102));
            EventReporter.report(1303, "ox_sdk_inter_active_daily_submit_failed", "", parameters);
        }
    }

    public void reportEntranceFailed(SceneInfo sceneInfo, int code, String message) {
        // sceneInfo may be null, as in the early checks of load(), in which case only the entry id
        // reaches the parameters.
        HashMap<String, Object> parameters = SdkUtils.buildSceneParams(getAppEntryId(), sceneInfo);
        parameters.put("code", String.valueOf(code));
        parameters.put("msg", message);
        EventReporter.report(1003, "ox_sdk_scene_entrance_failed", "", parameters);
    }

    /**
     * 绘制 WebView 容器
     */
    public View generateContentView(final RenderCallback callback) {
        // 消息与广告渲染容器
        webView = new TxWebView(context);
        // Builds the same web view and renderer setup as generateContentView(), but hands render
        // results straight to the caller's callback and reports no render events itself.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SdkUtils.configureWebView(context, webView);

        // JS 相关处理
        renderer = new JsHandlerImpl(context, webView);
        renderer.gameInfo = gameInfo;
        renderer.sceneInfo = activityInfo;
        renderer.adUnits = activityInfo.adUnits;
        renderer.sceneId = appEntryId;
        renderer.activityId = activityInfo.activityId;
        // The caller's callback may be null; render results then go nowhere, and the timeout below
        // skips its call.
        renderer.renderCallback = callback;

        // Copies a listener set before the renderer existed, so setInterActiveListener can be
        // called before or after this method.
        if (interActiveListener != null) {
            renderer.interActiveListener = interActiveListener;
        }

        webView.setWebViewClient(new RoxWebViewClient(context, renderer));
        webView.loadUrl(activityInfo.url);
        // 10 * 1000 = 10000 ms: if renderer.firstResponse is still true ten seconds after loading
        // starts, the callback gets a failure with code 3002 and the localized timeout text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (renderer.firstResponse) {
                    if (callback != null) {
                        callback.status(false, 3002, context.getResources().getString(R.string.rox_load_timeout));
                    }
                }
            }
        }, 10 * 1000);
        return webView;
    }

    public void destroy() {
    }

    public ViewGroup getContainer() {
        return container;
    }
}
