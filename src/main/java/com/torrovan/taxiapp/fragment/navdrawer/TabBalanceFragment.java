/*
 * Two-tab balance screen: it reads the tab titles from resources and hands them to PagerAdapter,
 * which runs on this fragment's child fragment manager. The TabLayout is then linked to the
 * ViewPager so that tapping or swiping moves both.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.adapter.PagerAdapter;

import java.util.ArrayList;

public class TabBalanceFragment extends Fragment {
    private static String TAG = TabBalanceFragment.class.getSimpleName();

    private Handler mHandler = new Handler();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapter adapter;
    private ProgressDialog mProgressDialog;
    private Runnable mRunnable;

    public static TabBalanceFragment newInstance() {
        Bundle args = new Bundle();
        TabBalanceFragment fragment = new TabBalanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_balance, container, false);
        bindBy(view);
        return view;
    }

    private void bindBy(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // List order is tab order: the balance tab comes first and the method tab second.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getResources().getString(R.string.text_list_tabs_balance));
        tabs.add(getResources().getString(R.string.text_list_tabs_method));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The pages are managed by this fragment's own child fragment manager, so they leave and
        // come back with it.
        adapter = new PagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        // The screen always opens on the first tab.
        viewPager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs from the adapter's pages and keeps the selected tab
        // and page in step.
        tabLayout.setupWithViewPager(viewPager);
        // Normal and selected text share one colour, so the selected tab is not marked by its text
        // colour.
        tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

    }

}
