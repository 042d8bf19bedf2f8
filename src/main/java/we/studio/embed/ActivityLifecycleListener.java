package we.studio.embed;

import static we.studio.embed.StringFog.decrypt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private int resumeActivityCount = 0;
    private long onActivityStartedTime, onActivityStoppedTime;
    private long startAppTime = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!isIgnoreActivity(activity)) {
            if (onActivityStartedTime == 0) onActivityStartedTime = System.currentTimeMillis();
            resumeActivityCount += 1;

            boolean isForeground = onActivityStoppedTime == 0 || onActivityStoppedTime > onActivityStartedTime;
            EmbedLog.d(decrypt("") + isForeground);
            if ((isForeground && resumeActivityCount == 1) || (!isForeground && resumeActivityCount == 0)) {
                EmbedLog.d(decrypt(""));
                startAppTime = System.currentTimeMillis();

                long app_crash_ts = (long) EmbedSPUtil.get(decrypt(""), 0L);

                if (startAppTime - app_crash_ts >= 60000) {
                    //大于1分钟才统计应用启动，重新启动的应用不算
                    EmbedImpl.getInstance().reportAppStart(activity);
                    EmbedSPUtil.put(decrypt(""), startAppTime);
                }
                TimerHandler.getInstance(activity).startEMTimer();
                TimerHandler.getInstance(activity).interruptBRTimer();
            }
        }
        EmbedLog.d(decrypt("") + activity.getClass().getName() + decrypt("") + onActivityStartedTime);
        EmbedLog.d(decrypt("") + resumeActivityCount);

        Intent intent = activity.getIntent();

        if (intent.hasCategory(decrypt(""))) {
            //判断是否为新安装
            boolean isFirstInstall = !EmbedSPUtil.contains(decrypt(""));
            if (isFirstInstall) {
                EmbedImpl.getInstance().reportFirstInstall(activity);
            }
            EmbedImpl.getInstance().associateAppsFlyer(activity);
            if (!EmbedSPUtil.contains(decrypt(""))) {
                //报告是否越狱
                EmbedImpl.getInstance().reportJudge(activity, decrypt(""), decrypt(EmbedHelper.isRooted() ? "" : ""));
            }

            RemoteConfigManager.checkRemotePlatformConfig();
            EmbedImpl.getInstance().setFireBaseIp(activity);
            EmbedImpl.getInstance().reportOffsetAcquire(activity, EmbedHelper.getOffsetAcquire());
        }

        if (!EmbedSPUtil.contains(decrypt(""))) {
            EmbedSPUtil.put(decrypt(""), System.currentTimeMillis());
            EmbedConstant.FIRST_INSTALL_TIMESTAMP = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!isIgnoreActivity(activity)) {
            if (onActivityStoppedTime == 0) onActivityStoppedTime = System.currentTimeMillis();
            resumeActivityCount -= 1;

            boolean isForeground = onActivityStartedTime != 0 && onActivityStoppedTime > onActivityStartedTime;
            EmbedLog.d(decrypt("") + isForeground);

            if ((isForeground && resumeActivityCount == 0) || (!isForeground && resumeActivityCount == -1)) {
                EmbedLog.d(decrypt(""));

                long endAppTime = System.currentTimeMillis();
                long secondsDelta = (endAppTime - startAppTime) / 1000 % EmbedConstant.getEngagementSession();
                TimerHandler.getInstance(activity).interruptEMTimer(secondsDelta);
                EmbedSPUtil.put(decrypt(""), System.currentTimeMillis());
            }
        }
        EmbedLog.d(decrypt("") + activity.getClass().getName() + decrypt("") + onActivityStoppedTime);
        EmbedLog.d(decrypt("") + resumeActivityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private boolean isIgnoreActivity(Activity activity) {
        String activityName = activity.getClass().getName();
        if (EmbedConstant.filterActivities.contains(activityName)) {
            return true;
        } else {
            String superActivityName;
            if (activity.getClass().getSuperclass() != null) {
                superActivityName = activity.getClass().getSuperclass().getName();
                return EmbedConstant.filterActivities.contains(superActivityName);
            }
        }
        return false;
    }
}
