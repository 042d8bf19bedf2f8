/*
 * Fans one lifecycle event out to many listeners. A single process-wide instance keeps a list of
 * compat listeners, and on each event it copies the list under its lock and then calls every
 * listener in registration order outside the lock. It is itself a compat listener, so whatever
 * feeds it events treats it like any other single listener.
 */
package com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleDispatcher implements ActivityLifecycleCallbacksCompat {

    public static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();

    /**
     * Guarded by synchronizing on the list itself. Entries are only appended, duplicates included,
     * so a listener added twice runs twice per event.
     */
    public List<ActivityLifecycleCallbacksCompat> callbacks = new ArrayList<ActivityLifecycleCallbacksCompat>();

    public static ActivityLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    public void addCallbacks(ActivityLifecycleCallbacksCompat callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    /**
     * Copying under the lock lets listeners add more listeners during dispatch without a
     * ConcurrentModificationException; a listener added mid-dispatch first runs on the next event.
     * Returns null instead of an empty array when the list is empty, which is why every caller
     * null-checks.
     */
    public final Object[] snapshotCallbacks() {
        synchronized (callbacks) {
            return callbacks.size() > 0 ? callbacks.toArray() : null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every event method follows the same pattern: take a snapshot, skip when it is null, then
        // cast and forward in list order.
        Object[] cbs = snapshotCallbacks();
        if (cbs != null) {
            for (Object cb : cbs) {
                ((ActivityLifecycleCallbacksCompat) cb).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] cbs = snapshotCallbacks();
        if (cbs != null) {
            for (Object cb : cbs) {
                ((ActivityLifecycleCallbacksCompat) cb).onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] cbs = snapshotCallbacks();
        if (cbs != null) {
            for (Object cb : cbs) {
                ((ActivityLifecycleCallbacksCompat) cb).onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] cbs = snapshotCallbacks();
        if (cbs != null) {
            for (Object cb : cbs) {
                ((ActivityLifecycleCallbacksCompat) cb).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] cbs = snapshotCallbacks();
        if (cbs != null) {
            for (Object cb : cbs) {
                ((ActivityLifecycleCallbacksCompat) cb).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] cbs = snapshotCallbacks();
        if (cbs != null) {
            for (Object cb : cbs) {
                ((ActivityLifecycleCallbacksCompat) cb).onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] cbs = snapshotCallbacks();
        if (cbs != null) {
            for (Object cb : cbs) {
                ((ActivityLifecycleCallbacksCompat) cb).onActivityStopped(activity);
            }
        }
    }
}
