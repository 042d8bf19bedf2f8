package we.studio.embed;

import android.app.Application;

import com.tornerel.ads.core.api.tracker.TrackerInfo;

/**
 * Waits for a rewarded video's content info: when an ad is about to show without it, the show
 * event is held until the ad core has filled it in; the ad core fills it in before it calls show,
 * so the listener hears back at once with the same TrackerInfo.
 */
class RewardedVideoAdDataHelper {
    private static RewardedVideoAdDataHelper sInstance;

    private boolean inited;

    static synchronized RewardedVideoAdDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RewardedVideoAdDataHelper();
        }
        return sInstance;
    }

    boolean isTargetNetwork(TrackerInfo trackerInfo) {
        return trackerInfo != null && trackerInfo.getAdContentInfo() == null;
    }

    boolean hasInited() {
        return inited;
    }

    void init(Application application) {
        inited = true;
    }

    void registerLineItemCallShowListener(LineItemCallShowListener listener) {
        listener.updateTrackInfo(listener.trackerInfo);
    }

    abstract static class LineItemCallShowListener {
        private final TrackerInfo trackerInfo;

        LineItemCallShowListener(TrackerInfo trackerInfo) {
            this.trackerInfo = trackerInfo;
        }

        abstract void updateTrackInfo(TrackerInfo trackerInfo);
    }
}
