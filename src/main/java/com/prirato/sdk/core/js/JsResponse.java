package com.prirato.sdk.core.js;

import org.json.JSONObject;

/**
 * A message from the page: {"action":1001,"handlerName":"...","callbackId":"...","data":{...}}.
 */
public class JsResponse {
    public int action;
    public String handlerName;
    public String callbackId;
    public JSONObject data;

    /**
     * Null when the text is not a JSON object or has no action.
     */
    public static JsResponse parse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // A message without an action is rejected rather than read as action 0.
            if (!jo.has("action")) {
                return null;
            }
            JsResponse response = new JsResponse();
            // getInt throws on a non-numeric action, and the catch turns that into null.
            response.action = jo.getInt("action");
            response.handlerName = jo.optString("handlerName", "call");
            // optString gives "" for a missing callbackId, never null.
            response.callbackId = jo.optString("callbackId");
            response.data = jo.optJSONObject("data");
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "JsResponse{action=" + action + ", handlerName=" + handlerName + ", callbackId=" + callbackId
                + ", data=" + data + "}";
    }
}
