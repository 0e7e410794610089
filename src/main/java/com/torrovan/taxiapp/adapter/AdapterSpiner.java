package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A spinner over a list the caller keeps filling; it shows the list as it is at the last
 * notifyDataSetChanged. layout is a TextView row, used for the closed spinner and its drop-down.
 */
public class AdapterSpiner extends ArrayAdapter<String> {

    public AdapterSpiner(Context context, int layout, ArrayList<String> items, Resources res) {
        super(context, layout, items);
        setDropDownViewResource(layout);
    }
}
