package com.csym.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the swipe-menu library's SwipeMenu (no registry serves it): the items one row of a
 * SwipeMenuListView shows, left to right, when it is swiped aside.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
