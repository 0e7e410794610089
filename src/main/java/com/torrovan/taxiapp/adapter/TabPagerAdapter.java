/*
 * Serves a caller-built list of fragments to a ViewPager. FragmentPagerAdapter keeps each created
 * page in the FragmentManager, so getItem is only asked for a page it has not yet added.
 */
package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the given fragments in order; titles[i] is the tab title of page i.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public TabPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, because getCount is taken from
        // the list.
        return titles[position];
    }
}
