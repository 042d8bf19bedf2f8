package com.lansavio.sdk.io.event.imei;

/**
 * Switch for {@link IMEIClientHolder#injectImei}: the IMEIs are read only while it is set.
 */
public class CoreImei {
    /**
     * volatile, so a change made on one thread is seen by readers on others.
     */
    public static volatile boolean isImeiToBeRead;
}
