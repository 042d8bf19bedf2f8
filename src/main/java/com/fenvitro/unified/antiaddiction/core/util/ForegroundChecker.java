package com.fenvitro.unified.antiaddiction.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app is in the foreground while at least one of its activities is started.
 */
public class ForegroundChecker {
  /**
   * A count, not a flag: when screens switch, one activity's start can come before another's stop.
   */
  private static final AtomicInteger startedActivities = new AtomicInteger();

  static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
      startedActivities.incrementAndGet();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      // Held at 0 if a stop arrives without a counted start, such as an activity started before
      // registration. Otherwise the next start would not count.
      if (startedActivities.decrementAndGet() < 0) {
        startedActivities.set(0);
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  };

  private ForegroundChecker() {
  }

  /**
   * The context is not used. This stays false until SdkInitializer.init has registered CALLBACKS.
   */
  public static boolean isForeground(Context context) {
    return startedActivities.get() > 0;
  }
}
