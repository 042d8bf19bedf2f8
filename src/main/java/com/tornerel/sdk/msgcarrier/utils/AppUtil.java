/*
 * Reports whether the host app has a foreground process or top task, and turns views gray through
 * a desaturating layer paint. The background check takes one of two Android query paths chosen by
 * API level. The grayscale helpers share one layer-based path, and the activity variant applies it
 * to the window's decor view.
 */
package com.tornerel.sdk.msgcarrier.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.util.List;

public class AppUtil {

    /**
     * Check the activity in the background.
     *
     * @param context The context.
     * @return If application program is in background, returns true,
     * if application program is in foreground, returns false.
     */
    public static boolean isAppInBackground(Context context) {
        boolean inBackground = true;
        ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above API 20 the check scans process importance; older releases instead ask for the
        // single topmost task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityMgr.getRunningAppProcesses();

            // The result starts as true and flips only when a foreground process lists this
            // package, so an empty process list reports background.
            for (RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
                if (runningAppProcessInfo.importance
                        == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] packageNames = runningAppProcessInfo.pkgList;
                    for (String packageName : packageNames) {
                        if (packageName.equals(context.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
        } else {
            // Only one task is requested, so index 0 is the task currently on top.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo =
                    activityMgr.getRunningTasks(1);
            ComponentName componentName = runningTaskInfo.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                inBackground = false;
            }
        }
        return inBackground;
    }

    public static void setActivityGrayscale(Activity activity, boolean grayscale) {
        setViewGrayscale(activity.getWindow().getDecorView(), grayscale);
    }

    public static void setViewGrayscale(View view, boolean grayscale) {
        if (grayscale) {
            ColorMatrix grayColorMatrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its luminance, which gives gray tones.
            grayColorMatrix.setSaturation(0f);
            Paint grayPaint = new Paint();
            grayPaint.setColorFilter(new ColorMatrixColorFilter(grayColorMatrix));
            // A hardware layer drawn with this paint applies the filter to the view and all its
            // children at once.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
        } else {
            // Dropping the layer also drops its paint, which restores normal colors.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

}
