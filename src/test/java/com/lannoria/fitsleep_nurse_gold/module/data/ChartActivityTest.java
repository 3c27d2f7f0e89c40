/*
 * Opens the sleep trend screen from the home screen and checks its week and month views against
 * the stub server's reports. It covers the week histogram's seven rows, the month calendar's
 * cells, and day taps that either start the daily screen for that date or toast that there is no
 * data. It also changes the month through the date picker. Taps land at coordinates worked out
 * from each view's size, so the helpers hold the layout rules the charts draw by. The last case
 * runs the screen's whole life with report requests first failing and then answered, so that
 * replies and failures arrive after it is gone.
 */
package com.lannoria.fitsleep_nurse_gold.module.data;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeTestBase;
import com.lannoria.fitsleep_nurse_gold.view.ui.CalendarCard;
import com.lannoria.fitsleep_nurse_gold.view.ui.Histogram;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make the histogram render real pixels for the colour checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartActivityTest extends HomeTestBase {

    /** The trend screen opened from the home screen, once the week of the last data day and its title are shown. */
    private ChartActivity chart() {
        signedIn();
        // The relative is bound to the monitor id whose nights are seeded on the stub server.
        relative("Dad", "A1B2C3D4E5F6");
        HomeActivity home = home(1);
        click(home, R.id.tv_trend);
        ChartActivity chart = next(home, ChartActivity.class);
        // Today's week can be drawn before the reply of the last data day sets the title.
        idleUntil(() -> "81".equals(text(view(chart, WeekFragment.class), R.id.tv_sleep_score))
                && !text(chart, R.id.tv_data).isEmpty());
        return chart;
    }

    /**
     * Returns the view of the first attached fragment of the given type, failing with the type's
     * class name when none is attached.
     */
    private static View view(ChartActivity chart, Class<? extends Fragment> type) {
        for (Fragment f : chart.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    /** Taps the week chart's row (0 Sunday .. 6 Saturday). */
    private static void tapRow(ChartActivity chart, int row) {
        Histogram bars = view(chart, WeekFragment.class).findViewById(R.id.mHistogram);
        // The bottom fifteenth of the histogram is kept out of the rows, and the rest is split
        // into seven bands; a tap goes to the middle of its band. At a height of 750, rows is 700,
        // and row 3 lands at y 350.
        float rows = bars.getHeight() - bars.getHeight() / 15f;
        tap(bars, bars.getWidth() / 2f, (row + 0.5f) * rows / 7);
    }

    @Test
    public void pickADayFromTheWeekOrHearThereIsNoData() {
        ChartActivity chart = chart();
        // Row 3, Wednesday, is a day with a report, so the daily screen starts for it.
        tapRow(chart, 3);
        Intent day = started(chart, DailyActivity.class);
        assertEquals("2026-12-16", day.getStringExtra("selectDate"));
        // Opened from the chart, the daily screen gets fromHome false and shows a single day with
        // its tabs hidden.
        assertFalse(day.getBooleanExtra("fromHome", true));
        DailyActivity daily = Robolectric.buildActivity(DailyActivity.class, day).setup().get();
        assertEquals("2026-12-16", text(daily, R.id.tv_selectDate));
        assertEquals(View.INVISIBLE, daily.findViewById(R.id.tabs).getVisibility());
        idleUntil(() -> daily.getSupportFragmentManager().getFragments().size() == 1
                && daily.getSupportFragmentManager().getFragments().get(0).getView() != null);
        assertEquals("90", text(daily.getSupportFragmentManager().getFragments().get(0).getView(), R.id.tv_sleep_score));

        // Row 4 has no report, so a toast shows and no screen is started.
        tapRow(chart, 4);
        idleUntil(() -> chart.getString(R.string.no_data).equals(lastToast()));
        assertNull(shadowOf(chart).getNextStartedActivity());
    }

    @Test
    public void opensOnLastDataDayWithSevenBarsAndWeekSummary() {
        ChartActivity chart = chart();
        assertEquals("2026-12", text(chart, R.id.tv_data));
        View week = view(chart, WeekFragment.class);
        assertEquals(chart.getString(R.string.chat_good), text(week, R.id.tv_sleep_regular));
        assertTrue(text(week, R.id.sleep_suggest).startsWith("Sleep was good"));
        // At 700 x 750 the rows are (750 - 50) / 7 = 100 px high, so y = 50 + 100 * row is each
        // row's centre; x 75 is the column sampled in each row.
        Bitmap bars = render(week.findViewById(R.id.mHistogram), 700, 750);
        for (int row = 0; row < 7; row++) {
            int pixel = bars.getPixel(75, 50 + row * 100);
            // A bar pixel is coloured; a grey or white pixel has its three channels equal.
            boolean bar = Color.red(pixel) != Color.green(pixel) || Color.green(pixel) != Color.blue(pixel);
            // Only the first four rows, Sunday to Wednesday, have nights to draw.
            assertEquals("row " + row, row < 4, bar);
        }
    }

    @Test
    public void monthCalendarSummaryDayTapAndMonthChange() {
        ChartActivity chart = chart();
        chart.findViewById(R.id.rb_month).performClick();
        View month = view(chart, MonthFragment.class);
        idleUntil(() -> "76".equals(text(month, R.id.tv_sleep_score)));
        assertEquals(chart.getString(R.string.zhengchang), text(month, R.id.tv_sleep_regular));
        CalendarCard calendar = month.findViewById(R.id.calendarCard);
        // The calendar's cells are square, a seventh of its width on each side, under a header
        // half a cell high; top uses integer division before it is widened to float.
        float cell = calendar.getWidth() / 7f, top = calendar.getWidth() / 14;
        // The middle of column 3, row 2 is the reported day; row 1 in the same column, a week
        // earlier, has no data.
        tap(calendar, cell * 3.5f, top + cell * 2.5f);
        assertEquals("2026-12-16", started(chart, DailyActivity.class).getStringExtra("selectDate"));
        tap(calendar, cell * 3.5f, top + cell * 1.5f);
        idleUntil(() -> chart.getString(R.string.no_data).equals(lastToast()));

        click(chart, R.id.tv_data);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 10 is zero-based, so the eleventh month is chosen and the title changes to
        // it.
        picker.getDatePicker().updateDate(2026, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-11", text(chart, R.id.tv_data));
        idleUntil(() -> "65".equals(text(month, R.id.tv_sleep_score)));
        // The top-left cell holds the first day of the newly shown month.
        tap(calendar, cell * 0.5f, top + cell * 0.5f);
        assertEquals("2026-11-01", started(chart, DailyActivity.class).getStringExtra("selectDate"));
    }

    @Test
    public void repliesAndFailuresAfterLeavingTheChartAreLeftAlone() {
        signedIn();
        String mac = monitor("online", "82", new int[]{66}, new int[]{16});
        night(mac, 40, 80);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("careCode", relative("Dad", mac));
        // Both report requests the chart makes: cut off on the first pass and answered on the
        // second.
        String[] reports = {"/app/report/weekreport/week", "/app/report/monthreport/month"};
        for (boolean failing : new boolean[]{true, false}) {
            if (failing) {
                server.cutOff.addAll(Arrays.asList(reports));
            }
            try {
                synchronized (server) {
                    // The screen is built and destroyed while this thread holds the server's lock,
                    // the same lock the data helpers take; settled() runs only after the lock is
                    // released.
                    Robolectric.buildActivity(ChartActivity.class, intent).setup().pause().stop().destroy();
                }
                settled();
            } finally {
                // Cut-offs are removed even when a pass fails, so later tests get replies.
                server.cutOff.removeAll(Arrays.asList(reports));
            }
        }
    }
}
