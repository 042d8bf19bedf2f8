package com.tornerel.ads.dataflyer.sdkapi;

/**
 * Stand-in for the attribution SDK's product list (the SDK itself can't be had): the products that
 * start a DataFlyer in this tree.
 */
public enum Product {
    PriraTo_Sdk
}
