/*
 * Static helpers on the device clock and default time zone; daysUntil turns a server time in
 * seconds into whole days left.
 */
package com.talvodor.financial.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Today's year and month, and days left until a server time. */
public class DateUtils {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** millis formatted with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 1 for January. */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, hence the + 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Whole days, rounded up, from now until endTime (seconds since the epoch, as the server sends); 0 once past. */
    public static int daysUntil(long endTime) {
        // Converts seconds to milliseconds before comparing with the device clock.
        long left = TimeUnit.SECONDS.toMillis(endTime) - System.currentTimeMillis();
        if (left <= 0) {
            return 0;
        }
        // Ceiling division: adding one day minus 1 ms rounds up, so 1 ms left gives 1, exactly 24
        // hours gives 1 and 36 hours gives 2.
        return (int) ((left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1));
    }
}
