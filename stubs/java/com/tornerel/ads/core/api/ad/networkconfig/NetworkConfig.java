package com.tornerel.ads.core.api.ad.networkconfig;

/**
 * Stand-in for the ad-mediation core's base of per-network settings (the core can't be had).
 */
public abstract class NetworkConfig {
}
