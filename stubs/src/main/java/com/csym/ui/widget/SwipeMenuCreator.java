package com.csym.ui.widget;

/**
 * Stands in for the swipe-menu library's SwipeMenuCreator (no registry serves it): fills the menu
 * that a SwipeMenuListView row shows when swiped aside.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
