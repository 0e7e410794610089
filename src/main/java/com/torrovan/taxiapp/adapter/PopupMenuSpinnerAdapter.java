package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torrovan.taxiapp.R;

import java.util.ArrayList;

/**
 * One text row per option of a DialogPlus list.
 */
public class PopupMenuSpinnerAdapter extends ArrayAdapter<String> {

    public PopupMenuSpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.popup_menu_item, items);
    }
}
