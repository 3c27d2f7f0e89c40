/*
 * showDate starts at the current month and setDate changes it. Both onDraw and onTouchEvent derive
 * the grid from it: day d sits at cell index firstColumn() + d - 1, counted left to right and then
 * top to bottom. Scores are looked up by CustomDate's zero-padded "yyyy-MM-dd" text. The measured
 * height depends on the width alone.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Month calendar of day scores: a weekday header (half a cell high) over 6 rows of 7 square cells,
 * Sunday first. Each day shows its number and, when the scores hold its "yyyy-MM-dd", its score.
 * A tap on a day reports its date and score (null when none).
 */
public class CalendarCard extends View {
    private static final int ROWS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The short weekday names come from the default locale and are indexed by Calendar's weekday
     * constants, hence the + Calendar.SUNDAY offset when drawing.
     */
    private final String[] weekdays = new DateFormatSymbols().getShortWeekdays();
    /**
     * setScores replaces this map without copying it. Its keys must match CustomDate.toString.
     */
    private Map<String, Integer> scores = new HashMap<>();
    private CustomDate showDate;
    private OnCellClickListener cellClickListener;

    public interface OnCellClickListener {
        void clickDate(String date, Integer score);

        void changeDate(CustomDate date);
    }

    public CalendarCard(Context context) {
        this(context, null);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        showDate = new CustomDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 1);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCellClickListener(OnCellClickListener listener) {
        this.cellClickListener = listener;
    }

    public void setScores(HashMap<String, Integer> scores) {
        this.scores = scores;
        invalidate();
    }

    /** Shows the month of year and month (1-12). */
    public void setDate(int year, int month, int day) {
        // Only the year and month affect drawing. The listener is told about every setDate call.
        showDate = new CustomDate(year, month, day);
        invalidate();
        if (cellClickListener != null) {
            cellClickListener.changeDate(showDate);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 700 gives a 50 px header and 100 px cells, for a height of 650.
        setMeasuredDimension(width, width / 14 + ROWS * (width / 7));
    }

    /** Column (0 Sunday) of the month's first day. */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(showDate.year, showDate.month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so the result is 0 to 6. For example, a month starting on a
        // Wednesday (4) gives column 3.
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(showDate.year, showDate.month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        // Integer division, matching onMeasure and the touch maths.
        float header = getWidth() / 14;
        paint.setTextSize(header / 2);
        paint.setColor(0xFF888888);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(weekdays[col + Calendar.SUNDAY], cell * col + cell / 2, header * 0.7f, paint);
        }
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            int index = first + day - 1;
            float cx = cell * (index % 7) + cell / 2;
            // For example, with first column 3, day 10 has index 12, which is row 1, column 5.
            float top = header + cell * (index / 7);
            // When a day has no key, its number is drawn in light grey and no score appears.
            Integer score = scores.get(new CustomDate(showDate.year, showDate.month, day).toString());
            paint.setColor(score == null ? 0xFFBBBBBB : 0xFF444444);
            paint.setTextSize(cell / 3);
            canvas.drawText(String.valueOf(day), cx, top + cell * 0.42f, paint);
            if (score != null) {
                // Three bands: 80 and above, 60 to 79, and below 60.
                paint.setColor(score >= 80 ? 0xFF6FA84F : score >= 60 ? 0xFFCDA76E : 0xFFD1856E);
                paint.setTextSize(cell / 4);
                canvas.drawText(String.valueOf(score), cx, top + cell * 0.8f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every release counts as a click for click listeners and accessibility, even when it
            // falls outside the days.
            performClick();
            float cell = getWidth() / 7f;
            float y = event.getY() - getWidth() / 14;
            // For example, with width 700 and a tap at (250, 280): y is 230, giving row 2 and
            // column 2, so index 16. With first column 3, that is day 14. Taps in the header or on
            // blank cells fall outside 1 to the month's length and are ignored.
            int day = (y < 0 ? -1 : (int) (y / cell) * 7 + (int) (event.getX() / cell)) - firstColumn() + 1;
            if (y >= 0 && day >= 1 && day <= daysInMonth() && cellClickListener != null) {
                String date = new CustomDate(showDate.year, showDate.month, day).toString();
                cellClickListener.clickDate(date, scores.get(date));
            }
        }
        return true;
    }
}
