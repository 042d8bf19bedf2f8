package com.prirato.sdk.core.network;

/**
 * Answer of one HTTP request: the body for a 2xx status, else the status (-1 when no answer came).
 */
public interface HttpCallback {
    void onSuccess(String body);

    /**
     * -1 stands for no HTTP answer at all, as opposed to an error status.
     */
    void onFail(int httpCode);
}
