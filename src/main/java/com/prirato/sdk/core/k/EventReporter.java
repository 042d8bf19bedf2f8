/*
 * Sends one named event through three channels in turn: as a JSON string to the DataFlyer client,
 * as a map to EventIoHolder when that class can be loaded, and to the callback registered on
 * RoxSdk. Failures in the first two channels are caught, so the later channels still run.
 */
package com.prirato.sdk.core.k;

import android.text.TextUtils;
import android.util.Log;

import com.prirato.sdk.core.EventCallback;
import com.prirato.sdk.core.common.RoxSdk;
import com.prirato.sdk.core.j.DataFlyerManager;
import com.prirato.sdk.core.util.Logger;
import com.lansavio.sdk.io.event.core.openapi.EventIoHolder;

import java.util.HashMap;

import org.json.JSONObject;

public class EventReporter {
    /**
     * eid and key identify the event; a non-empty value is stored under key itself, and map
     * supplies extra fields.
     */
    public static void report(int eid,String key,String value,HashMap<String, Object> map){
        Logger.info("IntStat","report origin info and key : "+key+" value : "+value+" map : "+map+"");
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("eid",eid);
            jsonObject.putOpt("ename",key);

            JSONObject props = new JSONObject();
            if(!TextUtils.isEmpty(value)){
                props.put(key,value);
            }
            if(map!=null&&map.size()>0){
                for (String mapKey:map.keySet()){
                    // Seven scene and activity keys go to the top level of the JSON and any other
                    // key goes under props. Example: key "open", value "a", map {sceneid=5,
                    // level=3} gives {eid, ename:"open", sceneid:5, props:{open:"a", level:3}}.
                    switch (mapKey){
                        case "sceneid":
                            jsonObject.put("sceneid", map.get(mapKey));
                            break;
                        case "scenecode":
                            jsonObject.put("scenecode", map.get(mapKey));
                            break;
                        case "scenelandingid":
                            jsonObject.put("scenelandingid", map.get(mapKey));
                            break;
                        case "sceneentranceid":
                            jsonObject.put("sceneentranceid", map.get(mapKey));
                            break;
                        case "sceneentryid":
                            jsonObject.put("sceneentryid", map.get(mapKey));
                            break;
                        case "scenelandingver":
                            jsonObject.put("scenelandingver", map.get(mapKey));
                            break;
                        case "activityid":
                            jsonObject.put("activityid", map.get(mapKey));
                            break;
                        default:
                            props.putOpt(mapKey,map.get(mapKey));
                    }
                }
            }
            jsonObject.putOpt("props",props);

            Logger.info("IntStat","Dataflyer origin string is : "+jsonObject.toString()+"");
            DataFlyerManager.getInstance().dataFlyer.sendEvent(jsonObject.toString());

        }catch (Exception e){
        }

        try{
            // Class.forName throws when the class is absent, so this block is then skipped through
            // the catch rather than through the null check.
            if (Class.forName("com.lansavio.sdk.io.event.core.openapi.EventIoHolder") != null){
                // tempParam is the caller's own map when it is non-null, so eid, appid,
                // uid_fission, sdk_ver and the value entry are written into that map too, and the
                // callback below sees these added entries.
                HashMap tempParam = map;
                if(tempParam==null){
                    tempParam = new HashMap();
                }
                if(!TextUtils.isEmpty(value)){
                    tempParam.put(key,value);
                }
                tempParam.put("eid", eid);
                tempParam.put("appid", RoxSdk.getInstance().appId);
                tempParam.put("uid_fission", RoxSdk.getInstance().getFissionUid());
                tempParam.put("sdk_ver", 137);
                // The key gets a rox_ prefix, so key open is tracked as rox_open.
                String eventName = "rox_" + key;
                EventIoHolder.getHolder().trackEvent(eventName, tempParam);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        EventCallback eventCallback = RoxSdk.getInstance().eventCallback;
        Log.d("rox","rox begin to report event for register event callback");
        Log.d("rox","rox event has registered :"+(eventCallback!=null)+"");
        if(eventCallback != null){
            // Picks one callback form: key alone when there is no value and no map entries, key
            // and value when value is non-empty, otherwise key and map followed by onEventJson
            // with the same entries as a JSON string.
            if(TextUtils.isEmpty(value) && (map == null || map.size() == 0)){
                RoxSdk.getInstance().eventCallback.onEvent(key);
            }else {
                if(!TextUtils.isEmpty(value)){
                    RoxSdk.getInstance().eventCallback.onEvent(key,value);
                }else {
                    if(map!=null&&map.size()>0){
                        RoxSdk.getInstance().eventCallback.onEvent(key,map);
                        try{
                            JSONObject jsonObject = new JSONObject();
                            for (String mapKey:map.keySet()){
                                jsonObject.putOpt(mapKey,map.get(mapKey));
                            }
                            RoxSdk.getInstance().eventCallback.onEventJson(key,jsonObject.toString());
                        }catch (Exception e){
                        }
                    }
                }
            }

        }
    }
}
