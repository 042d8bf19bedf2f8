package com.fenvitro.unified.antiaddiction.api.realname;

import com.fenvitro.unified.antiaddiction.api.user.User;

/**
 * Result of a realName call, always delivered once on the main thread.
 */
public interface RealNameCallback {
    /**
     * Read the outcome from user.getRealNameResult(); a finished call alone says nothing about
     * success.
     */
    void onFinish(User user);
}
