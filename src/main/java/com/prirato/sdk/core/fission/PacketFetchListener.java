/*
 * Turns the packet fetch response into StageData for StageSyncCallback or StageRefreshCallback.
 * Code 0 parses the body. Other codes, HTTP failures and parse problems go to onFailed.
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.mission.ResultCallback;

import org.json.JSONObject;

public class PacketFetchListener implements HttpCallback {

    public final ResultCallback callback;


    public PacketFetchListener(FissionManager fissionManager,ResultCallback callback) {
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
                // The whole body goes to StageData.parse, not only a data object as in
                // MissionSubmitListener. Parsing it is left to StageData.
                StageData info = StageData.parse(body);
                // A null from StageData.parse is reported the same way as an exception: -1 "Parse
                // info error".
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(-1, "Parse info error");
                }
            } else {
                callback.onFailed(code, response.optString("msg"));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            callback.onFailed(-1, "Parse info error");
        }
    }
}
