package com.csym.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the swipe-menu library's SwipeMenuItem (no registry serves it): one button of a
 * swipe menu, with its background, width in pixels, title, title size in sp and title colour.
 */
public class SwipeMenuItem {
    private Drawable background;
    private int width;
    private String title;
    private int titleSize = 16;
    private int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
