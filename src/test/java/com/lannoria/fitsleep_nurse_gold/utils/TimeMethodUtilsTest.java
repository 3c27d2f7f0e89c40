package com.lannoria.fitsleep_nurse_gold.utils;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Time helpers. The week cache key: the Sunday that starts the day's week, whatever the locale's first weekday. */
public class TimeMethodUtilsTest {

    @Test
    public void weekKeyIsTheSundayOfTheDaysWeek() {
        Locale before = Locale.getDefault();
        String[][] cases = {{"2026-12-13", "2026-12-13"}, {"2026-12-16", "2026-12-13"}, {"2026-12-19", "2026-12-13"},
                {"2026-12-20", "2026-12-20"}, {"2027-01-01", "2026-12-27"}, {"2026-03-01", "2026-03-01"},
                {"2026-02-28", "2026-02-22"}, {"2028-03-04", "2028-02-27"}, {"not a day", "not a day"}};
        try {
            for (Locale locale : new Locale[]{Locale.US, Locale.GERMANY}) {
                Locale.setDefault(locale);
                for (String[] c : cases) {
                    assertEquals(locale + " " + c[0], c[1], TimeMethodUtils.StandardWeekDays(c[0]));
                }
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Years since a birthday with a comma as decimal separator; day counts across a summer-time change. */
    @Test
    public void ageInACommaLocaleAndDaysAcrossSummerTime() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("30", TimeUtils.calculateDatePoor(LocalDate.now().minusYears(30).toString()));
            // New York kept summer time from 26 April 1970, between these days.
            assertEquals("-71", TimeUtils.getTwoDay("3-10", "5-20"));
            assertEquals("71", TimeUtils.getTwoDay("5-20", "3-10"));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    /** Bedtime, the two thirds and getup time, also over midnight. */
    @Test
    public void nightSplitInThirds() {
        assertArrayEquals(new String[]{"01:00", "03:00", "05:00", "07:00"}, ToolsUtils.getTime("07:00", "01:00"));
        assertArrayEquals(new String[]{"23:00", "01:40", "04:20", "07:00"}, ToolsUtils.getTime("07:00", "23:00"));
    }
}
