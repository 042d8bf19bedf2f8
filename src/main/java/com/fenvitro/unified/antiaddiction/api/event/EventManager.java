package com.fenvitro.unified.antiaddiction.api.event;

import com.fenvitro.unified.antiaddiction.core.util.Logger;

/**
 * Hands real-name events on. No listener can be registered through the public API, so the events
 * are only logged.
 */
public class EventManager {
    public static final EventManager INSTANCE = new EventManager();

    private EventManager() {
    }

    /**
     * Only logs, and only in debug mode, since Logger.log drops lines otherwise.
     */
    public void callbackRealNameEvent(RealNameEvent event) {
        Logger.log("EventManager", "callbackRealNameEvent: " + event);
    }
}
