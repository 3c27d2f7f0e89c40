/*
 * ViewPager calls transformPage for every attached page, and only the page's scale is changed.
 */
package com.lannoria.fitsleep_nurse_gold.view.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the current one.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // The scale falls linearly from 1 at the centre to 0.85 one page away, and stays there
        // beyond. For example, position 0.5 gives 1 - 0.5 * 0.15 = 0.925.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
