package com.prirato.sdk.core;

import java.util.HashMap;

/**
 * Host callback for the SDK's events (see core.k.EventReporter): only one of the onEvent forms
 * runs per event; the map form also gets a JSON copy through onEventJson.
 */
public interface EventCallback {
    void onEvent(String key);

    void onEvent(String key, String value);

    void onEvent(String key, HashMap<String, Object> map);

    /**
     * Called in addition to the map form of onEvent, never instead of it.
     */
    void onEventJson(String key, String json);
}
