package com.prirato.sdk.core.stage;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The data object of a mission submit answer: the stage item's new progress in percent.
 */
public class MissionProgress {
    public double percent;

    /**
     * Null for empty text, text that is not a JSON object, or one without a percent.
     */
    public static MissionProgress parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            if (!jo.has("percent")) {
                return null;
            }
            MissionProgress progress = new MissionProgress();
            // getDouble also accepts a numeric string such as "37.5". A null or non-numeric value
            // throws, and the method then returns null.
            progress.percent = jo.getDouble("percent");
            return progress;
        } catch (Exception e) {
            return null;
        }
    }
}
