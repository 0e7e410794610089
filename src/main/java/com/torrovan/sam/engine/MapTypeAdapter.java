/*
 * Lists map type names as rows and lets one be chosen for the map view. A row is grey with a check
 * icon when its name matches the view's selected type, ignoring case. Tapping a row stores that
 * name as the selected type on the SamMapView and asks the view to update its current map source.
 * It then calls notifyDataSetChanged so every row is rebuilt and the highlight and icon move to
 * the new choice.
 */
package com.torrovan.sam.engine;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovan.sam.R;
import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.system.UnitUtils;

import java.util.ArrayList;

/**
 * List adapter for choosing the map type of the current map source; the chosen row is grey with
 * a check icon.
 */
class MapTypeAdapter extends BaseAdapter {
	private final MapActivity context;
	private final SamMapView sMapView;
	private final ArrayList<String> mapTypeList;
	private final int margin;

	public MapTypeAdapter(MapActivity context, SamMapView samMapView, ArrayList<String> mapTypeList) {
		this.context = context;
		this.sMapView = samMapView;
		this.mapTypeList = mapTypeList;
		// 5 dp in whole pixels, for example 10 px at density 2, used as the left and right margin
		// of both the title and the check icon.
		this.margin = UnitUtils.unitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, 5);
	}

	@Override
	public int getCount() {
		return mapTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// The recycled view passed in is ignored and a new row is built each time, so no state
		// from another position carries over.
		RelativeLayout holder = new RelativeLayout(context);
		// These are 5 raw pixels, not dp, unlike the margin above.
		holder.setPadding(5, 5, 5, 5);
		holder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UnitUtils.dipToPixel(context, 50)));
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is built, so the listener selects the name
				// this row shows even after the list is redrawn.
				sMapView.setMapTypeSelected(mapTypeList.get(position));
				sMapView.updateCurrentMapSource();
				// Rebuilds all rows, so the row that was selected before loses its grey background
				// and check icon.
				notifyDataSetChanged();
			}
		});
		// A name that differs from the selected type only in letter case still counts as selected.
		boolean selected = mapTypeList.get(position).equalsIgnoreCase(sMapView.getMapTypeSelected());
		if (selected) {
			holder.setBackgroundColor(Color.GRAY);
		} else {
			holder.setBackgroundResource(android.R.color.transparent);
		}

		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParam.setMargins(margin, 0, margin, 0);
		textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParam.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setText(mapTypeList.get(position));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setLayoutParams(textParam);
		holder.addView(title);

		// Only the selected row gets the icon, placed against the right edge opposite the
		// left-aligned title.
		if (selected) {
			RelativeLayout.LayoutParams okParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			okParam.setMargins(margin, 0, margin, 0);
			okParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			okParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ImageView okIcon = new ImageView(context);
			okIcon.setAdjustViewBounds(true);
			okIcon.setLayoutParams(okParam);
			okIcon.setImageResource(R.drawable.ic_action_ok_dark);
			holder.addView(okIcon);
		}
		return holder;
	}
}
