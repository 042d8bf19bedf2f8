package com.fenvitro.unified.antiaddiction.internal.manger.realname;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.api.user.RealNameResult;

/**
 * A real-name result with the message the server or the local check gave.
 */
public class RealNameCheckResult extends RealNameResult {
    /**
     * The server's msg, the network-error text, or "" when read back from a stored user without
     * one.
     */
    private final String message;

    public RealNameCheckResult(int code, String message) {
        super(code);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "RealNameCheckResult{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mPlayerId='" + playerId + '\'' +
                ", mAge=" + age +
                '}';
    }
}
