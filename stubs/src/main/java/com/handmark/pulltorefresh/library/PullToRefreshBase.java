package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh),
 * which no registry serves; only the members this app calls, written from its callers.
 * A vertical layout: a label row, the refreshable view, a label row. Pulling the refreshable view
 * down from its top (or up from its bottom, as the Mode allows) past 60dp and letting go starts a
 * refresh and reports it to the OnRefreshListener2; onRefreshComplete() ends it. setRefreshing()
 * only shows the refreshing state, as its callers send their request themselves. Children given in
 * a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final int threshold;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float startY;
    /** 1 while pulling down from the start, -1 while pulling up from the end, else 0. */
    private int pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLabel = label(context);
        footerLabel = label(context);
        refreshableView = createRefreshableView(context, attrs);
        addHeader((View) headerLabel.getParent());
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView((View) footerLabel.getParent(), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the pull-down label above the refreshable view. */
    protected void addHeader(View header) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing() {
        if (!refreshing) {
            refreshing = true;
            show(headerLabel, threshold, "Loading…");
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        show(headerLabel, 0, null);
        show(footerLabel, 0, null);
    }

    /** Follows a gesture; true once it is a pull that this view handles. */
    private boolean track(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pulling = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pulling == 0 && !refreshing) {
            float dy = event.getY() - startY;
            if (dy > touchSlop && mode.start() && !refreshableView.canScrollVertically(-1)) {
                pulling = 1;
            } else if (dy < -touchSlop && mode.end() && !refreshableView.canScrollVertically(1)) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!track(event)) {
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
        int distance = (int) Math.abs(event.getY() - startY) / 2;
        TextView label = pulling > 0 ? headerLabel : footerLabel;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            show(label, distance, distance >= threshold ? "Release to refresh" : "Pull to refresh");
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean down = pulling > 0;
            pulling = 0;
            if (distance < threshold || event.getAction() == MotionEvent.ACTION_CANCEL) {
                show(label, 0, null);
                return true;
            }
            refreshing = true;
            show(label, threshold, "Loading…");
            if (listener != null && down) {
                listener.onPullDownToRefresh(this);
            } else if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    private TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF888888);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return label;
    }

    private void show(TextView label, int height, String text) {
        label.setText(text);
        label.getLayoutParams().height = height;
        label.requestLayout();
    }
}
