package com.prirato.sdk.core.scene;

import com.prirato.sdk.PriraToError;

/**
 * The host's listener for one scene: load result, show, click and close.
 */
public interface SceneListener {
    void onClick();

    void onClose();

    void onLoadFailed(PriraToError error);

    void onLoaded();

    void onShown();
}
