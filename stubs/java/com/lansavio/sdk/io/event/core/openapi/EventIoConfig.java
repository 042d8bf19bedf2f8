package com.lansavio.sdk.io.event.core.openapi;

/**
 * Stand-in for the event SDK's settings (the SDK can't be had).
 */
public final class EventIoConfig {
}
