/*
 * Routes a page's ad load request to one ad unit and to a listener kept per ad unit id, then hands
 * the load to AdPlayer. The listeners live in a static map. A later load of the same unit reuses
 * its listener and only points it at the newest bridge. The kind of listener is chosen by ad
 * format when it is first created.
 */
package com.prirato.sdk.core.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.sdk.core.ad.AdPlayer;
import com.prirato.sdk.core.model.AdUnit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdLoadManager {
  public static AdLoadManager instance;
  public static HashMap<String, JsAdListener> listeners = new HashMap<>();

  /**
   * Creates the shared instance lazily. The null check is repeated inside the lock so that a
   * thread which waited on the lock does not build a second instance.
   */
  public static AdLoadManager getInstance() {
    if (instance == null) {
      synchronized (AdPlayer.class) {
        if (instance == null) {
          instance = new AdLoadManager();
        }
      }
    }
    return instance;
  }

  public void loadAd(Context context, JsHandlerImpl bridge, String adPlacement, ArrayList<AdUnit> adUnits, JSONObject data) {
    AdUnit adUnit = findAdUnit(adPlacement, adUnits);
    if (adUnit != null) {
      String adUnitId = adUnit.adUnitId;
      int adFormat = adUnit.adFormat;
      JsAdListener listener;
      // Reusing the listener keeps its state, such as the rewarded flag, across loads of the same
      // unit. Its callback is swapped so that results reach the page that asked for this load.
      if (listeners.containsKey(adUnitId)) {
        listener = listeners.get(adUnitId);
        listener.callback = bridge;
      } else {
        // Formats 2 and 6 get the full-screen listener, which reports a reward on every close.
        // Every other format gets the base listener.
        if (adFormat == 2 || adFormat == 6) {
          listener = new JsMixFullScreenAdListener(context, bridge, adPlacement, adUnits);
        } else {
          listener = new JsAdListener(context, bridge, adPlacement, adUnits);
        }
        listeners.put(adUnitId, listener);
      }
      AdPlayer.getInstance().loadAd(context, adUnitId, adFormat, listener, data);
    }
  }

  /**
   * Picks the unit whose name matches the placement while ignoring case, e.g. placement "REWARD"
   * matches a unit named "reward". An empty placement or no match falls back to the first unit.
   * Null is returned only for a null or empty list.
   */
  public final AdUnit findAdUnit(String adPlacement, ArrayList<AdUnit> adUnits) {
    if (adUnits == null || adUnits.size() <= 0) {
      return null;
    }
    if (TextUtils.isEmpty(adPlacement)) {
      return adUnits.get(0);
    } else {
      for (AdUnit adUnit :adUnits) {
        if (adUnit.name.equalsIgnoreCase(adPlacement)) {
          return adUnit;
        }
      }
      return adUnits.get(0);
    }
  }
}
