package com.prirato.sdk.core.access;

/**
 * Empty marker class.
 */
public class AccessMarker {
}
