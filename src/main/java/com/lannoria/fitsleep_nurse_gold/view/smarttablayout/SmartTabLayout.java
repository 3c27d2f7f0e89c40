/*
 * setViewPager builds one equal-width TextView per adapter page inside a single horizontal
 * LinearLayout and attaches a page listener. A page selection, whether from a swipe or from a tab
 * tap through setCurrentItem, comes back through that listener to select. select recolours the
 * tabs, scrolls the chosen tab toward the centre and redraws. onDraw reads the pager's current
 * item directly to place the underline. Nothing shows until setViewPager is called, and a later
 * call detaches the old pager first.
 */
package com.lannoria.fitsleep_nurse_gold.view.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable tab strip for a ViewPager: one tab per page titled by getPageTitle, the current one
 * coloured and underlined; a tap selects its page.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFFCDA76E;
    private static final int NORMAL_COLOR = 0xFF888888;
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    /**
     * A single stored listener instance is used so that it can be removed from the previous pager
     * in setViewPager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width when its tabs are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // The tabs reflect the adapter's page count and titles as they are at this call.
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12dp of side padding in pixels, for example 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // A null adapter leaves the strip empty, but the listener is still attached below.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            // Each click listener captures its own final copy of the index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip's width evenly among the tabs.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(pageListener);
        // The listener reports only later changes, so the starting page is coloured here.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the view. For example, a tab at left 400 with width 200 in a
            // 600-wide view scrolls to 400 - 200 = 200. smoothScrollTo clamps the target to the
            // scrollable range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws so onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is already shifted by the scroll position, so the strip-relative bounds of
        // the tab place the bar under it.
        View tab = viewPager == null ? null : strip.getChildAt(viewPager.getCurrentItem());
        if (tab != null) {
            // A bar 3dp tall along the bottom edge.
            float h = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
