/*
 * Backs a garage spinner with the popup_menu_item row, and its closed view shows each Garage's
 * group name.
 */
package com.torrovan.taxiapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.Garage;

import java.util.ArrayList;

/**
 * One text row per garage, showing its group name.
 */
public class GarageSpinnerAdapter extends ArrayAdapter<Garage> {

    public GarageSpinnerAdapter(Activity context, ArrayList<Garage> items) {
        super(context, R.layout.popup_menu_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The row that super.getView filled with the item's toString gets the group name instead.
        view.setText(getItem(position).getCgroupname());
        return view;
    }
}
