package com.baoyz.swipemenulistview;

/**
 * Stands in for the SwipeMenuListView library's SwipeMenuCreator: fills the menu of a new row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
