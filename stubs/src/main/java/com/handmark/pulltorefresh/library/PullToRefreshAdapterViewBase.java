package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stands in for PullToRefreshAdapterViewBase of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh), which no registry serves: a PullToRefreshBase around a list whose
 * pull-down label is the list's one header view, so item positions count it.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addHeader(View header) {
        if (getRefreshableView() instanceof ListView) {
            ((ListView) getRefreshableView()).addHeaderView(header, null, false);
        } else {
            super.addHeader(header);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
