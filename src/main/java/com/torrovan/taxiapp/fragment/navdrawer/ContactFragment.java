/*
 * Lets the driver type a free-text comment and send it through ApiClient, together with the device
 * IMEI, the taxi id and the current position when one is known. A text watcher turns the submit
 * button green while the box has text and gray when it is empty. Static fields keep the latest
 * activity and comment box, so that showThankYouMessage can open its dialog from outside;
 * onDestroy sets them back to null.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torrovan.sam.system.UnitUtils;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.TaxiMapActivity;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.widget.TabViewPager;
import com.viewpagerindicator.TabPageIndicator;

public class ContactFragment extends Fragment {

    /**
     * Static so that showThankYouMessage can reach it. It holds the activity from the latest
     * onCreateView, until that fragment is destroyed.
     */
    private static Activity activity;

    /**
     * Created in each onCreateView and used only by the submit listener.
     */
    private ApiClient apiClient;

    /**
     * Static field, overwritten by each onCreateView and null once that fragment is destroyed.
     */
    public static EditText comment;
    private Button submit_btn;

    private TabPageIndicator pagerIndicator;
    private TabViewPager pager;
    private Context context;

    /**
     * Creates the fragment with no arguments.
     */
    public static Fragment newInstance(){
        Fragment fragment = new ContactFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        apiClient = new ApiClient(getContext());
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        pagerIndicator = (TabPageIndicator) view.findViewById(R.id.taxi_pager_tab);
        pager = (TabViewPager) view.findViewById(R.id.taxi_pager);
        comment = (EditText) view.findViewById(R.id.comment_edt);
        submit_btn = (Button) view.findViewById(R.id.submit_btn);

        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Goes by the length after each edit: typing the first character (length 1) turns
                // the button green, and deleting the last one (length 0) turns it gray again.
                if(s.length() != 0){
                    submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green_background));
                }else {
                    submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Taxi object carries the IMEI, TaxiActivity's static taxi_id, the type
                // "Taxi", an empty topic and the comment text.
                Taxi taxi = new Taxi(UnitUtils.getIMEI(getActivity()));
                taxi.set_id(TaxiActivity.taxi_id);
                taxi.setCommtype("Taxi");
                taxi.setTopic("");
                taxi.setComment(comment.getText().toString());
                // Coordinates are added only when Shared has a current location; otherwise they
                // are left unset.
                if(Shared.getCurrentLocation() != null){
                    taxi.setCurlat(Shared.getCurrentLocation().getLatitude());
                    taxi.setCurlng(Shared.getCurrentLocation().getLongitude());
                }
                // An empty comment sends nothing, although the Taxi object has already been built.
                if(comment.getText().toString().length() > 0) {

                    // The host must be either TaxiActivity or TaxiMapActivity; any other host
                    // fails the cast with a ClassCastException.
                    if (getActivity() instanceof TaxiActivity) {
                        apiClient.doSendCommentTaxi((TaxiActivity) getActivity(), taxi);
                    } else {
                        apiClient.doSendCommentTaxi((TaxiMapActivity) getActivity(), taxi);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both static references, so they no longer point at this destroyed fragment's
        // activity and view.
        activity = null;
        comment = null;
    }

    /**
     * Must only be called while a ContactFragment lives (comment is not null), otherwise this
     * throws NullPointerException.
     */
    public static void showThankYouMessage(){
        Shared.showDialog(activity, "", activity.getString(R.string.text_thanks_for_comment), false, false, "", null);
    }
}
