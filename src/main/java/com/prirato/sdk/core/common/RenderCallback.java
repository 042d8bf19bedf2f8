package com.prirato.sdk.core.common;

/**
 * Outcome of rendering a scene's page: the page's render feedback (action 1002), a page error or
 * the render timeout.
 */
public interface RenderCallback {
    /**
     * code and errorMessage describe a failure, and ContentRenderCallback only logs them.
     */
    void status(boolean success, int code, String errorMessage);
}
