/*
 * initDateTimePicker must run before getTime. It looks up the three WheelViews and gives each a
 * NumericWheelAdapter, so each wheel index is an offset: years from 1900, months and days from 1.
 * One listener on the year and month wheels rebuilds the day wheel after either changes. If
 * screenheight is set above zero before the call, it sets the text size of all three wheels.
 */
package com.lannoria.fitsleep_nurse_gold.view.time;

import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;

import java.util.Calendar;

/** The year, month and day wheels of the timepicker layout; getTime() gives the picked date. */
public class WheelMain {
    private static final int START_YEAR = 1900;
    private final View view;
    private WheelView wvYear, wvMonth, wvDay;
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /** month counts from 0, as Calendar does. */
    public void initDateTimePicker(int year, int month, int day) {
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);
        // The range ends at the later of the given year and the current year, so a given year
        // after the current one can still be selected.
        wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, Math.max(year, Calendar.getInstance().get(Calendar.YEAR))));
        // The index is the offset from 1900. setCurrentItem clamps an out-of-range year to the
        // nearest end.
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        // A 0-based month equals the wheel index, so index 4 shows 5.
        wvMonth.setCurrentItem(month);
        wvDay.setAdapter(new NumericWheelAdapter(1, daysOf(year, month)));
        wvDay.setCurrentItem(day - 1);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Recomputed from both wheels' current items. For example, month index 1 in a leap
                // year gives 29.
                int days = daysOf(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem());
                wvDay.setAdapter(new NumericWheelAdapter(1, days));
                // Clamps the day into the new month. For example, index 30 (the 31st) becomes 27
                // (the 28th) in a common-year February.
                wvDay.setCurrentItem(Math.min(wvDay.getCurrentItem(), days - 1));
            }
        };
        wvYear.addChangingListener(listener);
        wvMonth.addChangingListener(listener);
        if (screenheight > 0) {
            // For example, a screen height of 1920 gives a text size of 48.
            int textSize = screenheight / 40;
            wvYear.setTextSize(textSize);
            wvMonth.setTextSize(textSize);
            wvDay.setTextSize(textSize);
        }
    }

    private static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time so that only the set date counts. getActualMaximum then
        // gives 28 to 31.
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The picked date as "1990年5月12日", the form TimeUtils.formatTime reads. */
    public String getTime() {
        return (wvYear.getCurrentItem() + START_YEAR) + "年" + (wvMonth.getCurrentItem() + 1) + "月"
                + (wvDay.getCurrentItem() + 1) + "日";
    }
}
