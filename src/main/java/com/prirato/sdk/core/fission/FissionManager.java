/*
 * A singleton that fetches, checks, updates and caches ladder stage packets. Each ladder's
 * StageData is stored as JSON in ConfigManager under a path built from the ladder id.
 * readStrategy, saveStrategy and clearStrategy use that storage under the instance lock. Network
 * operations read the fission URL and key from Android string resources, check their inputs and
 * sign the parameters with the key. The response then goes to a listener that parses it and feeds
 * a chain of ResultCallbacks. Those callbacks write changed stages back through saveStrategy
 * before answering the caller. Failed config or argument checks call the callback synchronously
 * with code -1.
 */
package com.prirato.sdk.core.fission;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.sdk.ROXStageStrategy;
import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.core.network.ApiConfig;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.stage.MissionProgress;
import com.prirato.sdk.core.stage.StageData;
import com.prirato.sdk.core.text.StringJoiner;
import com.prirato.sdk.mission.ResultCallback;
import com.prirato.sdk.mission.bean.StageItem;
import com.prirato.sdk.mission.bean.WithdrawInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FissionManager {
    public static volatile FissionManager instance;
    /**
     * Holds one ROXStageStrategy per ladder id, created on first request by getStrategy. Nothing
     * in this class removes entries.
     */
    public Map<String, ROXStageStrategy> strategies = Collections.synchronizedMap(new HashMap<>());
    /**
     * Static entry point used by ProgressCallback and WithdrawCallback; it gives exactly what
     * readStrategy gives for the ladder.
     */
    public static StageData loadStageInfo(FissionManager fissionManager,String ladderId) {
        return fissionManager.readStrategy(ladderId);
    }
    /**
     * Returns null when readStrategy returns null, otherwise the cached item list.
     */
    public List<StageItem> getStageItems(String ladderId) {
        StageData dataInfo = readStrategy(ladderId);
        return dataInfo == null ? null : dataInfo.stageItems;
    }
    /**
     * Reads what saveStrategy wrote. For ladder id "7", both use the path
     * "rich_ox_stage_strategy_path_7" with the same key. Locking on this instance keeps a read
     * from interleaving with saveStrategy or clearStrategy.
     */
    public final synchronized StageData readStrategy(String ladderId) {
        final Context context = RoxSdk.getInstance().context;
        String path = StringJoiner.concat("rich_ox_stage_strategy_path_",ladderId);
        String stageDataString = ConfigManager.getInstance().getString(context, path, "rich_ox_stage_strategy_info_key");
        return StageData.parse(stageDataString);
    }
    public ROXStageStrategy getStrategy(String ladderId) {
        // Fast path; the map is synchronized, so a read racing a put in the block below is safe.
        if (strategies.containsKey(ladderId)) {
            return strategies.get(ladderId);
        }

        // The second containsKey check inside the lock stops two racing callers from each creating
        // a strategy for the same id. getInstance locks on the same RoxSdk class.
        synchronized (RoxSdk.class) {
            if (!strategies.containsKey(ladderId)) {
                strategies.put(ladderId, new ROXStageStrategy(ladderId));
            }
            return strategies.get(ladderId);
        }
    }


    public static FissionManager getInstance() {
        // Double-checked lazy creation; the field is volatile, so no thread sees it before
        // construction finishes.
        if (instance == null) {
            synchronized (RoxSdk.class) {
                if (null == instance) {
                    instance = new FissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 同步封包：无本地缓存时拉取最新封包并返回；
     * 有本地缓存时先校验封包是否变更，变更则重新拉取，否则返回本地封包
     */
    public void syncStages(final String ladderId, final ResultCallback<List<StageItem>> callback) {
        final Context context = RoxSdk.getInstance().context;
        StageData dataInfo = readStrategy(ladderId);
        if (dataInfo == null) {
            // StageSyncCallback saves the fetched data before returning its items, so the next
            // call takes the checksum branch.
            fetchPacket(context, ladderId, new StageSyncCallback(this,callback));
        } else {
            // The checksum comes from the cached packet. If it is empty, the request fails with -1
            // below; no fetch is tried instead.
            String checksum = dataInfo.checksum;
            // Failures from the checks below go through ChangeCheckCallback, which forwards them
            // unchanged to the caller.
            ResultCallback<Boolean> listener = new ChangeCheckCallback(this,context, ladderId, callback);
            final String fissionUrl = getConfigString(context, "rox_fission_url");
            final String fissionKey = getConfigString(context, "rox_fission_key");
            // getConfigString returns null for a missing resource, and TextUtils.isEmpty counts
            // null as empty.
            if (TextUtils.isEmpty(fissionUrl) || TextUtils.isEmpty(fissionKey)) {
                listener.onFailed(-1, "err fission config");
                return;
            }
            if (TextUtils.isEmpty(ladderId) || TextUtils.isEmpty(checksum)) {
                listener.onFailed(-1, "ladder id or checksum is empty");
                return;
            }

            //Test Env
            String url = (RoxSdk.getInstance().useTestServer) ? "http://api_test.ladder-api.example/ladder/api/v1/packet/check" :  StringJoiner.concat(fissionUrl, "/ladder/api/v1/packet/check") ;
            HashMap<String, Object> params = new HashMap<>();
            params.put("ladder_id", ladderId);
            params.put("checksum", checksum);
            // Signing comes after every parameter is added, and the returned map is the one sent.
            params = SdkUtils.buildSignedParams(context, params, fissionKey);

            sendRequest(url, null, params, new PacketCheckListener(this,listener));
        }
    }

    /**
     * 提交任务进度，并返回最新的中间页列表
     */
    public void submitMission(String ladderId, String stageItemId, String missionId,double bonus, ResultCallback<List<StageItem>> callback) {
        final Context context = RoxSdk.getInstance().context;
        // ProgressCallback takes the parsed MissionProgress, copies its percent into the matching
        // cached stage item, saves the data and returns the whole list.
        ResultCallback<MissionProgress> listener = new ProgressCallback(this,ladderId,stageItemId,callback);
        final String fissionUrl = getConfigString(context, "rox_fission_url");
        final String fissionKey = getConfigString(context, "rox_fission_key");

        if (TextUtils.isEmpty(fissionUrl) || TextUtils.isEmpty(fissionKey)) {
            listener.onFailed(-1, "err fission config");
            return;
        }

        // Bonus is not checked here; the three ids are required.
        if (TextUtils.isEmpty(ladderId) || TextUtils.isEmpty(stageItemId) || TextUtils.isEmpty(missionId)) {
            listener.onFailed(-1, "some params should not be empty");
            return;
        }

        //Test Env
        String missionSubmitUrl = (RoxSdk.getInstance().useTestServer) ? "http://api_test.ladder-api.example/ladder/api/v1/mission/submit" :  StringJoiner.concat(fissionUrl, "/ladder/api/v1/mission/submit");

        HashMap<String, Object> submitMissionParams = new HashMap<>();
        submitMissionParams.put("user_id", RoxSdk.getInstance().getUserId());
        submitMissionParams.put("ladder_id", ladderId);
        // The stage item id is sent to the server as packet_id.
        submitMissionParams.put("packet_id", stageItemId);
        submitMissionParams.put("mission_id", missionId);
        // A bonus of -1 leaves the field out. Any other value is sent as its Java string form, so
        // 2.5 becomes "2.5" and 3 becomes "3.0".
        if (bonus != -1) {
            submitMissionParams.put("bonus", ("" + bonus));
        }


        submitMissionParams = SdkUtils.buildSignedParams(context, submitMissionParams, fissionKey);

        sendRequest(missionSubmitUrl, null, submitMissionParams, new MissionSubmitListener(this,listener));
    }


    /**
     * Sends a GET: parameters and headers are folded into the URL by ApiConfig.
     */
    public final void sendRequest(String url, HashMap<String, String> heads, HashMap<String, Object> params, HttpCallback listener) {
        // Every caller in this class passes null heads.
        url = ApiConfig.buildUrl(url, heads, params);
        SdkUtils.sendGetRequest(url, heads, listener);
    }

    public void withdraw(String ladderId, WithdrawInfo withdrawInfo, ResultCallback<List<StageItem>> callback) {
        final Context context = RoxSdk.getInstance().context;
        // WithdrawCallback receives the listener's success marker. It updates the matching cached
        // stage item, saves, and returns the updated list.
        ResultCallback<String> listener = new WithdrawCallback(this ,ladderId, withdrawInfo, callback);
        final String fissionUrl = getConfigString(context, "rox_fission_url");
        final String fissionKey = getConfigString(context, "rox_fission_key");
        if (TextUtils.isEmpty(fissionUrl) || TextUtils.isEmpty(fissionKey)) {
            listener.onFailed(-1, "err fission config");
            return;
        }

        // withdrawInfo must not be null, since its getters are called directly. Comment, name, ID
        // card, phone and channel are optional.
        if (TextUtils.isEmpty(ladderId) || TextUtils.isEmpty(withdrawInfo.getStageItemId())
                || TextUtils.isEmpty(withdrawInfo.getPayMark())) {
            listener.onFailed(-1, "some params should not be empty");
            return;
        }

        //Test Env
        String withdrawUrl = (RoxSdk.getInstance().useTestServer) ? "http://api_test.ladder-api.example/withdraw/api/v1/ladder_withdraw" : StringJoiner.concat(fissionUrl, "/withdraw/api/v1/ladder_withdraw");
        HashMap<String, Object> wParams = new HashMap<>();
        wParams.put("user_id", RoxSdk.getInstance().getUserId());
        wParams.put("ladder_id", ladderId);
        wParams.put("packet_id", withdrawInfo.getStageItemId());
        // The grade is sent as its string form.
        wParams.put("user_degree", "" + withdrawInfo.getGrade());
        wParams.put("pay_remark", withdrawInfo.getPayMark());
        // Optional fields are added only when non-empty, so the server never gets them as blank
        // strings.
        if (!TextUtils.isEmpty(withdrawInfo.getComment())) {
            wParams.put("comment", withdrawInfo.getComment());
        }
        //定向提现
        if (!TextUtils.isEmpty(withdrawInfo.getUserName())) {
            wParams.put("real_name", withdrawInfo.getUserName());
        }
        if (!TextUtils.isEmpty(withdrawInfo.getUserIDCard())) {
            wParams.put("id_card", withdrawInfo.getUserIDCard());
        }
        if (!TextUtils.isEmpty(withdrawInfo.getPhoneNumber())) {
            wParams.put("phone_no", withdrawInfo.getPhoneNumber());
        }
        if (!TextUtils.isEmpty(withdrawInfo.getWithdrawChannel())) {
            wParams.put("withdraw_channel", withdrawInfo.getWithdrawChannel());
        }


        // The signed map is converted to the JSON body, so the body carries every signed field.
        wParams = SdkUtils.buildSignedParams(context, wParams, fissionKey);

        // Sent as a POST JSON body, so the payee's name, ID card and phone stay out of the URL.
        SdkUtils.sendPostRequest(withdrawUrl, ApiConfig.getPostHeaders(), new JSONObject(wParams).toString(), new WithdrawListener(this,listener));
    }


    /**
     * Writes an empty string under the ladder's path instead of deleting the entry. It takes the
     * same lock as readStrategy and saveStrategy.
     */
    public synchronized void clearStrategy(String ladderId) {
        Context context = RoxSdk.getInstance().context;
        String path = StringJoiner.concat("rich_ox_stage_strategy_path_", ladderId);
        ConfigManager.getInstance().put(context, path, "rich_ox_stage_strategy_info_key", "");
    }

    public final synchronized void saveStrategy(StageData data) {
        Context context = RoxSdk.getInstance().context;
        // The path comes from data.ladderId, not from a separate argument. Callers must therefore
        // pass data whose ladderId matches the ladder it was read or fetched for.
        String path =StringJoiner.newBuilder("rich_ox_stage_strategy_path_").append(data.ladderId).toString();
        ConfigManager.getInstance().put(context, path, "rich_ox_stage_strategy_info_key", data.toJson());
    }

    /**
     * Used both for the first sync and for the refresh after a detected change.
     * PacketFetchListener parses the response into StageData, and saving is left to the callback.
     */
    public final void fetchPacket(Context context, String ladderId, ResultCallback<StageData> callback) {
        String fissionUrl = getConfigString(context, "rox_fission_url");
        String fissionKey = getConfigString(context, "rox_fission_key");
        if (TextUtils.isEmpty(fissionUrl) || TextUtils.isEmpty(fissionKey)) {
            callback.onFailed(-1,"err fission config");
            return;
        }

        if (TextUtils.isEmpty(ladderId)) {
            callback.onFailed(-1,"ladder id is empty");
            return;
        }

        //Test Env
        String url = (RoxSdk.getInstance().useTestServer) ? "http://api_test.ladder-api.example/ladder/api/v1/packet/get" : StringJoiner.concat(fissionUrl, "/ladder/api/v1/packet/get");

        //通用参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("ladder_id", ladderId);
        params.put("user_id", RoxSdk.getInstance().getUserId());
        params = SdkUtils.buildSignedParams(context, params, fissionKey);

        sendRequest(url, null, params, new PacketFetchListener(this,callback));
    }

    /**
     * Looks up a string resource by name in the app's own package at run time.
     */
    public final String getConfigString(Context context, String name) {
        String value = null;
        int id = context.getResources().getIdentifier(name, "string",context.getPackageName());
        // getIdentifier returns 0 when no such resource exists. null is then returned, and callers
        // reject it with "err fission config".
        if (id != 0) {
            value = context.getResources().getString(id);
        }
        return value;
    }
}
