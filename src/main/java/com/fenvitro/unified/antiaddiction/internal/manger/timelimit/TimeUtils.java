package com.fenvitro.unified.antiaddiction.internal.manger.timelimit;

import android.os.SystemClock;

import java.util.Calendar;

/**
 * The SDK's clock: the last server time received plus the time elapsed since then (the device
 * clock until a server answers). A server time of 0 means "unknown" and is ignored.
 */
public class TimeUtils {
    /**
     * Starts from the device clock so getCurrentTime works before any server answer.
     */
    private static long baseTime = System.currentTimeMillis();
    private static long baseElapsed = SystemClock.elapsedRealtime();

    private TimeUtils() {
    }

    public static synchronized void setServerTime(long serverTime) {
        if (serverTime > 0) {
            baseTime = serverTime;
            baseElapsed = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized long getCurrentTime() {
        // elapsedRealtime ignores changes to the device clock. For example, a server time of
        // 1000000 set 5000 ms ago gives 1005000.
        return baseTime + (SystemClock.elapsedRealtime() - baseElapsed);
    }

    /**
     * @return whether time (ms) falls on the same local day as getCurrentTime()
     */
    public static boolean isSameDay(long time) {
        // Both dates use the default time zone, so days are compared on the local calendar.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(getCurrentTime());
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
