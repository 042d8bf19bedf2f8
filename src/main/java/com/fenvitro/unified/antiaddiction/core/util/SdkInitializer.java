package com.fenvitro.unified.antiaddiction.core.util;

import android.app.Application;
import android.content.Context;

/**
 * Hooks the SDK into the app: follows the activities so that ForegroundChecker knows whether the
 * app is in the foreground.
 */
public class SdkInitializer {
  public static final SdkInitializer INSTANCE = new SdkInitializer();

  private boolean initialized;

  private SdkInitializer() {
  }

  public synchronized void init(Context context) {
    // Registers only once. A context whose application context is not an Application leaves it
    // unregistered, so a later call can still try.
    if (!initialized && context.getApplicationContext() instanceof Application) {
      initialized = true;
      ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ForegroundChecker.CALLBACKS);
    }
  }
}
