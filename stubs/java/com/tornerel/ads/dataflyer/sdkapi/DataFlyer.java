package com.tornerel.ads.dataflyer.sdkapi;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the attribution SDK's event sender (the SDK can't be had). It sends nothing: it
 * keeps its settings and each event (as JSON, after the EventCallback has seen it) where the
 * example host and the tests can read them (getEvents).
 */
public class DataFlyer {
    public final Product product;
    private final PrivacyData privacyData = new PrivacyData();
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private EventCallback eventCallback;
    private boolean debugMode;
    private boolean started;
    private String appId;
    private String aesKey;
    private String aesIv;
    private int sdkVersion;
    private String uid;
    private String eventServerUrl;
    private int eventInterval;
    private int eventThreshold;

    public DataFlyer(Product product) {
        this.product = product;
    }

    public void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void start(Context context) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAesEncryptKey(String key) {
        aesKey = key;
    }

    public void setAesEncryptIv(String iv) {
        aesIv = iv;
    }

    public void setSdkVersion(int version) {
        sdkVersion = version;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setEventServerUrl(String url) {
        eventServerUrl = url;
    }

    public void setEventInterval(int seconds) {
        eventInterval = seconds;
    }

    public void setEventThreshold(int count) {
        eventThreshold = count;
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
