/*
 * Measures and lays out a CalendarCard 700 pixels wide, taps its cells, and records the date and
 * score passed to the click listener. Layout must come before any tap so the cells have bounds.
 * Taps on days outside the month, or on the weekday row, must produce no call.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import com.lannoria.fitsleep_nurse_gold.module.activity.HomeTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Day cells: 700 wide gives a 50 high weekday row over cells of 100, Sunday first. */
public class CalendarCardTest extends HomeTestBase {
    /**
     * Every clickDate call, written as "date=score", in the order of the taps.
     */
    private final List<String> taps = new ArrayList<>();

    private CalendarCard card(int year, int month) {
        CalendarCard card = new CalendarCard(RuntimeEnvironment.getApplication());
        card.setCellClickListener(new CalendarCard.OnCellClickListener() {
            @Override
            public void clickDate(String date, Integer score) {
                taps.add(date + "=" + score);
            }

            @Override
            public void changeDate(CustomDate date) {
            }
        });
        // The month here counts from 1: 12 is December, matching the "2026-12" dates expected.
        card.setDate(year, month, 1);
        HashMap<String, Integer> scores = new HashMap<>();
        // Only 1 December has a score; every other day reports null.
        scores.put("2026-12-01", 77);
        card.setScores(scores);
        // An exact width with an unspecified height lets the card choose its own height: 650,
        // which is the 50-pixel weekday row plus six rows of 100.
        card.measure(android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, 700, card.getMeasuredHeight());
        return card;
    }

    /** Taps the cell of row and column, then a point in it one pixel inside its corner. */
    private void cell(CalendarCard card, int row, int col) {
        // The first tap hits the cell's centre, skipping the 50-pixel weekday row; the second is
        // one pixel inside its top-right corner. Row 2, column 3 gives (350, 300), then (399,
        // 251).
        tap(card, col * 100 + 50, 50 + row * 100 + 50);
        tap(card, col * 100 + 99, 50 + row * 100 + 1);
    }

    @Test
    public void tapsGiveTheCellsDateAndScoreOnlyInsideTheMonth() {
        CalendarCard december = card(2026, 12);
        assertEquals(650, december.getHeight());
        // 1 December 2026 is a Tuesday, which is column 2 when Sunday comes first.
        cell(december, 0, 2);
        cell(december, 2, 3);
        cell(december, 4, 4);
        // Row 0, column 1 is before the 1st, and row 4, column 5 is after the 31st. Neither
        // records a tap, and neither does y = 49, which lies in the weekday row.
        cell(december, 0, 1);
        cell(december, 4, 5);
        tap(december, 250, 49);
        assertEquals(List.of("2026-12-01=77", "2026-12-01=77", "2026-12-16=null", "2026-12-16=null",
                "2026-12-31=null", "2026-12-31=null"), taps);

        taps.clear();
        CalendarCard february = card(2026, 2);
        // 1 February 2026 is a Sunday, so the 28th closes row 3, and row 4 lies wholly outside the
        // month.
        cell(february, 0, 0);
        cell(february, 3, 6);
        cell(february, 4, 0);
        assertEquals(List.of("2026-02-01=null", "2026-02-01=null", "2026-02-28=null", "2026-02-28=null"), taps);
    }
}
