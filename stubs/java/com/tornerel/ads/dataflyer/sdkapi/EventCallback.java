package com.tornerel.ads.dataflyer.sdkapi;

import org.json.JSONObject;

/**
 * Stand-in for the attribution SDK's event hook (the SDK can't be had): sees each event before it
 * is kept, and may add fields to it.
 */
public interface EventCallback {
    void onEvent(JSONObject data);
}
