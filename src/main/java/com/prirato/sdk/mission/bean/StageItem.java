package com.prirato.sdk.mission.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stage (packet) of a ladder: its id, title, cash amount, mission progress in percent and
 * withdraw status (100 once withdrawn).
 */
public class StageItem {
    private String id;
    private String title;
    private double amount;
    private double percent;
    private int withdrawStatus;

    public static StageItem parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        StageItem item = new StageItem();
        // Missing fields read as "" for strings and 0 for numbers, so an empty object still gives
        // an item.
        item.id = jo.optString("id");
        item.title = jo.optString("title");
        item.amount = jo.optDouble("amount", 0);
        item.percent = jo.optDouble("percent", 0);
        item.withdrawStatus = jo.optInt("withdraw_status");
        return item;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("title", title);
        // put rejects NaN or infinite doubles, so such an amount or percent makes toJson throw.
        jo.put("amount", amount);
        jo.put("percent", percent);
        jo.put("withdraw_status", withdrawStatus);
        return jo;
    }

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public double getPercent() {
        return percent;
    }

    /**
     * No range check is done here.
     */
    public void setPercent(double percent) {
        this.percent = percent;
    }

    public int getWithdrawStatus() {
        return withdrawStatus;
    }

    public void setWithdrawStatus(int withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }

    @Override
    public String toString() {
        return "StageItem{id=" + id + ", title=" + title + ", amount=" + amount + ", percent=" + percent
                + ", withdrawStatus=" + withdrawStatus + "}";
    }
}
