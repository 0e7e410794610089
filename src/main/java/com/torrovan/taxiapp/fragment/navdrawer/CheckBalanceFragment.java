/*
 * Shows the driver's wallet balance and a transaction list that can be filtered by day and by
 * credit direction. onCreateView builds the views, and bindBy and initSetText then fill the name
 * and photo, set up both spinners and ask ApiClient for the last seven days. Replies come back as
 * Otto events, received only between onResume and onPause: the seven-day reply fills the static
 * date label-to-date map, and the transaction reply sets the balance text and the list. Each
 * spinner change and each refresh tap builds a request from the shared fields sDate and sType.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrovan.taxiapp.BaseActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.adapter.AdapterSpiner;
import com.torrovan.taxiapp.adapter.BalanceAdapter;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.GetLastSevenDayResponseEvent;
import com.torrovan.taxiapp.event.GetTransactionListResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.ModelTransactionList;
import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckBalanceFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used when the seven-day reply cannot be parsed.
     */
    private static String TAG = CheckBalanceFragment.class.getSimpleName();
    /**
     * Static, set on each onCreateView; Glide loads the profile photo against it.
     */
    private static Activity activity;
    protected ApiClient apiClient;
    /**
     * Holds the latest delayed refresh task posted on handler by onClick.
     */
    Runnable runnable;
    private Spinner spinner_date, spinner_type;
    private Toolbar toolbar;
    private ModelTransactionList.DataBean datas;
    private ListView listView;
    private AdapterSpiner adapterSpiner, adapterSpinerType;
    /**
     * Static, so labels collected by an earlier instance stay and feed the date spinner of the
     * next one.
     */
    private static ArrayList<String> arrayList_date = new ArrayList<>();
    private ArrayList<String> transactionTypes = new ArrayList<String>();
    private BalanceAdapter balanceAdapter;
    private String sDateString;
    private String sDate;
    /**
     * Starts empty, which mapTransactionType turns into "all" until the type spinner reports a
     * selection.
     */
    private String sType = "";
    private int iCurrentSelection;
    private ImageView imgProfile;
    private TextView txt_waller, txt_fullName, txt_message_credit;
    private int iWallet = 0;
    private String faceURL;
    private ImageView img_refresh;
    private LinearLayout linearLayout_show;
    private Animation animation;
    /**
     * Starts empty so the first BalanceAdapter has a list before any transaction reply; a reply
     * replaces it with the server's list.
     */
    private List<ModelTransactionList.DataBean.TransactionsBean> itemData = new ArrayList<>();
    /**
     * Static label-to-date map, filled by the seven-day reply and read whenever a date label must
     * become the request's date value.
     */
    private static HashMap<String, String> map_date = new HashMap<>();
    Handler handler = new Handler();

    /**
     * Builds the fragment with an empty argument bundle; nothing reads arguments back.
     */
    public static CheckBalanceFragment newInstance() {

        Bundle args = new Bundle();

        CheckBalanceFragment fragment = new CheckBalanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_balance, container, false);
        // Kept statically so initImages can pass it to Glide.
        activity = getActivity();
        apiClient = new ApiClient(getContext());
        bindBy(view);
        return view;
    }

    /**
     * Finds every view, shows the list and hides the empty-state layout, asks for credit and round
     * info, and then hands over to initSetText.
     */
    private void bindBy(View view) {
        spinner_type = (Spinner) view.findViewById(R.id.spinner_type);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        spinner_date = (Spinner) view.findViewById(R.id.spinnerDate);
        listView = (ListView) view.findViewById(R.id.lv_balance);
        imgProfile = (ImageView) view.findViewById(R.id.img_profile);
        txt_waller = (TextView) view.findViewById(R.id.txt_balance);
        txt_fullName = (TextView) view.findViewById(R.id.txt_name);
        linearLayout_show = (LinearLayout) view.findViewById(R.id.linearlayout_show);
        img_refresh = (ImageView) view.findViewById(R.id.img_refresh);
        txt_message_credit = (TextView) view.findViewById(R.id.txt_message_credit);

        txt_message_credit.setText("ข้อกำหนด : เครดิตเป็น 0 รับงานไม่ได้");
        img_refresh.setOnClickListener(this);

        listView.setVisibility(View.VISIBLE);
        linearLayout_show.setVisibility(View.GONE);

        // Runs before initSetText, so this request goes out ahead of the seven-day and transaction
        // requests.
        BaseActivity.doGetCreditAndRoundInfo(apiClient, getActivity());

        initSetText();
    }

    private void initSetText() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
        // Missing names default to empty strings, so the label may show just a single space.
        String firstname = sharedPreferences.getString("taxifname", "");
        String lastname = sharedPreferences.getString("taxilname", "");

        txt_fullName.setText(firstname + " " + lastname);
        initImgProfile();
        // initSpinner must run before loadLastSevenDays, because the seven-day handler calls
        // notifyDataSetChanged on adapterSpiner.
        initSpinner();
        loadLastSevenDays();

        // The adapter starts on the empty itemData; onGetTransactionResponseEvent later replaces
        // it with a new one.
        balanceAdapter = new BalanceAdapter(getContext(), itemData);
        listView.setAdapter(balanceAdapter);
    }

    public void initSpinner() {
        Resources res = getResources();
        // The date spinner shares the static arrayList_date, so a later notifyDataSetChanged shows
        // labels added by the seven-day reply.
        adapterSpiner = new AdapterSpiner(getContext(), R.layout.spinner_dropdown, arrayList_date, res);
        spinner_date.setAdapter(adapterSpiner);

        // These labels must match the strings in mapTransactionType exactly; any other text falls
        // back to "all". A view made again for this instance starts the list afresh.
        transactionTypes.clear();
        transactionTypes.add("รายการทั้งหมด");
        transactionTypes.add("เฉพาะรายการเติมเครดิต");
        transactionTypes.add("เฉพาะรายการตัดเครดิต");

        adapterSpinerType = new AdapterSpiner(getContext(), R.layout.spinner_dropdown, transactionTypes, res);
        spinner_type.setAdapter(adapterSpinerType);
        // Each date selection stores its label, looks the label up in map_date and reloads the
        // list with the current sType.
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                sDateString = spinner_date.getSelectedItem().toString();
                sDate = map_date.get(sDateString);

                iCurrentSelection = spinner_date.getSelectedItemPosition();
                if (iCurrentSelection != 0) {
                    loadTransactionList();
                } else {
                    loadTransactionList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sType = spinner_type.getSelectedItem().toString();
                int iCurrentSelectionType = spinner_type.getSelectedItemPosition();
                // A filter other than the first one also re-reads the date spinner; the first
                // filter reuses the sDate already stored.
                if (iCurrentSelectionType != 0) {
                    sDateString = (String) spinner_date.getSelectedItem();
                    sDate = map_date.get(sDateString);
                    loadTransactionList();
                } else {
                    loadTransactionList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void initImgProfile() {
        Gson gson = new Gson();
        // Parses the JSON saved under "startObject" to get the driver's image file name, which is
        // appended to the image endpoint path "/image/driver/".
        ChangeStatusWrapper startObject = gson.fromJson(Shared.loadString("startObject"), ChangeStatusWrapper.class);
        faceURL = ApiConstant.getImageEndpoint() + "/image/driver/" + startObject.getImgface();
        initImages(faceURL, imgProfile);
    }


    /**
     * Clears the old image and then loads imageURL with both the memory cache and the disk cache
     * off, so each call fetches again; on failure icon_profile is shown, centre-cropped.
     */
    private void initImages(String imageURL, ImageView view) {
        view.setImageResource(0);
        Glide
                .with(activity)
                .load(imageURL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.icon_profile)
                .centerCrop()
                .into(view);
    }

    /**
     * Sends driverId from Shared, the date value looked up for the selected label, and the mapped
     * filter. For example, choosing the second type label sends type "inc".
     */
    private void loadTransactionList() {
        Map<String, String> map = new HashMap<>();
        map.put("driverId", Shared.loadTaxiID(getContext()));
        map.put("date", sDate);
        map.put("type", mapTransactionType(sType));

        apiClient.getTransactionList(map);
    }

    private void loadLastSevenDays() {

        apiClient.getLoadLastSevenDays();
    }

    /**
     * For each entry, dateString is read with toString(), which keeps JSON quotes, while date uses
     * getAsString(). Any failure, such as a missing key or null data, is logged, and entries
     * already added stay.
     */
    @Subscribe
    public void onGetLastSevenDayResponseEvent(GetLastSevenDayResponseEvent event) {

        try {
            JsonObject[] result = event.getResult().getData();
            for (int i = 0; i < result.length; i++) {
                JsonObject data = result[i];
                sDateString = data.get("dateString").toString();
                sDate = data.get("date").getAsString();
                // drop the surrounding JSON quotes from the label
                sDateString = sDateString.substring(1, sDateString.length()-1);
                // A repeated label overwrites its date in the map, while the contains check keeps
                // the spinner list free of duplicate labels.
                map_date.put(sDateString, sDate);
                if (!arrayList_date.contains(sDateString)) {
                    arrayList_date.add(sDateString);

                }

            }

            adapterSpiner.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "No Data" + e.toString());
        }

    }

    /**
     * Turns a type label into the request value: the second label gives "inc", the third gives
     * "dec", and the first or any other text gives "all". sType must not be null.
     */
    private String mapTransactionType(String sType) {
        String mType ;
        if (sType.equals("เฉพาะรายการเติมเครดิต")) {
            mType = "inc";
        } else if (sType.equals("เฉพาะรายการตัดเครดิต")) {
            mType = "dec";
        } else if (sType.equals("รายการทั้งหมด")) {
            mType = "all";
        } else mType = "all";

        return mType;
    }

    /**
     * With a true status the balance is shown as plain integer text even when there are no
     * transactions. A non-empty list replaces itemData and gets a new BalanceAdapter, while an
     * empty list or a false status hides the list and shows linearLayout_show.
     */
    @Subscribe
    public void onGetTransactionResponseEvent(GetTransactionListResponseEvent event) {
        if (event.getResult().isStatus()) {
            datas = event.getResult().getData();
            iWallet = datas.getWallet();
            String sWallet = String.valueOf(iWallet);

            txt_waller.setText(sWallet);
            if (datas.getTransactions().size() > 0) {

                listView.setVisibility(View.VISIBLE);
                linearLayout_show.setVisibility(View.GONE);

                for (int i = 0; i < datas.getTransactions().size(); i++) {

                    itemData = datas.getTransactions();
                    balanceAdapter = new BalanceAdapter(getContext(), itemData);
                    listView.setAdapter(balanceAdapter);

                }
            } else {

                listView.setVisibility(View.GONE);
                linearLayout_show.setVisibility(View.VISIBLE);

            }
        } else {
            listView.setVisibility(View.GONE);
            linearLayout_show.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means replies posted while the fragment is paused never reach its
        // handlers.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the @Subscribe handlers each time the fragment resumes, to pair with the
        // unregister call in onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only asks the JVM to collect garbage; it frees nothing itself.
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_refresh:

                // After 500 ms the date is read again from the spinner and the list reloads with
                // the current type filter.
                handler.postDelayed(runnable = new Runnable() {
                    @Override
                    public void run() {

                        // A screen left within the delay has no context to send it with.
                        if (!isAdded()) return;
                        // No date is selected before the seven-day answer: then none is sent.
                        sDateString = (String) spinner_date.getSelectedItem();
                        sDate = map_date.get(sDateString);
                        loadTransactionList();

                    }
                }, 500);

                break;


        }
    }
}
