package com.prirato.sdk.core;

/**
 * Host callback for wallet updates from the page: type 0 coin, 1 change, 2 points.
 */
public interface InfoUpdateCallback {
    /**
     * type picks the wallet field (0, 1 or 2). title and count come from the page.
     */
    void updateInfo(int type, String title, int count);
}
