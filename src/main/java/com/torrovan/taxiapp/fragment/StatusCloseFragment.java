/*
 * Shows a fixed status screen by inflating fragment_status_close, with no behaviour of its own.
 */
package com.torrovan.taxiapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovan.taxiapp.R;

public class StatusCloseFragment extends Fragment{
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, which the fragment manager adds to later.
        View rootView = inflater.inflate(R.layout.fragment_status_close,container, false);

        return rootView;
    }
}
