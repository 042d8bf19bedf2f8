package com.prirato.sdk.core;

/**
 * Host callback asked by the page (action 1018) to bind the user's social account: the host does
 * the account's auth and answers the result callback.
 */
public interface WeChatRegisterCallback {
    /**
     * The page gets its answer only through callback.onResult.
     */
    void registerWeChat(WeChatResultCallback callback);
}
