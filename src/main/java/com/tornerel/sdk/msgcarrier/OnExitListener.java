/*
 * Host callback run just before the SDK finishes its activities and kills the process.
 */
package com.tornerel.sdk.msgcarrier;

public interface OnExitListener {
    void onExit();
}
