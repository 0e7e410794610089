/*
 * Binds two parallel arrays, names and drawable resource ids, into a caller-supplied row layout.
 * getView and getDropDownView both build their row through one shared path, and that path reuses a
 * recycled row when Android passes one in.
 */
package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovan.taxiapp.R;

/**
 * The car colour spinner: row i shows the swatch images[i] next to names[i], both in the closed
 * spinner and in its drop-down. getItem returns the name.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Kept here because the resource id handed to ArrayAdapter is not readable back from the
     * superclass.
     */
    private final int layout;
    private final int[] images;

    public SpinnerAdapter(Context context, int layout, String[] names, int[] images) {
        super(context, layout, names);
        this.layout = layout;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    /**
     * Inflates without attaching to parent, because the spinner adds the row itself. The layout
     * must contain spinner_text and spinner_image. images must be at least as long as names, since
     * getCount comes from names and images[position] would otherwise throw.
     */
    private View getRow(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(R.id.spinner_text)).setText(getItem(position));
        ((ImageView) row.findViewById(R.id.spinner_image)).setImageResource(images[position]);
        return row;
    }
}
