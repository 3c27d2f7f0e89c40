package com.lannoria.fitsleep_nurse_gold.utils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The week cache key: the Sunday that starts the day's week, whatever the locale's first weekday. */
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
}
