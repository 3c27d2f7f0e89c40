package com.lannoria.fitsleep_nurse_gold.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Endless banner pager: position p shows picture p % size.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final ArrayList<ImageView> imageViews;

    public BannerPagerAdapter(Context context, ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = imageViews.get(position % imageViews.size());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With three pictures or fewer the same view is also a live neighbour page, so it stays.
        if (imageViews.size() > 3) {
            container.removeView((View) object);
        }
    }
}
