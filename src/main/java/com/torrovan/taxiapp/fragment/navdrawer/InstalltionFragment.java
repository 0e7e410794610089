/*
 * Inflates the static fragment_installtion layout and binds it with ButterKnife, with no behaviour
 * beyond that.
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

public class InstalltionFragment extends Fragment {
    public InstalltionFragment(){

    }
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_installtion, container, false);
        ButterKnife.bind(this,v);
        return v;
    }
}
