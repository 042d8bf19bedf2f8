/*
 * Reads three manifest meta-data entries of the app, offline mode, developer mode and a local
 * host, each under one shared lock. Every read looks up the app's ApplicationInfo with meta-data,
 * stores the entry in a static field when the key exists, and returns that field. The statics
 * therefore act as a cache: a missing key or a failed lookup returns whatever the last successful
 * read stored, or the default false or null.
 */
package com.tornerel.sdk.msgcarrier.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.ref.WeakReference;

public class MetaDataUtil {

    /**
     * Serves only as a monitor; one lock serializes all three reads and their writes to the static
     * fields.
     */
    public static Object lock = new Object[0];
    /**
     * The read methods write these fields only while holding lock.
     */
    public static boolean offlineMode;
    public static boolean developerMode;
    public static String localHost;

    public static boolean readOfflineMode(WeakReference<Context> context) {
        synchronized (lock) {
            // A cleared reference returns the default without touching the cached value.
            if (context.get() == null) {
                return false;
            }

            try {
                PackageManager packageManager = context.get().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.get().getPackageName(), PackageManager.GET_META_DATA);
                    // When the key is absent the field keeps its earlier value rather than
                    // resetting to false.
                    if (applicationInfo.metaData.containsKey("com.tornerel.sdk.msgcarrierio.OfflineMode")) {
                        boolean value = applicationInfo.metaData.getBoolean("com.tornerel.sdk.msgcarrierio.OfflineMode");
                        Log.i("carrier-2.1.7", "read meta-data [com.tornerel.sdk.msgcarrierio.OfflineMode] is " + value);

                        offlineMode = value;
                    }
                }
            } catch (Throwable e) {
                // Any failure, such as a missing package or no meta-data bundle, falls through to
                // return the cached field.
                e.printStackTrace();
            }

            return offlineMode;
        }
    }

    public static boolean readDeveloperMode(WeakReference<Context> context) {
        synchronized (lock) {
            if (context.get() == null) {
                return false;
            }

            try {
                PackageManager packageManager = context.get().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.get().getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo.metaData.containsKey("com.tornerel.sdk.msgcarrierio.DeveloperMode")) {
                        boolean value = applicationInfo.metaData.getBoolean("com.tornerel.sdk.msgcarrierio.DeveloperMode");
                        Log.i("carrier-2.1.7", "read meta-data [com.tornerel.sdk.msgcarrierio.DeveloperMode] is " + value);

                        developerMode = value;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return developerMode;
        }
    }

    public static String readLocalHost(WeakReference<Context> context) {
        synchronized (lock) {
            if (context.get() == null) {
                return null;
            }

            try {
                PackageManager packageManager = context.get().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.get().getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo.metaData.containsKey("com.tornerel.sdk.msgcarrierio.localHost")) {
                        // getString returns null for a non-string value under this key, and that
                        // null then replaces any earlier cached host.
                        String value = applicationInfo.metaData.getString("com.tornerel.sdk.msgcarrierio.localHost");
                        Log.i("carrier-2.1.7", "read meta-data [com.tornerel.sdk.msgcarrierio.localHost] is " + value);

                        localHost = value;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return localHost;
        }
    }
}
