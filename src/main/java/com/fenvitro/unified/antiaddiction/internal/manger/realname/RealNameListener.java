package com.fenvitro.unified.antiaddiction.internal.manger.realname;

/**
 * Result of one real-name request; null when no answer could be had.
 */
public interface RealNameListener {
    /**
     * Null when offline, with no answer, with a non-2xx status or an unreadable body. A readable
     * error answer gives code 2 instead.
     */
    void onFinish(RealNameCheckResult result);
}
