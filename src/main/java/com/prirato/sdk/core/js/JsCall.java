package com.prirato.sdk.core.js;

import org.json.JSONObject;

/**
 * A message from native code to the page's bridge: an answer to a page request
 * (handlerName and callbackId of the request) or an event (eventId).
 */
public class JsCall {
    public final String handlerName;
    public String callbackId;
    public JSONObject data;
    public int eventId;

    public JsCall(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * The message as a JSON object literal, e.g. {"handlerName":"call","callbackId":"7","data":{...}}.
     */
    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        // On failure the keys added so far are kept and the text is still returned.
        try {
            // putOpt skips nulls, so an event without a callbackId leaves that key out.
            jo.putOpt("handlerName", handlerName);
            jo.putOpt("callbackId", callbackId);
            // eventId 0 means no event, so an answer to a request carries no eventId key.
            if (eventId != 0) {
                jo.put("eventId", eventId);
            }
            jo.putOpt("data", data);
        } catch (Exception ignored) {
        }
        return jo.toString();
    }
}
