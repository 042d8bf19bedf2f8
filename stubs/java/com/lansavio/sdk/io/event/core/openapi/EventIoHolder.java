package com.lansavio.sdk.io.event.core.openapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the event SDK (the SDK can't be had). It sends nothing: it keeps a copy of each
 * tracked event and the customer user id where the example host and the tests can read them.
 */
public final class EventIoHolder {
    private static volatile EventIoHolder holder;

    private volatile boolean fired;
    private volatile String customerUserId;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static synchronized EventIoHolder createHolder(EventIoConfig config) {
        holder = new EventIoHolder();
        return holder;
    }

    /** The holder made by createHolder, or null before it. */
    public static EventIoHolder getHolder() {
        return holder;
    }

    public void fire() {
        fired = true;
    }

    public boolean isFired() {
        return fired;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void trackEvent(String name, Map<String, ?> values) {
        events.add(new Event(name, values == null ? new HashMap<>() : new HashMap<>(values), customerUserId));
    }

    /** A copy of the events tracked so far, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        Event(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values;
            this.customerUserId = customerUserId;
        }
    }
}
