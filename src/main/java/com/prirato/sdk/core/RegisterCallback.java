package com.prirato.sdk.core;

/**
 * Answer of register / bind / unregister: the user info JSON of the server's data object on
 * success, else the server's code and message (-1 for a request or parse failure).
 */
public interface RegisterCallback {
    void onSuccess(String userInfoJson);

    /**
     * A network failure passes the HTTP code. -1 also covers an answer missing user_id.
     */
    void onFailed(int code, String msg);
}
