package com.fenvitro.unified.antiaddiction.api.user;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Outcome of real-name: code 0 success, 1 processing (the server has not decided yet), 2 failure,
 * -1 not tried. A success carries the player id and the age the server worked out.
 */
public class RealNameResult implements Serializable {
    /**
     * Protected so RealNameCheckResult.toString can read them.
     */
    protected int code;
    protected String playerId;
    /**
     * 0 until setAge is called. A success without an age therefore counts as a child in
     * UserInfo.isChild (0 < 18).
     */
    protected int age;

    public RealNameResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * Code -1 (not tried) is neither success nor processing.
     */
    public boolean isProcessing() {
        return code == 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "RealNameResult{" +
                "mCode=" + code +
                ", mPlayerId='" + playerId + '\'' +
                ", mAge=" + age +
                '}';
    }
}
