package we.studio.embed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's timers. EM: while the app is in the foreground an engagement event every engagement
 * session, and the rest of the session when the app goes to the background. EC: from an ad's
 * impression to its click. BR: from an ad's click to the return to the app. EC and BR keep the ad's
 * properties in EmbedSPUtil under the prefix that EmbedImpl strips when it reports them.
 */
class TimerHandler {
    // The keys EmbedImpl.interruptECTimer / interruptBRTimer check and the prefix they strip (hidden there).
    private static final String KEY_EC_START = StringFog.decrypt("");
    private static final String KEY_BR_START = StringFog.decrypt("");
    private static final String KEY_PREFIX = StringFog.decrypt("");

    private static TimerHandler sInstance;

    private final Context context;
    /**
     * On the main looper, so engagement reports run on the main thread whichever thread starts the
     * timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> storedKeys = new ArrayList<>();
    /**
     * -1 means the timer is not running.
     */
    private long ecStart = -1;
    private long brStart = -1;

    private final Runnable engagementTick = new Runnable() {
        @Override
        public void run() {
            EmbedImpl.getInstance().reportEngagement(context, String.valueOf(EmbedConstant.getEngagementSession()));
            // Reads the session again at each tick, so a changed session applies from the next
            // one; e.g. 60 gives 60,000 ms.
            handler.postDelayed(this, EmbedConstant.getEngagementSession() * 1000L);
        }
    };

    private TimerHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized TimerHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TimerHandler(context);
        }
        return sInstance;
    }

    void startEMTimer() {
        // Removed first so calling start twice still leaves a single tick chain.
        handler.removeCallbacks(engagementTick);
        handler.postDelayed(engagementTick, EmbedConstant.getEngagementSession() * 1000L);
    }

    void interruptEMTimer(long seconds) {
        handler.removeCallbacks(engagementTick);
        // Zero or negative seconds report nothing; the tick chain stops either way.
        if (seconds > 0) {
            EmbedImpl.getInstance().reportEngagement(context, String.valueOf(seconds));
        }
    }

    synchronized void startECTimer(Map<String, String> properties) {
        // elapsedRealtime times the span, unaffected by clock changes; the wall time is what gets
        // stored.
        ecStart = SystemClock.elapsedRealtime();
        EmbedSPUtil.put(KEY_EC_START, System.currentTimeMillis());
        storeProperties(properties);
    }

    synchronized void interruptECTimer() {
        if (ecStart < 0) {
            return;
        }
        // Whole seconds, truncated, e.g. 1,999 ms reports 1.
        long seconds = (SystemClock.elapsedRealtime() - ecStart) / 1000;
        // Cleared before reporting, so a second interrupt without a new start does nothing.
        ecStart = -1;
        EmbedImpl.interruptECTimer(context, seconds);
    }

    synchronized void startBRTimer(Map<String, String> properties) {
        brStart = SystemClock.elapsedRealtime();
        EmbedSPUtil.put(KEY_BR_START, System.currentTimeMillis());
        storeProperties(properties);
    }

    synchronized void interruptBRTimer() {
        if (brStart < 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - brStart) / 1000;
        brStart = -1;
        EmbedImpl.interruptBRTimer(context, seconds);
    }

    // The last ad's properties replace those of the ad before.
    private void storeProperties(Map<String, String> properties) {
        // EC and BR share this list, so starting either timer also drops the properties the other
        // stored.
        for (String key : storedKeys) {
            EmbedSPUtil.remove(key);
        }
        storedKeys.clear();
        if (properties == null) {
            return;
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String key = KEY_PREFIX + entry.getKey();
            EmbedSPUtil.put(key, entry.getValue());
            storedKeys.add(key);
        }
    }
}
