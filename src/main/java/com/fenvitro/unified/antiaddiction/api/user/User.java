package com.fenvitro.unified.antiaddiction.api.user;

/**
 * The current player as the host sees it: a tourist until real-name succeeds, then a child or an
 * adult.
 */
public interface User {
    RealNameResult getRealNameResult();

    boolean isTourist();

    /**
     * In UserInfo this is false for every tourist, so a user that is neither tourist nor child is
     * an adult.
     */
    boolean isChild();
}
