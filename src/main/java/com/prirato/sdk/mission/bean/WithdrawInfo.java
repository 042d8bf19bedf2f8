/*
 * Holds the fields of one withdrawal request, set only through the nested Builder. The private
 * constructor copies each Builder field once, so changing the Builder afterwards does not alter an
 * instance already built, and the getters are the only read access. Any field left unset stays
 * null, and grade is 0 unless set. Nothing is validated: build() accepts any mix of values,
 * including all null.
 */
package com.prirato.sdk.mission.bean;

public class WithdrawInfo {

    private String mStageItemId;
    private int    mGrade;
    private String mPayMark;
    private String mComment;
    private String mUserName;
    private String mPhoneNumber;
    private String mUserIDCard;
    private String mWithdrawChannel;

    /**
     * Copies all eight fields; a field added to both classes must also be copied here, or it will
     * stay at its default.
     */
    private WithdrawInfo(Builder builder) {
        mStageItemId = builder.mStageItemId;
        mGrade = builder.mGrade;
        mPayMark = builder.mPayMark;
        mComment = builder.mComment;
        mUserName = builder.mUserName;
        mUserIDCard = builder.mUserIDCard;
        mPhoneNumber = builder.mPhoneNumber;
        mWithdrawChannel = builder.mWithdrawChannel;
    }

    public String getStageItemId() {
        return mStageItemId;
    }

    public int getGrade() {
        return mGrade;
    }

    public String getPayMark() {
        return mPayMark;
    }

    public String getComment() {
        return mComment;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getUserIDCard() {
        return mUserIDCard;
    }

    public String getWithdrawChannel() {
        return mWithdrawChannel;
    }

    /**
     * Each setter stores its argument unchecked and returns this for chaining. build() can be
     * called more than once, and each call makes a separate WithdrawInfo holding the Builder's
     * current values.
     */
    public static class Builder {
        private String mStageItemId;
        private int    mGrade = 0;
        private String mPayMark;
        private String mComment;
        private String mUserName;
        private String mPhoneNumber;
        private String mUserIDCard;
        private String mWithdrawChannel;

        public Builder stageItemId(String stageItemId) {
            mStageItemId = stageItemId;
            return this;
        }

        public Builder grade(int grade) {
            mGrade = grade;
            return this;
        }

        public Builder payMark(String payMark) {
            mPayMark = payMark;
            return this;
        }

        public Builder comment(String comment) {
            mComment = comment;
            return this;
        }

        /**
         * The setter and getter names differ: a value set here is read back through getUserName.
         */
        public Builder userRealName(String name) {
            mUserName = name;
            return this;
        }

        /**
         * Read back through getPhoneNumber, not a method named after userPhoneNumber.
         */
        public Builder userPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }

        public Builder userIDCard(String userIDCard) {
            mUserIDCard = userIDCard;
            return this;
        }

        public Builder withdrawChannel(String withdrawChannel) {
            mWithdrawChannel = withdrawChannel;
            return this;
        }

        public WithdrawInfo build() {
            return new WithdrawInfo(this);
        }

    }
}
