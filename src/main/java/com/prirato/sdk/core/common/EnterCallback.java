package com.prirato.sdk.core.common;

/**
 * Outcome of building a scene's entry view.
 */
public interface EnterCallback {
    /**
     * errorMessage carries the reason when success is false.
     */
    void status(boolean success, String errorMessage);
}
