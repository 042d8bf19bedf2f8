/*
 * Pairs an Action code with the TimeLimit it concerns, for listeners of time-limit UI steps. Both
 * are fixed at construction, and the action is a plain int that is not checked against the
 * constants.
 */
package com.fenvitro.unified.antiaddiction.api.event;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;

public class TimeLimitEvent {
    public interface Action {
        /**
         * 展示信息提示界面
         */
        int Show = 0;
        /**
         * 打开实名界面
         */
        int OpenRealName = 1;
        /**
         * 关闭信息提示界面
         */
        int CloseDialog = 2;
        /**
         * 游戏闪退
         */
        int ExitApp = 3;
        /**
         * 未知行为
         */
        int UnKnown = -1;
    }

    private int action;
    private TimeLimit timeLimit;

    public TimeLimitEvent(int action, TimeLimit timeLimit) {
        this.action = action;
        this.timeLimit = timeLimit;
    }

    public int getAction() {
        return action;
    }

    public TimeLimit getTimeLimit() {
        return timeLimit;
    }

    @NonNull
    @Override
    public String toString() {
        return "TimeLimitEvent{" +
                "mAction=" + action +
                ", mTimeLimit=" + timeLimit +
                '}';
    }
}
