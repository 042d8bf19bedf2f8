package com.prirato.sdk.core.stage;

import android.text.TextUtils;

import com.prirato.sdk.mission.bean.StageItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A ladder packet: ladder id, checksum and stage items. parse reads the packet/get response (the
 * fields sit at its top level) and what toJson writes for the cache.
 */
public class StageData {
    public String ladderId;
    public String checksum;
    public List<StageItem> stageItems = new ArrayList<>();

    /**
     * Null for an empty string (a cleared cache) or text that is not a JSON object.
     */
    public static StageData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            StageData data = new StageData();
            // Missing keys stay null. toJson's putOpt leaves them out again, so they survive a
            // round trip.
            data.ladderId = jo.optString("ladder_id", null);
            data.checksum = jo.optString("checksum", null);
            JSONArray items = jo.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    // Entries that are not objects give null from optJSONObject and are skipped,
                    // so the list can be shorter than items.
                    StageItem item = StageItem.parse(items.optJSONObject(i));
                    if (item != null) {
                        data.stageItems.add(item);
                    }
                }
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.putOpt("ladder_id", ladderId);
            jo.putOpt("checksum", checksum);
            JSONArray items = new JSONArray();
            for (StageItem item : stageItems) {
                items.put(item.toJson());
            }
            jo.put("items", items);
            return jo.toString();
        } catch (Exception e) {
            // parse treats "" as no data, so a failed write reads back as an empty cache. For
            // example, an item whose amount is NaN makes put throw.
            return "";
        }
    }
}
