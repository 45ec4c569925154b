/*
 * Provides two calendar helpers in the device's default time zone: the number of whole calendar
 * days between two dates, and the moment seven days from now.
 */
package com.evtedor.app.util;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    public static IMoss mossHandle;

    public static int daysBetween(@NonNull Date smdate, @NonNull Date bdate) {
        if (MossProxy.iS(new Object[]{smdate, bdate}, null, mossHandle, true, 5370,
                new Class[]{Date.class, Date.class}, int.class)) {
            return (int) MossProxy.aD(new Object[]{smdate, bdate}, null, mossHandle, true, 5370,
                    new Class[]{Date.class, Date.class}, int.class);
        }
        // Both dates are cut to local midnight on one Calendar, so only the day counts: 1 March
        // 23:00 and 3 March 01:00 give 2, not 1.
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date sDateTime = cal.getTime();
        cal.setTime(bdate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date bDateTime = cal.getTime();
        long timeBetween = bDateTime.getTime() - sDateTime.getTime();
        // Rounding rather than truncating absorbs a 23- or 25-hour day at a daylight-saving
        // change, and abs makes the argument order irrelevant.
        return Math.abs((int) Math.round(timeBetween / (24 * 3600 * 1000d)));
    }

    /**
     * 获取七天后的时间戳
     *
     * @return 七天后的时间戳
     */
    public static long getSevenDaysLaterMillis() {
        int day = 7;
        if (MossProxy.iS(new Object[]{day}, null, mossHandle, true, 5371, new Class[]{int.class}, long.class)) {
            return (long) MossProxy.aD(new Object[]{day}, null, mossHandle, true, 5371, new Class[]{int.class},
                    long.class);
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day past the month's end rolls over, for example 28
        // January plus 7 becomes 4 February; the current time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + day);
        return calendar.getTimeInMillis();
    }


}
