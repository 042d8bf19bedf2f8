/*
 * Singleton entry point that the host app uses to start the anti-addiction SDK, run real-name
 * verification and query or watch play-time limits. init stores the application context and app id
 * and then sets up the SDK helpers, config, real-name and the time-limit timer, in that order.
 * Most other methods read the stored context, so init is expected to run first. Every real-name
 * overload funnels into realNameImpl, which either skips verification or runs the SDK page flow or
 * the caller-supplied name/ID flow. Every path through realNameImpl ends in notifyCallback, which
 * delivers the stored user on the main thread.
 */
package com.fenvitro.unified.antiaddiction.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvitro.unified.antiaddiction.api.event.EventManager;
import com.fenvitro.unified.antiaddiction.api.event.RealNameEvent;
import com.fenvitro.unified.antiaddiction.api.realname.RealNameCallback;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimitCallback;
import com.fenvitro.unified.antiaddiction.api.user.RealNameResult;
import com.fenvitro.unified.antiaddiction.api.user.User;
import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.ConfigManager;
import com.fenvitro.unified.antiaddiction.core.data.user.UserInfo;
import com.fenvitro.unified.antiaddiction.core.data.user.UserStore;
import com.fenvitro.unified.antiaddiction.core.util.Logger;
import com.fenvitro.unified.antiaddiction.core.util.SdkInitializer;
import com.fenvitro.unified.antiaddiction.core.util.Toaster;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameCheckResult;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameListener;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameManager;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeLimitManager;

public class AntiAddiction implements IFunction {
    private static volatile AntiAddiction instance;
    /**
     * Application context set by init; null until init runs, so getUser, checkTimeLimitStatus and
     * realName pass null to the managers before that.
     */
    private Context context;
    private String appId;
    private String channel;
    /**
     * Only stored and returned by isDebugMode; nothing in this class reads it.
     */
    private boolean debugMode;
    /**
     * Defaults to true; this class only stores it and exposes it through getAutoShowTimeLimitPage
     * for other code to read.
     */
    private boolean autoShowTimeLimitPage = true;

    private AntiAddiction() {
        //单例
    }

    /**
     * Double-checked lazy creation. The second null check under the lock keeps two racing threads
     * from both building an instance; the volatile field keeps them from seeing a half-built one.
     */
    public static IFunction getInstance() {
        if (instance == null) {
            synchronized (AntiAddiction.class) {
                if (instance == null) {
                    instance = new AntiAddiction();
                }
            }
        }
        return instance;
    }

    @Override
    public TimeLimit checkTimeLimitStatus() {
        Logger.log("AntiAddiction", "checkTimeLimitStatus");
        return TimeLimitManager.INSTANCE.getTimeLimit(context);
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public boolean getAutoShowTimeLimitPage() {
        return autoShowTimeLimitPage;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public User getUser() {
        return UserStore.INSTANCE.getUserInfo(context);
    }

    @Override
    public void init(Context context, String appId) {
        Logger.log("AntiAddiction", "init");
        // The application context is kept instead of the passed one so the long-lived singleton
        // does not hold an Activity; a null context throws here before any state is set.
        this.context = context.getApplicationContext();
        this.appId = appId;
        SdkInitializer.INSTANCE.init(this.context);
        // Config is initialized before any realName call reads ConfigManager.getConfig() to decide
        // whether verification is enabled.
        ConfigManager.INSTANCE.init(this.context);
        //初始化实名功能
        RealNameManager.INSTANCE.initRealName(this.context, false);
        //开启防沉迷定时
        TimeLimitManager.INSTANCE.start(this.context);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public void logout() {
        // Clears the cache, the in-memory user and config login state; the time-limit timer and
        // registered callbacks are left running.
        Logger.log("AntiAddiction", "logout");
        //清除本地缓存
        CacheManager.INSTANCE.clear(this.context);
        //清除已登录用户
        UserStore.INSTANCE.clearUser();
        ConfigManager.INSTANCE.logout();
    }

    @Override
    public void realName(RealNameCallback callback) {
        // Delegates with source SDK_UI, which leads to the SDK page flow with empty name and ID.
        realName(RealNameEvent.Source.SDK_UI, callback);
    }

    @Override
    public void registerTimeLimitCallback(TimeLimitCallback callback) {
        Logger.log("AntiAddiction", "registerTimeLimitCallback");
        TimeLimitManager.INSTANCE.registerTimeLimitCallback(callback);
    }

    @Override
    public void setAutoShowTimeLimitPage(boolean autoShowTimeLimitPage) {
        Logger.log("AntiAddiction", "autoShowTimeLimitPage: " + autoShowTimeLimitPage);
        this.autoShowTimeLimitPage = autoShowTimeLimitPage;
    }

    @Override
    public void setChannel(String channel) {
        Logger.log("AntiAddiction", "setChannel: " + channel);
        this.channel = channel;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        Logger.log("AntiAddiction", "setDebugMode: " + debugMode);
        this.debugMode = debugMode;
    }

    @Override
    public void unregisterTimeLimitCallback(TimeLimitCallback callback) {
        Logger.log("AntiAddiction", "unregisterTimeLimitCallback");
        TimeLimitManager.INSTANCE.unregisterTimeLimitCallback(callback);
    }

    @Override
    public void realName(int source, RealNameCallback callback) {
        Logger.log("AntiAddiction", "realName, source: " + source);
        // showUI is true, so the empty name and ID are never read; the SDK page collects them.
        realNameImpl(true, source, "", "", callback);
    }

    /**
     * showUI selects between the SDK page flow and validating then submitting the given
     * name/idNumber; source is only forwarded to the manager and to events.
     */
    private void realNameImpl(boolean showUI, final int source, String name, String idNumber, final RealNameCallback callback) {
        Logger.log("AntiAddiction", "realNameImpl, useSdkPage: " + showUI + ", source: " + source);
        final UserInfo userInfo = UserStore.INSTANCE.getUserInfo(context);
        Logger.log("AntiAddiction", "user: " + userInfo);
        // With real-name disabled in config, the callback gets the stored user unchanged and no
        // event is sent.
        if (!ConfigManager.INSTANCE.getConfig().isEnableRealName()) {
            Logger.log("AntiAddiction", "RealName is...");
            notifyCallback(callback, userInfo);
        } else {
            Logger.log("AntiAddiction", "RealName is enable");
            // Assumes getUserInfo never returns null and always carries a result object. The result
            // is read without a null check.
            RealNameResult realNameResult = userInfo.getRealNameResult();
            // Success and processing both count as done, so a verification already under way is
            // not started again.
            if (realNameResult.isSuccess() || realNameResult.isProcessing()) {
                Logger.log("AntiAddiction", "RealName is success or processing");
                notifyCallback(callback, userInfo);
            } else {
                Logger.log("AntiAddiction", "RealName is fail or initial");
                if (showUI) {
                    //sdk现有实名流程
                    RealNameManager.INSTANCE.requestRealName(context, source, new RealNameListener() {
                        @Override
                        public void onFinish(RealNameCheckResult result) {
                            // A null result leaves the stored user untouched, but the callback
                            // still fires so the caller always hears back.
                            if (result != null) {
                                Logger.log("AntiAddiction", "RealName onFinish: " + result);
                                // userInfo is the object read before the request; it is updated
                                // and saved again so later getUser calls see the new result.
                                userInfo.setRealNameResult(result);
                                UserStore.INSTANCE.saveUser(context, userInfo);
                            } else {
                                Logger.log("AntiAddiction", "RealName onFinish: RealNameResult is null");
                            }
                            notifyCallback(callback, userInfo);
                        }
                    });
                } else {
                    //客户自定义实名流程
                    String error = RealNameManager.checkIdentity(context, name, idNumber);
                    // checkIdentity returns an error message; null or empty means the input passed
                    // validation.
                    if (TextUtils.isEmpty(error)) {
                        //参数正常进行请求
                        userInfo.setName(name);
                        // Name and ID are saved before submission, so they stay stored even if the
                        // server call fails.
                        userInfo.setIdNumber(idNumber);
                        UserStore.INSTANCE.saveUser(context, userInfo);
                        RealNameManager.INSTANCE.submitRealName(context, name, idNumber, new RealNameListener() {
                            @Override
                            public void onFinish(RealNameCheckResult result) {
                                if (result != null) {
                                    Logger.log("AntiAddiction", "RealName onFinish: " + result.getMessage());
                                    userInfo.setRealNameResult(result);
                                    UserStore.INSTANCE.saveUser(context, userInfo);
                                } else {
                                    Logger.log("AntiAddiction", "RealName onFinish: RealNameResult is null");
                                }
                                notifyCallback(callback, userInfo);
                                // Listeners always get a non-null result: a null server reply is
                                // replaced by a code 2 result, the same code used for local
                                // validation errors below.
                                EventManager.INSTANCE.callbackRealNameEvent(new RealNameEvent(source, RealNameEvent.Action.Submit, result == null ? new RealNameCheckResult(2, "Server return null result") : result));
                            }
                        });
                    } else {
                        //参数错误直接弹Toast提升客户
                        Toaster.show(context, error);
                        // Invalid input never reaches the server: the user sees a toast, the
                        // callback gets the unchanged user, and a Submit event carries the error
                        // text.
                        notifyCallback(callback, userInfo);
                        EventManager.INSTANCE.callbackRealNameEvent(new RealNameEvent(source, RealNameEvent.Action.Submit, new RealNameCheckResult(2, error)));
                    }
                }
            }
        }
    }

    @Override
    public void realName(String name, String idNumber, RealNameCallback callback) {
        // Delegates with source Custom_UI, which leads to the validate-and-submit path.
        realName(RealNameEvent.Source.Custom_UI, name, idNumber, callback);
    }

    @Override
    public void realName(int source, String name, String idNumber, RealNameCallback callback) {
        Logger.log("AntiAddiction", "realName, source: " + source);
        // showUI false selects the path that validates and submits the given name and ID.
        realNameImpl(false, source, name, idNumber, callback);
    }

    /**
     * A null callback is ignored. On the main thread the callback runs at once. From any other
     * thread it is posted to the main looper, so it runs later and never on the calling thread.
     */
    private void notifyCallback(final RealNameCallback callback, final User user) {
        if (callback != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback.onFinish(user);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(user);
                    }
                });
            }
        }
    }

    /**
     * Static and not part of IFunction, so callers reach it through the class and not through
     * getInstance().
     */
    public static String getSdkVersion() {
        return "1.7";
    }
}
