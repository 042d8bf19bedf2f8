package com.tornerel.ads.core.api.tracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad-mediation core's tracker (the core can't be had): keeps the registered
 * listeners; the ad core stand-in calls a fire method as each ad is requested, loaded, shown,
 * clicked, closed or rewarded, and every listener hears it.
 */
public final class TorneRelAdsTracker {
    private static final TorneRelAdsTracker INSTANCE = new TorneRelAdsTracker();

    private final List<SimpleTrackerListener> listeners = new CopyOnWriteArrayList<>();

    private TorneRelAdsTracker() {
    }

    public static TorneRelAdsTracker getInstance() {
        return INSTANCE;
    }

    public void registerListener(SimpleTrackerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void fireAdRequest(TrackerInfo trackerInfo) {
        for (SimpleTrackerListener listener : listeners) {
            listener.onAdRequest(trackerInfo);
        }
    }

    public void fireAdLoaded(TrackerInfo trackerInfo) {
        for (SimpleTrackerListener listener : listeners) {
            listener.onAdLoaded(trackerInfo);
        }
    }

    public void fireAdCallShow(TrackerInfo trackerInfo) {
        for (SimpleTrackerListener listener : listeners) {
            listener.onAdCallShow(trackerInfo);
        }
    }

    public void fireAdShown(TrackerInfo trackerInfo) {
        for (SimpleTrackerListener listener : listeners) {
            listener.onAdShown(trackerInfo);
        }
    }

    public void fireAdClicked(TrackerInfo trackerInfo) {
        for (SimpleTrackerListener listener : listeners) {
            listener.onAdClicked(trackerInfo);
        }
    }

    public void fireAdClosed(TrackerInfo trackerInfo) {
        for (SimpleTrackerListener listener : listeners) {
            listener.onAdClosed(trackerInfo);
        }
    }

    public void fireRewarded(TrackerInfo trackerInfo) {
        for (SimpleTrackerListener listener : listeners) {
            listener.onRewarded(trackerInfo);
        }
    }
}
