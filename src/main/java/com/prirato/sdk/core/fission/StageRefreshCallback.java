/*
 * Last step of syncStages when the server reports a change. It saves the freshly fetched packet
 * and returns its items through the original callback held by the parent ChangeCheckCallback.
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.mission.ResultCallback;

public class StageRefreshCallback implements ResultCallback {

    public final ChangeCheckCallback parent;

    public StageRefreshCallback(ChangeCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailed(int code, String msg) {
        parent.callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(Object o) {
        StageData data = (StageData) o;
        // Saving first stores the new checksum, so the next syncStages checks against it.
        parent.manager.saveStrategy(data);
        parent.callback.onSuccess(data.stageItems);
    }
}
