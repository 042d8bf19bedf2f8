/*
 * Runs after the server accepts a withdrawal. It reloads the cached packet and sets withdraw
 * status 100 on each stage item matching the WithdrawInfo's id. It then saves the packet and
 * returns the list. Failures pass through unchanged.
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.mission.ResultCallback;
import com.prirato.sdk.mission.bean.StageItem;
import com.prirato.sdk.mission.bean.WithdrawInfo;

import java.util.List;

public class WithdrawCallback implements ResultCallback {
    public final FissionManager manager;
    public final String ladderId;
    public final WithdrawInfo info;
    public final ResultCallback callback;

    public WithdrawCallback(FissionManager fissionManager,String ladderId, WithdrawInfo info, ResultCallback callback) {
        this.manager = fissionManager;
        this.ladderId = ladderId;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(Object o) {
        // The result is not used; reaching this method is the success signal.
        StageData data = FissionManager.loadStageInfo(manager,ladderId);

        //把对应中间页的提现状态设为100
        List<StageItem> stages = data.stageItems;


        // This is the id from the same WithdrawInfo that was validated and sent as packet_id.
        String stageItemId = info.getStageItemId();
        for (StageItem item : stages) {
            // Every item with that id is updated. If none matches, the list is saved and returned
            // unchanged.
            if (stageItemId.equals(item.getId())) {
                item.setWithdrawStatus(100);
            }
        }

        // Saving persists the status, so later readStrategy and getStageItems calls return it.
        manager.saveStrategy(data);

        //返回更新后的中间页列表
        callback.onSuccess(stages);
    }
}
