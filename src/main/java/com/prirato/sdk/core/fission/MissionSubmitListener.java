/*
 * Turns the mission submit response into a MissionProgress for ProgressCallback. An HTTP failure
 * reports the HTTP code with "Network err". A nonzero response code reports that code and the
 * server's msg. Code 0 parses the data object, and a parse problem becomes -1 "Parse info error".
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.stage.MissionProgress;
import com.prirato.sdk.mission.ResultCallback;

import org.json.JSONObject;

public class MissionSubmitListener implements HttpCallback {

    public final ResultCallback callback;

    public MissionSubmitListener(FissionManager fissionManager,ResultCallback callback) {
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
            // optInt gives 0 when "code" is missing, so such a body takes the success branch.
            int code = response.optInt("code");
            if (code == 0) {

                // If "data" is absent, optJSONObject returns null and toString throws. The catch
                // below turns that into "Parse info error".
                final MissionProgress progress = MissionProgress.parse(response.optJSONObject("data").toString());
                if (progress != null) {
                    callback.onSuccess(progress);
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
