/*
 * Credit screen whose only action is a button that opens AddCreditActivity; newInstance attaches
 * an empty argument Bundle, so getArguments is not null.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrovan.taxiapp.AddCreditActivity;
import com.torrovan.taxiapp.R;

public class SimpleCreditFragment extends Fragment {
    private static String TAG = SimpleCreditFragment.class.getSimpleName();

    private Button btnAddCredit;

    public static SimpleCreditFragment newInstance() {
        Bundle args = new Bundle();
        SimpleCreditFragment fragment = new SimpleCreditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_credit, container, false);
        // Wires the button once the layout is inflated, before the view is returned.
        bidnView(view);
        return view;
    }

    private void bidnView(View view) {
        btnAddCredit = (Button) view.findViewById(R.id.btnAddCredit);
        btnAddCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so any result would come back to this fragment rather
                // than only to the activity.
                Intent intent = new Intent(getContext(), AddCreditActivity.class);
                startActivity(intent);

            }
        });
    }
}
