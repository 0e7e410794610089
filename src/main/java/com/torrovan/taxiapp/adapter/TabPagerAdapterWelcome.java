package com.torrovan.taxiapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrovan.taxiapp.fragment.WelcomeFragment;

/**
 * The intro pages DashboardActivity shows on a first run, one WelcomeFragment per page.
 */
public class TabPagerAdapterWelcome extends FragmentPagerAdapter {

    public TabPagerAdapterWelcome(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return WelcomeFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return WelcomeFragment.PAGE_COUNT;
    }
}
