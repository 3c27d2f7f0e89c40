/*
 * Each layout pass rebuilds every child from the adapter. The previous children are offered back
 * to getView at the same index, and each child is measured at its own width and placed end to end,
 * shifted left by mScrollX. Drags go through the GestureDetector, which moves mScrollX within 0 to
 * mMaxScrollX and requests a layout. Taps are matched against the children's bounds. Data changes
 * also only request a layout.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** An AdapterView that lays its items out in one row, scrolls sideways by dragging and reports item taps. */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private int mScrollX;
    /**
     * Set on each layout to the content width minus the view width, and never below 0.
     */
    private int mMaxScrollX;
    private final List<View> mOldViews = new ArrayList<>();
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to report the later scroll and
                // tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which moves toward later
                // items. For example, mScrollX 100 plus 30 gives 130, capped at the maximum.
                mScrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position, because every item gets one
                        // child, added in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Clears the children so views built by the old adapter are not passed to the new
        // adapter's getView, and starts at the beginning.
        mScrollX = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The old children are collected before removal so getView can reuse them by index.
        mOldViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            mOldViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Reuse goes by position, so getView may receive the view it built earlier for that
            // same index.
            View child = mAdapter.getView(i, i < mOldViews.size() ? mOldViews.get(i) : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // An unspecified width lets each child take its natural width. The height is limited
            // to the view's own height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Every item gets a child and a layout, including items off screen.
            child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, content 1500 wide in a 600-wide view gives a maximum of 900.
        mMaxScrollX = Math.max(0, x - (right - left));
        if (mScrollX > mMaxScrollX) {
            // If the content shrank, the children just placed are shifted back by the excess. For
            // example, a scroll of 900 with a new maximum of 400 shifts them 500 right.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(mScrollX - mMaxScrollX);
            }
            mScrollX = mMaxScrollX;
        }
        mOldViews.clear();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child handled it, so a drag that starts on a
        // child still scrolls.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
