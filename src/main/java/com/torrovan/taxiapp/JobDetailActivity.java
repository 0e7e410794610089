/*
 * Shows one offered passenger job and lets the driver accept it. initExtra parses the passenger
 * from the PASSENGER JSON extra with Gson. initView then fills the text views and picks which of
 * two take-job buttons to show, with the credit cost label. All four click targets run initGetJob.
 * It checks the wallet against the service charge unless the job came via TAXIOK, then shows
 * either the low-credit alert or passes the passenger to TaxiMapActivity and closes. From onResume
 * on, the screen listens on the bus and closes itself when a passenger call reply has status
 * DPENDING.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.passengerCallResponseEvent;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.utility.DialogAlertCredit;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class JobDetailActivity extends AppCompatActivity {

    public static final int JOB_DETAIL_ACTIVITY = 1337;


    @BindView(R.id.current_address)
    TextView currentAddress;

    @BindView(R.id.destination)
    TextView destination;

    @BindView(R.id.tips)
    TextView tips;

    @BindView(R.id.more_details)
    TextView moreDetails;

    @BindView(R.id.txt_take_job)
    TextView txt_take_job;

    //button -RelativeLayout
    @BindView(R.id.relativeLayout_take_job)
    RelativeLayout relativeLayout_take_job;

    @BindView(R.id.relativeLayout_take_jobs)
    RelativeLayout relativeLayout_take_jobs;

    /**
     * Set only in initExtra. Callers must supply the PASSENGER extra, because initView and
     * initGetJob dereference it.
     */
    private Passenger passenger;

    private DecimalFormat decimalFormat;
    private String sPsgtype="";

    /**
     * Starts as the passenger's own charge, falling back to the stored service charge.
     * showDialogConfrim later overwrites it with the stored charge, using 10 when that is 0.
     */
    private Float cGetServiceCharge;
    private String sServiceCharge, sServiceChargeCheck;
    private Activity activity;
    private float serviceCharge;
    private int convertWallet;
    private float wallet;

    @BindView(R.id.distance)
    TextView distance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_job_detail);
        activity =this;
        // initExtra must run before initView, which reads passenger and sPsgtype. ButterKnife.bind
        // must follow setContentView so that the bound views exist.
        initExtra();
        ButterKnife.bind(this);
        setBackButton();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in each onResume but unregistered only in onDestroy, so the bus subscription
        // covers the paused state too.
        BusProvider.getInstance().register(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow in the action bar behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.relativeLayout_take_job)
    public void RelativetakeJob(View v) {
        initGetJob();
    }

    @OnClick(R.id.relativeLayout_take_jobs)
    public void RelativetakeJobs(View v) {
        initGetJob();
    }

    @OnClick(R.id.txt_job)
    public void takeJob(View v) {
        initGetJob();
    }

    @OnClick(R.id.txt_jobs)
    public void takeJobs(View v) {
        initGetJob();
    }

    private void initGetJob() {
        // Check wallet
        wallet = Shared.getWallet(this);
        // The cast truncates toward zero, so 49.9 becomes 49. It is used only in the log and the
        // credit alert.
        convertWallet = (int)wallet;
        Log.i("JobDetail", "sPsgtype : "+sPsgtype+ "\nconvertWallet : "+convertWallet+"\ncGetServiceCharge : "+cGetServiceCharge+ "\nsServiceChargeCheck : "+sServiceChargeCheck+"\nserviceCharge : "+serviceCharge);
        // Jobs created via TAXIOK skip the credit check
        if(passenger.getCreatedvia().equalsIgnoreCase("TAXIOK") || passenger.getCreatedvia().contains("TAXIOK")) {
            showDialogConfrim(this, "กรุณากด 'รับงาน' เพื่อยืนยันการรับผู้โดยสารรายนี้");
        } else {
            // Not enough credit for the service charge or at/below the minimum balance
            if(wallet < cGetServiceCharge || wallet  <= Shared.CREATE_MINIMUM_GPSTHAI) {
                // The dialog is prepared first and then shown with the truncated wallet and the
                // charge.
                DialogAlertCredit.getDialogAlertCredit(this);
                DialogAlertCredit.showAlertDialogCredit(this,convertWallet,cGetServiceCharge);
            } else{
                showDialogConfrim(this, "กรุณากด 'รับงาน' เพื่อยืนยันการรับผู้โดยสารรายนี้");
            }
        }
    }

    /**
     * Hands the job over by serialising the passenger both into the TaxiMapActivity intent and
     * into shared storage under "passenger".
     */
    public void showDialogConfrim(Activity activity , String msg){
        Gson gson = new Gson();
        Intent i = new Intent(JobDetailActivity.this, TaxiMapActivity.class);
        cGetServiceCharge=(float)Shared.getServiceChage(JobDetailActivity.this);

        // A stored charge of exactly 0 becomes 10, so a stored 0 yields a charge of 10.0.
        if (cGetServiceCharge == 0) {
            cGetServiceCharge = Float.valueOf(10);
        }
        i.putExtra("PASSENGER", gson.toJson(passenger));

        Shared.save(this, "passenger", gson.toJson(passenger));
        startActivity(i);
        // Finishing after startActivity removes this screen, so back from the map does not return
        // here.
        finish();
    }

    private void initExtra(){
        Bundle extra = getIntent().getExtras();
        if(extra != null){
            Gson gson = new Gson();
            String json = extra.getString("PASSENGER");
            passenger = gson.fromJson(json,Passenger.class);
            // sPsgtype stays "" unless the passenger has a type. A null psgtype would break the
            // equalsIgnoreCase check in initView.
            sPsgtype = passenger.getPsgtype();
            cGetServiceCharge= passenger.getServiceCharge();
            if(cGetServiceCharge == null) {
                cGetServiceCharge = new Float((Shared.getServiceChage(JobDetailActivity.this)));
            }
        }
    }

    private void initView() {
        // "#.#" with CEILING keeps at most one decimal, rounded up: 2.31 shows as 2.4 and 2.0
        // shows as 2.
        decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        currentAddress.setText(passenger.getCuraddr());
        destination.setText(passenger.getDestination());
        distance.setText(decimalFormat.format(passenger.getCur_dist()));
        tips.setText((passenger.getTips() +""));
        moreDetails.setText(passenger.getDetail());

        Log.i("TAG", "ServiceCharge1 : "+sPsgtype);

        // "Person" jobs price from the driver's stored service charge. Other types use the charge
        // carried by the passenger.
        if (sPsgtype.equalsIgnoreCase("Person")) {
            serviceCharge = Shared.getServiceChage(activity);
            sServiceChargeCheck = String.valueOf(serviceCharge);

            if(sServiceChargeCheck != null) {
                sServiceCharge = decimalFormat.format(Shared.getServiceChage(activity));

                // The format would print 0 as "0", but String.valueOf(0f) gives "0.0", so a free
                // job shows "0.0".
                if(Shared.getServiceChage(activity) == 0) {
                    sServiceCharge = String.valueOf(Shared.getServiceChage(activity));
                }

                // TAXIOK jobs show the second button, which has no cost label. Other jobs show the
                // first button with the deduction text, e.g. a charge of 12.5 reads "(ตัด 12.5
                // เครดิต)".
                if(passenger.getCreatedvia().equalsIgnoreCase("TAXIOK") || passenger.getCreatedvia().contains("TAXIOK")) {
                    relativeLayout_take_job.setVisibility(View.GONE);
                    relativeLayout_take_jobs.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout_take_job.setVisibility(View.VISIBLE);
                    relativeLayout_take_jobs.setVisibility(View.GONE);
                    txt_take_job.setText("(ตัด " + sServiceCharge + " เครดิต)");
                }
            }
        }

        else {
            // If a non-Person passenger has no charge, both buttons keep their layout visibility
            // and no label is set.
            if(passenger.getServiceCharge() != null) {
                sServiceCharge = decimalFormat.format(passenger.getServiceCharge());

                if(passenger.getServiceCharge() == 0) {
                    sServiceCharge = String.valueOf(passenger.getServiceCharge());
                }

                if(passenger.getCreatedvia().equalsIgnoreCase("TAXIOK") || passenger.getCreatedvia().contains("TAXIOK")) {
                    relativeLayout_take_job.setVisibility(View.GONE);
                    relativeLayout_take_jobs.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout_take_job.setVisibility(View.VISIBLE);
                    relativeLayout_take_jobs.setVisibility(View.GONE);
                    txt_take_job.setText("(ตัด " + sServiceCharge + " เครดิต)");
                }
            }
        }
    }

    private void setBackButton(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Subscribe
    public void onIncomingJobEvent(passengerCallResponseEvent event) {
        // Only the exact status "DPENDING" closes the screen. getStatus must not be null.
        if (event.getResult().getStatus().equals("DPENDING")) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from a child screen is passed straight back to whoever opened this one, and
        // this screen then closes.
        setResult(resultCode, data);
        finish();
    }
}
