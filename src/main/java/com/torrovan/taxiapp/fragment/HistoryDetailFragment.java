/*
 * Shows the details of one past trip in a dialog. onCreate reads the trip's summary fields from
 * the arguments, and initView fills the labels with them, putting placeholders in place of blanks.
 * onCreateView then requests the full record through ApiClient. The reply arrives on the shared
 * bus as a GetHistoryDetailResponseEvent, whose handler overwrites the address labels and fills in
 * the price, discount, service charge and total. As a side effect, the handler also stores the
 * price, booking cost and total in static fields of MySharedPreferences.
 */
package com.torrovan.taxiapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.GetHistoryDetailResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.HistoryDetails;
import com.torrovan.taxiapp.service.model.GetHistoryDetailParam;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.squareup.otto.Subscribe;

public class HistoryDetailFragment extends DialogFragment{

    private LinearLayout tipWrapper,jobDetailWrapper;
    private TextView tvDate,tvCurrent,tvDestination,tvJobType,tvTip,tv_job_price,tv_job_discount,tv_job_service_chage,tv_job_total_price;
    private TextView tvJobDetail;
    private Button btnClose;


    private String mHistoryId;
    private String mHistoryType;
    private String jobDate;
    private String address;
    private String destination;
    private String type;
    private String detail;
    private Integer dDiscount;
    private String sPrice = "";
    private String sDiscount = "";
    private String sServiceChage = "";
    private  String idPassenger;
    protected ApiClient apiClient;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected here; without them every field stays null, and initView throws
        // when it calls equals on type.
        Bundle bundle = getArguments();
        if(bundle!=null){
            // "id" holds "<historyId>,<historyType>"
            mHistoryId = bundle.getString("id","").split(",")[0];
            // The id value must contain a comma; without a second part, index 1 throws and the
            // fragment fails to create.
            mHistoryType = bundle.getString("id","").split(",")[1];
            jobDate = bundle.getString("created","");
            address = bundle.getString("address","");
            destination = bundle.getString("destination","");
            type = bundle.getString("type","");
            idPassenger = bundle.getString("idPassenger","");
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history_detail, container, false);
        apiClient = new ApiClient(getContext());
        initView(v);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The response is handled later, in onGetHistoryResponseEvent, once it arrives on the bus.
        doGetHistoryDetail();

        BusProvider.getInstance().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    public void initView(View view) {
        getDialog().setTitle("รายละเอียด");
        btnClose = (Button)view.findViewById(R.id.btnClose);
        tvDate = (TextView)view.findViewById(R.id.tv_date);
        tvCurrent = (TextView)view.findViewById(R.id.tv_currentAddress);
        tvDestination = (TextView)view.findViewById(R.id.tv_destination);
        tvJobType = (TextView)view.findViewById(R.id.tv_job_type);
        tvJobDetail = (TextView)view.findViewById(R.id.tv_job_detail);
        tvTip = (TextView)view.findViewById(R.id.tv_tip);
        tipWrapper = (LinearLayout)view.findViewById(R.id.tip_wrapper);
        jobDetailWrapper = (LinearLayout)view.findViewById(R.id.job_detail_wrapper);
        tv_job_price = (TextView) view.findViewById(R.id.tv_job_price);
        tv_job_discount = (TextView) view.findViewById(R.id.tv_job_discount);
        tv_job_service_chage = (TextView) view.findViewById(R.id.tv_job_service_chage);
        tv_job_total_price = (TextView) view.findViewById(R.id.tv_job_total_price);

        // Blank arguments get placeholder text so no label is left empty; a blank type defaults to
        // PASSENGER, which shows the passenger-call label.
        if("".equals(jobDate)) {
            jobDate = "-";
        }
        if("".equals(address)) {
            address = "ไม่ระบุ";
        }
        if("".equals(destination)) {
            destination = "ไม่ระบบ";
        }
        if("".equals(type)){
            type = "PASSENGER";
        }

        tvDate.setText(jobDate);
        tvCurrent.setText(address);
        tvDestination.setText(destination);
        // Any type other than CALLCENTER, PASSENGER included, is shown as a passenger call.
        tvJobType.setText(type.equals("CALLCENTER") ? "ศูนย์วิทยุ" : "ผู้โดยสารเรียก");
    }

    public void doGetHistoryDetail() {
        GetHistoryDetailParam params = new GetHistoryDetailParam();
        params.setId(idPassenger);
        params.setType(mHistoryType);
        apiClient.doGetHistoryDetail(params);
    }

    @Subscribe
    public void onGetHistoryResponseEvent(GetHistoryDetailResponseEvent event) {
        HistoryDetails result = event.getResult();
        try {
            if (result != null) {
                tvDate.setText(jobDate);
                tvCurrent.setText(event.getResult().getData().getCuraddr());
                tvDestination.setText(event.getResult().getData().getDestination());
                // Here the label follows the history type parsed from the id argument, whereas
                // initView used the type argument.
                tvJobType.setText(mHistoryType.equals("CALLCENTER") ? "ศูนย์วิทยุ" : "ผู้โดยสารเรียก");

                // Errors while reading the fare fields are printed and ignored, so the strings
                // keep their previous values, which start as empty strings.
                try {
                    sPrice = String.valueOf(event.getResult().getData().getFare());
                    sDiscount = String.valueOf(event.getResult().getData().getDiscount_cost());
                    sServiceChage = String.valueOf(event.getResult().getData().getBooking_cost());
                } catch (Exception e){
                    e.printStackTrace();
                }

                // A zero floating fare gives "0.0", which Integer.valueOf cannot parse, so it is
                // turned into "0"; any other text with a decimal point, such as "150.0", makes
                // Integer.valueOf throw, and the outer catch then stops the update before the
                // price labels change.
                if ("".equals(sPrice) || "0.0".equals(sPrice) || sPrice == null) {
                    sPrice = "0";
                }

                MySharedPreferences.dPrice = Integer.valueOf(sPrice);

                if ("".equals(sServiceChage)) {
                    sServiceChage = "0";
                }
                if ("".equals(sDiscount)) {
                    sDiscount = "0";
                }

                dDiscount = Integer.valueOf(sDiscount);
                MySharedPreferences.dBookingCouse = Integer.valueOf(sServiceChage);
                // The total is price minus discount plus service charge: a price of 100, a
                // discount of 20 and a charge of 10 give 90.
                MySharedPreferences.dTotal = MySharedPreferences.dPrice - dDiscount + MySharedPreferences.dBookingCouse;

                tv_job_price.setText(sPrice);
                tv_job_discount.setText(sDiscount);
                tv_job_service_chage.setText(sServiceChage);
                tv_job_total_price.setText(String.valueOf(MySharedPreferences.dTotal));

                // The detail row is shown only for CALLCENTER jobs, judged by the type argument
                // rather than the parsed history type.
                if(type.equals("CALLCENTER")) {
                    tvJobDetail.setText(detail);
                    jobDetailWrapper.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; labels already set keep their new values, and the rest
            // stay as initView left them.
            e.printStackTrace();
        }
    }
}
