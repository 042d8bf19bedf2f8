/*
 * Callback receiving an event as a string key and value map.
 */
package com.tornerel.sdk.msgcarrier.events;

import java.util.Map;

public interface OnEventListener {
    void onEvent(String key, Map<String, Object> value);
}
