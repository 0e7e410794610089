package com.torrovan.taxiapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrovan.taxiapp.fragment.navdrawer.CheckBalanceFragment;
import com.torrovan.taxiapp.fragment.navdrawer.SimpleCreditFragment;

import java.util.ArrayList;

/**
 * The two pages of the balance screen: page 0 the balance and transactions, page 1 the top-up
 * method. tabs holds their titles in that order.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> tabs;

    public PagerAdapter(FragmentManager fm, ArrayList<String> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return CheckBalanceFragment.newInstance();
        }
        return SimpleCreditFragment.newInstance();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position);
    }
}
