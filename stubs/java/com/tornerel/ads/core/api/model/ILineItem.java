package com.tornerel.ads.core.api.model;

import java.util.Map;

/**
 * Stand-in for the ad-mediation core's line item (the core can't be had): one configured ad source,
 * its network and the settings its server gave it.
 */
public interface ILineItem {
    Network getNetwork();

    Map<String, String> getServerExtras();
}
