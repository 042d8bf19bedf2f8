/*
 * Handle for one stage, identified by stageId. Each method forwards that id to the FissionManager
 * singleton, which holds the stage data and carries out missions, syncing and withdrawals,
 * reporting results as a list of stage items.
 */
package com.prirato.sdk;

import com.prirato.sdk.core.fission.FissionManager;
import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.mission.ResultCallback;
import com.prirato.sdk.mission.bean.StageItem;
import com.prirato.sdk.mission.bean.WithdrawInfo;

import java.util.List;

public class ROXStageStrategy {
    public String stageId;

    public ROXStageStrategy(String stageId) {
        this.stageId = stageId;
    }

    /**
     * Returns the strategy that FissionManager gives for this id instead of constructing one here.
     */
    public static ROXStageStrategy getInstance(String stageId) {
        return FissionManager.getInstance().getStrategy(stageId);
    }

    public void clearStageData() {
        FissionManager.getInstance().clearStrategy(stageId);
    }

    public void doMission(String stageItemId, String missionId, double bonus, ResultCallback<List<StageItem>> cb) {
        FissionManager.getInstance().submitMission(stageId, stageItemId, missionId, bonus, cb);
    }

    public List<StageItem> getList() {
        StageData stageData = FissionManager.getInstance().readStrategy(stageId);
        // Null when FissionManager has no stored data for this stage.
        return stageData != null ? stageData.stageItems : null;
    }

    public void syncList(ResultCallback<List<StageItem>> cb) {
        FissionManager.getInstance().syncStages(stageId, cb);
    }

    public void withdraw(WithdrawInfo info, ResultCallback<List<StageItem>> cb) {
        FissionManager.getInstance().withdraw(stageId, info, cb);
    }

}
