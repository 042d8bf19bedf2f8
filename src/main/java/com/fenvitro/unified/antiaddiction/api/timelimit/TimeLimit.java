/*
 * Describes the current play-time restriction: a Reason code, the milliseconds left before the
 * limit applies, and a LimitTip holding localized dialog text. The three-argument constructor
 * builds the tip from string resources. The button text depends on whether time remains, and the
 * description depends on the reason. The class and its nested tip are Serializable, so the whole
 * object can be serialized together.
 */
package com.fenvitro.unified.antiaddiction.api.timelimit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.R;

import java.io.Serializable;

public class TimeLimit implements Serializable {
    public interface Reason {
        /**
         * 没有限制
         */
        int No_Limit = 0;

        /**
         * 游客 1 小时
         */
        int Tourist_1_Hour = 1;

        /**
         * 青少年 8 -22 点
         */
        int Child_8h_22h = 2;

        /**
         * 青少节假日三小时
         */
        int Child_Holiday_3_Hour = 3;

        /**
         * 未成年 90 分钟
         */
        int Child_Normal_90_Min = 4;
    }

    private int reason;
    private long timeToLimit;
    private LimitTip limitTip;

    public TimeLimit(Context context, int reason) {
        // Passes 0 ms, so the tip gets the exit-game button and the "limit reached" texts.
        this(context, reason, 0);
    }

    /**
     * 限制提示
     */
    public LimitTip getLimitTip() {
        // Null for No_Limit and for any unrecognized reason, because the constructor returns
        // before building the tip.
        return limitTip;
    }

    /**
     * 限制触发原因
     */
    public int getReason() {
        return reason;
    }

    /**
     * 距离限制的毫秒时长
     */
    public long getTimeToLimit() {
        return timeToLimit;
    }

    public boolean isLimit() {
        // Any code other than No_Limit counts as a limit, including unknown codes whose limitTip
        // is null.
        return reason != Reason.No_Limit;
    }

    @NonNull
    @Override
    public String toString() {
        return "TimeLimit{" +
                "mReason=" + reason +
                ", mTimeToLimit=" + timeToLimit +
                ", mLimitTip=" + limitTip +
                '}';
    }

    public TimeLimit(Context context, int reason, long timeToLimit) {
        this.reason = reason;
        this.timeToLimit = timeToLimit;
        String title = context.getString(R.string.timelimit_title);
        String buttonTip;
        // Zero or negative time means the limit has already been reached, so the button offers
        // exiting the game instead of a plain confirm.
        if (timeToLimit <= 0) {
            buttonTip = context.getString(R.string.exit_game);
        } else {
            buttonTip = context.getString(R.string.sure);
        }
        String desc;
        boolean canRealName = false;
        switch (this.reason) {
            case Reason.Tourist_1_Hour:
                desc = context.getString(R.string.timelimit_tourist_1h_prefix);
                if (timeToLimit > 0) {
                    // Minutes come from integer division: 150000 ms / 60000 gives 2, and anything
                    // under 60000 ms shows as 0.
                    desc = desc + context.getString(R.string.timelimit_tourist_1h_suffix_tip, timeToLimit / (1000 * 60));
                } else {
                    desc = desc + context.getString(R.string.timelimit_tourist_1h_suffix_exit);
                }
                // Only this reason lets the tip offer real-name verification.
                canRealName = true;
                break;
            case Reason.Child_8h_22h:
                desc = context.getString(R.string.timelimit_child_22_8);
                // When no time remains, this reason has no exit suffix, so the description is the
                // prefix alone.
                if (timeToLimit > 0) {
                    desc = desc + context.getString(R.string.timelimit_child_22_8_suffix, timeToLimit / (1000 * 60));
                }
                break;
            case Reason.Child_Holiday_3_Hour:
            // Holiday and weekday minor limits share the same texts and differ only in the stored
            // reason.
            case Reason.Child_Normal_90_Min:
                desc = context.getString(R.string.timelimit_child_holiday_3h_common_90min_prefix);
                if (timeToLimit > 0) {
                    desc = desc + context.getString(R.string.timelimit_child_holiday_3h_common_90min_suffix_tip, timeToLimit / (1000 * 60));
                } else {
                    desc = desc + context.getString(R.string.timelimit_child_holiday_3h_common_90min_suffix_exit);
                }
                break;
            default:
                // Returning here leaves limitTip null and discards the title and button strings
                // already loaded.
                return;
        }
        limitTip = new LimitTip(title, desc, buttonTip, canRealName);
    }

    public static class LimitTip implements Serializable {
        /**
         * 标题
         */
        private String title;
        /**
         * 描述
         */
        private String desc;
        /**
         * 按钮文案
         */
        private String button;
        /**
         * 是否可以实名认证
         */
        private boolean canRealName;

        /**
         * Private, so tips are only created by the TimeLimit constructor.
         */
        private LimitTip(String title, String desc, String button, boolean canRealName) {
            this.title = title;
            this.desc = desc;
            this.button = button;
            this.canRealName = canRealName;
        }

        public boolean canRealName() {
            return canRealName;
        }

        public String getButton() {
            return button;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        @NonNull
        @Override
        public String toString() {
            return "LimitTip{" +
                    "mTitle='" + title + '\'' +
                    ", mDesc='" + desc + '\'' +
                    ", mButton='" + button + '\'' +
                    ", mCanRealName=" + canRealName +
                    '}';
        }
    }
}
