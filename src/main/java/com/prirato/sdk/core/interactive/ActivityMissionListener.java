package com.prirato.sdk.core.interactive;

/**
 * The host's listener for a scene's mission condition check.
 */
public interface ActivityMissionListener {
    /**
     * info holds the check result: status 1 when met, otherwise the gap left.
     */
    void update(int type, MissionInfo info);
}
