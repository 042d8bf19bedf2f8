package com.fenvitro.unified.antiaddiction.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once and kept in its own preferences file, so logout (which clears the SDK's
 * file) does not change it.
 */
public class DeviceUtils {
  private static String deviceId;

  private DeviceUtils() {
  }

  public static synchronized String getDeviceId(Context context) {
    // Read or made once, then kept in memory. synchronized keeps two threads from making two ids.
    if (deviceId == null) {
      SharedPreferences preferences = context.getSharedPreferences("fenvitro_unifed_antiaddiction_device", Context.MODE_PRIVATE);
      deviceId = preferences.getString("device_id", null);
      if (deviceId == null) {
        deviceId = UUID.randomUUID().toString();
        // apply writes in the background; the memory copy serves meanwhile.
        preferences.edit().putString("device_id", deviceId).apply();
      }
    }
    return deviceId;
  }
}
