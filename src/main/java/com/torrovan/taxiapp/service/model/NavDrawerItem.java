/*
 * Holds the display state of one drawer entry: a title, two int icon values, a text counter with a
 * visibility flag, and an active flag. The three constructors fill different subsets of fields and
 * leave the rest at their defaults. Which constructor was used therefore decides what the getters
 * return until the setters change it.
 */
package com.torrovan.taxiapp.service.model;

public class NavDrawerItem {

    /**
     * count starts as "0" from its initializer, which runs before any constructor body. The
     * three-argument constructor keeps that value, and the five-argument one replaces it with its
     * argument, even with null.
     */
    private String title,count="0";
    private int icon,icon_active;
    private boolean isCounterVisible,active;

    public NavDrawerItem() {}

    /**
     * Leaves isCounterVisible and active false and count at "0".
     */
    public NavDrawerItem(String title, int icon,int icon_active) {
        this.title = title;
        this.icon = icon;
        this.icon_active = icon_active;
    }

    /**
     * Sets count from its argument but never sets icon_active, which stays 0. For example, new
     * NavDrawerItem("Home", 5, true, "3", false) gives getIcon_active() 0 and getCount() "3".
     */
    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count, boolean active) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
        this.active = active;

    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }

    public int getIcon_active() {
        return this.icon_active;
    }

    public String getCount() {
        return this.count;
    }

    public boolean getActive() { return this.active; }

    public boolean getCounterVisibility() {
        return this.isCounterVisible;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setIcon(int icon){
        this.icon = icon;
    }

    public void setIcon_active(int icon_active){
        this.icon_active = icon_active;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    public void setCount(String count){
        this.count = count;
    }

    public void setCounterVisibility(boolean isCounterVisible){
        this.isCounterVisible = isCounterVisible;
    }

}
