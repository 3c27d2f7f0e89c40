package com.lannoria.fitsleep_nurse_gold.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers of the report screens.
 */
public class TimeMethodUtils {

    /**
     * The Sunday that starts the week (Sunday to Saturday) of a "yyyy-MM-dd" day, in the same
     * format, so that all days of one week give one key. A day that does not parse is returned as it is.
     */
    public static String StandardWeekDays(String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(day));
        } catch (ParseException e) {
            return day;
        }
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        return format.format(calendar.getTime());
    }
}
