/*
 * Collects the device's modem identifiers as one comma-separated string, or returns null.
 * injectImei returns null at once unless CoreImei.isImeiToBeRead is set. Otherwise it tries three
 * sources in a fixed order: IMEIs, then device IDs, then MEIDs, stopping at the first that gives
 * non-empty text. Each source reads slots 0 to 9 through a per-index reader, keeps distinct
 * non-null values with tryAddToStringList, and calls the no-argument default reader only when no
 * slot gave a value. Every reader catches any Throwable, logs it and returns null, so a missing
 * permission or API only leaves that source empty.
 */
package com.lansavio.sdk.io.event.imei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class IMEIClientHolder {
    private static final String TAG = "IMEIClientHolder";
    public static String injectImei(Context context) {
        if (!CoreImei.isImeiToBeRead) {
            return null;
        }

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        String imeis = getImeis(tm);

        if (TextUtils.isEmpty(imeis)) {
            // Reached only when no IMEI was read; an empty string and null are treated alike here,
            // so both fall through.
            imeis = getDeviceIds(tm);
        }


        if (TextUtils.isEmpty(imeis)) {
            // The last fallback, so a null result here becomes the method's result.
            imeis = getMeids(tm);
        }
        return imeis;
    }

    private static String getMeids(TelephonyManager tm) {
        List<String> imeis = new LinkedList<String>();
        // The scan ends at the first slot that gives null or a value already collected. For
        // example, slots giving "A", "B", null produce "A,B", and slot 3 onward is never read.
        for (int i=0; i<10; ++i) {
            String imeiString = getMeidByIndex(tm, i);
            if (tryAddToStringList(imeis, imeiString)) continue;
            break;
        }
        if (imeis.size() == 0) {
            return getDefaultMeid(tm);
        }
        return TextUtils.join(",", imeis);
    }

    @SuppressLint("MissingPermission")
    private static String getDefaultMeid(TelephonyManager tm) {
        try {
            // Below API O this returns null without calling getMeid, so older devices always end
            // up with null from the MEID source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getMeid();
            }
        } catch (Throwable t) {
            Log.e(TAG, String.format("Couldn't read default MEID: %s", t.getMessage()));
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static String getMeidByIndex(TelephonyManager tm, int i) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getMeid(i);
            }
        } catch (Throwable t) {
            Log.e(TAG, String.format("Couldn't read MEID in position %d: %s", i, t.getMessage()));
        }
        return null;
    }

    /**
     * Returns true only for a newly added value; a false result, for null or a duplicate, is what
     * ends each caller's slot loop.
     */
    private static boolean tryAddToStringList(List<String> imeis, String imeiString) {
        if (imeiString == null) return false;
        if (imeis.contains(imeiString)) return false;
        return imeis.add(imeiString);
    }

    private static String getDeviceIds(TelephonyManager tm) {
        List<String> imeis = new LinkedList<String>();
        for (int i=0; i<10; ++i) {
            String imeiString = getDeviceIdByIndex(tm, i);
            if (tryAddToStringList(imeis, imeiString)) continue;
            break;
        }
        if (imeis.size() == 0) {
            return getDefaultDeviceId(tm);
        }
        return TextUtils.join(",", imeis);
    }

    @SuppressLint("MissingPermission")
    private static String getDefaultDeviceId(TelephonyManager tm) {
        try {
            // Unlike the other readers this call has no API-level check, so it is the only source
            // that can give a value below API M.
            return tm.getDeviceId();
        } catch (Throwable t) {
            Log.e(TAG, String.format("Couldn't read default Device Id: %s", t.getMessage()));
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static String getDeviceIdByIndex(TelephonyManager tm, int i) {
        try {
            // Below API M every slot gives null, so getDeviceIds goes straight to
            // getDefaultDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return tm.getDeviceId(i);
            }
        } catch (Throwable t) {
            Log.e(TAG, String.format("Couldn't read Device Id in position %d: %s", i, t.getMessage()));
        }
        return null;
    }

    private static String getImeis(TelephonyManager tm) {
        List<String> imeis = new LinkedList<String>();
        for (int i=0; i<10; ++i) {
            String imeiString = getImeiByIndex(tm, i);
            if (tryAddToStringList(imeis, imeiString)) continue;
            break;
        }
        if (imeis.size() == 0) {
            return getDefaultImei(tm);
        }
        return TextUtils.join(",", imeis);
    }

    @SuppressLint("MissingPermission")
    private static String getDefaultImei(TelephonyManager tm) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei();
            }
        } catch (Throwable t) {
            Log.e(TAG, String.format("Couldn't read default IMEI: %s", t.getMessage()));
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static String getImeiByIndex(TelephonyManager tm, int i) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Below API O the IMEI source is always empty, so injectImei moves on to device
                // IDs.
                return tm.getImei(i);
            }
        } catch (Throwable t) {
            Log.e(TAG, String.format("Couldn't read IMEI in position %d: %s", i, t.getMessage()));
        }
        return null;
    }
}
