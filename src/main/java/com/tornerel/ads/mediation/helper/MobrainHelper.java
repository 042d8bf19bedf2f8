package com.tornerel.ads.mediation.helper;

import java.util.Map;

/**
 * Reads what the mediation recorded in a line item's server extras about the network that
 * filled the ad: its platform, its ad slot (rit) id and its pre-eCPM.
 */
public class MobrainHelper {
    public static final String KEY_ADN_PLATFORM_ID = "adn_platform_id";
    public static final String KEY_ADN_RIT_ID = "adn_rit_id";
    public static final String KEY_PRE_ECPM = "pre_ecpm";

    /** The platform that filled the ad; network id -1 when none is recorded. */
    public static AdNetworkPlatform getAdNetworkPlatform(Map<String, String> serverExtras) {
        try {
            // parseInt(null) also throws NumberFormatException, so a missing key gives -1 as well.
            // A null map is not caught.
            return new AdNetworkPlatform(Integer.parseInt(serverExtras.get(KEY_ADN_PLATFORM_ID)));
        } catch (NumberFormatException e) {
            return new AdNetworkPlatform(-1);
        }
    }

    public static String getAdNetworkRitId(Map<String, String> serverExtras) {
        return serverExtras.get(KEY_ADN_RIT_ID);
    }

    /**
     * The value is kept as the raw string and is null when absent.
     */
    public static String getPreEcpm(Map<String, String> serverExtras) {
        return serverExtras.get(KEY_PRE_ECPM);
    }

    public static class AdNetworkPlatform {
        private final int networkId;

        AdNetworkPlatform(int networkId) {
            this.networkId = networkId;
        }

        public int getNetworkId() {
            return networkId;
        }
    }
}
