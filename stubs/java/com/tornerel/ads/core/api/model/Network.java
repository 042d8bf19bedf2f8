package com.tornerel.ads.core.api.model;

/**
 * Stand-in for the ad-mediation core's network list (the core can't be had): only the networks the
 * built code names.
 */
public enum Network {
    MOBRAIN
}
