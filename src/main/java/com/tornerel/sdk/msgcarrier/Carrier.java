/*
 * Drives a remotely configured notice layer over the host app. It registers for activity lifecycle
 * callbacks and fetches settings through a FetcherTask. From those settings, or from values cached
 * in the "settings" preferences, it grays out resumed activities, shows a splash screen or an
 * announcement, and can shut the app down. Construction starts the first fetch and schedules a
 * splash timeout; onFinished receives each fetch result on the main thread and picks the splash or
 * the announcement. Messages on the shared WeakHandler carry the timeout, the announcement
 * fallback and the quit request.
 */
package com.tornerel.sdk.msgcarrier;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat.ActivityCallbackRegistry;
import com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat.ActivityCallbacks;
import com.tornerel.sdk.msgcarrier.bean.Settings;
import com.tornerel.sdk.msgcarrier.events.OnEventListener;
import com.tornerel.sdk.msgcarrier.gui.AnnounceActivity;
import com.tornerel.sdk.msgcarrier.gui.SplashActivity;
import com.tornerel.sdk.msgcarrier.utils.AppUtil;
import com.tornerel.sdk.msgcarrier.utils.LogBridge;
import com.tornerel.sdk.msgcarrier.utils.MetaDataUtil;
import com.tornerel.sdk.msgcarrier.utils.SharedPrefsUtil;
import com.tornerel.sdk.msgcarrier.utils.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Carrier extends ActivityCallbacks
        implements WeakHandler.OnHandleMessageListener, FetcherTask.OnTaskFinishedListener {
    public static final String TAG = "carrier-2.1.7";
    /**
     * Message codes for the shared handler; onHandleMessage throws on any code other than these
     * three.
     */
    private static final int MSG_WHAT_SPLASH_TIMEOUT = 0x1000;
    public static final int MSG_WHAT_STOP_SERVICE = 0x1001;
    public static final int MSG_WHAT_QUIT_APP = 0x1002;

    /**
     * shouldInspectActivity reads this list by index, entries 0 and 1, so the order and size set
     * in the static block matter.
     */
    public static List<Class<?>> ignoredActivities = new ArrayList<>();
    /**
     * Holds every activity between its create and destroy callbacks, in creation order. It is
     * static, so all Carrier instances share it, and the quit path finishes everything in it.
     */
    public static List<Activity> activityStack = new LinkedList<>();
    /**
     * Static, and each new Carrier replaces it; onFinished, showSplash and the message handling
     * all post to, or clear, whichever instance is current.
     */
    public static WeakHandler weakHandler;

    public Context context;
    public Configuration configuration;
    public OnEventListener eventListener;
    public OnExitListener exitListener;
    public String appId;
    public boolean debugEnabled;
    /**
     * Set by the splash-timeout message; once true, showSplash skips the splash and falls back to
     * the announcement.
     */
    public boolean splashTimedOut;
    /**
     * True after a resume turned grayscale on, so that a later activity which should not be grayed
     * clears grayscale once and resets this flag.
     */
    public boolean ashingActive;
    public SharedPreferences settingsPrefs;
    /**
     * The most recent task. Its settings are the fallback source for grayscale and announcement
     * decisions, and it stays null until the first fetch starts.
     */
    public FetcherTask fetcher;
    /**
     * Prevents overlapping fetches: it is set when a task starts and cleared in onFinished.
     */
    public AtomicBoolean fetching = new AtomicBoolean();

    static {
        ignoredActivities.add(SplashActivity.class);
        ignoredActivities.add(AnnounceActivity.class);
    }

    /**
     * Entry point: set a Configuration, then start() constructs the Carrier, which begins fetching
     * at once.
     */
    public static class Holder {
        public Configuration configuration;

        public static Configuration getConfiguration(Holder holder) {
            return holder.configuration;
        }

        public Holder setConfiguration(Configuration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Carrier start() {
            return new Carrier(this);
        }
    }

    /**
     * Returns true only when action_enable is 1, the current second lies within the start and end
     * window, and the limit_novel_recommend value equals 1.
     */
    public boolean isLimitNovelRecommendEnabled() {
        int actionEnable = getActionEnable();
        long startTime = getStartTime();
        long endTime = getEndTime();
        if (actionEnable != 1) {
            return false;
        }
        // Times are compared in whole seconds since the epoch.
        long nowTime = System.currentTimeMillis() / 1000L;
        if (nowTime < startTime || nowTime > endTime) {
            return false;
        }
        int limitNR = settingsPrefs.getInt("limit_novel_recommend", -1);
        // The stored value is read first and then replaced by the fetched one. With no fetcher, or
        // no fetched settings, the resulting NullPointerException is caught and the stored value
        // stays.
        try {
            limitNR = fetcher.getSettings().getLimitNovelRecommend();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return limitNR == 1;
    }

    /**
     * Prefers the fetched end time. A value equal to the current second counts as absent and is
     * replaced by the stored end_time, which itself defaults to now, so with nothing known the
     * window shrinks to the current second.
     */
    public final long getEndTime() {
        long nowTime = System.currentTimeMillis() / 1000L;
        long endTime = nowTime;
        Settings settings = null;
        if (fetcher != null) {
            settings = fetcher.getSettings();
            if (settings != null)
                endTime = settings.getEndTime();
        }
        if (endTime == nowTime) {
            if (settingsPrefs != null)
                endTime = settingsPrefs.getLong("end_time", System.currentTimeMillis() / 1000L);
        }
        return endTime;
    }

    /**
     * Same fallback as getEndTime, for the start of the window, using start_time as the stored
     * key.
     */
    public final long getStartTime() {
        long nowTime = System.currentTimeMillis() / 1000L;
        long startTime = nowTime;
        Settings settings = null;
        if (fetcher != null) {
            settings = fetcher.getSettings();
            if (settings != null)
                startTime = settings.getStartTime();
        }
        if (startTime == nowTime) {
            if (settingsPrefs != null)
                startTime = settingsPrefs.getLong("start_time", System.currentTimeMillis() / 1000L);
        }
        return startTime;
    }

    /**
     * The fetched action_enable wins unless it is -1. In that case the stored action_enable is
     * used, and -1 comes back when neither source has a value.
     */
    public final int getActionEnable() {
        int actionEnable = -1;
        Settings settings = null;
        if (fetcher != null) {
            settings = fetcher.getSettings();
            if (settings != null)
                actionEnable = settings.getActionEnable();
        }
        if (actionEnable == -1) {
            if (settingsPrefs != null)
                actionEnable = settingsPrefs.getInt("action_enable", -1);
        }
        return actionEnable;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (debugEnabled) {
            Log.v(TAG, "activity created: " + activity);
        }
        // Tracked so the quit message can finish every open activity.
        activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (debugEnabled) {
            Log.v(TAG, "activity destroyed: " + activity);
        }
        activityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (debugEnabled) {
            Log.v(TAG, "activity paused: " + activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (debugEnabled) {
            Log.v(TAG, "activity resumed: " + activity);
        }

        int actionEnable = getActionEnable();
        long startTime = getStartTime();
        long endTime = getEndTime();
        // Decision order: if the action is disabled or the time is outside the window, grayscale
        // is cleared. Otherwise shouldInspectActivity chooses between graying this activity and
        // clearing gray left on by an earlier one.
        if (actionEnable != 1) {
            AppUtil.setActivityGrayscale(activity, false);
        } else {
            long nowTime = System.currentTimeMillis() / 1000L;
            if (nowTime < startTime || nowTime > endTime) {
                AppUtil.setActivityGrayscale(activity, false);
            } else {
                if (shouldInspectActivity(activity.getClass())) {
                    AppUtil.setActivityGrayscale(activity, true);
                    ashingActive = true;
                    if (eventListener != null) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("sdk_ver", "2.1.7");
                        data.put("action", "activity resumed");
                        data.put("page", activity.getClass().getName());
                        eventListener.onEvent("ashing_enabled", data);
                    }
                } else {
                    // Clears only when an earlier resume turned gray on, then resets the flag, so
                    // repeated resumes of ungrayed activities skip the call.
                    if (ashingActive) {
                        AppUtil.setActivityGrayscale(activity, false);
                        ashingActive = false;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (debugEnabled) {
            Log.v(TAG, "activity started: " + activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (debugEnabled) {
            Log.v(TAG, "activity stopped: " + activity);
        }

        // A stored stop_service_quit_app of 1 turns off refetching on stop. settingsPrefs is
        // assumed set here, since the constructor assigns it.
        int stopServiceQuitApp = settingsPrefs.getInt("stop_service_quit_app", -1);
        if (stopServiceQuitApp == 1) {
            return;
        }

        // Refetches only once the whole app is in the background, not on every switch between
        // activities.
        if (!AppUtil.isAppInBackground(context)) {
            return;
        }

        // 请求config
        fetchSettings(appId);
    }

    public final void fetchSettings(String appId) {
        // getAndSet checks and claims the flag in one atomic step, so a second call while a task
        // runs only logs a warning. onFinished releases the flag.
        if (!fetching.getAndSet(true)) {
            // Each fetch builds a fresh task with task id 1, replacing the previous fetcher and
            // its settings.
            fetcher = new FetcherTask.Builder(context, 1)
                    .setAppId(appId)
                    .setListener(this)
                    .build();
            fetcher.execute();
        } else {
            Log.w(TAG, "Oops!!! The fetching task is running.");
        }
    }

    @Override
    public void onFinished(FetcherTask task, boolean result, int taskId) {
        // Cancels the pending splash timeout, so splashTimedOut becomes true only when the first
        // fetch takes longer than the configured timeout.
        weakHandler.removeMessages(MSG_WHAT_SPLASH_TIMEOUT);
        // A result that arrives when no fetch is marked as running is dropped.
        if (!fetching.getAndSet(false)) {
            return;
        }

        if (debugEnabled)
            LogBridge.logFormat("FetcherTask is finished: task->%s, result->%b, taskId->%d", task, result, taskId);

        if (eventListener != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sdk_ver", "2.1.7");
            if (result) {
                eventListener.onEvent("fetch_settings_success", data);
            } else {
                // Failure events carry the API host, which may be the developer-mode local host.
                data.put("host_url", task.getHost());
                eventListener.onEvent("fetch_settings_failed", data);
            }
        }

        if (!result) {
            return;
        }

        // Even a successful fetch shows nothing unless its own settings enable the action and the
        // current second lies between its start and end.
        Settings settings = task.getSettings();
        long nowTime = System.currentTimeMillis() / 1000L;
        if (settings != null) {
            if (settings.getActionEnable() != 1 || nowTime < settings.getStartTime() || nowTime > settings.getEndTime()) {
                return;
            }
        } else {
            return;
        }

        Settings.SplashConfig splashConfig = settings.getSplash();
        // The splash takes precedence. The stop-service announcement is shown directly only when
        // the splash is not enabled; otherwise it is reached through showSplash's fallback
        // message.
        if (splashConfig != null && splashConfig.getEnable() == 1) {
            showSplash(splashConfig.getUrl());
        } else {
            Settings.AnnounceConfig announceConfig = settings.getStopService();
            if (announceConfig != null && announceConfig.getEnable() == 1) {
                showAnnounce(announceConfig.getQuitApp(), announceConfig.getAnnounce());
            }
        }
    }

    public final void showSplash(String splashUrl) {
        // Nothing is shown while the app is in the background, or after SplashActivity reports
        // that it was already shown.
        boolean isInBackground = AppUtil.isAppInBackground(context);
        if (debugEnabled)
            LogBridge.logFormat("call setSplash(): url=%s, isTimeout=%b, isInBackground=%b", splashUrl, splashTimedOut, isInBackground);
        if (SplashActivity.splashShown || isInBackground) {
            return;
        }

        // The splash needs the bitmap the fetcher loaded and no timeout. With a bitmap but a
        // timeout, only the fallback runs and no image-failure event is sent.
        if (SplashActivity.bitmap != null && !splashTimedOut) {
            if (eventListener != null) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("sdk_ver", "2.1.7");
                eventListener.onEvent("fetch_image_success", data);
            }
            // NEW_TASK is required because the start comes from the application context, not from
            // an activity.
            Intent nextIntent = new Intent(context, SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                context.startActivity(nextIntent);
                if (eventListener != null) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("sdk_ver", "2.1.7");
                    data.put("action", "start activity");
                    data.put("page", SplashActivity.class.getName());
                    eventListener.onEvent("show_splash", data);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            if (SplashActivity.bitmap == null) {
                if (eventListener != null) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("sdk_ver", "2.1.7");
                    data.put("url", splashUrl);
                    eventListener.onEvent("fetch_image_failed", data);
                }
            }

            // Fall back to the stop-service announcement
            Message.obtain(weakHandler, MSG_WHAT_STOP_SERVICE).sendToTarget();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Runs on the main looper through the WeakHandler.
        switch (msg.what) {
            case MSG_WHAT_SPLASH_TIMEOUT:
                splashTimedOut = true;
                break;
            case MSG_WHAT_STOP_SERVICE:
                // Stored values win and -1 means unknown. A stored enable of 0 stops here at once,
                // and fetched values fill gaps only when the stored enable is unknown.
                int stopServiceEnable = -1, stopServiceQuitApp = -1;
                String stopServiceAnnounce = null;
                if (settingsPrefs != null) {
                    stopServiceEnable = settingsPrefs.getInt("stop_service_enable", -1);
                    if (stopServiceEnable == 0) {
                        return;
                    }
                    stopServiceQuitApp = settingsPrefs.getInt("stop_service_quit_app", -1);
                    stopServiceAnnounce = settingsPrefs.getString("stop_service_announce", null);
                }
                // Example: stored enable -1, quit_app 1 and no announce text, plus fetched enable
                // 1, quit 0 and text "X", give enable 1, quit 1 and text "X".
                if (fetcher != null && stopServiceEnable == -1) {
                    Settings settings = fetcher.getSettings();
                    if (settings != null) {
                        Settings.AnnounceConfig announceConfig = settings.getStopService();
                        if (announceConfig != null) {
                            stopServiceEnable = stopServiceEnable == -1 ? announceConfig.getEnable() : stopServiceEnable;
                            if (stopServiceEnable == 0) {
                                return;
                            }
                            stopServiceQuitApp = stopServiceQuitApp == -1 ? announceConfig.getQuitApp() : stopServiceQuitApp;
                            stopServiceAnnounce = TextUtils.isEmpty(stopServiceAnnounce) ? announceConfig.getAnnounce() : stopServiceAnnounce;
                        }
                    }
                }
                // Neither the stored nor the fetched settings enable the announcement.
                if (stopServiceEnable != 1) {
                    return;
                }
                showAnnounce(stopServiceQuitApp, stopServiceAnnounce);
                break;
            case MSG_WHAT_QUIT_APP:
                // arg1 carries the quit_app choice: 1 quits the whole app, 0 only reports that the
                // announcement closed, and other values do nothing.
                int quitApp = msg.arg1;
                if (quitApp == 1) {
                    if (eventListener != null) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("sdk_ver", "2.1.7");
                        eventListener.onEvent("quit_app", data);
                    }

                    // Runs before any activity is finished, giving the host a last chance to act.
                    if (exitListener != null)
                        exitListener.onExit();

                    // Finishes the tracked activities, then clears the list directly instead of
                    // waiting for destroy callbacks.
                    for (Activity activity : activityStack) {
                        if (!activity.isFinishing())
                            activity.finish();
                    }
                    activityStack.clear();

                    // Listing app tasks needs API 21. On older versions, only the tracked
                    // activities are finished before the process is killed.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
                            task.finishAndRemoveTask();
                        }
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else if (quitApp == 0) {
                    if (eventListener != null) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("sdk_ver", "2.1.7");
                        eventListener.onEvent("close_announce", data);
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + msg.what);
        }
    }

    /**
     * Requires a Configuration that holds an Application. The WeakHandler must exist before
     * fetchSettings runs, because onFinished uses it, and the timeout is posted after the fetch
     * starts.
     */
    private Carrier(Holder holder) {
        this.configuration = Holder.getConfiguration(holder);
        if (this.configuration == null) {
            throw new IllegalStateException("Oops!!! You must set Configuration.");
        }

        this.context = this.configuration.getApplication().getApplicationContext();
        LogBridge.init(this.context);
        debugEnabled = MetaDataUtil.readDeveloperMode(new WeakReference<>(this.context));
        if (debugEnabled) {
            LogBridge.setLoggerEnabled(debugEnabled);
        }
        // From here on, this instance receives lifecycle callbacks for every activity of the
        // application.
        ActivityCallbackRegistry.register(this.configuration.getApplication(), this);

        this.eventListener = this.configuration.getEventListener();
        this.exitListener = this.configuration.getExitListener();
        weakHandler = new WeakHandler(Looper.getMainLooper(), this);
        this.appId = this.configuration.getAppId();
        settingsPrefs = SharedPrefsUtil.getPrefs(context, "settings");
        int actionEnable = settingsPrefs.getInt("action_enable", -1);
        long startTime = settingsPrefs.getLong("start_time", System.currentTimeMillis() / 1000L);
        long endTime = settingsPrefs.getLong("end_time", System.currentTimeMillis() / 1000L);
        int splashEnable = settingsPrefs.getInt("splash_enable", -1);
        // Stored splash timeout in seconds, 3 by default; for example, 3 becomes the 3000 ms delay
        // posted below.
        int splashTimeout = settingsPrefs.getInt("splash_timeout", 3);
        String splashUrl = settingsPrefs.getString("splash_url", null);
        int stopServiceEnable = settingsPrefs.getInt("stop_service_enable", -1);
        int stopServiceQuitApp = settingsPrefs.getInt("stop_service_quit_app", -1);
        String stopServiceAnnounce = settingsPrefs.getString("stop_service_announce", null);

        // Reset before the first fetch so the timeout window starts fresh.
        splashTimedOut = false;
        fetchSettings(appId);
        weakHandler.sendMessageDelayed(Message.obtain(weakHandler, MSG_WHAT_SPLASH_TIMEOUT), TimeUnit.SECONDS.toMillis(splashTimeout));
    }

    // Decides whether the given activity should be shown in grayscale
    public final boolean shouldInspectActivity(Class<?> activityClass) {
        // Stored preferences are read first. Fetched ashing settings are consulted only when the
        // stored ashing_enable is missing.
        if (debugEnabled)
            LogBridge.log("call inspectActivity(): " + activityClass);
        // The splash and announcement screens are never grayed; the match is by class name.
        if (activityClass.getName().equals(ignoredActivities.get(0).getName())
                || activityClass.getName().equals(ignoredActivities.get(1).getName())) {
            return false;
        }

        try {
            int ashingEnabled = -1, ashingFlag = -1, ashingFilterType = -1, ashingFilterSize = -1;
            List<String> ashingActivityFilter = new LinkedList<>();
            if (settingsPrefs != null) {
                ashingEnabled = settingsPrefs.getInt("ashing_enable", -1);
                if (ashingEnabled == 0) {
                    return false;
                }
                ashingFlag = settingsPrefs.getInt("ashing_flag", -1);
                ashingFilterType = settingsPrefs.getInt("ashing_filter_type", -1);
                ashingFilterSize = settingsPrefs.getInt("ashing_filter_size", -1);
                // ashing_filter_size only decides whether names are read. Names come from
                // activity_class_0 upward until the first missing or empty key, so the list length
                // follows the keys, not the size.
                if (ashingFilterSize > 0) {
                    int index = 0;
                    String activityName = settingsPrefs.getString("activity_class_" + index, null);
                    while (!TextUtils.isEmpty(activityName)) {
                        ashingActivityFilter.add(activityName);
                        activityName = settingsPrefs.getString("activity_class_" + ++index, null);
                    }
                }
                if (debugEnabled)
                    LogBridge.logFormat("sp_ashing_enabled: %d, sp_ashing_flag: %d, sp_ashing_filter_type: %d, " +
                                    "sp_ashing_filter_size: %d, sp_ashing_activityFilter: %s",
                            ashingEnabled, ashingFlag, ashingFilterType, ashingFilterSize, ashingActivityFilter);
            }
            // ashingEnabled is -1 here, so the fetched enable is always taken, and any value but 1
            // returns false. Flag and filter type keep their stored values when set, and a
            // non-empty stored list wins over the fetched filters.
            if (fetcher != null && ashingEnabled == -1) {
                Settings settings = fetcher.getSettings();
                if (settings != null) {
                    Settings.AshingConfig ashingConfig = settings.getAshing();
                    if (ashingConfig != null) {
                        ashingEnabled = ashingEnabled == -1 ? ashingConfig.getEnable() : ashingEnabled;
                        if (ashingEnabled != 1) {
                            return false;
                        }
                        ashingFlag = ashingFlag == -1 ? ashingConfig.getFlag() : ashingFlag;
                        ashingFilterType = ashingFilterType == -1 ? ashingConfig.getFilterType() : ashingFilterType;
                        ashingActivityFilter = ashingActivityFilter.size() == 0 ? ashingConfig.getFilters() : ashingActivityFilter;
                        if (debugEnabled)
                            LogBridge.logFormat("ashing_enabled: %d, ashing_flag: %d, ashing_filter_type: %d, ashing_activity_filter: %s",
                                    ashingEnabled, ashingFlag, ashingFilterType, ashingActivityFilter);
                    }
                }
            }

            // Flag 1 with a non-empty list applies the filter, and flag 0 grays every activity.
            // Any other flag, or flag 1 with an empty list, leaves the activity ungrayed.
            if (ashingFlag == 1 && ashingActivityFilter != null && !ashingActivityFilter.isEmpty()) {
                // Every listed class name is checked; names that fail to load are skipped.
                for (String classPath : ashingActivityFilter) {
                    try {
                        Class<?> activity = Class.forName(classPath);
                        if (debugEnabled)
                            Log.d(TAG, "Inspect activity: " + activity);
                        // Type 0 grays only the listed activities; type 1 grays everything except
                        // them.
                        if (ashingFilterType == 0) {
                            if (activity.getName().equals(activityClass.getName())) {
                                return true;
                            }
                        } else if (ashingFilterType == 1) {
                            // 黑名单的activity，不灰化界面
                            if (activity.getName().equals(activityClass.getName())) {
                                return false;
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                // No listed name matched: type 1 grays the activity, type 0 falls through to false.
                if (ashingFilterType == 1) {
                    return true;
                }
            }
            if (ashingFlag == 0) {
                return true;
            }
        } catch (Throwable throwable) {
            // Any failure while reading settings leaves the activity ungrayed.
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Passes quit_app and the text to AnnounceActivity as extras. It does nothing while the app is
     * in the background, and a failed start is only printed.
     */
    public final void showAnnounce(int quitApp, String message) {
        boolean isInBackground = AppUtil.isAppInBackground(context);
        if (debugEnabled)
            LogBridge.logFormat("call showAnnounce(): quitApp=%d, isInBackground=%b", quitApp, isInBackground);
        if (isInBackground) {
            return;
        }

        Intent nextIntent = new Intent(context, AnnounceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("quit_app", quitApp)
                .putExtra("announce", message);
        try {
            context.startActivity(nextIntent);
            if (eventListener != null) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("sdk_ver", "2.1.7");
                data.put("action", "start activity");
                data.put("page", AnnounceActivity.class.getName());
                eventListener.onEvent("show_announce", data);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
