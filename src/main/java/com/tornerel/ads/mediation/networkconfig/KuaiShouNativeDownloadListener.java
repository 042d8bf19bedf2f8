/*
 * Receives app download and install events forwarded from native ads.
 */
package com.tornerel.ads.mediation.networkconfig;

public interface KuaiShouNativeDownloadListener {

    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onInstalled();
}
