package com.tornerel.ads.dataflyer.sdkapi;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the attribution SDK's event sender (the SDK can't be had). It sends nothing: it
 * keeps each event (as JSON, after the EventCallback has seen it) where the example host and
 * the tests can read them (getEvents).
 */
public class DataFlyer {
    private final PrivacyData privacyData = new PrivacyData();
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private EventCallback eventCallback;
    private String uid;

    public DataFlyer(Product product) {
    }

    public void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void start(Context context) {
    }

    public void setAppId(String appId) {
    }

    public void setAesEncryptKey(String key) {
    }

    public void setAesEncryptIv(String iv) {
    }

    public void setSdkVersion(int version) {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setEventServerUrl(String url) {
    }

    public void setEventInterval(int seconds) {
    }

    public void setEventThreshold(int count) {
    }

    /** Keeps the event; text that is not a JSON object is dropped, as the real sender would. */
    public void sendEvent(String json) {
        JSONObject event;
        try {
            event = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        if (eventCallback != null) {
            eventCallback.onEvent(event);
        }
        events.add(event);
    }

    /** A copy of the events sent so far, oldest first. */
    public List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public PrivacyData getPrivacyData() {
        return privacyData;
    }
}
