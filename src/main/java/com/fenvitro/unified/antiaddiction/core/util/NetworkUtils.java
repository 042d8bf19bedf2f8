package com.fenvitro.unified.antiaddiction.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
  private NetworkUtils() {
  }

  /**
   * Returns false when there is no service, no active network, or any error, including a missing
   * permission.
   */
  public static boolean isConnected(Context context) {
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
      return info != null && info.isConnected();
    } catch (Exception | Error e) {
      e.printStackTrace();
      return false;
    }
  }
}
