/*
 * Shows a dialog, closable only through its own views, with details taken from the first
 * TaxiStatus in a list: car plate, full name, group name and an underlined phone number. Tapping
 * the phone clears the local session, sends an OFF status for this taxi, dials the number and
 * finishes the host activity. The cancel button only finishes the activity. initDialog must run
 * before any field is used, because it inflates the layout and looks up every view.
 */
package com.torrovan.taxiapp.utility;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.service.model.TaxiStatus;

import java.util.List;

public class DialogPlusSameCarPlate extends Dialog implements View.OnClickListener {

    private TextView carPlate;
    private TextView taxiName;
    private TextView garageDetail;
    private TextView phone;
    private Button cancelBtn;
    private Activity activity;

    public DialogPlusSameCarPlate(Context context) {
        super(context);
        initDialog();
    }

    /**
     * Reads only element 0 of data, so the list must hold at least one entry. The activity is kept
     * for logOut, which casts it to TaxiActivity.
     */
    public DialogPlusSameCarPlate(final Activity context, final List<TaxiStatus> data){
        super(context);
        initDialog();
        activity = context;
        carPlate.setText(data.get(0).getCarplate());
        taxiName.setText(data.get(0).getFname() +" "+data.get(0).getLname());
        garageDetail.setText(data.get(0).getCgroupname());
        phone.setText(data.get(0).getPhone());
        phone.setPaintFlags(phone.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: the session is cleared and the OFF request is issued first,
                // then the call starts, and only then is the activity finished.
                logOut(context);
                dial(context, data.get(0).getPhone());
                context.finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
    }

    /**
     * Resets the introduction flag and the active status, then wipes the taxiDetails preferences
     * synchronously with commit. After that it builds a Taxi with the saved id and status OFF and
     * hands it to the API client.
     */
    private void logOut(Context context) {
        ApiClient apiClient = new ApiClient(getContext());
        Shared.saveShowOnlyOnceStatus(context,"userIntroduction",false);
        Shared.save(context,"ACTIVE_STATUS", "");
        SharedPreferences preferences = context.getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        Taxi param = new Taxi(Shared.UID);
        param.set_id(Shared.loadTaxiID(context));
        param.setStatus("OFF");
        // The activity must be a TaxiActivity; with the one-argument constructor, activity is
        // never set.
        apiClient.doChangeTaxiStatus((TaxiActivity) activity, param);
    }

    private void initDialog() {

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must come before setContentView, because the platform rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_same_car_plate);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor outside taps close it, so the phone and cancel views are the
        // only exits.
        setCancelable(false);
        carPlate = (TextView) findViewById(R.id.car_plate);
        taxiName = (TextView) findViewById(R.id.taxi_name);
        garageDetail = (TextView) findViewById(R.id.garage_detail);
        phone = (TextView) findViewById(R.id.phone);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
    }

    private void dial(Activity activity, String phone) {
        // trim strips surrounding spaces before the URI is built, so " 021234567 " becomes
        // tel:021234567.
        String uri = "tel:" + phone.trim();
        // ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
        // permission at run time; without it the dialler opens with the number.
        Intent intent = new Intent(ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialong_ok) {
            Shared.saveShowOnlyOnceStatus(getContext(),"mapSearchIntro",true);
            dismiss();
        }
        dismiss();
    }

}
