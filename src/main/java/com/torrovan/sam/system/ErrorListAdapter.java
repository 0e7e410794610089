package com.torrovan.sam.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovan.sam.R;
import com.torrovan.sam.system.ErrorHandler.ErrorList;
import com.torrovan.sam.system.ErrorHandler.ErrorListHolder;
import com.torrovan.sam.system.ErrorHandler.ErrorListInfo;
import com.torrovan.sam.widget.TintButton;

import java.util.ArrayList;

public class ErrorListAdapter extends BaseAdapter {

	private ListView listView;
	private LayoutInflater mInflater;
	private ArrayList<TextView> details;
	private ArrayList<Integer> visibleState;
	private ArrayList<ErrorListInfo> errorListInfos;
	private Context context;

	public ErrorListAdapter(Context context, ListView listView, ArrayList<ErrorListInfo> errorListInfos) {
		this.listView = listView;
		this.details = new ArrayList<TextView>();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ErrorListHolder holder;

		if (convertView == null) {
			holder = new ErrorListHolder();
			ErrorList type = errorListInfos.get(position).getErrorType();
			if (type == ErrorList.STACK_TRACE) {
				convertView = mInflater.inflate(R.layout.error_more_detail, null);
				holder.textViewHeader = (TextView) convertView.findViewById(R.id.errorHeader);
				holder.textViewDetail = (TextView) convertView.findViewById(R.id.errorDetail);
				holder.button = (TintButton) convertView.findViewById(R.id.errorMore);
			} else {
				// This branch never assigns holder.button, so it stays null for non-STACK_TRACE
				// rows.
				convertView = mInflater.inflate(R.layout.error_short_detail, null);
				holder.textViewHeader = (TextView) convertView.findViewById(R.id.errorHeader);
				holder.textViewDetail = (TextView) convertView.findViewById(R.id.errorDetail);
			}

			details.add(holder.textViewDetail);
			// Records the starting visibility that the bind below applies: detail shown when the
			// row has no button, hidden when it has one.
			visibleState.add(holder.button == null ? View.VISIBLE : View.GONE);

			convertView.setId(position);
			convertView.setTag(holder);
		} else {
			holder = (ErrorListHolder) convertView.getTag();
		}		

		holder.textViewHeader.setText(errorListInfos.get(position).getTitle());
		holder.textViewDetail.setText(errorListInfos.get(position).getDetail());

		// Each bind shows the row's kept state: rows with a button start collapsed until their
		// button toggles them; rows without one always show their detail.
		holder.textViewDetail.setVisibility(visibleState.get(position));

		if (holder.button != null) {
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					details.get(position).setVisibility(details.get(position).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
					visibleState.set(position, details.get(position).getVisibility());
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
			View listItem = listView.getChildAt(i);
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
