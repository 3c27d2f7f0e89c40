/*
 * Puts a SwipeMenuListView inside the pull-to-refresh base class, which asks createRefreshableView
 * for the inner list and handles the pull gestures around it.
 */
package com.lannoria.fitsleep_nurse_gold.view;

import android.content.Context;
import android.util.AttributeSet;

import com.csym.ui.widget.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/** Pull-to-refresh around a SwipeMenuListView (the relatives list). */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        // A fixed id on the inner list lets Android save and restore its state, such as the scroll
        // position.
        listView.setId(android.R.id.list);
        return listView;
    }
}
