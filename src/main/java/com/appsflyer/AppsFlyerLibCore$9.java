package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionFetcher;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for an attribution fetch; merges fetched values into the captured attribution map and
 * caches that map per context, holding the context only weakly.
 */
final class AppsFlyerLibCore$9 implements AttributionFetcher.Callback {
    private Map val$attributionData;
    private WeakReference val$contextRef;
    
    AppsFlyerLibCore$9(final Map val$attributionData, final WeakReference val$contextRef) {
        this.val$attributionData = val$attributionData;
        this.val$contextRef = val$contextRef;
    }
    
    @Override
    public final void onConversionDataSuccess(final Map<String, String> map) {
        // Fetched values overwrite existing entries with the same key; an empty result leaves the
        // map unchanged but it is still cached and passed on.
        for (String next : map.keySet()) {
            this.val$attributionData.put(next, map.get(next));
        }
        this.cacheDeeplinkAttribution(this.val$attributionData);
        AppsFlyerLibCore.access$7600(this.val$attributionData);
    }
    
    @Override
    public final void onConversionDataFail(final String s) {
        // With no conversion listener registered, a failure is dropped and nothing is cached.
        if (AppsFlyerLibCore.conversionListener != null) {
            this.cacheDeeplinkAttribution(this.val$attributionData);
            AFLogger.afDebugLog(new StringBuilder("Calling onAttributionFailure with:\n").append(s).toString());
            AppsFlyerLibCore.conversionListener.onAttributionFailure(s);
        }
    }
    
    // Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive.
    private void cacheDeeplinkAttribution(final Map<String, String> map) {
        // The context may already be collected; caching is then skipped.
        if (this.val$contextRef.get() != null) {
            AppsFlyerLibCore.access$8100((Context) this.val$contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
