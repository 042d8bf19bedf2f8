package com.fenvitro.unified.antiaddiction.api.timelimit;

/**
 * Called from the status loop once per reason, when a limit is near (tip) and when it is reached.
 */
public interface TimeLimitCallback {
    /**
     * A handler may see one reason twice: first as a tip, then as the limit.
     */
    void onTimeLimit(TimeLimit timeLimit);
}
