package com.fenvitro.unified.antiaddiction.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread.
 */
public class Toaster {
  private Toaster() {
  }

  public static void show(final Context context, final String msg) {
    // Posted to the main looper so callers on any thread can show a toast; the application context
    // outlives the activity.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
