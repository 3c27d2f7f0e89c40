/*
 * Shows each given ImageView as one pager page, adding it on instantiate and removing it on
 * destroy.
 */
package com.lannoria.fitsleep_nurse_gold.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One guide image a page.
 */
public class GuideAdapter extends PagerAdapter {
    private final List<ImageView> images;

    public GuideAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing it is needed before it can be added again, since a view can have only one
        // parent.
        container.removeView((View) object);
    }
}
