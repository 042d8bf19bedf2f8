package com.fenvitro.unified.antiaddiction.core.util;

import android.util.Log;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;

/**
 * Log output of the SDK; debug lines only in debug mode (AntiAddiction.setDebugMode).
 */
public class Logger {
  private static final String PREFIX = "AntiAddiction_";

  private Logger() {
  }

  public static void log(String tag, String msg) {
    // The flag is read on every call, so setDebugMode takes effect at once.
    if (((AntiAddiction) AntiAddiction.getInstance()).isDebugMode()) {
      Log.d(PREFIX + tag, String.valueOf(msg));
    }
  }

  /**
   * Errors are logged whatever the debug mode; String.valueOf prints a null message as "null".
   */
  public static void error(String tag, String msg) {
    Log.e(PREFIX + tag, String.valueOf(msg));
  }
}
