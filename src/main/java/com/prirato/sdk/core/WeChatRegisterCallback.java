package com.prirato.sdk.core;

/**
 * Host callback asked by the page to bind WeChat: the host does the WeChat auth and answers the
 * result callback.
 */
public interface WeChatRegisterCallback {
    void registerWeChat(WeChatResultCallback callback);
}
