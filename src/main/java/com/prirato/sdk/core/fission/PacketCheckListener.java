/*
 * Turns the packet check response into the boolean that ChangeCheckCallback reads. Code 0 passes
 * the "changed" flag on. Any other code, an HTTP failure or an unparsable body becomes onFailed.
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.mission.ResultCallback;

import org.json.JSONObject;

public class PacketCheckListener implements HttpCallback {
    public final ResultCallback callback;

    public PacketCheckListener(FissionManager fissionManager,ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(int httpCode) {
        callback.onFailed(httpCode, "Network err");
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject response = new JSONObject(body);
            int code = response.optInt("code");
            if (code == 0) {
                //封包是否已变更
                boolean changed = response.optBoolean("changed");

                callback.onSuccess(changed);
            } else {
                callback.onFailed(code, response.optString("msg"));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            callback.onFailed(-1, "Parse info error");
        }
    }
}
