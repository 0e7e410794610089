/*
 * Shows the driver's locally stored notifications in a swipeable list, keeps them in step with the
 * server, and lets the driver open or delete each one. On every resume the fragment registers on
 * the event bus and sends the local notifications to the server through ApiClient behind a
 * progress dialog. The sync response wipes the local database, stores the returned list and
 * rebuilds the list with initControls. A "NEW_NOTIFICATION" broadcast triggers the same rebuild.
 * mNotificationList is shared by the adapter, the click handlers and the title counter, so a
 * change to it is followed by notifyDataSetChanged or a full rebuild.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torrovan.taxiapp.DBHelper;
import com.torrovan.taxiapp.NotificationDetailActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.SyncNotificationResponseEvent;
import com.torrovan.taxiapp.event.UpdateNotificationResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.NotificationModel;
import com.torrovan.taxiapp.service.model.SyncNotificationParam;
import com.torrovan.taxiapp.service.model.UpdateNotificationParam;
import com.torrovan.taxiapp.utility.Shared;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationFragment extends Fragment {

    private SwipeMenuListView mListView;
    /**
     * Rows in adapter order, so a list position is also an index into this list; initControls
     * replaces it with a fresh copy from DBHelper.
     */
    private ArrayList<NotificationModel> mNotificationList = new ArrayList<>();
    private ListDataAdapter mListDataAdapter;

    /**
     * Created in onCreateView; initControls and syncNotificationStatus read it.
     */
    DBHelper mHelper;
    protected ApiClient apiClient;
    /**
     * Read from the "taxiID" preference, or an empty string when none is stored, and sent as the
     * id in both the update and the sync request.
     */
    private String mDriverId;
    /**
     * Kept so the broadcast receiver and the sync response can rebuild the list outside
     * onCreateView.
     */
    private View rootView;

    private final String TAG = "NotificationFragment";

    public static Fragment newInstance() {
        return new NotificationFragment();
    }

    private NotificationReceiver notificationReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so the receiver survives view
        // re-creation and hears "UI_UPDATE_BROADCAST" for the fragment's whole life.
        notificationReceiver = new NotificationReceiver();
        getActivity().registerReceiver(notificationReceiver, new IntentFilter("UI_UPDATE_BROADCAST"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);

        SharedPreferences distanceSharePrefs = getContext().getSharedPreferences("taxiID", Context.MODE_PRIVATE);
        mDriverId = distanceSharePrefs.getString("taxiID","");
        apiClient = new ApiClient(getContext());

        mHelper = new DBHelper(getContext());
        // Sets the base title; setCountNotificationText later swaps in the same text with a count
        // appended.
        getActivity().setTitle("รายการข้อความ");
        return rootView;
    }

    /**
     * Rebuilds the screen from the database: it reloads the list, attaches a new adapter, installs
     * the swipe menu and listeners again, and refreshes the title count. In this code it is called
     * only from the broadcast receiver and the sync response, so the list stays empty until one of
     * them fires.
     */
    private void initControls(View view) {
        mListView = (SwipeMenuListView) view.findViewById(R.id.listView1);
        // Only a leftward swipe opens the row menu.
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mNotificationList = mHelper.getNotificationList();
        mListDataAdapter = new ListDataAdapter();
        mListView.setAdapter(mListDataAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The menu holds a single delete item, which is why onMenuItemClick handles index
                // 0 alone; its width of 90 dp is converted to pixels by dp2px.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete_white);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the item's place in the swipe menu, not the row; the row is given by
                // position.
                switch (index) {
                    case 0:
                        new AlertDialog.Builder(getActivity())
                                .setMessage("คุณต้องการลบข้อความนี้ใช่หรือไม่ ?")
                                .setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // position was captured when the menu was tapped and is
                                        // read only after the driver confirms.
                                        NotificationModel notification = mNotificationList.get(position);
                                        String id = Long.toString(notification.getId());

                                        //update local db && updateView
                                        mHelper.deleteNotification(id);
                                        // The row leaves the local database, the in-memory list
                                        // and the title count first, so the screen updates before
                                        // the server hears of it.
                                        mNotificationList.remove(position);
                                        setCountNotificationText(mNotificationList);
                                        mListDataAdapter.notifyDataSetChanged();

                                        //api update status
                                        notification.setStatus(NotificationModel.STATE.DELETED.toString());

                                        // The removed model still holds its data; with its status
                                        // set to DELETED it goes to the server, and
                                        // onUpdateNotificationResponseEvent takes no action on the
                                        // reply.
                                        UpdateNotificationParam param = new UpdateNotificationParam();
                                        param.setId(mDriverId);
                                        param.setNotification(notification);
                                        apiClient.doUpdateNotification(param);

                                        Toast.makeText(getActivity(), "Item deleted", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .setNegativeButton(R.string.text_no, null).show();
                        break;
                }
                // false : close the menu; true : not close the menu
                return true;
            }
        });

        // The menu-state and swipe listeners are empty hooks with no effect.
        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The detail screen gets the tapped row's get_id() as "ID". setAsRead only hides
                // the dot on the row view and does not change the model or the database.
                Intent intent = new Intent(getContext(), NotificationDetailActivity.class);
                intent.putExtra("ID",mNotificationList.get(i).get_id());
                setAsRead(i);
                startActivity(intent);
            }
        });

        //ui update
        setCountNotificationText(mNotificationList);
    }

    /**
     * Counts the entries whose status is not "DELETED" and puts the count in the title. For
     * example, three entries with one DELETED give the base title plus " (2)". A zero count gives
     * the bare title, and a detached fragment (null activity) leaves the title alone.
     */
    private void setCountNotificationText(List<NotificationModel> listNotification) {
        int countNotification = 0;

        for (int i = 0; i < listNotification.size(); i++) {
            if (!listNotification.get(i).getStatus().equals("DELETED")) {
                countNotification++;
            }
        }
        FragmentActivity activity = getActivity();
        if (countNotification > 0) {
            if (activity != null) {
                activity.setTitle("รายการข้อความ (" +countNotification+")");
            }
        } else {
            if (activity != null) {
                activity.setTitle("รายการข้อความ");
            }
        }

    }

    /**
     * Hides the unread dot on the row view for position, found through getViewByPosition.
     */
    private void setAsRead(int position) {
        View view = getViewByPosition(position, mListView);
        View unreadImg = view.findViewById(R.id.unreadDotImg);
        unreadImg.setVisibility(View.GONE);
    }

    /**
     * Get the row view for a list position
     *
     * @param pos The list position
     * @param listView The list to get the view from
     * @return The visible child view, or a newly created view from the adapter if the position is off screen
     */
    public View getViewByPosition(int pos, ListView listView) {
        // Visible rows are children 0..childCount-1. For example, if the first visible position is
        // 5 and there are 4 children, positions 5 to 8 are on screen and position 7 is child 2.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        View view;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // An off-screen position gets a newly inflated row from the adapter, which is not
            // attached to the list.
            view = listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            view = listView.getChildAt(childIndex);
        }
        return view;
    }


    /**
     * Converts density-independent pixels to pixels. For example, 90 dp at density 2.0 gives 180;
     * the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    //set viewholder

    private class ViewHolder {
        /**
         * Views of one row, looked up once when the row is inflated and kept in its tag.
         */
        TextView titleTv;
        TextView dateTv;
        ImageView unreadDotImg;
        ImageView imgNotificationType;
        ImageView msgAdminIcon;
    }


    //set view
    @SuppressWarnings({"ResourceAsColor", "deprecation"}) private class ListDataAdapter extends BaseAdapter {

        private Map<Integer, View> myViews = new HashMap<>();

        @Override
        public int getCount() {
            return mNotificationList.size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads rows straight from mNotificationList by position, so no item object or
            // id is handed out here.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row is inflated and its views cached once; a recycled row reuses its holder.
            // Every view below is set on each call, both branches included, because a recycled row
            // still shows the previous row's state.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.notification_listview_row, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                viewHolder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
                viewHolder.unreadDotImg = (ImageView)convertView.findViewById(R.id.unreadDotImg);

                viewHolder.imgNotificationType = (ImageView) convertView.findViewById(R.id.imgNotificationType);
                viewHolder.msgAdminIcon = (ImageView) convertView.findViewById(R.id.beam_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // A null type becomes "unknown" because a switch on a null String throws; it then
            // takes the default icon.
            String notiType = mNotificationList.get(position).getType();
            if (notiType == null) {
                notiType = "unknown";
            }

            switch (notiType) {
                case "announce":
                    setIconType(R.drawable.ic_feedback_black, viewHolder);
                    break;
                case "promotion":
                    setIconType(R.drawable.ic_card_giftcard_black, viewHolder);
                    break;
                case "accounting":
                    setIconType(R.drawable.ic_account_balance_wallet_black, viewHolder);
                    break;
                default:
                    //Other
                    setIconType(R.drawable.ic_bookmark_border_black, viewHolder);
                    break;
            }

            String mSta = mNotificationList.get(position).getStatus();
            // Only an exact UNREAD status shows the dot; any other status hides it.
            if( mSta.equals(NotificationModel.STATE.UNREAD.toString())) {
                viewHolder.unreadDotImg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.unreadDotImg.setVisibility(View.GONE);
            }

            if (mNotificationList.get(position).isAdmin()) {
                viewHolder.msgAdminIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.msgAdminIcon.setVisibility(View.GONE);
            }

            viewHolder.titleTv.setText(mNotificationList.get(position).getTitle());
            viewHolder.dateTv.setText(mNotificationList.get(position).getCreated());
            return convertView;
        }

        // From Lollipop on, the drawable is loaded with the current theme; older versions use the
        // one-argument form.
        private void setIconType(int resIconId, ViewHolder viewHolder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.imgNotificationType.setImageDrawable(getResources().getDrawable(resIconId, getContext().getTheme()));
            } else {
                viewHolder.imgNotificationType.setImageDrawable(getResources().getDrawable(resIconId));
            }
        }

    }

    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String receiveData = intent.getStringExtra("MESSAGE");
            // Any other MESSAGE value is ignored.
            if (receiveData.equals("NEW_NOTIFICATION")) {
                initControls(rootView);
            }
        }
    }

    //push notification status
    private void syncNotificationStatus () {
        // Sends the full set that getNotificationAllList returns, then shows the dialog with code
        // 3, which onSyncNotificationResponseEvent dismisses.
        SyncNotificationParam param = new SyncNotificationParam();
        param.setId(mDriverId);
        param.setNotification(mHelper.getNotificationAllList());
        apiClient.doSyncNotification(param);

        Shared.showDialogBalance(getActivity(), 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus is registered before the sync starts so the response event reaches this
        // fragment. onPause unregisters it, so events arrive only while the fragment is resumed.
        BusProvider.getInstance().register(this);

        //sync notification
        syncNotificationStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    //observe bus
    @Subscribe
    public void onUpdateNotificationResponseEvent (UpdateNotificationResponseEvent event) {

    }

    @Subscribe
    public void onSyncNotificationResponseEvent (SyncNotificationResponseEvent event) {
        // The dialog is closed first, whether or not the sync succeeded.
        Shared.dismissDialog();

        // Any exception while reading the response or rebuilding is caught and printed, and the
        // list on screen stays as it was.
        try {
            boolean isOK = event.getData().isSuccess();
            if (isOK) {
                // The server's list replaces the whole local table before initControls reloads the
                // screen from it.
                List<NotificationModel> notificationList = event.getData().getData();

                //remove old notification and replace with the request result
                mHelper.cleanAllThenUpdate(notificationList);
                initControls(rootView);
            }
        } catch (Exception e) {
            System.out.println(e.getStackTrace().toString());
        }
    }
}
