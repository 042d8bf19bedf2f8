package com.prirato.sdk.core.scene;

import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.model.SceneInfo;

/**
 * Result of SceneLoader: the scene config and fission info are all in, or the load failed.
 */
public interface SceneLoadCallback {
    void loadSuccess(SceneInfo sceneInfo, GameInfo gameInfo);

    void loadFailed(int code, String errorMessage);
}
