/*
 * Reports the outcome of the withdrawal POST to WithdrawCallback. Code 0 sends an empty string as
 * the success marker. A nonzero code sends the server's code and msg, HTTP failures send the HTTP
 * code, and unparsable bodies send -1.
 */
package com.prirato.sdk.core.fission;

import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.mission.ResultCallback;

import org.json.JSONObject;

public class WithdrawListener implements HttpCallback {
    public final ResultCallback callback;

    public WithdrawListener(FissionManager fissionManager,ResultCallback callback) {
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
            // optInt gives 0 for a missing "code", so a body without it is treated as success.
            if (code == 0) {
                callback.onSuccess("");
            } else {
                callback.onFailed(code, response.optString("msg"));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            callback.onFailed(-1, "Parse info error");
        }
    }
}
