/*
 * Shows the signed-in driver's job history as a scrolling list that requests further pages as the
 * user nears its end. onCreateView builds the RecyclerView and adapter, asks for the first page
 * when the list is empty, and registers with the event bus. The API reply arrives as a
 * GetHistoryListResponseEvent, whose handler turns each record into a HistoryDetail, appends it
 * and keeps its id as the cursor for the next page. The adapter's scroll listener fires the
 * load-more callback, which appends a null loading row and requests the page after lastHistoryId;
 * the response handler then removes that row and clears the adapter's loading flag.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.GetHistoryListResponseEvent;
import com.torrovan.taxiapp.event.OnLoadMoreListener;
import com.torrovan.taxiapp.fragment.HistoryDetailFragment;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.HistoryDetail;
import com.torrovan.taxiapp.service.model.SearchHistoryParam;
import com.torrovan.taxiapp.utility.Shared;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class HistoryFragment extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * The fragment and the adapter share this list. Besides HistoryDetail rows it may hold one
     * null entry at the end that stands for the loading row.
     */
    private ArrayList<HistoryDetail> mHistoryDetail = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    protected ApiClient apiClient;
    /**
     * Top-level id of the last record received, sent as the paging cursor; it stays empty until a
     * response with at least one record arrives.
     */
    private String lastHistoryId = "";
    public static Fragment newInstance() {
        return new HistoryFragment();
    }

    public HistoryFragment() {

    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // ApiClient is created here, before any load call below uses it.
        apiClient = new ApiClient(getContext());
        initViews(view);
        // Must follow initViews, because it calls into the adapter created there.
        initLoadMoreListener();
        // Only an empty list triggers the first request, so a view recreated while this fragment
        // instance keeps its list does not fetch the first page again.
        if(mHistoryDetail.size() == 0){
            loadHistory();
        }
        // Pairs with unregister in onDestroyView, so responses are delivered only while a view
        // exists.
        BusProvider.getInstance().register(this);

        return view;
    }

    private void initLoadMoreListener(){
        historyAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is the loading row. getItemViewType maps null to VIEW_TYPE_LOADING,
                // and the response handler removes the last entry on the assumption that it is
                // this placeholder. Posted, as onScrolled also runs inside a layout pass.
                mRecyclerView.post(new Runnable() {
                    public void run() {
                        mHistoryDetail.add(null);
                        historyAdapter.notifyItemInserted(mHistoryDetail.size() - 1);
                        if(lastHistoryId.isEmpty() && mHistoryDetail.size() == 0)loadHistory();
                        else loadHistory(lastHistoryId);
                    }
                });

            }
        });
    }

    private void initViews(View view) {

        mRecyclerView = view.findViewById(R.id.card_recycler_view);
        // Declares that adapter changes do not alter the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The adapter's constructor reads mRecyclerView's layout manager, so it must be created
        // after setLayoutManager.
        historyAdapter = new HistoryAdapter();
        mRecyclerView.setAdapter(historyAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Requests the first page with only the driver id set and no cursor, and opens a dialog
     * through Shared.showDialogBalance that the response handler dismisses.
     */
    private void loadHistory() {
        SearchHistoryParam param = new SearchHistoryParam();
        param.setDriverId(Shared.loadTaxiID(getContext()));
        apiClient.doDriverGetHistoryList(param);
        Log.i("History_Id", Shared.loadTaxiID(getContext())+"");
        Shared.showDialogBalance(getActivity(), 3);
    }

    /**
     * Requests the page after lastHistoryId for the same driver; no dialog is shown here, the
     * loading row takes its place.
     */
    private void loadHistory(String lastHistoryId) {
        SearchHistoryParam param = new SearchHistoryParam();
        param.setDriverId(Shared.loadTaxiID(getContext()));
        param.setLastHistoryId(lastHistoryId);
        apiClient.doDriverGetHistoryList(param);
    }

    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onGetHistoryResponseEvent(GetHistoryListResponseEvent event) {
        // Dismissed before any list change, so the first-page dialog also closes when the page is
        // empty.
        Shared.dismissDialog();
        //remove loading view
        if (mHistoryDetail.size()>0) {
            // The last entry is dropped whenever the list is non-empty; on the first page the list
            // is empty and nothing is removed. notifyItemRemoved gets the old last index, which
            // equals the new size.
            mHistoryDetail.remove(mHistoryDetail.size() - 1);
            historyAdapter.notifyItemRemoved(mHistoryDetail.size());
        }
        // Each record is mapped by where its address fields come from: a passenger job detail
        // first, then a call-center record, otherwise the record itself with a fixed placeholder
        // text for both addresses. In the first two cases the stored id comes from the nested
        // object, not from the record.
        for(int i = 0; i < event.getResult().getData().size(); i++){
            HistoryDetail history = new HistoryDetail();
            if(event.getResult().getData().get(i).get_passengerJobDetail() != null) {
                history.set_id(event.getResult().getData().get(i).get_passengerJobDetail().get_id());
                history.setType(event.getResult().getData().get(i).getType());
                history.setStatus(event.getResult().getData().get(i).getStatus());
                history.setCuraddr(event.getResult().getData().get(i).get_passengerJobDetail().getCuraddr());
                history.setDestination(event.getResult().getData().get(i).get_passengerJobDetail().getDestination());
                history.setCreated(getDateFormat(event.getResult().getData().get(i).get_passengerJobDetail().getCreated()));
                Log.i("adapterHistrory",event.getResult().getData().get(i).get_passengerJobDetail().getDestination() + "");
            }else if(event.getResult().getData().get(i).get_callcenterId() != null){
                history.set_id(event.getResult().getData().get(i).get_callcenterId().get_id());
                history.setType(event.getResult().getData().get(i).getType());
                history.setStatus(event.getResult().getData().get(i).getStatus());
                history.setCuraddr(event.getResult().getData().get(i).get_callcenterId().getCuraddr());
                history.setDestination(event.getResult().getData().get(i).get_callcenterId().getDestination());
                history.setCreated(getDateFormat(event.getResult().getData().get(i).get_callcenterId().getCreated()));
            }else{
                history.set_id(event.getResult().getData().get(i).get_id());
                history.setType(event.getResult().getData().get(i).getType());
                history.setStatus(event.getResult().getData().get(i).getStatus());
                history.setCuraddr("ไม่ระบุ");
                history.setDestination("ไม่ระบุ");
                history.setCreated(getDateFormat(event.getResult().getData().get(i).getCreated()));
            }
            mHistoryDetail.add(history);
            // Ends as the top-level id of the last record in the page, so the next request
            // continues after it; an empty page leaves it unchanged.
            lastHistoryId = event.getResult().getData().get(i).get_id();
            historyAdapter.notifyDataSetChanged();
            Shared.dismissDialog();
            // These calls run once per record, inside the loop. An empty page therefore never
            // calls setLoaded, isLoading stays true and scrolling requests no further page.
            historyAdapter.setLoaded();
        }
    }

    /**
     * Holds the views of one history_card_row, so binding does not repeat findViewById for every
     * row.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_id,tv_date, tv_currentAddress, tv_destination,tv_jobCancelled;
        private ImageView imgV_jobTypeIcon;
        private final String TAG_FRAGMENT = "HISTORY_DETAIL";
        private LinearLayout linearLayout;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            tv_id = itemView.findViewById(R.id.tv_id);
            tv_date = itemView.findViewById(R.id.history_date);
            tv_currentAddress = itemView.findViewById(R.id.tv_currentAddress);
            tv_destination = itemView.findViewById(R.id.tv_destination);
            imgV_jobTypeIcon = itemView.findViewById(R.id.jobTypeIcon);
            tv_jobCancelled = itemView.findViewById(R.id.tv_job_cancel);
            linearLayout = itemView.findViewById(R.id.contentLayout);
        }
    }

    /**
     * Reads mHistoryDetail from the outer fragment directly, so every change to that list must be
     * followed by a notify call on this adapter.
     */
    class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        //type check for load more.
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;

        //for call back when load more.
        private OnLoadMoreListener mOnLoadMoreListener;

        //count item and check item are loading.
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        /**
         * Set true when a load-more fires and cleared only by setLoaded, which stops repeated
         * requests while one is pending.
         */
        private boolean isLoading;
        public HistoryAdapter() {
            // Needs mRecyclerView and its LinearLayoutManager set beforehand; the cast fails for
            // any other layout manager.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if(!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                        if(mOnLoadMoreListener != null){
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set right after the callback. The callback only posts its work, so the
                        // flag is already true when that work runs.
                        isLoading = true;
                    }
                }
            });
        }


        //when someone call load more
        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener){
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }
        //check view type for item or loading.
        @Override
        public int getItemViewType(int position){
            return mHistoryDetail.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

                // The loading row is a bare ProgressBar in an anonymous ViewHolder;
                // onBindViewHolder leaves it untouched because it is not a HistoryViewHolder.
                if (viewType == VIEW_TYPE_LOADING) return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {};
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_card_row, parent, false);
                return new HistoryViewHolder(view);

        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
           if (holder instanceof HistoryViewHolder) {
               final HistoryDetail history = mHistoryDetail.get(position);
               ((HistoryViewHolder) holder).tv_date.setText(history.getCreated());
               ((HistoryViewHolder) holder).tv_currentAddress.setText(history.getCuraddr());
               ((HistoryViewHolder) holder).tv_destination.setText(history.getDestination());
               ((HistoryViewHolder) holder).tv_id.setText(history.get_id()+","+history.getType());
               // Any type other than PASSENGER gets the headset icon. getType and getStatus must
               // be non-null here, or equals throws.
               if (history.getType().equals("PASSENGER")) {
                   // The 48dp drawables are used from Lollipop on; older versions get the
                   // drawables without that suffix.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                       ((HistoryViewHolder) holder).imgV_jobTypeIcon
                               .setBackgroundResource(R.drawable.ic_directions_walk_black_48dp);
                   } else {
                       ((HistoryViewHolder) holder).imgV_jobTypeIcon
                               .setBackgroundResource(R.drawable.ic_directions_walk_black);
                   }
               } else {
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                       ((HistoryViewHolder) holder).imgV_jobTypeIcon
                               .setBackgroundResource(R.drawable.ic_headset_mic_black_48dp);
                   } else {
                       ((HistoryViewHolder) holder).imgV_jobTypeIcon
                               .setBackgroundResource(R.drawable.ic_headset_mic_black);
                   }
               }
               // Only CANCELLED shows the label. It is hidden explicitly otherwise because holders
               // are reused across rows.
               if (history.getStatus().equals("CANCELLED")) {
                   ((HistoryViewHolder) holder).tv_jobCancelled.setVisibility(View.VISIBLE);
               } else {
                   ((HistoryViewHolder) holder).tv_jobCancelled.setVisibility(View.GONE);
               }
               ((HistoryViewHolder) holder).linearLayout.
                       setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               // The FragmentManager comes from the row's context, which must be a
                               // FragmentActivity for the cast.
                               FragmentManager fm = ((FragmentActivity) ((HistoryViewHolder) holder).
                                       linearLayout.getContext()).getSupportFragmentManager();
                               HistoryDetailFragment dialogFragment = new HistoryDetailFragment();
                               Bundle bundle = new Bundle();
                               // id, created, address and destination are read back from the bound
                               // TextViews, so they carry the displayed text; type and idPassenger
                               // come from the HistoryDetail captured at bind time.
                               bundle.putString("id", ((HistoryViewHolder) holder).tv_id.getText().toString());
                               bundle.putString("created", ((HistoryViewHolder) holder).tv_date.getText().toString());
                               bundle.putString("address", ((HistoryViewHolder) holder).tv_currentAddress.getText().toString());
                               bundle.putString("destination", ((HistoryViewHolder) holder).tv_destination.getText().toString());
                               bundle.putString("type",history.getType());
                               bundle.putString("idPassenger",history.get_id());
                               dialogFragment.setArguments(bundle);
                               dialogFragment.show(fm, "Detail Fragment");
                           }
                       });
           }
        }

        @Override
        public int getItemCount() {
            return mHistoryDetail == null ? 0 : mHistoryDetail.size();
        }
        public void setLoaded(){
            isLoading = false;
        }

    }
    /**
     * Parses an ISO 8601 string with Joda-Time and builds day/month/year hour:minute followed by a
     * fixed suffix, zero-padding every field but the year, so day 7 and minute 5 become 07 and 05.
     * The fields are read in the DateTime's zone, which is the default zone, not the string's
     * offset. Input the parser cannot read throws IllegalArgumentException.
     */
    public String getDateFormat(String utcDate) {
        DateTime dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(utcDate);
        return String.format("%02d", dateTime.getDayOfMonth()) + "/" + String.format("%02d", dateTime.getMonthOfYear()) + "/" + dateTime.getYear() +  " "
                + String.format("%02d", dateTime.getHourOfDay()) + ":" + String.format("%02d", dateTime.getMinuteOfHour())+ " น.";

    }



}
