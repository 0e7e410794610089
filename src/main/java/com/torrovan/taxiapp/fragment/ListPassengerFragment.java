/*
 * Shows passenger jobs received over the Otto bus as a list, newest first, and alerts the driver
 * when jobs appear that were not in the previous update. onResume registers for
 * PassengerResponseEvent. The handler rebuilds `list` with a distance for each passenger, sorts it
 * and notifies the adapter. The adapter's observer then fills the empty-state credit message, and
 * checkAlertTaxi compares the list against the last snapshot. Tapping a row checks the wallet
 * against the service charge before JobDetailActivity opens. Shared.shouldShowNotification is
 * false while the fragment is resumed, and doAlert reads it to decide whether to post a
 * notification.
 */
package com.torrovan.taxiapp.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrovan.sam.system.UnitUtils;
import com.torrovan.taxiapp.GetBackToMainActivity;
import com.torrovan.taxiapp.JobDetailActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.adapter.PassengerListAdapter;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.PassengerResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.GetCreditAndRoundInfoParam;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.utility.DialogAlertCredit;
import com.torrovan.taxiapp.utility.Manage;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.osmand.data.LatLon;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class ListPassengerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Static adapter wrapping `list`; it is replaced on each onCreateView, so it refers to the
     * most recently created view's data.
     */
    public static PassengerListAdapter mAdapter;
    private List<Passenger> list;
    /**
     * Accumulates every passenger seen in the current event; the HashSet rebuild of `list` reads
     * from it.
     */
    private List<Passenger> listCheck;
    /**
     * Snapshot of the previous event's list, used by checkAlertTaxi to detect new jobs by _id.
     */
    private List<Passenger> previousList;
    /**
     * Blocks row taps when true; the event handler sets it to false when the driver is not
     * assigned.
     */
    private boolean assigned;

    @BindView(R.id.listview_empty) TextView listViewEmpty;
    @BindView(R.id.app_version) TextView appVersion;
    @BindView(R.id.img_no_credit)
    ImageView img_no_credit;
    @BindView(R.id.contentLayout)
    RelativeLayout contentLayout;

    private ApiClient apiClient;
    /**
     * Service charge used in the credit checks, defaulted to 10 when the stored value is zero.
     */
    private Float cGetServiceCharge;
    /**
     * Rounded copy of the raw stored charge, without the 10 default, used in the low-credit range
     * check of the empty-state message.
     */
    private int convertServiceCharge;


    public static Fragment newInstance() {
        return new ListPassengerFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // While the list is visible, alerts only wake, sound and vibrate; onPause turns
        // notifications back on.
        Shared.shouldShowNotification = false;

        cGetServiceCharge = Float.valueOf(Shared.getServiceChage(getActivity()));

        if(cGetServiceCharge ==0 ){
            cGetServiceCharge = 10F;
        }

        // Reads the stored value again rather than cGetServiceCharge, so a stored 0 stays 0 here
        // even though cGetServiceCharge becomes 10.
        convertServiceCharge = (int)Math.round(Shared.getServiceChage(getActivity()));

    }

    @Override
    public void onPause() {
        super.onPause();
        Shared.shouldShowNotification = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Clearing the backing list and notifying makes the adapter's observer run once more with
        // an empty list.
        list.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this, view);
        apiClient = new ApiClient(getContext());
        DialogAlertCredit.getDialogAlertCredit(getActivity());

        // Must run before setAdapter, because it creates mAdapter and the lists the adapter wraps.
        listViewAdapterBinding();
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        initSetVersion();

        return view;
    }

    private void initSetVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // Inserts the installed versionName into the text_version format string.
            appVersion.setText(String.format(getString(R.string.text_version), pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void listViewAdapterBinding() {
        list = new ArrayList<>();
        listCheck = new ArrayList<>();
        previousList = new ArrayList<>();
        mAdapter = new PassengerListAdapter(getActivity(), list);
        // Runs after every notifyDataSetChanged, so the empty-state text follows each passenger
        // update.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Utility.Log(Log.INFO, "Adapter change size : " + list.size());
                // Resets the credit image with true on every change; the branches below call it
                // with false when they show a credit message.
                Manage.manageVisility(img_no_credit, true);
                if (mAdapter.getCount() > 0) {
                    listViewEmpty.setVisibility(View.GONE);
                } else {

                    String sServiceChare = String.valueOf(Shared.getServiceChage(getContext()));

                    int iSeriveChare = Integer.parseInt(sServiceChare);
                    int Remainingtime = 0;
                    listViewEmpty.setVisibility(View.VISIBLE);
                    listViewEmpty.setGravity(Gravity.CENTER);
                    listViewEmpty.setGravity(Gravity.CENTER_HORIZONTAL);

                     boolean status;

                    status = MySharedPreferences.getCheckCreditSetText(getContext());

                    boolean response;
                    // The credit message is written only when the saved preference allows it;
                    // otherwise the empty view keeps its previous text.
                    if (status==true) {
                        // Low-credit band: the wallet is at or below the warning level but still
                        // covers at least one rounded service charge.
                        response = (TaxiActivity.convertWallet <= Shared.WARNING_CREATE_MINIMUM) & (TaxiActivity.convertWallet >= convertServiceCharge);
                        if (response == true) {
                            if (String.valueOf(TaxiActivity.convertWallet) != "" && sServiceChare != "") {
                                // Integer division gives the number of whole rounds the wallet
                                // still pays for, e.g. wallet 35 with charge 10 gives 3.
                                Remainingtime = TaxiActivity.convertWallet / iSeriveChare;
                            }
                            listViewEmpty.setText(getResources().getString(R.string.txt_massage_paragraph) + " " + String.valueOf(TaxiActivity.convertWallet) + "\n"
                                    + getResources().getString(R.string.txt_alert_notification_balance) + " " + Remainingtime + " " + getResources().getString(R.string.txt_alert_notification_around)
                                    + "\n" + getResources().getString(R.string.txt_massage_paragraph5));
                            Manage.manageVisility(img_no_credit, false);
                            img_no_credit.setImageResource(R.drawable.status_low_credit);
                        } else {
                            // Second band: the wallet is below one charge but above the minimum; a
                            // wallet exactly at the minimum is handled by the next case.
                            response = (TaxiActivity.convertWallet < cGetServiceCharge) & (TaxiActivity.convertWallet > Shared.CREATE_MINIMUM_GPSTHAI);
                            if (response == true) {
                                listViewEmpty.setText(getResources().getString(R.string.txt_massage_paragraph) + " " + String.valueOf(TaxiActivity.convertWallet) + "\n " +
                                        getResources().getString(R.string.txt_massage_paragraph4_2) + "\n" + getResources().getString(R.string.txt_massage_paragraph5));
                                Manage.manageVisility(img_no_credit, false);
                            } else if (TaxiActivity.convertWallet == Shared.CREATE_MINIMUM_GPSTHAI) {
                                listViewEmpty.setText(getResources().getString(R.string.txt_massage_paragraph) + " "
                                        + String.valueOf(TaxiActivity.convertWallet) + "\n" +
                                        getResources().getString(R.string.txt_massage_paragraph4_3) + "\n" + getResources().getString(R.string.txt_massage_paragraph5));
                                Manage.manageVisility(img_no_credit, false);
                            } else {
                                listViewEmpty.setText(getResources().getString(R.string.app_name));
                            }
                        }
                    }
                }
            }

        });
    }

    @Subscribe
    public void onPassengerResponseEvent(PassengerResponseEvent event) {
        Utility.Log(Log.INFO, "ononpassPassengerResponseEvent in List Passenger Fragment");
        list.clear();
        listCheck.clear();
        // Passengers are listed only when the driver is not ASSIGNED or no job is saved; otherwise
        // the lists stay cleared and the adapter shows the empty state.
        if (event.getResult().getDrvstatus() == null || !event.getResult().getDrvstatus().equals("ASSIGNED") ||
                Shared.loadJob(getActivity()) == null) {
            assigned = false;
            try {
                if (event.getResult().getData() != null || event.getResult().getDataHotel() != null) {
                    List<Passenger> result = new ArrayList<>();
                    // Regular and hotel jobs are merged into one list before distances are
                    // assigned.
                    if (event.getResult().getData() != null) result.addAll(event.getResult().getData());
                    if (event.getResult().getDataHotel() != null) result.addAll(event.getResult().getDataHotel());
                    for (Passenger passenger : result) {

                        Shared.addCreateDvia(getActivity(), passenger.getCreatedvia());

                        boolean notAdd = true;

                        // A server-sent list of nearby drivers gives the distance: the entry whose
                        // _id equals this taxi's ID supplies dist_km, and the last match wins.
                        // With no match, cur_dist keeps whatever the passenger already held.
                        if (passenger.getDrvarroundlist()    != null) {

                            Log.i("BANK", "service calculate");

                            for (int j = 0; j < passenger.getDrvarroundlist().size(); j++) {

                                String sTaxiId = Shared.loadTaxiID(getContext());

                                String sDrvTaxiId = passenger.getDrvarroundlist().get(j).get_id();

                                if (sTaxiId.equals(sDrvTaxiId)) {
                                    passenger.setCur_dist(passenger.getDrvarroundlist().get(j).getDist_km());
                                }
                            }

                        } else {

                            // Without a server list, the distance is the straight-line kilometres
                            // from the device's current location.
                            passenger.setCur_dist(calculateDistance(Shared.getCurrentLocation(), passenger));
                            Log.i("BANK", "app calculate");

                        }

                        // Inserts the passenger before the first entry that is farther away, which
                        // keeps `list` ordered by distance while it is built.
                        for (int i = 0; i < list.size(); i++) {
                            if (passenger.getCur_dist() < list.get(i).getCur_dist()) {

                                list.add(i, passenger);
                                listCheck.add(passenger);
                                notAdd = false;
                                break;
                            }
                        }
                        // When no entry is farther, including when the list is empty, `list` is
                        // rebuilt from a HashSet of listCheck. This drops duplicates by Passenger
                        // equality and loses the distance order, and the sort below then reorders
                        // everything by creation time.
                        if (notAdd) {
                            listCheck.add(passenger);

                            Set<Passenger> hs = new HashSet<>();
                            hs.addAll(listCheck);

                            list.clear();
                            list.addAll(hs);
                        }
                    }
                }
            } catch (Exception e) {
            }


        }

        // Newest job first
        Collections.sort(list, new Comparator<Passenger>() {
            @Override
            public int compare(Passenger  lhs, Passenger rhs) {
                // createdjob is either an optionally signed integer, taken as a millisecond count,
                // or a timestamp with milliseconds and a zone offset that is parsed to
                // milliseconds.
                DateTimeFormatter  formatter = new DateTimeFormatterBuilder()
                        .appendPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                        .appendTimeZoneOffset("Z", true, 2, 4)
                        .toFormatter();
                Long newPassenger1,newPassenger2;
                if(lhs.getCreatedjob().matches("^-?\\d+$")) {
                    newPassenger1 = Long.parseLong(lhs.getCreatedjob());
                } else {
                    DateTime datetimePassenger1 = formatter.parseDateTime(lhs.getCreatedjob());
                    newPassenger1 = datetimePassenger1.getMillis();
                }
                if(rhs.getCreatedjob().matches("^-?\\d+$")){
                    newPassenger2 = Long.parseLong(rhs.getCreatedjob());
                } else {
                    DateTime datetimePassenger2 = formatter.parseDateTime(rhs.getCreatedjob());
                    newPassenger2 = datetimePassenger2.getMillis();
                }

                // Returns 1 when lhs is older, so later jobs come first; e.g. lhs 1000 and rhs
                // 2000 puts rhs ahead.
                if(newPassenger1 - newPassenger2 <0 ){
                    return 1;
                }else{
                    return -1;
                }
            }
        });

        // Notifying first lets the observer update the empty-state text before alerts are
        // considered.
        mAdapter.notifyDataSetChanged();
        checkAlertTaxi();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!this.assigned) {
            initCheckCreadit(position);
        }
    }

    private  void  initCheckCreadit(int position){
        // Jobs created via TAXIOK open directly, without any credit check.
        if( list.get(position).getCreatedvia().equals("TAXIOK")) {
            Gson gson = new Gson();
            Intent i = new Intent();
            i.setClass(getContext(), JobDetailActivity.class);
            i.putExtra("PASSENGER", gson.toJson(list.get(position)));
            startActivityForResult(i, 1000);
        }
        else {
            // Requests fresh credit info; the check below reads the wallet values TaxiActivity
            // already holds.
            doGetCreditAndRoundInfo(apiClient, getActivity());
            // A wallet below one charge shows the snackbar. A wallet that covers the charge but is
            // at or below the minimum shows the credit dialog. Only a wallet above both opens the
            // job.
            if (TaxiActivity.wallet < cGetServiceCharge || TaxiActivity.wallet <= Shared.CREATE_MINIMUM_GPSTHAI ) {
                if (TaxiActivity.wallet < cGetServiceCharge) {

                    Snackbar snackbar = Snackbar.make(contentLayout, "เครดิตของคุณไม่เพียงพอ ไม่สามารถรับงานได้", Snackbar.LENGTH_LONG);
                    snackbar.show();

                } else {
                    DialogAlertCredit.showAlertDialogCredit(getActivity(),TaxiActivity.convertWallet, cGetServiceCharge);
                }
            } else {
                Gson gson = new Gson();
                Intent i = new Intent();
                i.setClass(getContext(), JobDetailActivity.class);
                // The passenger is passed as JSON under PASSENGER with request code 1000, the same
                // as the TAXIOK path.
                i.putExtra("PASSENGER", gson.toJson(list.get(position)));
                startActivityForResult(i, 1000);
            }
        }
    }

    /**
     * Sends this taxi's ID and the device IMEI; the response is handled by ApiClient.
     */
    public static void doGetCreditAndRoundInfo(ApiClient apiClient, Context ctx) {
        GetCreditAndRoundInfoParam param = new GetCreditAndRoundInfoParam();
        param.set_id(Shared.loadTaxiID(ctx));
        param.setDevice_id(UnitUtils.getIMEI(ctx));
        apiClient.doGetCreditAndRoundInfo(param);
    }

    public boolean isNetworkAvailableNoAlert() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false when there is no active network as well as when the active one is not
        // connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    private double calculateDistance(LatLon currentLoc, Passenger passenger) {
        Location locationA = new Location("point A");

        locationA.setLatitude(currentLoc.getLatitude());
        locationA.setLongitude(currentLoc.getLongitude());

        Location locationB = new Location("point B");

        locationB.setLatitude(passenger.getCurlat());
        locationB.setLongitude(passenger.getCurlng());

        // distanceTo gives metres, so dividing by 1000 yields kilometres, e.g. 2500 m becomes 2.5.
        return locationA.distanceTo(locationB) / 1000;
    }

    private void checkAlertTaxi() {
        // Alerts when the list grew, or when it has the same size or shrank but holds an _id
        // missing from the snapshot. For example, [A,B] then [A,C] alerts, but [A,B] then [A] does
        // not.
        if (list.size() > previousList.size()) {
            doAlert();
        } else if (list.size() > 0) {
            for (Passenger p : list) {
                if (isNewPassenger(p)) {
                    doAlert();
                    break;
                }
            }
        }
        // The snapshot is refreshed after every event, including empty ones, so a later non-empty
        // list counts as new.
        previousList.clear();
        for (Passenger p : list) {
            previousList.add(p);
        }
    }

    /**
     * Matches by _id only, so a passenger whose other fields changed is not treated as new.
     */
    private boolean isNewPassenger(Passenger p) {
        for (Passenger oldP : previousList) {
            if (oldP.get_id().equals(p.get_id())) {
                return false;
            }
        }
        return true;
    }

    private void doAlert() {
        // Only while the fragment is paused: posts the notification and brings
        // GetBackToMainActivity forward. Wake, sound and vibration always run and require the host
        // to be a TaxiActivity.
        if (Shared.shouldShowNotification) {
            showNotification();
            Intent intent = new Intent(getContext(), GetBackToMainActivity.class);
            startActivity(intent);
        }
        ((TaxiActivity) getActivity()).wakeUpDevice();
        ((TaxiActivity) getActivity()).playAlertSound();
        ((TaxiActivity) getActivity()).vibrateDevice();

    }

    public void showNotification() {
        PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0,
                new Intent(getActivity(), GetBackToMainActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getActivity(), "1337");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_launcher_white);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        // The large icon always uses the regular launcher bitmap, whatever small icon is chosen
        // above.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher));

        mBuilder.setContentTitle(getString(R.string.text_new_passenger_calling));

        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        // Auto-cancel removes the notification when tapped, and insistent repeats its sound until
        // it is dismissed or cancelled.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification shows only on an existing channel: the background service's one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("1337", "1337", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed ID of 0 means each new alert replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, notification);
    }

}
