/*
 * Static entry point that forwards every call to the singleton from RoxSdk.getInstance() and keeps
 * no state of its own. Registration, WeChat binding, callbacks, test mode and device-id queries
 * all land on that one shared object, so a setting made through one method is seen by the others.
 */
package com.prirato.sdk;

import android.content.Context;

import com.prirato.sdk.core.EventCallback;
import com.prirato.sdk.core.InfoUpdateCallback;
import com.prirato.sdk.core.RegisterCallback;
import com.prirato.sdk.core.WeChatRegisterCallback;
import com.prirato.sdk.core.common.RoxSdk;

public class PriraTo {
    public static void init(Context ctx, String pid) {
        RoxSdk.getInstance().init(ctx, pid);
    }

    /**
     * Same as the two-argument init, but also passes the two JSON strings through to the singleton
     * unchanged.
     */
    public static void init(Context ctx, String pid, String registerJson, String loginJson) {
        RoxSdk.getInstance().init(ctx, pid, registerJson, loginJson);
    }

    public static void setTestMode(boolean isTestMode) {
        RoxSdk.getInstance().setTestMode(isTestMode);
    }

    public static void registerVisitor(Context ctx, String userId, RegisterCallback cb) {
        RoxSdk.getInstance().registerVisitor(ctx, userId, cb);
    }

    public static void registerWithWechat(Context ctx, String code, String userId, String phoneNumber, RegisterCallback cb) {
        RoxSdk.getInstance().registerWithWechat(ctx, code, userId, phoneNumber, cb);
    }

    public static void registerInfoUpdateCallback(InfoUpdateCallback cb) {
        RoxSdk.getInstance().registerInfoUpdateCallback(cb);
    }

    public static void registerWeChatCallback(WeChatRegisterCallback cb) {
        RoxSdk.getInstance().registerWeChatCallback(cb);
    }

    /**
     * Reports the singleton's own initialized flag; this class records nothing when init is
     * called.
     */
    public static boolean initialized() {
        return RoxSdk.getInstance().isInitialized();
    }

    public static void bindWechat(Context ctx, String code, String openId, RegisterCallback cb) {
        RoxSdk.getInstance().bindWechat(ctx, code, openId, cb);
    }

    public static void unregister(Context ctx, RegisterCallback cb) {
        RoxSdk.getInstance().unregister(ctx, cb);
    }

    public static String genDefaultDeviceId(Context context) {
        return RoxSdk.getInstance().genDefaultDeviceId(context);
    }

    /**
     * Returns whatever user id the singleton holds at the moment of the call.
     */
    public static String getUserId() {
        return RoxSdk.getInstance().getUserId();
    }

    public static void setFissionPlatform(String fissionPlatform) {
        RoxSdk.getInstance().setFissionPlatform(fissionPlatform);
    }

    /**
     * Unlike the other setters, this writes the singleton's public field directly, so no method of
     * the singleton runs when the value changes.
     */
    public static void setWDExtendInfo(String wdExtendInfo) {
        RoxSdk.getInstance().wdExtendInfo = wdExtendInfo;
    }

    public static void registerEventCallback(EventCallback cb) {
        RoxSdk.getInstance().registerEventCallback(cb);
    }
}
