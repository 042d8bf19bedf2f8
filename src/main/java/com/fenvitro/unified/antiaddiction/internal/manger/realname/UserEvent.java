package com.fenvitro.unified.antiaddiction.internal.manger.realname;

import androidx.annotation.NonNull;

/**
 * One online (eventType 1) or offline (0) report; userType 2 is a tourist, 0 anyone else.
 */
public class UserEvent {
    /**
     * Events are plain mutable data. toString is for logs only, and a null id prints as the text
     * null.
     */
    public String userId;
    public int eventType;
    public long eventTime;
    public int userType;
    public String deviceId;
    public String playerId;

    @NonNull
    @Override
    public String toString() {
        return "UserEvent{" +
                "userId='" + userId + '\'' +
                ", eventType=" + eventType +
                ", eventTime=" + eventTime +
                ", userType=" + userType +
                ", deviceId='" + deviceId + '\'' +
                ", playerId='" + playerId + '\'' +
                '}';
    }
}
