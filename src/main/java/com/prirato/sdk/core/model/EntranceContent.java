package com.prirato.sdk.core.model;

import org.json.JSONObject;

/**
 * The entrance content of a scene config (scene_entrance_content), kept as given.
 */
public class EntranceContent {
    public JSONObject content;

    /**
     * Null when the config has no entrance content.
     */
    public static EntranceContent parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        EntranceContent entranceContent = new EntranceContent();
        // The object is kept, not copied, so later changes to it show here.
        entranceContent.content = jo;
        return entranceContent;
    }
}
