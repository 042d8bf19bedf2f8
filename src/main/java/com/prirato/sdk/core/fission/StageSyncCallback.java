/*
 * Last step of syncStages when nothing was cached. It saves the fetched packet and returns its
 * stage items. Failures pass through unchanged.
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.mission.ResultCallback;

public class StageSyncCallback implements ResultCallback {

    public final ResultCallback callback;
    public final FissionManager manager;

    public StageSyncCallback(FissionManager manager,ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(Object o) {
        StageData data = (StageData) o;
        // Once saved, the next syncStages finds cached data and takes the checksum-check branch
        // instead of fetching again.
        manager.saveStrategy(data);
        callback.onSuccess(data.stageItems);
    }
}
