/*
 * Describes one real-name step for listeners: a Source code telling where verification started, an
 * Action code and an optional result. Codes are plain ints taken from the nested constant
 * interfaces, and the constructors accept any int unchecked. All fields are set once in the
 * constructor and only read afterward.
 */
package com.fenvitro.unified.antiaddiction.api.event;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.api.user.RealNameResult;

public class RealNameEvent {
    public interface Action {
        /**
         * 展示实名界面
         */
        int Show = 0;
        /**
         * 关闭实名界面
         */
        int Close = 1;
        /**
         * 提交实名结果给 SDK
         */
        int Submit = 2;
        /**
         * 未知行为
         */
        int UnKnown = -1;
    }

    public interface Source {
        /**
         * SDK UI 实名
         */
        int SDK_UI = 0;
        /**
         * 自定义 UI 实名
         */
        int Custom_UI = 1;
        /**
         * 防沉迷引发实名
         */
        int TimeLimit = 2;
        /**
         * 未知来源
         */
        int UnKnown = -1;
    }

    private int source;
    private int action;
    private RealNameResult result;

    /**
     * Leaves result null; the submit events sent by AntiAddiction use the three-argument form and
     * always pass a result.
     */
    public RealNameEvent(int source, int action) {
        this(source, action, null);
    }

    public RealNameEvent(int source, int action, RealNameResult result) {
        this.source = source;
        this.action = action;
        this.result = result;
    }

    public int getAction() {
        return action;
    }

    public RealNameResult getResult() {
        return result;
    }

    public int getSource() {
        return source;
    }

    @NonNull
    @Override
    public String toString() {
        return "RealNameEvent{" +
                "mSource=" + source +
                ", mAction=" + action +
                ", mResult=" + result +
                '}';
    }
}
