/*
 * Moves one job through its steps as a chain of requests and bus replies. onCreate reads the
 * passenger and asks to reserve it. The reserve reply sets reserved and loads the job detail, and
 * the pickup reply stores status PICK. The end-trip reply sends the close-job request, whose reply
 * ends the job. Each @Subscribe handler takes the apiClient reply for one step and either advances
 * the state or shows the failure. The driver's job status in Shared, together with reserved,
 * decides which buttons showJobState shows, and positions from ObservableObject recentre the map
 * through update.
 */
package com.torrovan.taxiapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrovan.taxiapp.event.CancelBrokenReportResponseEvent;
import com.torrovan.taxiapp.event.CancelPassengerResponseEvent;
import com.torrovan.taxiapp.event.EndTripResponseEvent;
import com.torrovan.taxiapp.event.PickupPassengerResponseEvent;
import com.torrovan.taxiapp.event.ReservePassengerFailureEvent;
import com.torrovan.taxiapp.event.ReservePassengerResponseEvent;
import com.torrovan.taxiapp.event.SendCommentResponseEvent;
import com.torrovan.taxiapp.event.UpdateProfileResponseEvent;
import com.torrovan.taxiapp.event.taxiCloseJobResponseEvent;
import com.torrovan.taxiapp.fragment.navdrawer.ContactFragment;
import com.torrovan.taxiapp.fragment.navdrawer.ProfileFragment;
import com.torrovan.taxiapp.service.model.DataJobDetail;
import com.torrovan.taxiapp.service.model.JobDetailParam;
import com.torrovan.taxiapp.service.model.NavDrawerItem;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.service.model.TaxiEndTrip;
import com.torrovan.taxiapp.service.wrapper.GetJobDetailResponseEvent;
import com.torrovan.taxiapp.utility.DialogUtils;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.torrovan.taxiapp.widget.GetJobDetailFailResponseEvent;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Observable;

import net.osmand.data.LatLon;

/**
 * The job in progress: reserve the passenger, navigate, call, cancel, pick up, arrive and end the
 * trip, with the same drawer as TaxiActivity (plus the cancel-request help screen).
 */
public class TaxiMapActivity extends BaseMapActivity {
    /* widgets */
    @BindView(R.id.form_layout)
    LinearLayout layoutForm;
    @BindView(R.id.status_waiting_layout)
    LinearLayout statusWaitingLayout;
    @BindView(R.id.passenger_details_layout)
    LinearLayout passengerDetailsLayout;
    @BindView(R.id.buttons_place_holder)
    LinearLayout buttonsLayout;
    /**
     * Second half of the passenger card, shown or hidden by the collapse row.
     */
    @BindView(R.id.second_half_layout)
    LinearLayout secongHalfLayout;
    @BindView(R.id.from_layout)
    LinearLayout fromLayout;
    @BindView(R.id.more_detail_layout)
    LinearLayout moreDetailLayout;
    @BindView(R.id.collapsedown_layout)
    LinearLayout collapseDownLayout;
    @BindView(R.id.collapsedown)
    ImageView collapseIcon;
    @BindView(R.id.ic_passenger_addr)
    ImageView icPassenger;
    @BindView(R.id.ic_passenger_addr_put)
    ImageView icPassengerPut;
    @BindView(R.id.navigationPutAddress)
    TextView navigationPutAddress;
    @BindView(R.id.passenger_destination)
    TextView passDest;
    @BindView(R.id.passenger_address)
    TextView passAddr;
    @BindView(R.id.navigationTxv)
    TextView navigationTxv;
    @BindView(R.id.km_away)
    TextView diss2Pass;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.more_details)
    TextView moreDetails;
    @BindView(R.id.dial_btn_layout)
    LinearLayout dialBtn;
    @BindView(R.id.passenger_phone_number)
    TextView passengerPhoneNumber;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.pickup_btn)
    Button pickupBtn;
    @BindView(R.id.arrived_btn)
    Button arrivedBtn;
    @BindView(R.id.main_layout)
    RelativeLayout main_layout;
    @BindView(R.id.head_layout)
    LinearLayout head_layout;
    @BindView(R.id.app_version)
    TextView appVersion;
    /**
     * Looked up in the action bar's custom view, which initActionBar sets up after
     * ButterKnife.bind.
     */
    private ImageView menu_btn;
    /* class variables */
    /**
     * True while this screen holds a reserved job. HelpFragment clears it once a cancel request
     * is accepted; a screen that holds no job closes when it is left (onStop).
     */
    public boolean reserved = false;
    private Passenger passenger;
    /**
     * Device id from Utility.getIMEI. It is sent as the identity in every job request and given to
     * the cancel dialog.
     */
    private String UID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_map);
        // Bound right after setContentView, so every @BindView field is set before the code below
        // uses it.
        ButterKnife.bind(this);
        /* prepare action bar and drawer */
        initActionBar(R.layout.actionbar_default);
        menu_btn = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.menu_btn);
        menu_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The drawer layout is made visible before openDrawer, so it shows when it opens.
                if (mDrawerLayout.isDrawerOpen(mDrawerLinear)) {
                    mDrawerLayout.closeDrawer(mDrawerLinear);
                } else {
                    mDrawerLayout.setVisibility(View.VISIBLE);
                    mDrawerLayout.openDrawer(mDrawerLinear);
                }
            }
        });
        initNavDrawer(savedInstanceState);
        // Set for the whole life of the screen; onDestroy clears it.
        Shared.inTaxiMapActivity = true;
        UID = Utility.getIMEI(this);
        /* initialize map */
        startMap(this);
        addMap2View(main_layout);
        appVersion.setText(getString(R.string.text_version, getVersion()));
        collapseDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secongHalfLayout.setVisibility(secongHalfLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        /* the passenger comes as an extra, or else the one the app saved */
        String json = getIntent().getStringExtra("PASSENGER");
        passenger = new Gson().fromJson(json != null ? json : Shared.loadString("passenger"), Passenger.class);
        // With no passenger the screen closes before any view is filled or any request is sent.
        if (passenger == null) {
            finish();
            return;
        }
        showPassengerDetails();
        // With status PICK or the call-centre extra, reserved is set at once and no reservation is
        // sent. The first onResume then loads the job detail.
        if (Shared.getStatusJobDriver(this).equals("PICK") || getIntent().getBooleanExtra("callcenter", false)) {
            /* already picked up, or assigned by the call centre: nothing to reserve */
            reserved = true;
        } else if ("Hotel".equals(passenger.getPsgtype())) {
            // Hotel passengers are reserved through reserveHotel and all others through
            // reservePassenger, both with the same jobParam.
            apiClient.reserveHotel(this, jobParam());
        } else {
            apiClient.reservePassenger(this, jobParam());
        }
        // Before any reply reserved is false, so this shows the waiting layout and hides the
        // buttons.
        showJobState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* the job detail is loaded each time the driver comes back to a reserved job */
        if (reserved) {
            // onResume also runs right after onCreate, so a job that onCreate marks reserved is
            // fetched at once. A job reserved by the reply is fetched from that handler.
            getJobDetail();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A screen left while its reservation is pending or refused, or after HelpFragment cleared
        // reserved, is finished rather than kept.
        if (!reserved) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        Shared.inTaxiMapActivity = false;
        // Removes this screen from the ObservableObject singleton, so location updates no longer
        // reach it and the singleton keeps no reference to it.
        ObservableObject.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Adds BaseActivity's child 5 (HelpFragment, the cancel request) under "About": only this
     * screen has a job to cancel.
     */
    @Override
    public void prepareChildView() {
        super.prepareChildView();
        TypedArray icons = getResources().obtainTypedArray(R.array.sub_nav_drawer_icons);
        TypedArray iconsActive = getResources().obtainTypedArray(R.array.sub_nav_drawer_icons_active);
        // The child list is found by the group's title. Icon index 5 matches subNavMenuTitles[5],
        // and -1 is the id when the array has no entry there.
        listDataChild.get(navDrawerItems.get(8).getTitle()).add(new NavDrawerItem(subNavMenuTitles[5],
                icons.getResourceId(5, -1), iconsActive.getResourceId(5, -1)));
        // Each TypedArray is recycled once its ids are read.
        icons.recycle();
        iconsActive.recycle();
    }

    /*
     *  Show passenger details layout
     */
    private void showPassengerDetails() {
        DecimalFormat df = new DecimalFormat("#.#");
        // CEILING with one decimal rounds the distance up: 2.31 shows as 2.4 and 3.0 as 3.
        df.setRoundingMode(RoundingMode.CEILING);
        passDest.setText(passenger.getDestination());
        passAddr.setText(passenger.getCuraddr());
        diss2Pass.setText(getString(R.string.text_km_away, df.format(passenger.getCur_dist())));
        tips.setText(getString(R.string.text_balance_with_baht, "" + passenger.getTips()));
        moreDetails.setText(passenger.getDetail());
        passengerPhoneNumber.setText(passenger.getPhone());
    }

    /* waiting for the reservation, then cancel/pick up, then arrived once the passenger is in */
    private void showJobState() {
        boolean picked = Shared.getStatusJobDriver(this).equals("PICK");
        // Three states: not reserved shows only the waiting layout; reserved but not picked shows
        // cancel and pickup; picked shows only arrived.
        statusWaitingLayout.setVisibility(reserved ? View.GONE : View.VISIBLE);
        buttonsLayout.setVisibility(reserved ? View.VISIBLE : View.GONE);
        cancelBtn.setVisibility(picked ? View.GONE : View.VISIBLE);
        pickupBtn.setVisibility(picked ? View.GONE : View.VISIBLE);
        arrivedBtn.setVisibility(picked ? View.VISIBLE : View.GONE);
    }

    /* taxi, passenger and current location: the request of every job step */
    private Taxi jobParam() {
        // Each call reads the current location from Shared, so every step sends where the taxi is
        // at that moment.
        Taxi param = new Taxi(UID);
        param.set_id(loadTaxiID());
        param.setPsg_id(passenger.get_id());
        param.setCurlat(Shared.getCurrentLocation().getLatitude());
        param.setCurlng(Shared.getCurrentLocation().getLongitude());
        return param;
    }

    private void getJobDetail() {
        JobDetailParam param = new JobDetailParam();
        param.set_id(loadTaxiID());
        // The job id sent is the passenger's id.
        param.setJob_id(passenger.get_id());
        apiClient.driverGetJobDetail(this, param);
    }

    /* the job is over: back to TaxiActivity through the dialog's "finish" */
    private void endJob(String title) {
        // Status ON takes the driver out of PICK, so the next job opened here starts from the
        // reserve step.
        Shared.setStatusJobDriver(this, "ON");
        Shared.showDialog(this, title, "", true, false, "finish", null);
    }

    private void showFailure(String msg) {
        DialogUtils.showAlert(this, getString(R.string.fail_to_send_data), msg);
    }

    /* action button related functions */

    @OnClick(R.id.navigationTxv)
    public void navigateToPassenger(View view) {
        navigate(passenger.getCurlat(), passenger.getCurlng(), passenger.getCuraddr());
    }

    @OnClick(R.id.navigationPutAddress)
    public void navigateToPutAddress(View view) {
        // A missing destination coordinate becomes 0, which makes navigate fall back to the
        // address.
        navigate(passenger.getDeslat() == null ? 0 : passenger.getDeslat(),
                passenger.getDeslng() == null ? 0 : passenger.getDeslng(), passenger.getDestination());
    }

    /* hands the point (or the address, when it has no position) to the navigation app */
    private void navigate(double lat, double lng, String address) {
        // Example: 13.75 and 100.5 give geo:0,0?q=13.75,100.5. The encoded address is sent instead
        // only when both values are 0.
        String query = (lat == 0 && lng == 0) ? Uri.encode(address) : lat + "," + lng;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + query)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.dial_btn_layout)
    public void dial() {
        // ACTION_DIAL only opens the dialer with the number filled in; the driver still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + passenger.getPhone())));
    }

    @OnClick(R.id.cancel_btn)
    public void cancelBtnClicked() {
        /* on "yes" DialogPlus sends the passenger, hotel or call-centre cancel with this screen */
        Shared.showDialog(this, getString(R.string.label_confirm_cancel_job), "", true, true, UID, passenger);
    }

    @OnClick(R.id.pickup_btn)
    public void pickupPassenger() {
        apiClient.pickupPassenger(this, jobParam());
    }

    @OnClick(R.id.arrived_btn)
    public void arrivedToDestination() {
        // The end-trip request carries the same ids and position as jobParam, in a TaxiEndTrip.
        TaxiEndTrip param = new TaxiEndTrip(UID);
        param.set_id(loadTaxiID());
        param.setPsg_id(passenger.get_id());
        param.setCurlat(Shared.getCurrentLocation().getLatitude());
        param.setCurlng(Shared.getCurrentLocation().getLongitude());
        apiClient.endTripTaxi(this, param);
    }

    /* http call back */

    @Subscribe
    public void onReservePassengerResponseEvent(ReservePassengerResponseEvent event) {
        // A null result counts as a refusal here, as in the other job handlers.
        if (event.getResult() != null && event.getResult().isSuccess()) {
            // reserved is set before showJobState so the buttons replace the waiting layout. The
            // job detail is then loaded right away.
            reserved = true;
            showJobState();
            getJobDetail();
        } else {
            /* taken by someone else or refused: back to the list */
            Shared.showDialog(this, event.getResult() != null ? event.getResult().getMsg() : "", "", true, false, "finish", null);
        }
    }

    @Subscribe
    public void onReservePassengerFailureEvent(ReservePassengerFailureEvent event) {
        // A network failure while reserving also closes the screen through the dialog's finish
        // action.
        Shared.showDialog(this, getString(R.string.error_network_unstable), "", true, false, "finish", null);
    }

    @Subscribe
    public void onGetJobDetailResponseEvent(GetJobDetailResponseEvent event) {
        // A null result is ignored, and the screen keeps what it shows.
        if (event.getResult() == null) {
            return;
        }
        if (event.getResult().isSuccess()) {
            DataJobDetail data = event.getResult().getData();
            if (data != null) {
                // Only these three fields are refreshed from the server; the rest stays as the
                // passenger data gave it.
                passAddr.setText(data.getCuraddr());
                passDest.setText(data.getDestination());
                tips.setText(getString(R.string.text_balance_with_baht, data.getTips()));
            }
        } else {
            /* the job is no longer this driver's: TaxiActivity tells the driver it was cancelled */
            reserved = false;
            Shared.setStatusJobDriver(this, "ON");
            Shared.setStatusPassengerAccept(this, "CANCEL");
            // reserved is cleared before finish, and the caller receives RESULT_OK with an empty
            // intent.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Subscribe
    public void onGetJobDetailFailResponseEvent(GetJobDetailFailResponseEvent event) {
        // A failed lookup is only logged; the job and the screen stay as they are.
        Utility.Log(Log.ERROR, "driverGetJobDetail failed");
    }

    @Subscribe
    public void onCancelPassengerResponseEvent(CancelPassengerResponseEvent event) {
        if (event.getResult() != null && event.getResult().isSuccess()) {
            // A successful cancel ends the job the same way as completion, only with a different
            // title.
            endJob(getString(R.string.text_job_cancelled));
        } else {
            showFailure(event.getResult() != null ? event.getResult().getMsg() : "");
        }
    }

    @Subscribe
    public void onPickupPassengerResponseEvent(PickupPassengerResponseEvent event) {
        if (event.getResult() != null && event.getResult().isSuccess()) {
            // PICK is stored before showJobState, which reads it to swap cancel and pickup for
            // arrived.
            Shared.setStatusJobDriver(this, "PICK");
            showJobState();
        } else {
            showFailure(event.getResult() != null ? event.getResult().getMsg() : "");
        }
    }

    @Subscribe
    public void onEndTripResponseEvent(EndTripResponseEvent event) {
        if (event.getResult() != null && event.getResult().isSuccess()) {
            /* trip ended: close the job */
            apiClient.closeJobTaxi(this, jobParam());
        } else {
            // The close-job request is not sent after a failed end trip, and the arrived button
            // stays for another try.
            showFailure(event.getResult() != null ? event.getResult().getMsg() : "");
        }
    }

    @Subscribe
    public void onTaxiCloseJobResponseEvent(taxiCloseJobResponseEvent event) {
        if (event.getResult() != null && event.getResult().isSuccess()) {
            // Only a closed job resets the status; a failed close leaves it at PICK.
            endJob(getString(R.string.text_job_completed));
        } else {
            showFailure(event.getResult() != null ? event.getResult().getMsg() : "");
        }
    }

    /* responses for the drawer fragments hosted here */

    @Subscribe
    public void onSendCommentResponseEvent(SendCommentResponseEvent event) {
        if (event.getResult().isSuccess()) {
            // The static comment box is touched only when it is set.
            if (ContactFragment.comment != null) {
                ContactFragment.comment.setText("");
                ContactFragment.showThankYouMessage();
            }
        } else {
            showFailure(event.getResult().getMsg());
        }
    }

    @Subscribe
    public void onUpdateProfileResponseEvent(UpdateProfileResponseEvent event) {
        // ProfileFragment's dialog is dismissed before either outcome is handled.
        if (ProfileFragment.mDialog != null) {
            ProfileFragment.mDialog.dismiss();
        }
        if (event.getResult().isSuccess()) {
            // On success the car type is copied to TaxiActivity, and the temporary taxi details
            // and face crop become the permanent ones.
            TaxiActivity.car_type = ProfileFragment.carType;
            saveTaxiDetailsFromTemp();
            saveFaceCropFromTemp();
            ProfileFragment.showCompletedMessage();
            closeNavigationMenu(1);
        } else {
            showFailure(event.getResult().getMsg());
        }
    }

    @Subscribe
    public void onCancelBrokenResponseEvent(CancelBrokenReportResponseEvent event) {
        if (event.getResult().isSuccess()) {
            // On success the status-change control in the action bar is shown again.
            getSupportActionBar().getCustomView().findViewById(R.id.change_status_layout).setVisibility(View.VISIBLE);
            closeNavigationMenu(5);
        } else {
            DialogUtils.showAlert(this, "", event.getResult().getMsg());
        }
    }

    /* map event */

    @Override
    public void update(Observable observable, Object data) {
        // ObservableObject passes Locations, so the cast holds for its updates.
        Location location = (Location) data;
        // The map is recentred on each position before the taxi marker is redrawn.
        setCenter(new LatLon(location.getLatitude(), location.getLongitude()));
        addCurrentMarker(MARKER_TAXI);
    }

    @Override
    public void onMapCompleted() {
        super.onMapCompleted();
        // A 0,0 position is taken as no position yet, so the marker waits for the first update.
        if (Shared.getCurrentLocation().getLatitude() != 0 && Shared.getCurrentLocation().getLongitude() != 0) {
            addCurrentMarker(MARKER_TAXI);
        }
    }
}
