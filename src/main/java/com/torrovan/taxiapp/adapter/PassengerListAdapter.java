/*
 * Lists passenger job requests, one row each with pickup address, destination, tip and distance,
 * and decides what happens when the driver taps a row's take-job area. Rows are built with a
 * tagged ViewHolder, so recycled views skip the view lookups. A tap on an unassigned job reads the
 * driver's wallet and service charge from Shared. It then opens JobDetailActivity with the
 * passenger as JSON under request code 1000, shows a low-credit Snackbar, or shows the credit
 * dialog. The passenger list is static, so every instance reads the list from the most recently
 * constructed adapter.
 */
package com.torrovan.taxiapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovan.taxiapp.JobDetailActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.utility.DialogAlertCredit;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class PassengerListAdapter extends BaseAdapter {

    public static List<Passenger> items;
    private LayoutInflater mInflater;
    private ApiClient apiClient;
    /**
     * Rounds up to at most one decimal place; for example, 2.31 becomes 2.4 and 3.0 becomes 3.
     */
    private DecimalFormat df;
    private Activity context;
    /**
     * Shared by all rows: it holds whichever passenger getView bound last and is reassigned on
     * each call.
     */
    private Passenger p;
    private float cGetServiceCharge;
    private int wallet;
    private int convertWallet;

    public PassengerListAdapter(Activity context, List<Passenger> items) {
        this.apiClient = new ApiClient(context);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;

        df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.CEILING);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_listview, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_star);
            holder.destination = (TextView) convertView.findViewById(R.id.title);
            holder.address = (TextView) convertView.findViewById(R.id.psg_address);
            holder.tips = (TextView) convertView.findViewById(R.id.phone_number);
            holder.timer = (TextView) convertView.findViewById(R.id.timer);
            holder.distance = (TextView) convertView.findViewById(R.id.item_distance);
            holder.takeJob = (LinearLayout) convertView.findViewById(R.id.takejob_layout);
            holder.takejobText = (TextView) convertView.findViewById(R.id.text_take_job);
            holder.takeJobBtn = (Button) convertView.findViewById(R.id.take_job_btn);
            holder.cancelJobBtn = (Button) convertView.findViewById(R.id.cancel_job_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final View finalConvertView = convertView;
        // A new listener is set on every bind, so a recycled row acts on its current position and
        // not on the one it was first built for.
        holder.takeJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    if (items.size() > 0) {
                        // Nothing happens for an empty list or for an assigned job.
                        if (!items.get(position).isAssigned()) {
                            wallet = Shared.getWallet(context);
                            convertWallet = wallet;
                            cGetServiceCharge = Shared.getServiceChage(context);

                            // Jobs created via TAXIOK open the detail screen without any wallet
                            // check; getCreatedvia must not return null here, or equals cannot be
                            // called.
                            if(items.get(position).getCreatedvia().equals("TAXIOK")) {
                                Gson gson = new Gson();
                                Intent intent_show = new Intent();
                                intent_show.setClass(context, JobDetailActivity.class);
                                intent_show.putExtra("PASSENGER", gson.toJson(items.get(position)));
                                context.startActivityForResult(intent_show, 1000);
                            }
                            else if (!(wallet < cGetServiceCharge) && wallet > Shared.CREATE_MINIMUM_GPSTHAI) {
                                Gson gson = new Gson();
                                Intent intent_show = new Intent();
                                intent_show.setClass(context, JobDetailActivity.class);
                                intent_show.putExtra("PASSENGER", gson.toJson(items.get(position)));
                                context.startActivityForResult(intent_show, 1000);
                            }
                            else if (wallet < cGetServiceCharge) {
                                final Snackbar snackbar = Snackbar.make(finalConvertView, "เครดิตของคุณไม่เพียงพอ ไม่สามารถรับงานได้", Snackbar.LENGTH_LONG);
                                snackbar.show();

                            }
                            else {
                                // Reached when the wallet covers the charge but is at or below
                                // CREATE_MINIMUM_GPSTHAI; the dialog gets the wallet and charge
                                // read for this tap.
                                DialogAlertCredit.showAlertDialogCredit(context, convertWallet, cGetServiceCharge);
                            }
                        }
                    }
                }

        });

        p = items.get(position);

        // Assigned jobs show dashes for distance and tips along with the close-job label. An
        // unassigned job gets its distance, its tip and the view-detail label. A null passenger
        // leaves the row's previous texts in place.
        if (p != null && p.isAssigned()) {
            holder.destination.setText(" " + p.getDestination());
            holder.address.setText(" " + p.getCuraddr());
            holder.distance.setText("-");
            holder.tips.setText("-");
            holder.takejobText.setText(context.getString(R.string.text_close_job));

        } else if(p != null){
            holder.destination.setText(" " + p.getDestination());
            holder.address.setText(" " + p.getCuraddr());
            // getCur_dist is formatted through df into the km string, so 1.04 shows as 1.1.
            holder.distance.setText(context.getString(R.string.text_km_away, df.format(p.getCur_dist())));

            // A tip of 0 shows as a dash rather than as 0.
            if (p.getTips() == 0) {
                holder.tips.setText("- ");
            } else {
                holder.tips.setText(p.getTips() + " ");
            }

            holder.destination.setTextColor(context.getResources().getColor(R.color.BLACK));
            holder.takejobText.setText(context.getString(R.string.text_view_job_detail));

        }

        return convertView;
    }

    /**
     * Straight-line distance in kilometres from the passenger's pickup point to the taxi position
     * held in Shared; distanceTo returns metres, so 2500 m gives 2.5.
     */
    private float getDistance(Passenger p) {
        Location locationA = new Location("point A");
        locationA.setLatitude(p.getCurlat());
        locationA.setLongitude(p.getCurlng());

        Location locationB = new Location("point B");
        locationB.setLatitude(Shared.taxi_current_lat);
        locationB.setLongitude(Shared.taxi_current_lon);

        return locationA.distanceTo(locationB) / 1000;
    }

    private static final class ViewHolder {
        ImageView icon;
        TextView destination;
        TextView timer;
        TextView distance;
        TextView address;
        TextView tips;
        LinearLayout takeJob;
        TextView takejobText;
        Button takeJobBtn;
        Button cancelJobBtn;
    }
}
