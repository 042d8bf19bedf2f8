package com.prirato.sdk.core.interactive;

/**
 * Interactive-ad progress of the day: triggered or not, count so far, daily maximum, last reward.
 */
public class InterActiveInfo {
    /**
     * Only toString reads this flag; no getter exposes it.
     */
    private boolean triggeredStatus;
    private int currentNumber;
    /**
     * The daily limit that currentNumber counts toward.
     */
    private int maxNumber;
    /**
     * The reward of the last trigger, not a running total.
     */
    private int rewardedNumber;

    public void setTriggeredStatus(boolean triggeredStatus) {
        this.triggeredStatus = triggeredStatus;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getRewardedNumber() {
        return rewardedNumber;
    }

    public void setRewardedNumber(int rewardedNumber) {
        this.rewardedNumber = rewardedNumber;
    }

    @Override
    public String toString() {
        return "InterActiveInfo{triggered=" + triggeredStatus + ", current=" + currentNumber
                + ", max=" + maxNumber + ", rewarded=" + rewardedNumber + "}";
    }
}
