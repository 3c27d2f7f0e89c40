/*
 * Checks that WheelMain, bound to the inflated timepicker layout, reports its chosen date as text
 * that TimeUtils.formatTime turns into yyyy-MM-dd. When a shorter month or a non-leap year leaves
 * the day out of range, the day is cut to the month's last day. TimeUtils.calculateDatePoor is
 * checked to give ages in whole years.
 */
package com.lannoria.fitsleep_nurse_gold.view.time;

import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;
import com.lannoria.fitsleep_nurse_gold.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class WheelMainTest extends AppTestBase {

    @Test
    public void wheelDateBecomesTheBirthdayText() {
        View view = View.inflate(RuntimeEnvironment.getApplication(), R.layout.timepicker, null);
        WheelMain wheels = new WheelMain(view);
        // The month argument counts from zero, so 4 shows as May.
        wheels.initDateTimePicker(1990, 4, 12);
        assertEquals("1990年5月12日", wheels.getTime());
        assertEquals("1990-05-12", TimeUtils.formatTime(wheels.getTime()));

        wheels.initDateTimePicker(2000, 0, 31);
        WheelView year = view.findViewById(R.id.year), month = view.findViewById(R.id.month);
        // Choosing February (index 1) cuts the 31st to the 29th, because 2000 is a leap year.
        month.setCurrentItem(1);
        assertEquals("2000-02-29", TimeUtils.formatTime(wheels.getTime()));
        // The year wheel counts from 1900, so index 101 is 2001. February of 2001 has 28 days, so
        // the 29th becomes the 28th.
        year.setCurrentItem(2001 - 1900);
        assertEquals("2001-02-28", TimeUtils.formatTime(wheels.getTime()));
        // Moving to December keeps the 28th; the earlier 31 is not restored.
        month.setCurrentItem(11);
        assertEquals("2001-12-28", TimeUtils.formatTime(wheels.getTime()));
    }

    @Test
    public void birthdayTextGivesTheAgeInWholeYears() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -30);
        assertEquals("30", TimeUtils.calculateDatePoor(f.format(c.getTime())));
        // Thirty days later, this year's birthday has not come yet, so the age is one year less.
        c.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals("29", TimeUtils.calculateDatePoor(f.format(c.getTime())));
        // A birthday in the future gives "0", as an empty text does.
        c.add(Calendar.YEAR, 40);
        assertEquals("0", TimeUtils.calculateDatePoor(f.format(c.getTime())));
        assertEquals("0", TimeUtils.calculateDatePoor(""));
    }
}
