package com.torrovan.sam.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torrovan.sam.R;
import com.torrovan.sam.system.ErrorHandler.ErrorList;
import com.torrovan.sam.system.ErrorHandler.ErrorListHolder;
import com.torrovan.sam.system.ErrorHandler.ErrorListInfo;

import java.util.ArrayList;

public class ErrorListAdapter extends BaseAdapter {

	private ListView listView;
	private LayoutInflater mInflater;
	private ArrayList<Integer> visibleState;
	private ArrayList<ErrorListInfo> errorListInfos;
	private Context context;

	public ErrorListAdapter(Context context, ListView listView, ArrayList<ErrorListInfo> errorListInfos) {
		this.listView = listView;
		this.visibleState = new ArrayList<Integer>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.errorListInfos = errorListInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return errorListInfos.size();
	}

	@Override
	public ErrorListInfo getItem(int position) {
		System.out.println("[getItem] " + position);
		return errorListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Each type has its own layout, so a recycled row is only handed back for a row of its own type.
	@Override
	public int getViewTypeCount() {
		return ErrorList.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return errorListInfos.get(position).getErrorType().ordinal();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ErrorListHolder holder;

		if (convertView == null) {
			holder = new ErrorListHolder();
			ErrorList type = errorListInfos.get(position).getErrorType();
			if (type == ErrorList.STACK_TRACE) {
				convertView = mInflater.inflate(R.layout.error_more_detail, null);
				holder.textViewHeader = convertView.findViewById(R.id.errorHeader);
				holder.textViewDetail = convertView.findViewById(R.id.errorDetail);
				holder.button = convertView.findViewById(R.id.errorMore);
			} else {
				// This branch never assigns holder.button, so it stays null for non-STACK_TRACE
				// rows.
				convertView = mInflater.inflate(R.layout.error_short_detail, null);
				holder.textViewHeader = convertView.findViewById(R.id.errorHeader);
				holder.textViewDetail = convertView.findViewById(R.id.errorDetail);
			}

			convertView.setId(position);
			convertView.setTag(holder);
		} else {
			holder = (ErrorListHolder) convertView.getTag();
		}		

		// One kept state for each position, whichever row shows it: detail hidden until the row's
		// button opens it.
		while (visibleState.size() <= position) {
			visibleState.add(View.GONE);
		}

		holder.textViewHeader.setText(errorListInfos.get(position).getTitle());
		holder.textViewDetail.setText(errorListInfos.get(position).getDetail());

		// Each bind shows the row's kept state: rows with a button start collapsed until their
		// button toggles them; rows without one always show their detail.
		holder.textViewDetail.setVisibility(holder.button == null ? View.VISIBLE : visibleState.get(position));

		if (holder.button != null) {
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.textViewDetail.setVisibility(holder.textViewDetail.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
					visibleState.set(position, holder.textViewDetail.getVisibility());
					listView.invalidate();
					// Run after the toggle, so the new row height is included.
					setListViewHeightBasedOnChildren(position);

				}
			});
		}

		return convertView;
	}

	private void setListViewHeightBasedOnChildren(int position) {

		int totalHeight= 0;
		for (int i = 0; i < getCount(); i ++) {
			// Every row is measured, also those scrolled out of the list's attached children.
			View listItem = getView(i, null, listView);
			// A zero measure spec is UNSPECIFIED, so each row reports its full natural height,
			// including any expanded detail text.
			listItem.measure(0, 0);
			// Each row also adds 1dp on top of its measured height.
			totalHeight += (listItem.getMeasuredHeight() + UnitUtils.dipToPixel(context, 1.0F));
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		//Add divider heights between items
		params.height = totalHeight + (listView.getDividerHeight() * (getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	
}
