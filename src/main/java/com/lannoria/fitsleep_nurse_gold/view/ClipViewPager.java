package com.lannoria.fitsleep_nurse_gold.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home pager; its container leaves the side pages visible and forwards touches to it.
 */
public class ClipViewPager extends ViewPager {

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
