/*
 * Lets a passenger cancel the current taxi job by choosing one of three reason buttons. A tap on
 * any reason opens a confirmation dialog, and confirming passes the button's label to
 * doRequestCancelJob. That method builds a RequestCancelJobParam from the stored passenger JSON
 * and the saved taxi ID, then sends it through ApiClient. The reply comes back later as a
 * TaxiRequestCancelJobEvent on the shared bus, which this fragment receives only between
 * onCreateView and onDestroyView. On a successful reply it clears the map activity's reservation
 * flag, removes itself and opens the waiting screen.
 */
package com.torrovan.taxiapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrovan.taxiapp.BaseActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiMapActivity;
import com.torrovan.taxiapp.WaitCancelJobActivity;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.TaxiRequestCancelJobEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.service.model.RequestCancelJobParam;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

public class HelpFragment extends Fragment {

    private ApiClient apiClient;
    private String UUID = "555";
    private Button submitBtn, cancelBtn;

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_help, container, false);
        ButterKnife.bind(this, view);
        apiClient = new ApiClient(getContext());

        // Registers on the bus on every view creation so that onTaxiCloseJobResponseEvent receives
        // TaxiRequestCancelJobEvent; onDestroyView unregisters.
        BusProvider.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @OnClick({R.id.help_choice_1_btn, R.id.help_choice_2_btn, R.id.help_choice_3_btn})
    public void showConfirmDialog(View v) {
        // The tapped button's visible text becomes the cancel reason sent to the server, so
        // changing a button label changes what the server receives.
        final Button choice = (Button) v;
        final String cancelMessage = choice.getText().toString();

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_cancel_job);
        // The dialog is not cancelable, so neither back nor an outside tap closes it; only the two
        // buttons below dismiss it.
        dialog.setCancelable(false);

        submitBtn = (Button) dialog.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog closes, and its result is handled later in
                // onTaxiCloseJobResponseEvent, not here.
                doRequestCancelJob(cancelMessage);
                dialog.cancel(); // dismisses the dialog
            }
        });

        cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel(); // dismisses the dialog
            }
        });

        dialog.show();
    }

    public void doRequestCancelJob(final String cancelMessage) {
        Gson gson = new Gson();
        // The passenger is stored as JSON under the key "passenger"; if that yields null or a
        // passenger without an id, the method returns without sending anything and without telling
        // the user.
        Passenger mPassenger = gson.fromJson(Shared.loadString("passenger"), Passenger.class);
        if (mPassenger != null && mPassenger.get_id() != null) {
            // The host activity must be a BaseActivity; when it reports no network, the request is
            // skipped silently.
            if (((BaseActivity) getActivity()).isNetworkAvailable()) {
                RequestCancelJobParam param = new RequestCancelJobParam();
                param.set_id(Shared.loadTaxiID(getActivity()));
                param.setPassengerID(mPassenger.get_id());
                param.setJobcancelmessage(cancelMessage);
                param.setPassengerType(mPassenger.getPsgtype());

                apiClient.doRequestCancelJob((AppCompatActivity) getActivity(), param);
            }
        }
    }

    @Subscribe
    public void onTaxiCloseJobResponseEvent(TaxiRequestCancelJobEvent event) {
        // A failed result is ignored, so the fragment stays on screen.
        if (event.getResult().isSuccess()) {
            // The cast requires a TaxiMapActivity host; any exception in this block, a
            // ClassCastException included, is only printed, and the later steps are skipped, so
            // the fragment stays and no new screen opens.
            try {
                ((TaxiMapActivity) getActivity()).reserved = false;
                getFragmentManager().beginTransaction().remove(this).commit();
                Intent intent = new Intent(getActivity(), WaitCancelJobActivity.class);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
