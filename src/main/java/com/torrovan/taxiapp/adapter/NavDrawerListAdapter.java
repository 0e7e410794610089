/*
 * Feeds an expandable navigation drawer: the navDrawerItems list supplies the groups, and each
 * group's children are found in the map under that group's title. Group rows show an icon, a
 * title, an optional counter and a plus or minus indicator, while child rows show an icon and a
 * title. An item's active flag turns its title red and swaps in its active icon; otherwise the
 * title is white and the normal icon is shown. Ids are plain positions and are declared unstable.
 */
package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavDrawerListAdapter extends BaseExpandableListAdapter {
    private ImageView groupIndicator;
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    public boolean enableFirstMenu;
    /**
     * Keyed by group title. A group with no entry has no children, and two groups with the same
     * title share one child list.
     */
    private HashMap<String, List<NavDrawerItem>> _listDataChild;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, HashMap<String, List<NavDrawerItem>> listChildData){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.enableFirstMenu = true;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's title and then indexes that title's list. The group must have a
        // child list, because a missing key returns null and the following get then fails.
        return this._listDataChild.get(this.navDrawerItems.get(groupPosition).getTitle()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled child row is reused as is, and every view it shows is overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.child_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon_star);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        imgIcon.setImageResource(getChildNavDrawer(groupPosition,childPosition).getIcon());
        txtTitle.setText(getChildNavDrawer(groupPosition,childPosition).getTitle());

        // Each call looks the child up again through the map. The icon set just above is replaced
        // here in both branches.
        if(getChildNavDrawer(groupPosition,childPosition).getActive()){
            txtTitle.setTextColor(context.getResources().getColor(R.color.RED));
            imgIcon.setImageResource(getChildNavDrawer(groupPosition,childPosition).getIcon_active());
        }else{
            txtTitle.setTextColor(context.getResources().getColor(R.color.WHITE));
            imgIcon.setImageResource(getChildNavDrawer(groupPosition,childPosition).getIcon());
        }
        return convertView;
    }

    private NavDrawerItem getChildNavDrawer(int groupPosition, int childPosition){
        return (NavDrawerItem) this.getChild(groupPosition, childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the title has no map entry instead of failing, and getGroupView relies on
        // this to hide the indicator.
        return this._listDataChild.get(this.navDrawerItems.get(groupPosition).getTitle()) != null
                ? this._listDataChild.get(this.navDrawerItems.get(groupPosition).getTitle()).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.navDrawerItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.navDrawerItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon_star);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtCount = (TextView) convertView.findViewById(R.id.counter);
        ImageView groupIndicator = (ImageView) convertView.findViewById(R.id.group_indicator);

        imgIcon.setImageResource(navDrawerItems.get(groupPosition).getIcon());
        txtTitle.setText(navDrawerItems.get(groupPosition).getTitle());

        // Minus marks an expanded group and plus a collapsed one.
        if(isExpanded)
            groupIndicator.setImageResource(R.drawable.ic_minus);
        else
            groupIndicator.setImageResource(R.drawable.ic_plus);

        // INVISIBLE rather than GONE keeps the indicator's space, so titles line up whether or not
        // a group has children.
        if(getChildrenCount(groupPosition) == 0)
            groupIndicator.setVisibility(View.INVISIBLE);
        else
            groupIndicator.setVisibility(View.VISIBLE);

        // The counter is filled in and shown only when the item asks for it; otherwise GONE
        // removes it from the layout.
        if (navDrawerItems.get(groupPosition).getCounterVisibility()) {
            txtCount.setText(navDrawerItems.get(groupPosition).getCount());
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtCount.setVisibility(View.GONE);
        }

        if(navDrawerItems.get(groupPosition).getActive()){
            txtTitle.setTextColor(context.getResources().getColor(R.color.RED));
            imgIcon.setImageResource(navDrawerItems.get(groupPosition).getIcon_active());
        }else{
            txtTitle.setTextColor(context.getResources().getColor(R.color.WHITE));
            imgIcon.setImageResource(navDrawerItems.get(groupPosition).getIcon());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
