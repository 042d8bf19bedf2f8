package com.fenvitro.unified.antiaddiction.internal.manger.timelimit;

import com.fenvitro.unified.antiaddiction.core.util.Logger;

import org.json.JSONObject;

/**
 * Reads the heartbeat answer {code, msg, server_ts}: the server time resets the SDK's clock.
 */
public class HeartBeatResponseHandler {
    private HeartBeatResponseHandler() {
    }

    public static void handleResponse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Logger.log("HeartBeatResponseHandler", "code: " + object.optInt("code", -1) + ", msg: " + object.optString("msg"));
            // A missing or zero server_ts reads as 0, which setServerTime ignores, so the clock
            // keeps its last base.
            TimeUtils.setServerTime(object.optLong("server_ts", 0));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
