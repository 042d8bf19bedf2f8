package com.fenvitro.unified.antiaddiction.api;

import android.content.Context;

import com.fenvitro.unified.antiaddiction.api.realname.RealNameCallback;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimitCallback;
import com.fenvitro.unified.antiaddiction.api.user.User;

/**
 * Public contract of the anti-addiction SDK. init must be called before the other methods that
 * touch context or users.
 */
public interface IFunction {
    /**
     * 检查防沉迷限制状态
     *
     * @return {@link TimeLimit}
     */
    TimeLimit checkTimeLimitStatus();

    /**
     * 是否自动显示防沉迷限制页面
     *
     * @return autoShowTimeLimitPage
     */
    boolean getAutoShowTimeLimitPage();

    /**
     * 渠道，未手动设置时为 null。
     */
    String getChannel();

    /**
     * 获取上下文
     *
     * @return context
     */
    Context getContext();

    /**
     * 获取当前用户
     *
     * @return {@link User}
     */
    User getUser();

    /**
     * 防沉迷SDK初始化
     *
     * @param context 上下文
     * @param appId   应用 id
     */
    void init(Context context, String appId);

    /**
     * 退出游戏清空用户登录状态
     */
    void logout();

    /**
     * 防沉迷实名认证，使用防沉迷SDK里面提供的实名认证界面
     *
     * @param callback 实名结果返回
     */
    void realName(RealNameCallback callback);

    /**
     * 注册防沉迷状态监听
     *
     * @param callback {@link TimeLimitCallback}
     */
    void registerTimeLimitCallback(TimeLimitCallback callback);

    /**
     * 是否自动显示防沉迷限制页面，默认为true
     *
     * @param enable {@link Boolean#TRUE}自动显示
     */
    void setAutoShowTimeLimitPage(boolean enable);

    /**
     * 手动设置渠道
     */
    void setChannel(String channel);

    /**
     * 设置是否debug模式，默认false
     *
     * @param enable {@link Boolean#TRUE}代表debug模式
     */
    void setDebugMode(boolean enable);

    /**
     * 注销防沉迷状态监听
     *
     * @param callback {@link TimeLimitCallback}
     */
    void unregisterTimeLimitCallback(TimeLimitCallback callback);

    /**
     * @param source 实名来源
     * @see #realName(RealNameCallback)
     */
    void realName(int source, RealNameCallback callback);

    /**
     * 防沉迷实名认证，使用自定义的实名认证界面请使用该接口
     *
     * @param name     姓名
     * @param idNumber 身份证号
     * @param callback 实名结果返回
     */
    void realName(String name, String idNumber, RealNameCallback callback);

    /**
     * @param source 实名来源
     * @see #realName(String, String, RealNameCallback)
     */
    void realName(int source, String name, String idNumber, RealNameCallback callback);
}
