/*
 * Tags each event JSON that DataFlyer passes to onEvent with the fission uid from RoxSdk.
 */
package com.prirato.sdk.core.j;

import com.prirato.sdk.core.common.RoxSdk;
import com.tornerel.ads.dataflyer.sdkapi.EventCallback;

import org.json.JSONObject;

public class DataFlyerEventCallback implements EventCallback {

    public DataFlyerEventCallback(DataFlyerManager dataFlyerManager) {

    }

    @Override
    public void onEvent(JSONObject data) {
        try {
            // putOpt adds nothing when the uid is null, and any exception here is swallowed.
            data.putOpt("uid_fission", RoxSdk.getInstance().getFissionUid());
        } catch (Exception e) {
        }
    }
}
