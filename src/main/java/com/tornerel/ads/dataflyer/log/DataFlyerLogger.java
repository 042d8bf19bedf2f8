/*
 * Keeps one logger per Product, created on first request and then reused, and writes Android log
 * lines whose tag joins a product-derived prefix with the caller's own tag.
 */
package com.tornerel.ads.dataflyer.log;

import android.util.Log;

import com.tornerel.ads.dataflyer.sdkapi.Product;

import java.util.HashMap;
import java.util.Map;

public final class DataFlyerLogger {
    /**
     * Shared by all callers and only touched inside the synchronized getInstance, so two threads
     * asking for the same product get the same logger.
     */
    private static Map<Product, DataFlyerLogger> instances = new HashMap<>();

    private String tag;
    private String prefix;
    public boolean debugEnabled;

    public static synchronized DataFlyerLogger getInstance(Product product) {
        if (!instances.containsKey(product)) {
            instances.put(product, new DataFlyerLogger(product));
        }
        return instances.get(product);
    }

    private DataFlyerLogger(Product product) {
        // Every "_Sdk" substring is dropped from the product name. This tag is the one
        // Log.isLoggable checks.
        tag = "DataFlyer_" + product.name().replaceAll("_Sdk", "");
        prefix = "[" + tag + " 1.2.3] : ";
    }

    /**
     * The parameter tag hides the field: the loggable check uses the product tag, while the
     * printed tag is the prefix plus the caller's tag. Setting debugEnabled prints even when DEBUG
     * is not loggable.
     */
    public final void logDebug(String tag, String msg) {
        if (this.debugEnabled || Log.isLoggable(this.tag, Log.DEBUG)) {
            Log.d(prefix + tag, msg, null);
        }
    }

    /**
     * debugEnabled has no effect here, so errors print only when the product tag is loggable at
     * ERROR.
     */
    public final void logError(String tag, String msg) {
        if (Log.isLoggable(this.tag, Log.ERROR)) {
            Log.e(prefix + tag, msg, null);
        }
    }
}
