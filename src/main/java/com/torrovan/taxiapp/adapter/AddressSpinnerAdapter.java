/*
 * Backs an address spinner with the popup_menu_item row, as an ArrayAdapter over Address objects
 * whose closed view shows each item's name.
 */
package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.Address;

import java.util.ArrayList;

/**
 * One text row per address (province, district or tambon), showing its name.
 */
public class AddressSpinnerAdapter extends ArrayAdapter<Address> {

    public AddressSpinnerAdapter(Context context, ArrayList<Address> items) {
        super(context, R.layout.popup_menu_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // super.getView inflates or reuses the row and fills it with the item's toString, and the
        // name then replaces that text.
        view.setText(getItem(position).getName());
        return view;
    }
}
