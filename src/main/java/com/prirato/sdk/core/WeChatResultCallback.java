package com.prirato.sdk.core;

/**
 * isSuccess is the result of the host's account auth, and reason explains a failure.
 */
public interface WeChatResultCallback {
    void onResult(boolean isSuccess, String reason);
}
