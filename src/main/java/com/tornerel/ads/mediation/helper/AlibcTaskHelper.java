/*
 * Drives one interactive-task ad through the Alibc trade SDK. The constructor reads all settings
 * from the line item's server extras. loadAd checks that a required app package is present and
 * waits for SDK init, then loadTasks fetches the tasks and reports the accepted ones. show stores
 * the chosen task, optionally runs login, and opens the task's action URL from an activity. That
 * activity is kept so the listener from getLifecycleListener can recognise the return to it,
 * re-query the task and report reward and close. Results reach the caller only through
 * AlibcListener callbacks.
 */
package com.tornerel.ads.mediation.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.baichuan.android.trade.AlibcExtendTrade;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcRequestCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlibcTaskHelper {
    private String tag;

    /**
     * Used for the install check, and as the fallback host when show is given no activity.
     */
    private Context context;
    private AlibcListener listener;

    /**
     * Parsed once in the constructor. pid goes into every task query and into the taoke params;
     * the other values shape how the page opens and when the reward is granted.
     */
    private String pid;
    private String kitName;
    private String showTip;
    private boolean delayLogin;
    private OpenType openType;
    private String clientType;
    private boolean enableBackUrl;
    private AlibcFailModeType nativeOpenFailedMode;
    private int rewardTime;

    /**
     * The task from the last show call, read later by openPage and by the resume listener.
     */
    private Task task;
    /**
     * The activity the trade page was opened from. It is non-null only between openPage and the
     * matching onResume, so the lifecycle listener acts once per opening.
     */
    private Activity activity;

    /**
     * Kept in a field so each callback branch can unregister the same instance that was
     * registered.
     */
    private AlibcTradeInitCallback initCallback;

    public AlibcTaskHelper(String tag, Context context,
                           ILineItem lineItem, AlibcListener listener) {
        this.tag = tag;
        this.context = context;
        this.listener = listener;

        // Every value comes from AlibcHelper parsing the same extras map; any default for an
        // absent key is decided there.
        pid = AlibcHelper.getPid(lineItem.getServerExtras());
        kitName = AlibcHelper.getKitName(lineItem.getServerExtras());
        showTip = AlibcHelper.getShowTip(lineItem.getServerExtras());
        delayLogin = AlibcHelper.isDelayLogin(lineItem.getServerExtras());
        openType = AlibcHelper.getOpenType(lineItem.getServerExtras());
        clientType = AlibcHelper.getClientType(lineItem.getServerExtras());
        enableBackUrl = AlibcHelper.isEnableBackUrl(lineItem.getServerExtras());
        nativeOpenFailedMode = AlibcHelper
                .getNativeOpenFailedMode(lineItem.getServerExtras());
        rewardTime = AlibcHelper.getRewardTime(lineItem.getServerExtras());
    }

    private AlibcListener getListener() {
        return listener;
    }

    public void loadAd() {
        // Fails at once with INVALID_REQUEST when the package is missing or disabled. This happens
        // before anything is registered, so no init callback is left behind.
        if (!isAppInstalled(context, "com.taobao.taobao")) {
            getListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Taobao is not installed on the this "
                            + "device"));
            return;
        }

        initCallback = new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(tag, "AlibcTradeSDK asyncInit: onSuccess");
                // Unregisters before fetching tasks, so this callback is detached once it has
                // handled the init result.
                AlibcHelper.unregisterInitCallback(initCallback);
                loadTasks();
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.e(tag, "AlibcTradeSDK asyncInit: onFailure[code: "
                        + code + ", msg: " + msg + "]");
                AlibcHelper.unregisterInitCallback(initCallback);

                getListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                        .appendError(code, "AlibcTradeSDK asyncInit onFailure: "
                                + msg));
            }
        };
        // Loading continues only from the callback above; loadAd itself returns without reporting
        // anything.
        AlibcHelper.registerInitCallback(initCallback);
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        // getPackageInfo throws when the package is absent. Any exception or error is swallowed
        // and leaves info null, which counts as not installed.
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (Exception | Error ignored) {
        }
        // The null check comes first, so the enabled-setting query runs only for a package that
        // exists. Only the explicitly disabled state counts as not installed; the default state
        // passes.
        if (info == null
                || pm.getApplicationEnabledSetting(packageName)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return false;
        }
        return true;
    }

    private void loadTasks() {
        // Unlike checkTaskStatus, task_id is left empty here, and the response may hold several
        // tasks.
        Map<String, Serializable> params = new HashMap<>();
        params.put("pid", pid);
        params.put("task_id", "");
        params.put("extend_props", new HashMap<>());

        AlibcExtendTrade.getInteractiveTask(params, new AlibcRequestCallback() {
            @Override
            public void onSuccess(List<JSONObject> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(tag, "getInteractiveTask onSuccess, " +
                            "task count: " + list.size());
                    List<Task> tasks = new ArrayList<>();
                    for (JSONObject jsonObject : list) {
                        Task task = Task.fromJson(jsonObject);
                        LogUtil.d(tag, "Task: " + task);
                        // Only ACCEPTED tasks are offered. For example, statuses ACCEPTED,
                        // COMPLETE, ACCEPTED give onAdLoaded a list of two, while a list where
                        // every task is COMPLETE ends in onAdFailedToLoad.
                        if (task.isAccepted()) {
                            tasks.add(task);
                        }
                    }

                    if (!tasks.isEmpty()) {
                        LogUtil.d(tag, "Accepted task count: " + tasks.size());
                        getListener().onAdLoaded(tasks);
                    } else {
                        LogUtil.e(tag, "getInteractiveTask onSuccess, but no " +
                                "Accepted task");
                        getListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                .appendError("getInteractiveTask onSuccess, " +
                                        "but no Accepted task"));
                    }
                } else {
                    // A null or empty list from a successful call is still reported as a load
                    // failure.
                    LogUtil.e(tag, "getInteractiveTask onSuccess but task " +
                            "list is null ro empty");
                    getListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("getInteractiveTask onSuccess but " +
                                    "task list is null ro empty"));
                }
            }

            @Override
            public void onFail(String code, String msg) {
                String message =
                        "AlibcExtendTrade getInteractiveTask: onFail[code: "
                                + code + ", msg: " + msg + "]";
                LogUtil.e(tag, message);
                // The SDK's string code is carried only inside the message text.
                getListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                        .appendError(message));
            }
        });
    }

    public void show(@Nullable Activity activity, Task task) {
        // The task is stored before the host check, so it is replaced even when nothing ends up
        // shown.
        this.task = task;

        // An explicit activity is used first. Otherwise the constructor's context is used only if
        // it is itself an Activity; with neither, the call just logs and sends no listener
        // callback.
        if (activity != null) {
            showInActivity(activity);
        } else if (context instanceof Activity) {
            showInActivity((Activity) context);
        } else {
            LogUtil.e(tag, "Can't show, Context is not Activity");
        }
    }

    private void showInActivity(Activity activity) {
        if (!TextUtils.isEmpty(showTip)) {
            Toast.makeText(activity.getApplicationContext(), showTip,
                    Toast.LENGTH_LONG).show();
        }

        // onAdShown fires before any login or page opening, so it is reported even if the page
        // later fails to open.
        getListener().onAdShown(task);

        // With delayLogin the login check is skipped entirely.
        if (delayLogin) {
            LogUtil.d(tag, "DelayLogin, openPage Directly");
            openPage(activity);
        } else {
            loginThenOpenPage(activity);
        }
    }

    private void loginThenOpenPage(Activity activity) {
        if (AlibcLogin.getInstance().isLogin()) {
            LogUtil.d(tag, "isLogin, directly open Page");
            openPage(activity);
        } else {
            LogUtil.d(tag, "not Login, show Login Page");
            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId,
                                      String userNick) {
                    String message =
                            "AlibcLogin onSuccess: [loginResult: "
                                    + loginResult
                                    + ", openId: " + openId
                                    + ", userNick: " + userNick + "]";
                    LogUtil.d(tag, message);
                    openPage(activity);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.e(tag, "AlibcLogin onFailure: [code: " + code +
                            ", msg: " + msg + "]");
                    // A failed login still opens the page, so the flow never stops at the login
                    // step.
                    openPage(activity);
                }
            });
        }
    }

    private void openPage(Activity activity) {
        // Storing the activity here arms the resume listener. This host is the one that must
        // resume for reward and close to be reported.
        this.activity = activity;

        LogUtil.d(tag, "openPage for Task: " + task);
        openTradePage(activity, task);
    }

    private void openTradePage(Activity activity, Task task) {
        // 设置页面打开方式
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(openType);
        alibcShowParams.setClientType(clientType);
        if (enableBackUrl) {
            // The back URL is set only when it is enabled in the extras.
            alibcShowParams.setBackUrl("alisdk://");
        }

        alibcShowParams.setNativeOpenFailedMode(nativeOpenFailedMode);

        // The taoke params start from empty strings, and only the pid is filled in.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        taokeParams.setPid(pid);

        HashMap<String, String> trackParams = new HashMap<>();

        WebViewClient webViewClient = new WebViewClient();
        WebChromeClient webChromeClient = new WebChromeClient();

        // The task's action string is opened as the page URL.
        String url = task.mAction;
        AlibcTrade.openByUrl(activity,
                kitName,
                url,
                null,
                webViewClient,
                webChromeClient,
                alibcShowParams,
                taokeParams,
                trackParams,
                new AlibcTradeCallback() {
                    // Trade results are only logged; reward and close are decided on resume, not
                    // here.
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        LogUtil.d(tag, "onTradeSuccess");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.e(tag,
                                "AlibcTrade openByUrl onFailure: [code: " + code +
                                        ", msg: " + msg + "]");
                    }
                });
    }

    private boolean isCompleteTaskReward() {
        // True when the reward depends on confirmed task completion; otherwise the reward is
        // granted on return without checking.
        return rewardTime == AlibcRewardTime.Complete_Task;
    }

    public LifecycleListener getLifecycleListener() {
        // Each call returns a new listener instance, and all of them share this helper's activity
        // and task fields.
        return new SimpleLifecycleListener() {
            @Override
            public void onResume(@NonNull Activity activity) {
                // Compares by identity with the activity stored in openPage and then clears it.
                // Resumes of other activities, or repeated resumes of the same one, are ignored
                // until the next openPage.
                if (AlibcTaskHelper.this.activity == activity) {
                    LogUtil.d(tag, "Activity onResume");
                    AlibcTaskHelper.this.activity = null;

                    // The status check is asynchronous, so onAdClosed below is reported before its
                    // result. In complete-task mode the reward outcome arrives afterwards.
                    checkTaskStatus(task);

                    // Outside complete-task mode, returning to the activity is enough to earn the
                    // reward.
                    if (!isCompleteTaskReward()) {
                        getListener().onRewarded(task, null);
                    }
                    getListener().onAdClosed(task);
                }
            }
        };
    }

    private void checkTaskStatus(Task checkedTask) {
        LogUtil.d(tag, "checkTaskStatus");
        Map<String, Serializable> params = new HashMap<>();
        params.put("pid", pid);
        // Queries with this task's id, but the response is still scanned for a matching id rather
        // than taken as a single result.
        params.put("task_id", checkedTask.mTaskId);
        params.put("extend_props", new HashMap<>());

        AlibcExtendTrade.getInteractiveTask(params, new AlibcRequestCallback() {
            @Override
            public void onSuccess(List<JSONObject> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(tag, "checkTaskStatus, getInteractiveTask " +
                            "onSuccess, task count: " + list.size());
                    for (JSONObject jsonObject : list) {
                        Task task = Task.fromJson(jsonObject);
                        LogUtil.d(tag, "Task: " + task);
                        // Needs both the same id and COMPLETE status. A matching task that is
                        // still ACCEPTED falls through to the failure path.
                        if (task.mTaskId.equals(checkedTask.mTaskId)
                                && task.isComplete()) {
                            LogUtil.d(tag, "Task status is COMPLETE, reward");
                            // onAdClicked is reported only here, on confirmed completion, and in
                            // both reward modes.
                            getListener().onAdClicked(checkedTask);
                            if (isCompleteTaskReward()) {
                                getListener().onRewarded(checkedTask, null);
                            }
                            // Returning skips the onRewardFailed below, so a completed task gets
                            // one reward outcome.
                            return;
                        }
                    }
                    LogUtil.e(tag, "checkTaskStatus, getInteractiveTask onSuccess, " +
                            "but task isn't COMPLETE");
                } else {
                    LogUtil.e(tag, "checkTaskStatus, getInteractiveTask onSuccess but" +
                            " task list is null ro empty");
                }

                // Reached when no listed task matched as COMPLETE or the list was empty; only
                // complete-task mode reports this as a failure.
                if (isCompleteTaskReward()) {
                    getListener().onRewardFailed(checkedTask);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                String message =
                        "checkTaskStatus, AlibcExtendTrade getInteractiveTask: onFail[code: "
                                + code + ", msg: " + msg + "]";
                LogUtil.e(tag, message);

                // A failed query also means no reward in complete-task mode. In the other mode the
                // reward was already granted in onResume.
                if (isCompleteTaskReward()) {
                    getListener().onRewardFailed(checkedTask);
                }
            }
        });
    }
}
