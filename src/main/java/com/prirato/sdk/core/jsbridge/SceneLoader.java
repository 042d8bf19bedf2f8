package com.prirato.sdk.core.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.network.ApiConfig;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.scene.SceneLoadCallback;
import com.prirato.sdk.core.util.Logger;

import java.util.HashMap;

/**
 * Loads one scene: the config answer (SceneLoadResponseHandler) and the four fission answers
 * (activity, gift, record, member) fill sceneData; when all five are in, the scene is handed to
 * sceneLoadCallback once.
 */
public class SceneLoader {
    public Context context;
    public String appEntryId;
    public String sceneId;
    public String activityId;
    public GameInfo sceneConfig;
    public SceneLoadCallback sceneLoadCallback;
    public SceneData sceneData = new SceneData();
    /**
     * Guards the single hand-off; it is read and set only under the lock of checkLoadComplete.
     */
    private boolean completed;

    public SceneLoader(Context context, String appEntryId) {
        this.context = context;
        this.appEntryId = appEntryId;
        this.sceneId = appEntryId;
    }

    /**
     * Four signed GETs under the fission url: /activity, /gift, /record and /member.
     */
    public void loadFissionInfo(String url, String activityId, String periodId, String key) {
        // A missing fission uid is left out of the record and member queries rather than sent
        // empty.
        String uid = RoxSdk.getInstance().getFissionUid();
        HashMap<String, Object> activityParams = new HashMap<>();
        activityParams.put("activity_id", activityId);
        // Each answer calls checkLoadComplete; only the last of the four to arrive finds
        // everything loaded.
        send(url + "/activity", activityParams, key, new FissionActivityCallback(this, activityId));

        HashMap<String, Object> giftParams = new HashMap<>();
        giftParams.put("activity_id", activityId);
        giftParams.put("period_id", periodId);
        send(url + "/gift", giftParams, key, new FissionGiftCallback(this, activityId, periodId));

        HashMap<String, Object> recordParams = new HashMap<>();
        recordParams.put("activity_id", activityId);
        recordParams.put("period_id", periodId);
        if (!TextUtils.isEmpty(uid)) {
            recordParams.put("uid_fission", uid);
        }
        send(url + "/record", recordParams, key, new FissionRecordCallback(this, activityId, periodId));

        HashMap<String, Object> memberParams = new HashMap<>();
        memberParams.put("activity_id", activityId);
        if (!TextUtils.isEmpty(uid)) {
            memberParams.put("uid_fission", uid);
        }
        send(url + "/member", memberParams, key, new FissionMemberCallback(this, activityId));
    }

    private void send(String url, HashMap<String, Object> params, String key, HttpCallback callback) {
        // params are signed with key and then encoded into the query; no extra heads are added.
        SdkUtils.sendGetRequest(ApiConfig.buildUrl(url, null, SdkUtils.buildSignedParams(context, params, key)), null, callback);
    }

    /**
     * Once everything is in: the config's landing fields become the scene's page fields and the
     * scene is handed on (only the first time).
     */
    public synchronized void checkLoadComplete() {
        // Returns early until the config and all four fission answers are in; after the first
        // hand-off every later call does nothing.
        if (completed || sceneConfig == null || !sceneData.allLoaded()) {
            return;
        }
        // Set before the hand-off, so a callback that re-enters here on the same thread cannot
        // hand the scene on twice.
        completed = true;
        Logger.log("SceneLoadImpl", "scene " + sceneId + " loaded");
        // Copies the landing fields into the SceneInfo fields the scene is shown with.
        sceneConfig.url = sceneConfig.landingH5;
        sceneConfig.sceneLandingId = sceneConfig.landingId;
        sceneConfig.sceneLandingVersion = sceneConfig.landingVersion;
        sceneConfig.interActive = sceneConfig.appInteract;
        sceneConfig.interActiveName = sceneConfig.appInteractName;
        // The fission answers reach the page inside the config's fission block (gameInfo, 1001).
        if (sceneConfig.fissionJson != null) {
            try {
                // A null answer would remove its key, which is why the callbacks store empty
                // objects on failure.
                sceneConfig.fissionJson.put("activity_info", sceneData.activityInfo);
                sceneConfig.fissionJson.put("gift_info", sceneData.giftInfo);
                sceneConfig.fissionJson.put("record_info", sceneData.recordInfo);
                sceneConfig.fissionJson.put("member_info", sceneData.memberInfo);
            } catch (Exception ignored) {
            }
        }
        if (sceneLoadCallback != null) {
            // The same object is passed as both arguments.
            sceneLoadCallback.loadSuccess(sceneConfig, sceneConfig);
        }
    }
}
