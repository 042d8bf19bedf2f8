/*
 * Tracks play time and online state for anti-addiction limits on a background looper thread. start
 * creates a HandlerThread whose Handler runs checkStatus every checkPeriod ms, with the first run
 * 3 seconds after start. Each run does the following: it resets cached durations when the day or
 * the tourist interval rolls over, computes a TimeLimit with getTimeLimit, and reports
 * online/offline UserEvents to RealNameManager when the foreground state flips. While in the
 * foreground it also shows TimeLimitActivity and notifies callbacks once per reason, then sends a
 * heartbeat at most once a minute. The singleton's fields (foreground flag, session id, heartbeat
 * baseline and the reason lists) are the state shared between these steps, and nothing is tracked
 * until start is called.
 */
package com.fenvitro.unified.antiaddiction.internal.manger.timelimit;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.core.manager.config.ServerConfig;
import com.fenvitro.unified.antiaddiction.core.manager.config.ConfigManager;
import com.fenvitro.unified.antiaddiction.core.manager.request.ApiRequest;
import com.fenvitro.unified.antiaddiction.core.data.user.UserInfo;
import com.fenvitro.unified.antiaddiction.core.data.user.UserStore;
import com.fenvitro.unified.antiaddiction.core.util.Logger;
import com.fenvitro.unified.antiaddiction.core.util.NetworkUtils;
import com.fenvitro.unified.antiaddiction.core.util.DeviceUtils;
import com.fenvitro.unified.antiaddiction.core.util.ForegroundChecker;
import com.fenvitro.unified.antiaddiction.core.util.net.HttpClient;
import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimitCallback;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameManager;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.UserEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class TimeLimitManager {
    private final static String TAG = "TimeLimitManager";
    /**
     * Single shared instance; the private constructor keeps every caller on this object and its
     * state.
     */
    public static TimeLimitManager INSTANCE = new TimeLimitManager();

    private TimeLimitManager() {

    }

    /**
     * Stays null until start runs; being non-null is what makes later start calls do nothing.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Foreground state as seen by the previous loop run; it gates duration counting,
     * online/offline events and limit checks.
     */
    private boolean inForeground;
    /**
     * Random id made on each switch to foreground; the matching offline event in reportOffline
     * reuses it.
     */
    private String userId;
    /**
     * Zero means no heartbeat baseline yet; checkAndHeartBeat only sets the baseline on that first
     * call.
     */
    private long lastHeartBeatTime;

    //限制回调
    private CopyOnWriteArraySet<TimeLimitCallback> callbacks = new CopyOnWriteArraySet<>();
    //已提示过的原因(距离限制仍有时间)
    private List<Integer> tipReasons = new ArrayList<>();
    //已弹出过限制界面的原因(已达到限制)
    private List<Integer> activityReasons = new ArrayList<>();

    /**
     * Null is logged and ignored; the set drops duplicates, and its copy-on-write iteration lets
     * callbackTimeLimit run while others register or unregister.
     */
    public void registerTimeLimitCallback(TimeLimitCallback callback) {
        Logger.log(TAG, "registerTimeLimitCallback");

        if (callback != null) {
            callbacks.add(callback);
        } else {
            Logger.log(TAG, "TimeLimitCallback is null");
        }
    }

    public void unregisterTimeLimitCallback(TimeLimitCallback callback) {
        Logger.log(TAG, "unregisterTimeLimitCallback");

        if (callback != null) {
            callbacks.remove(callback);
        } else {
            Logger.log(TAG, "TimeLimitCallback is null");
        }
    }

    /**
     * 若当前在线 则标记为离线并上报离线事件
     * @param context Context
     */
    public void reportOffline(Context context) {
        // Clearing the flag first means repeated calls send at most one offline event per online
        // session.
        if (inForeground) {
            inForeground = false;
            // The id is empty before the first switch to foreground, so no event is sent then, but
            // the flag is still cleared; event type 0 is the offline counterpart of type 1 sent in
            // checkStatus.
            if (!TextUtils.isEmpty(userId)) {
                UserEvent userEvent = buildUserEvent(context, 0, userId);
                Logger.log(TAG, "update user Event: offline: " + userEvent);
                RealNameManager.INSTANCE.reportUserEvent(context, userEvent);
            }
        }
    }

    /**
     * 启动定时检测APP状态的线程
     * @param context Context
     */
    public synchronized void start(final Context context) {
        // Together with synchronized, this guard makes start idempotent; the period is read from
        // config once here, so later config changes don't alter a running loop.
        if (handler == null) {
            Logger.log(TAG, "start");

            //获取检测间隔
            final long checkPeriod = ConfigManager.INSTANCE.getConfig().getCheckAppStatusPeriod();
            Logger.log(TAG, "checkAppStatusPeriod: " + checkPeriod);

            //开启线程
            handlerThread = new HandlerThread("GameAntiAddiction_TimeLimit");
            handlerThread.start();

            //创建Handler子线程
            //周期性检测当前APP状态
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 100) {
                        //每次检测APP状态
                        checkStatus(context, checkPeriod);
                        // The next run is queued only after the check finishes, so runs never
                        // overlap and the real spacing is checkPeriod plus the check's own time;
                        // with a 60000 ms period and a 40 ms check, runs start about 60040 ms
                        // apart.
                        handler.sendEmptyMessageDelayed(100, checkPeriod);
                    }
                }
            };
            //启动循环
            handler.sendEmptyMessageDelayed(100, 3000);
        }
    }

    /**
     * 检测APP状态 并保存状态
     * @param context 上下文
     * @param checkPeriod 间隔
     */
    private void checkStatus(final Context context, final long checkPeriod) {
        // A zero first launch time means none was stored yet; the tourist clear start is saved at
        // the same moment so the tourist interval counts from first launch.
        if (CacheManager.INSTANCE.getFirstLaunchTime(context) == 0) {
            Logger.log(TAG, "saveFirstLaunchTime");
            CacheManager.INSTANCE.saveFirstLaunchTime(context);
            //记录游客游戏时长清除起始时间
            CacheManager.INSTANCE.saveTouristClearPlayDurationTime(context);
        }

        // Seeding the last play time makes the day comparison below see today on the very first
        // run instead of a zero timestamp.
        if (CacheManager.INSTANCE.getLastPlayTime(context) == 0) {
            Logger.log(TAG, "saveLastPlayTime");
            CacheManager.INSTANCE.saveLastPlayTime(context);
        }

        Logger.log(TAG, "check app status");
        // 判断上次(登录)游戏时间记录 当前是否为同一天
        Logger.log(TAG, "check if need clear play duration");
        if (!TimeUtils.isSameDay(CacheManager.INSTANCE.getLastPlayTime(context))) {
            Logger.log(TAG, "toady is diff day with last day, clear play duration");
            // 说明上次登录的时间为上一天,则清除以当天的游戏时长计算记录
            CacheManager.INSTANCE.clearTodayDuration(context);

            Logger.log(TAG, "today is diff day with last day, remove some reason from tip list");
            //清除当天的提示记录
            clearTipReasons();
        } else {
            //同一天则不清除记录
            Logger.log(TAG, "toady is same day with last day");
        }

        //记录 本次游戏时间
        CacheManager.INSTANCE.saveLastPlayTime(context);

        //若是游客 判定是否需要清除游戏时长
        UserInfo userInfo = UserStore.INSTANCE.getUserInfo(context);
        // Tourists lose their whole accumulated duration, not just today's, once the repeat-play
        // interval has passed since the last clear.
        if (userInfo.isTourist()) {
            Logger.log(TAG, "user is tourist");

            Logger.log(TAG, "isTourist, currentTime: " + TimeUtils.getCurrentTime());

            long touristClearPlayDurationTime = CacheManager.INSTANCE.getTouristClearPlayDurationTime(context);
            Logger.log(TAG, "touristClearPlayDurationTime: " + touristClearPlayDurationTime);

            ServerConfig config = ConfigManager.INSTANCE.getConfig();
            // Both sides are milliseconds; for example, with an interval of 864000000 and
            // 900000000 passed, the duration is cleared and the clear time restarts from now.
            long passTimeToClear = TimeUtils.getCurrentTime() - touristClearPlayDurationTime;
            Logger.log(TAG, "tourist passTime to clearPlayDuration: " + (passTimeToClear / (24 * 3600 * 1000L)) + "d");
            //若超过游客重复游玩间隔
            if (passTimeToClear >= config.getTouristRepeatPlayInterval()) {
                Logger.log(TAG, "clearPlayTime for tourist after 15 days");

                //清除之前记录的游客游戏时间
                CacheManager.INSTANCE.clearPlayDuration(context);
                CacheManager.INSTANCE.saveTouristClearPlayDurationTime(context);
            }
        }

        // The limit is computed before this run's duration is added, so a run that reaches the cap
        // is seen on the following run.
        TimeLimit timeLimit = getTimeLimit(context);
        boolean isForeground = ForegroundChecker.isForeground(context);

        //无限制或距离限制仍有时间时 记录游戏时长及前后台状态
        if (!timeLimit.isLimit() || (timeLimit.isLimit() && timeLimit.getTimeToLimit() > 0)) {
            Logger.log(TAG, "login status: not TimeLimit, or TimeToLimit > 0");

            //若为前台
            if (isForeground) {

                // Duration is added only when this run and the previous one were both in the
                // foreground; the run that detects the switch only reports online, so that period
                // isn't counted. Each counted run adds a fixed checkPeriod, not the measured
                // elapsed time.
                if (inForeground) {
                    //应用在前台
                    Logger.log(TAG, "app is in foreground");

                    Logger.log(TAG, "add play duration");
                    //记录总时间&游戏时长
                    CacheManager.INSTANCE.addPlayDuration(context, checkPeriod);
                } else {
                    // 上一次还是在后台
                    Logger.log(TAG, "app switch to foreground");

                    //附加当前状态
                    inForeground = true;
                    // A fresh id per foreground session pairs this online event with the later
                    // offline one.
                    userId = generateUserId();
                    //远程上传状态
                    UserEvent userEvent = buildUserEvent(context, 1, userId);
                    Logger.log(TAG, "report user Event: online: " + userEvent);
                    RealNameManager.INSTANCE.reportUserEvent(context, userEvent);
                }
            } else {
                if (inForeground) {
                    //若之前处于前台
                    Logger.log(TAG, "app switch to background");
                    //改变前台标志
                    reportOffline(context);
                } else {
                    Logger.log(TAG, "app is in background");
                }
            }
        } else {
            Logger.log(TAG, "logout status: is TimeLimit");
            //记录 当前APP是否处于前台
            inForeground = isForeground;
        }


        //若为前台 才会检测是否限制
        if (inForeground) {
            Logger.log(TAG, "check TimeLimit when online");
            //检测并处理时间限制
            checkTimeLimit(context, timeLimit);
        }

        //心跳周期 发送数据包(账号统一计时)
        checkAndHeartBeat(context);
    }

    //判定今天是否在配置的节假日列表中
    private boolean isHoliday() {
        // Builds the day as year.month.day with single leading zeros removed, e.g. month "03"
        // becomes "3", to match the holiday list's format.
        Date now = new Date(TimeUtils.getCurrentTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd");
        String currentStr = format.format(now);
        int year = Integer.parseInt(trimLeadingZero(currentStr.substring(0, 4)));
        int month = Integer.parseInt(trimLeadingZero(currentStr.substring(5, 7)));
        int day = Integer.parseInt(trimLeadingZero(currentStr.substring(8)));
        String currentDay = year + "." + month + "." + day;
        // Padding both sides with commas forces a whole-entry match, so a day 1 entry can't match
        // inside a day 11 entry of the same month.
        return ("," + ConfigManager.INSTANCE.getConfig().getHolidayInfo() + ",").contains("," + currentDay + ",");
    }

    //生成去除"-"的UUID 作为本次在线的标识
    private String generateUserId() {
        // A standard UUID string with its four hyphens removed leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    //创建用户事件
    private UserEvent buildUserEvent(final Context context, final int eventType, final String userId) {
        // Callers pass event type 1 when going online and 0 when going offline; the device id also
        // has its hyphens removed.
        UserEvent userEvent = new UserEvent();
        userEvent.userId = userId;
        userEvent.eventType = eventType;
        userEvent.eventTime = TimeUtils.getCurrentTime();

        UserInfo userInfo = UserStore.INSTANCE.getUserInfo(context);
        // Tourists are sent as user type 2 and everyone else as 0; only non-tourists carry a
        // player id, taken from the real-name result.
        userEvent.userType = userInfo.isTourist() ? 2 : 0;
        userEvent.deviceId = DeviceUtils.getDeviceId(context).replace("-", "");
        if (!userInfo.isTourist()) {
            userEvent.playerId = userInfo.getRealNameResult().getPlayerId();
        }

        return userEvent;
    }

    /**
     * 触发限制
     * @param context Context
     */
    private void checkTimeLimit(final Context context, final TimeLimit timeLimit) {
        // Both switches are read on every call, so config or API changes take effect on the next
        // loop run.
        boolean enableTimeLimit = ConfigManager.INSTANCE.getConfig().isEnableTimeLimit();
        boolean autoShowTimeLimitPage = AntiAddiction.getInstance().getAutoShowTimeLimitPage();
        Logger.log(TAG, "checkTimeLimit, enableTimeLimit: " + enableTimeLimit + ", autoShowTimeLimitPage: " + autoShowTimeLimitPage);

        //若限制
        if (timeLimit.isLimit()) {
            Logger.log(TAG, "isLimit");

            //若游戏内限制界面 还在显示 跳过
            if (TimeLimitActivity.isShowing) {
                Logger.log(TAG, "TimeLimitActivity is showing now, don't show again");
            } else if (timeLimit.getTimeToLimit() == 0) {
                Logger.log(TAG, "timeToLimit is 0, show Activity and user must exit app");

                if (enableTimeLimit) {
                    Logger.log(TAG, "enableTimeLimit");

                    //同一原因只弹出一次限制界面
                    if (activityReasons.contains(timeLimit.getReason())) {
                        Logger.log(TAG, "has show Activity for reason: " + timeLimit.getLimitTip().getDesc());
                    } else {
                        Logger.log(TAG, "show Activity for reason: " + timeLimit.getLimitTip().getDesc());
                        // The reason is recorded even when the page isn't auto-shown, so callbacks
                        // still fire only once per reason; with enableTimeLimit off nothing is
                        // recorded, so turning it on later lets the reason fire.
                        activityReasons.add(timeLimit.getReason());

                        if (autoShowTimeLimitPage) {
                            Logger.log(TAG, "autoShowTimeLimitPage");
                            TimeLimitActivity.start(context, timeLimit);
                        } else {
                            Logger.log(TAG, "not autoShowTimeLimitPage");
                        }

                        //回调
                        Logger.log(TAG, "callback TimeLimit");
                        callbackTimeLimit(timeLimit);
                    }
                } else {
                    Logger.log(TAG, "not enableTimeLimit");
                }
            } else {
                Logger.log(TAG, "timeToLimit > 0, show Activity and tip user");

                if (enableTimeLimit) {
                    Logger.log(TAG, "enableTimeLimit");

                    //同一原因只提示一次
                    if (tipReasons.contains(timeLimit.getReason())) {
                        Logger.log(TAG, "has show Activity for reason: " + timeLimit.getLimitTip().getDesc());
                    } else {
                        Logger.log(TAG, "show Activity for reason: " + timeLimit.getLimitTip().getDesc());
                        // Same once-per-reason rule as the reached case, kept in the separate
                        // warning list.
                        tipReasons.add(timeLimit.getReason());

                        if (autoShowTimeLimitPage) {
                            Logger.log(TAG, "autoShowTimeLimitPage");
                            TimeLimitActivity.start(context, timeLimit);
                        } else {
                            Logger.log(TAG, "not autoShowTimeLimitPage");
                        }

                        //回调
                        Logger.log(TAG, "callback TimeLimit");
                        callbackTimeLimit(timeLimit);
                    }
                } else {
                    Logger.log(TAG, "not enableTimeLimit");
                }
            }
        } else {
            Logger.log(TAG, "is not Limit");
        }
    }

    /**
     * Returns a reached limit (no time argument), a warning carrying the time left once within
     * getTimeBeforeTimeLimitTip, or No_Limit; adults always get No_Limit. For example, a tourist
     * with max 3600000 ms and 3300000 ms played has 300000 ms left, so with a tip window of 600000
     * ms the result is a warning with 300000.
     */
    public TimeLimit getTimeLimit(final Context context) {
        //获取服务端配置
        ServerConfig config = ConfigManager.INSTANCE.getConfig();
        Logger.log(TAG, "getTimeLimit");

        UserInfo userInfo = UserStore.INSTANCE.getUserInfo(context);
        //若为游客 根据累计游戏时长判定
        if (userInfo.isTourist()) {
            Logger.log(TAG, "isTourist");

            //游客最大游戏时长
            long maxPlayTime = config.getTouristPlayDuration();
            // Tourists are measured against all accumulated play, which only resets after the
            // tourist repeat interval, not daily.
            long playTime = CacheManager.INSTANCE.getAllPlayDuration(context);

            Logger.log(TAG, "Tourist, maxPlayTime: " + maxPlayTime + ", playTime: " + playTime);
            //累计游戏时长超过最大时长 则限制
            if (playTime >= maxPlayTime) {
                Logger.log(TAG, "reach MaxPlayTime");
                return new TimeLimit(context, TimeLimit.Reason.Tourist_1_Hour);
            } else {
                long timeToLimit = maxPlayTime - playTime;
                if (timeToLimit <= config.getTimeBeforeTimeLimitTip()) {
                    Logger.log(TAG, "interval to MaxPlayTime <= " + config.getTimeBeforeTimeLimitTip());
                    return new TimeLimit(context, TimeLimit.Reason.Tourist_1_Hour, timeToLimit);
                }
            }
            Logger.log(TAG, "No Limit");
            return new TimeLimit(context, TimeLimit.Reason.No_Limit);
        } else if (userInfo.isChild()) {
            Logger.log(TAG, "isChild");
            //若为儿童
            Date now = new Date(TimeUtils.getCurrentTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            Logger.log(TAG, "Child, current Time: hour-" + hour + ", minute-" + minute + ", second-" + second);

            // Milliseconds since local midnight; at 21:50:00 this is 78600000, and with an end
            // time of 79200000 that leaves validEndTime 600000.
            long passTimeToday = hour * 3600 * 1000 + minute * 60 * 1000 + second * 1000L;
            //只能在每日可游戏时段内使用
            Logger.log(TAG, "passTimeToday: " + passTimeToday + ", everyDayStartPlayTime: " + config.getChildEveryDayStartPlayTime() + ", everyDayEndPlayTime: " + config.getChildEveryDayEndPlayTime());
            // Outside the allowed daily window the child is limited at once, with no time left.
            if (passTimeToday < config.getChildEveryDayStartPlayTime() || passTimeToday >= config.getChildEveryDayEndPlayTime()) {
                Logger.log(TAG, "not in valid play time");
                return new TimeLimit(context, TimeLimit.Reason.Child_8h_22h);
            } else {
                //距离每日可游戏结束时间的时长
                long validEndTime = config.getChildEveryDayEndPlayTime() - passTimeToday;
                // Near the end of the window a warning is returned before the daily duration cap
                // is even checked.
                if (validEndTime <= config.getTimeBeforeTimeLimitTip()) {
                    Logger.log(TAG, "interval to valid play time <= " + config.getTimeBeforeTimeLimitTip());
                    return new TimeLimit(context, TimeLimit.Reason.Child_8h_22h, validEndTime);
                }

                //判定是否为节假日
                boolean isHoliday = isHoliday();
                int reason = isHoliday ? TimeLimit.Reason.Child_Holiday_3_Hour : TimeLimit.Reason.Child_Normal_90_Min;
                long maxPlayTime = isHoliday ? config.getChildHolidayPlayDuration() : config.getChildNonHolidayPlayDuration();
                // Children are measured against today's duration, which checkStatus clears on each
                // new day.
                long playTime = CacheManager.INSTANCE.getTodayPlayDuration(context);
                Logger.log(TAG, "Child, isHoliday: " + isHoliday + ", maxPlayTime: " + maxPlayTime + ", playTime: " + playTime);
                if (playTime >= maxPlayTime) {
                    Logger.log(TAG, "reach MaxPlayTime");
                    return new TimeLimit(context, reason);
                } else {
                    long timeToLimit = maxPlayTime - playTime;
                    if (timeToLimit <= config.getTimeBeforeTimeLimitTip()) {
                        Logger.log(TAG, "interval to MaxPlayTime <=" + config.getTimeBeforeTimeLimitTip());
                        return new TimeLimit(context, reason, timeToLimit);
                    }
                    Logger.log(TAG, "No Limit");
                    return new TimeLimit(context, TimeLimit.Reason.No_Limit);
                }
            }
        } else {
            Logger.log(TAG, "isAdult, No Limit");
            //为成人
            return new TimeLimit(context, TimeLimit.Reason.No_Limit);
        }
    }

    /**
     * Called from checkTimeLimit, so callbacks run on the HandlerThread, not the main thread.
     */
    private void callbackTimeLimit(final TimeLimit timeLimit) {
        Logger.log(TAG, "callbackTimeLimit: " + timeLimit);

        //回调结果
        Iterator<TimeLimitCallback> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            iterator.next().onTimeLimit(timeLimit);
        }
    }

    //去除开头的一个0, 如 "05" -> "5"
    private String trimLeadingZero(String str) {
        // Removes only one zero, so "00" becomes "0" and "5" is unchanged.
        if (str != null && str.length() > 1 && str.startsWith("0")) {
            str = str.substring(1);
        }
        return str;
    }

    /**
     * 清除儿童时长及可游戏时段相关的提示与限制界面记录
     */
    private void clearTipReasons() {
        //非合法时间提醒
        tipReasons.remove((Integer) TimeLimit.Reason.Child_8h_22h);
        //儿童提醒
        tipReasons.remove((Integer) TimeLimit.Reason.Child_Holiday_3_Hour);
        // Casting to Integer selects remove(Object) rather than remove(int index); tourist reasons
        // are never cleared here, so the tourist warning and page fire once while the process
        // lives.
        tipReasons.remove((Integer) TimeLimit.Reason.Child_Normal_90_Min);

        // Clearing the reached-limit records too lets each child page show again on the new day.
        activityReasons.remove((Integer) TimeLimit.Reason.Child_8h_22h);
        activityReasons.remove((Integer) TimeLimit.Reason.Child_Holiday_3_Hour);
        activityReasons.remove((Integer) TimeLimit.Reason.Child_Normal_90_Min);
    }


    /**
     * 检测并处理心跳包
     * @param context 上下文
     */
    private void checkAndHeartBeat(final Context context) {
        //若初始状态，重置开始时间
        if (lastHeartBeatTime == 0) {
            // The first call only sets the baseline, so the first heartbeat goes out at least one
            // minute after the loop starts.
            lastHeartBeatTime = TimeUtils.getCurrentTime();
            return;
        }

        //计算距离上次心跳的时间
        long passTime = TimeUtils.getCurrentTime() - lastHeartBeatTime;
        // After the clock moves back the baseline is reset, and since passTime is negative no
        // heartbeat is sent on this run.
        if (passTime < 0) {
            //系统时间回拨时重置
            lastHeartBeatTime = TimeUtils.getCurrentTime();
        }
        Logger.log(TAG, "checkAndHeartBeat, passTime: " + passTime);

        //距离上次心跳至少1分钟
        if (passTime >= 1000 * 60) {
            //检测网络
            if (NetworkUtils.isConnected(context)) {
                Logger.log(TAG, "Network connected");
                //数据包
                JSONObject body = new JSONObject();
                try {
                    //累计与当天在线时长(秒)
                    body.put("total_ol", CacheManager.INSTANCE.getAllPlayDuration(context) / 1000);
                    body.put("today_ol", CacheManager.INSTANCE.getTodayPlayDuration(context) / 1000);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                //添加公共参数
                ApiRequest.appendCommonParams(context, body);
                Logger.log(TAG, "heartBeat body: " + body);

                HttpClient.request(
                    ApiRequest.HEARTBEAT_URL,
                        null,
                        ApiRequest.buildBody(body.toString()),
                        5,
                        new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(String data) {
                                Logger.log(TAG, "heartBeat finish: " + data);
                                //记录本次心跳时间 并处理返回数据
                                lastHeartBeatTime = TimeUtils.getCurrentTime();
                                HeartBeatResponseHandler.handleResponse(data);
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                // Failure leaves lastHeartBeatTime unchanged, so no response is
                                // handled and a retry follows on the next run.
                                Logger.log(TAG, "heartBeat fail, statusCode: " + statusCode);
                            }
                        }
                );
            } else {
                Logger.log(TAG, "Network not connected");
            }
        }
    }

}
