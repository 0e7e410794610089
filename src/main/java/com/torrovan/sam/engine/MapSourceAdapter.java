/*
 * Lists the map names as selectable rows for choosing the map source on a SamMapView. Selection
 * per position is kept in selectedHash, which starts from the view's current map source. Clicking
 * a row sets the view's source, asks it to update, resets the selection and redraws the list.
 * getView builds every row from scratch and stores it by position in holderList, where getItem and
 * getItemId look it up.
 */
package com.torrovan.sam.engine;

import android.app.Activity;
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
import com.torrovan.sam.system.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for choosing the current map source.
 */

class MapSourceAdapter extends BaseAdapter
{
	private Activity context;
	private SamMapView sMapView;
	private ArrayList<String> mapNameList;
	/**
	 * The last row view built for each position; it has no entry for positions not yet drawn.
	 */
	private HashMap<Integer, View> holderList;
	/**
	 * Has one entry for each position from 0 to size-1, filled in the constructor, so the unboxing
	 * in getView always finds a value.
	 */
	private HashMap<Integer, Boolean> selectedHash;
	/**
	 * A 5 dp gap converted to pixels once, for the icon, title and check mark.
	 */
	int margin;

	public MapSourceAdapter(Activity context, SamMapView samMapView, ArrayList<String> mapNameList)
	{
		this.context = context;
		this.sMapView = samMapView;
		this.mapNameList = mapNameList;
		this.margin = UnitUtils.unitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, 5);
		this.holderList = new HashMap<Integer, View>();
		this.selectedHash = new HashMap<Integer, Boolean>();
		
		// Default Select with current map source
		for (int i=0; i < mapNameList.size(); i++) 
		{
			// Exact string match: if no name matches, no row starts selected, and if a name is
			// duplicated, every copy is marked.
			if(mapNameList.get(i).equals(sMapView.getMapSourceSelected()))
				selectedHash.put(i, true);
			else
				selectedHash.put(i, false);
		}
	}
	
	@Override
	public int getCount() 
	{
		return mapNameList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the built row view, not the map name.
		return holderList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return holderList.get(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		// The recycled view argument is not reused; a new row is built on every call.
		RelativeLayout holder = new RelativeLayout(context);
		holder.setPadding(5, 5, 5, 5);
		
		AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UnitUtils.dipToPixel(context, 50));
		holder.setLayoutParams(layoutParam);
		holder.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The map view is updated before the list changes, so the source switch does not
				// wait for the redraw.
				sMapView.setMapSourceSelected(mapNameList.get(position));
				sMapView.updateCurrentMapSource();
				
				// Clearing every entry before setting one keeps at most one row marked.
				for (int i=0; i < mapNameList.size(); i++) 
				{
					selectedHash.put(i, false);
				}
				
				selectedHash.put(position, true);
				// Calls getView again for the visible rows so their colour and check mark follow
				// the new selection.
				notifyDataSetChanged();
			}
		});
		
		if(selectedHash.get(position))
			holder.setBackgroundColor(Color.GRAY);
		else
			holder.setBackgroundResource(android.R.color.transparent);
		
		
		RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParam.setMargins(margin, 0, 0, 0);
		iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
		
		ImageView icon = new ImageView(context);
		icon.setAdjustViewBounds(true);
		icon.setBackgroundResource(android.R.color.transparent);
		icon.setLayoutParams(iconParam);
		// The icon at index position of the layer group config list is used, so mapNameList must
		// be in the same order as that list.
		icon.setImageBitmap(Configs.getInstance().getLayerGroupConfigList().get(position).getIcon());
		// position+1 gives a positive id even for row 0, which the title's RIGHT_OF rule refers
		// to. Ids only need to differ within one row.
		icon.setId(position+1);
		holder.addView(icon);
		
		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParam.setMargins(margin, 0, margin, 0);
		textParam.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		textParam.addRule(RelativeLayout.CENTER_VERTICAL);
		
		TextView title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setText(mapNameList.get(position));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setLayoutParams(textParam);
		holder.addView(title);
		
	
		// Only the selected row gets the check mark, aligned to the right edge.
		if (selectedHash.get(position)) 
		{
			RelativeLayout.LayoutParams okParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			okParam.setMargins(margin, 0, margin, 0);
			okParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			okParam.addRule(RelativeLayout.CENTER_VERTICAL);
			
			ImageView okIcon = new ImageView(context);
			okIcon.setAdjustViewBounds(true);
			okIcon.setBackgroundResource(android.R.color.transparent);
			okIcon.setLayoutParams(okParam);
			okIcon.setImageResource(R.drawable.ic_action_ok_dark);
			holder.addView(okIcon);
		}
		
		// Replaces any earlier row stored for this position.
		holderList.put(position, holder);
		return holder;
	}
}
