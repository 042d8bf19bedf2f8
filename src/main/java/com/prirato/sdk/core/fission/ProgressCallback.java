/*
 * Applies a submitted mission's progress to the cached stage list. It reads the stored packet
 * again, sets the percent on each item whose id matches, saves the packet, and hands the whole
 * list to the caller. Failures pass through unchanged.
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.stage.MissionProgress;
import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.mission.ResultCallback;
import com.prirato.sdk.mission.bean.StageItem;

import java.util.List;

public class ProgressCallback implements ResultCallback {

    public final String ladderId;
    public final String stageItemId;
    public final ResultCallback callback;
    public  final FissionManager manager;

    public ProgressCallback(FissionManager fissionManager,String ladderId, String stageItemId, ResultCallback callback) {
        this.manager=fissionManager;
        this.ladderId = ladderId;
        this.stageItemId = stageItemId;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(Object o) {
        MissionProgress progress = (MissionProgress) o;
        if (progress != null) {
            // Reads the packet from storage, not from any copy held here. This needs the ladder to
            // be cached already, as syncStages does.
            StageData data = FissionManager.loadStageInfo(manager,ladderId);
            List<StageItem> stages = data.stageItems;
            for (StageItem item : stages) {
                // Every item with the matching id is updated. If none matches, the list is saved
                // and returned unchanged.
                if (stageItemId.equals(item.getId())) {
                    item.setPercent(progress.percent);
                }
            }

            // Saving before the callback means a readStrategy made from inside the callback
            // already sees the new percent.
            manager.saveStrategy(data);
            callback.onSuccess(stages);
        }
    }
}
