/*
 * Inflates the static user guide layout and binds ButterKnife to this fragment against it.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.torrovan.taxiapp.R;

public class UserGuideFragment extends Fragment {

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_guide, container, false);
        // Binding needs the inflated view v, so it runs after inflation and before the view is
        // returned.
        ButterKnife.bind(this, v);
        return v;
    }
}
