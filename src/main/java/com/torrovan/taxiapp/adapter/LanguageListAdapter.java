/*
 * Each language string is written with ArrayAdapter's stock toString binding, so the
 * popup_menu_item layout has to be a lone TextView.
 */
package com.torrovan.taxiapp.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.torrovan.taxiapp.R;

import java.util.List;

/**
 * One text row per language name.
 */
public class LanguageListAdapter extends ArrayAdapter<String> {

    public LanguageListAdapter(Activity activity, List<String> languages) {
        super(activity, R.layout.popup_menu_item, languages);
    }
}
