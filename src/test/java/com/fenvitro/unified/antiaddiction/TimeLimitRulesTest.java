package com.fenvitro.unified.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;
import com.fenvitro.unified.antiaddiction.core.data.user.UserInfo;
import com.fenvitro.unified.antiaddiction.core.data.user.UserStore;
import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;
import com.fenvitro.unified.antiaddiction.internal.manger.realname.RealNameCheckResult;
import com.fenvitro.unified.antiaddiction.internal.manger.timelimit.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

/** The time-limit rules on fixed dates and times (config from the stub server's data file). */
@RunWith(RobolectricTestRunner.class)
public class TimeLimitRulesTest {
    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60_000L;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AntiAddictionTestSupport.startSdk();
    }

    /**
     * Saves a user whose real-name check carries only the given age; 12 and 16 are treated as
     * children and 30 as an adult.
     */
    private void user(int age) {
        UserInfo user = new UserInfo();
        RealNameCheckResult result = new RealNameCheckResult(0, "verified");
        result.setAge(age);
        user.setRealNameResult(result);
        UserStore.INSTANCE.saveUser(context, user);
    }

    /** Sets the SDK clock to a local date and time, and the play time counted so far. */
    private TimeLimit check(int year, int month, int day, int hour, int minute, int second, long allPlay, long todayPlay) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds and other fields; Calendar months are zero-based, hence
        // month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        // The SDK reads its time from here in the default time zone, not from the device clock.
        TimeUtils.setServerTime(calendar.getTimeInMillis());
        CacheManager.INSTANCE.setAllPlayDuration(context, allPlay);
        CacheManager.INSTANCE.setTodayPlayDuration(context, todayPlay);
        return AntiAddiction.getInstance().checkTimeLimitStatus();
    }

    private static void assertLimit(int reason, long timeToLimit, TimeLimit limit) {
        assertEquals(limit.toString(), reason, limit.getReason());
        assertEquals(limit.toString(), timeToLimit, limit.getTimeToLimit());
    }

    @Test
    public void touristHasOneHourInAllWithATipTenMinutesBefore() {
        // A tourist's limit counts all play time: 50 min - 1 s gives no tip, 50 min leaves 10 of
        // 60. The late hours change nothing for a tourist.
        assertLimit(0, 0, check(2026, 12, 14, 23, 0, 0, 50 * MIN - 1000, 0));
        TimeLimit tip = check(2026, 12, 14, 23, 0, 0, 50 * MIN, 0);
        assertLimit(1, 10 * MIN, tip);
        assertEquals("OK", tip.getLimitTip().getButton());
        assertTrue(tip.getLimitTip().getDesc(), tip.getLimitTip().getDesc().contains("You have 10 minutes left"));
        TimeLimit reached = check(2026, 12, 14, 3, 0, 0, 60 * MIN, 0);
        assertLimit(1, 0, reached);
        assertEquals("Exit game", reached.getLimitTip().getButton());
        assertTrue(reached.getLimitTip().canRealName());
    }

    @Test
    public void childMayNotPlayFrom22To8() {
        user(12);
        // 07:59:59 is still curfew and 08:00:00 is open; the tip starts at 21:50, 10 minutes
        // before 22:00.
        assertLimit(2, 0, check(2026, 12, 14, 7, 59, 59, 0, 0));
        assertLimit(0, 0, check(2026, 12, 14, 8, 0, 0, 0, 0));
        assertLimit(0, 0, check(2026, 12, 14, 21, 49, 59, 0, 0));
        TimeLimit tip = check(2026, 12, 14, 21, 50, 0, 0, 0);
        assertLimit(2, 10 * MIN, tip);
        assertTrue(tip.getLimitTip().getDesc(), tip.getLimitTip().getDesc().endsWith("closes in 10 minutes."));
        assertEquals(false, tip.getLimitTip().canRealName());
        assertLimit(2, 0, check(2026, 12, 14, 22, 0, 0, 0, 0));
        // The curfew is looked at before the daily time, even when that is used up.
        assertLimit(2, 5 * MIN, check(2026, 12, 14, 21, 55, 0, 0, 90 * MIN));
    }

    @Test
    public void childHasThreeHoursOnAHolidayAndNinetyMinutesOnOtherDays() {
        user(16);
        // 1 Oct 2026 is a holiday in the data file: 170 of 180 minutes leaves 10. 8 Oct is an
        // ordinary day: 80 of 90 leaves 10.
        assertLimit(0, 0, check(2026, 10, 1, 10, 0, 0, 0, 170 * MIN - 1000));
        assertLimit(3, 10 * MIN, check(2026, 10, 1, 10, 0, 0, 0, 170 * MIN));
        assertLimit(3, 0, check(2026, 10, 1, 10, 0, 0, 0, 180 * MIN));
        assertLimit(0, 0, check(2026, 10, 8, 10, 0, 0, 0, 80 * MIN - 1000));
        assertLimit(4, 10 * MIN, check(2026, 10, 8, 10, 0, 0, 0, 80 * MIN));
        TimeLimit reached = check(2026, 10, 8, 10, 0, 0, 0, 90 * MIN);
        assertLimit(4, 0, reached);
        assertTrue(reached.getLimitTip().getDesc().endsWith("Your time for today is used up."));
    }

    @Test
    public void holidayListIsMatchedByWholeEntry() {
        user(12);
        // The list holds 2027.2.11 but not 2027.2.1: the 1st is an ordinary day.
        assertLimit(4, 5 * MIN, check(2027, 2, 1, 10, 0, 0, 0, 85 * MIN));
        // On a holiday, 85 of 180 minutes leaves 95, which is more than the 10-minute tip, so
        // nothing is reported.
        assertLimit(0, 0, check(2027, 2, 11, 10, 0, 0, 0, 85 * MIN));
    }

    @Test
    public void loopClearsTodaysPlayTimeOnANewDayOnly() throws Exception {
        user(12);
        // 23:59 is still the same day, so three seconds of the loop keep today's 80 minutes.
        check(2026, 10, 8, 23, 59, 0, 200 * MIN, 80 * MIN);
        shadowOf(AntiAddictionTestSupport.loopLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(80 * MIN, CacheManager.INSTANCE.getTodayPlayDuration(context));
        // check() writes 80 minutes again, so a zero afterwards can only come from the loop seeing
        // a new date; the total play time is kept.
        check(2026, 10, 9, 10, 0, 0, 200 * MIN, 80 * MIN);
        shadowOf(AntiAddictionTestSupport.loopLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, CacheManager.INSTANCE.getTodayPlayDuration(context));
        assertEquals(200 * MIN, CacheManager.INSTANCE.getAllPlayDuration(context));
    }

    @Test
    public void adultIsNeverLimited() {
        user(30);
        // Neither the hour nor 600 minutes of play limits an adult.
        assertLimit(0, 0, check(2026, 12, 14, 23, 30, 0, 600 * MIN, 600 * MIN));
    }
}
