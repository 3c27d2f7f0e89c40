/*
 * Unlike the swipe-menu library, this stub handles only leftward swipes, moves rows straight to
 * their new scroll position instead of animating them, and gives the menu creator no view type, so
 * every row gets the same menu.
 */
package com.csym.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Stands in for the swipe-menu library's SwipeMenuListView (no registry serves it): a ListView whose
 * rows, swiped to the left, slide aside to show the menu that the SwipeMenuCreator fills. A tap on a
 * menu item calls OnMenuItemClickListener with the row's position in the adapter given to setAdapter
 * (header views not counted) and the item's index; the row then closes unless the listener returns
 * true. OnSwipeListener hears the start and end of each swipe, with the same position.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private final int touchSlop;
    private float downX, downY;
    private int startScroll;
    private boolean swiping;
    private Row touchRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /** Slides the touched row with a horizontal drag; true while the drag is a swipe. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchRow = child instanceof Row ? (Row) child : null;
                if (openRow != null && openRow != touchRow) {
                    openRow.slide(0);
                    openRow = null;
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (touchRow == null || touchRow.menuWidth() == 0) {
                    return false;
                }
                if (!swiping) {
                    if (Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart(touchRow.position);
                    }
                }
                touchRow.slide((int) (startScroll - dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // The row opens only when it has been slid past half the menu width. The library
                // also opens it on a fast fling in the swipe direction, which this stub does not
                // check.
                boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
                touchRow.slide(open ? touchRow.menuWidth() : 0);
                openRow = open ? touchRow : null;
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(touchRow.position);
                }
                return true;
            default:
                return false;
        }
    }

    private void menuClick(Row row, int index) {
        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            row.slide(0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /** A row: the adapter's view, with the menu laid out beyond its right edge. */
    private class Row extends ViewGroup {
        int position;
        View content;
        SwipeMenu menu;
        LinearLayout menuView;

        Row(Context context) {
            super(context);
        }

        void bind(int position, View view) {
            this.position = position;
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
            // Each new Row calls the creator once and then keeps its menu through recycling. The
            // library also sets the row's view type on the menu before calling the creator.
            if (menuView == null && menuCreator != null) {
                menu = new SwipeMenu();
                menuCreator.create(menu);
                menuView = new LinearLayout(getContext());
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    SwipeMenuItem item = items.get(i);
                    TextView title = new TextView(getContext());
                    title.setGravity(Gravity.CENTER);
                    title.setText(item.getTitle());
                    title.setTextSize(item.getTitleSize());
                    title.setTextColor(item.getTitleColor());
                    title.setBackground(item.getBackground());
                    final int index = i;
                    title.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuClick(Row.this, index);
                        }
                    });
                    menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                }
                addView(menuView);
            }
            slide(0);
            if (openRow == this) {
                openRow = null;
            }
        }

        int menuWidth() {
            return menuView == null ? 0 : menuView.getMeasuredWidth();
        }

        /**
         * Jumps straight to x, clamped to between 0 and the menu width. The library animates
         * opening and closing with a Scroller.
         */
        void slide(int x) {
            scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            if (menuView != null) {
                menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
            }
        }
    }

    /** Hands each of the adapter's views to the list inside a Row. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.bind(position, adapter.getView(position, row.content, parent));
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
