/*
 * Draws the current item and three neighbours on each side from the adapter, each row twice the
 * text size tall and shifted by scrollOffset during a drag. onTouchEvent turns finger movement
 * into scrollOffset and steps the current item through setCurrentItem, which notifies the change
 * listeners. Scroll listeners hear when a drag starts and ends. On release the offset snaps back
 * to zero, with no fling or settling.
 */
package com.lannoria.fitsleep_nurse_gold.view.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of adapter items; dragging it up or down moves the current item. */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    /**
     * Changed only through setCurrentItem, which keeps it within 0 to count - 1.
     */
    private int currentItem;
    private int textSize;
    /**
     * The pixel shift of the rows during a drag, held within half a row either way.
     */
    private int scrollOffset;
    private float lastY;
    private boolean scrolling;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default text size is 18sp converted to pixels.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * currentItem is left as it is, not clamped to the new adapter's length.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // The call is ignored when there is no adapter or the adapter is empty.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        // Listeners fire only on a real change, and they receive the clamped value. For example,
        // 40 on a 12-item adapter becomes 11.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        // For example, text size 18 gives 36 px rows and a wheel 180 px tall.
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is textSize per character for the longest item plus two. Two characters are
        // assumed when there is no adapter.
        int length = adapter == null ? 2 : adapter.getMaximumLength();
        setMeasuredDimension(resolveSize(textSize * (length + 2), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ih = itemHeight();
        int centerY = getHeight() / 2;
        paint.setColor(Color.LTGRAY);
        // Two grey lines one row apart frame the centre row.
        canvas.drawLine(0, centerY - ih / 2, getWidth(), centerY - ih / 2, paint);
        canvas.drawLine(0, centerY + ih / 2, getWidth(), centerY + ih / 2, paint);
        if (adapter == null) {
            return;
        }
        paint.setTextSize(textSize);
        // Runs from -3 to 3, one row past each visible edge, so a row sliding in during a drag is
        // already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = adapter.getItem(currentItem + i);
            if (text != null) {
                paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
                // textSize / 3 lowers the baseline so the text sits near the row's middle.
                canvas.drawText(text, getWidth() / 2f, centerY + i * ih + scrollOffset + textSize / 3f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        int ih = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                // Dragging down makes the offset positive, which moves toward earlier items.
                scrollOffset += (int) (event.getY() - lastY);
                lastY = event.getY();
                // Each time the offset passes half a row, the item steps and the offset loses a
                // full row. For example, with 36 px rows, an offset of 20 becomes -16 and the item
                // index drops by one. Stepping stops at the first item.
                while (scrollOffset > ih / 2 && currentItem > 0) {
                    scrollOffset -= ih;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -ih / 2 && currentItem < adapter.getItemsCount() - 1) {
                    scrollOffset += ih;
                    setCurrentItem(currentItem + 1);
                }
                // At either end the offset is capped at half a row, so the wheel cannot be pulled
                // further.
                scrollOffset = Math.max(-ih / 2, Math.min(ih / 2, scrollOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the rows jump straight back onto the current item.
                scrollOffset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                invalidate();
                break;
        }
        // Consumes every event, including the down event, so move events keep arriving.
        return true;
    }
}
