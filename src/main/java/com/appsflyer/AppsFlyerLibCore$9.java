/*
 * Handles the result of an attribution fetch. On success it merges the fetched values into the map
 * it was built with, caches the map as JSON under "deeplinkAttribution", then hands it to
 * AppsFlyerLibCore. On failure it caches the unmerged map and reports the error, but only when a
 * conversion listener is set.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionFetcher;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9 implements AttributionFetcher.Callback {
    /**
     * Stored by reference, so success handling changes the caller's map in place.
     */
    private Map<String, String> attributionData;
    /**
     * Held weakly so this callback does not keep the Context alive; caching is skipped once the
     * Context is collected.
     */
    private WeakReference<Context> contextRef;
    
    AppsFlyerLibCore$9(final Map<String, String> attributionData, final WeakReference<Context> contextRef) {
        this.attributionData = attributionData;
        this.contextRef = contextRef;
    }
    
    @Override
    public final void onConversionDataSuccess(final Map<String, String> map) {
        // Fetched keys overwrite existing ones, so {a:1} merged with {a:2,b:3} gives {a:2,b:3}.
        for (String key : map.keySet()) {
            this.attributionData.put(key, map.get(key));
        }
        this.cacheDeeplinkAttribution(this.attributionData);
        AppsFlyerLibCore.access$7600(this.attributionData);
    }
    
    @Override
    public final void onConversionDataFail(final String error) {
        // With no listener set, the failure is not cached, logged or reported.
        if (AppsFlyerLibCore.conversionListener != null) {
            this.cacheDeeplinkAttribution(this.attributionData);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + error);
            AppsFlyerLibCore.conversionListener.onAttributionFailure(error);
        }
    }
    
    // Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive.
    private void cacheDeeplinkAttribution(final Map<String, String> map) {
        if (this.contextRef.get() != null) {
            AppsFlyerLibCore.access$8100(this.contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
