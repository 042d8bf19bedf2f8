package com.prirato.sdk.core.interactive;

/**
 * A mission condition check: status (1 = met) and how much is still missing.
 */
public class MissionInfo {
    /**
     * 1 means the condition is met; any other value means it is not, and gap says how far off it
     * is.
     */
    private int status;
    private int gap;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
