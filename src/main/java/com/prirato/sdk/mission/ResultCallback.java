package com.prirato.sdk.mission;

/**
 * Answer of a ladder call (ROXStageStrategy); it arrives on a background thread.
 */
public interface ResultCallback<T> {
    /**
     * This arrives on a background thread, so anything that touches views must post to the main
     * thread first.
     */
    void onSuccess(T result);

    void onFailed(int code, String msg);
}
