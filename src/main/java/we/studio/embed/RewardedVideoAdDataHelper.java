package we.studio.embed;

import android.app.Application;

import com.tornerel.ads.core.api.tracker.TrackerInfo;

/**
 * Hands the show event of an ad that comes without content info (a rewarded video) the ad's
 * TrackerInfo once its data is known. The ad core has all it knows in the TrackerInfo when it
 * calls show, so a listener hears back at once.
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
        // A null TrackerInfo is never a target; only one without content info is.
        return trackerInfo != null && trackerInfo.getAdContentInfo() == null;
    }

    boolean hasInited() {
        return inited;
    }

    void init(Application application) {
        // The application is not used; this only marks the helper as initialised.
        inited = true;
    }

    void registerLineItemCallShowListener(LineItemCallShowListener listener) {
        // Calls back at once, on the caller's thread, with the TrackerInfo the listener was built
        // with.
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
