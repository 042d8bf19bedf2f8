/*
 * Continues syncStages once the server has said whether the cached packet changed. If it changed,
 * a fresh fetch runs, and StageRefreshCallback saves the new stages and returns them. If not, the
 * cached stage items are returned at once. Failures go unchanged to the caller's callback.
 */
package com.prirato.sdk.core.fission;

import android.content.Context;

import com.prirato.sdk.mission.ResultCallback;

public class ChangeCheckCallback implements ResultCallback {

    /**
     * StageRefreshCallback reaches callback and manager through its parent reference.
     */
    public final Context context;
    public final String ladderId;
    public final ResultCallback callback;
    public final FissionManager manager;

    public ChangeCheckCallback(FissionManager manager,Context context, String ladderId, ResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.ladderId = ladderId;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(Object o) {
        // PacketCheckListener passes an autoboxed boolean here, so the unboxing cast gets a
        // Boolean.
        boolean changed = (boolean) o;
        if (changed) {
            manager.fetchPacket(context, ladderId, new StageRefreshCallback(this));
        } else {
            callback.onSuccess(manager.getStageItems(ladderId));
        }
    }
}
