/*
 * Lists garage car types in a RecyclerView, with a radio button and an image per row, and stores
 * the chosen type's English key as the profile car type. The selected row is tracked by
 * mCheckedPostion, which all bindings share. Each bind adopts the row whose key matches the stored
 * preference. A tap moves the selection to the tapped row and asks both the old and the new row to
 * rebind. The selected row shows red text, a checked radio and the active image; other rows show
 * black text and the plain image.
 */
package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.GetAllGarage;
import com.torrovan.taxiapp.utility.MySharedPreferences;

import java.util.List;

public class AdapterProfileCartype extends RecyclerView.Adapter<AdapterProfileCartype.ViewHolder> {
    Context context;
    List<GetAllGarage> garageList;
    /**
     * -1 means no row is selected; it stays so until a bind finds the stored key or the user taps
     * a row.
     */
    int mCheckedPostion = -1;
    Animation shake;
    int mCheckedCurrentPostion = -1;
    int mCheckedSelectCurrentPostion = 0;
    private boolean isChecked = false;



    public AdapterProfileCartype(Context context, List<GetAllGarage> garageList) {
        this.context = context;
        this.garageList = garageList;

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_cartype, parent, false);

        // Reloaded on each holder creation into one shared field, so it is set before any row can
        // be tapped.
        shake = AnimationUtils.loadAnimation(context, R.anim.translate_x_1);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final GetAllGarage getAllGarage = garageList.get(position);

        holder.txtOption.setText(getAllGarage.getTh());

        // The stored key is compared on every bind, so the stored choice decides the highlight;
        // after a tap the new key is saved, so later binds agree with the tap.
        if (MySharedPreferences.getProfileCarType(context).equals(getAllGarage.getEn())) {
            mCheckedPostion = position;
        }

        // A row whose Thai label equals the connect keyword hides its radio button; tapping that
        // row still stores its key.
        if (getAllGarage.getTh().equals(MySharedPreferences.KEYWORD_CONNECT)) {
            holder.radioSelect.setVisibility(View.GONE);
            holder.txtOption.setTextColor(context.getResources().getColor(R.color.ORANGE));
        }




        if (mCheckedPostion == position) {
           holder.txtOption.setTextColor(context.getResources().getColor(R.color.RED));
            holder.radioSelect.setChecked(true);
            Glide.with(context)
                    .load(getAllGarage.getImg_active())
                    .into(holder.img_car);
        } else {
           holder.txtOption.setTextColor(context.getResources().getColor(R.color.BLACK));
            holder.radioSelect.setChecked(false);
            Glide.with(context)
                    .load(getAllGarage.getImg())
                    .into(holder.img_car);

        }

        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifying the old row before the index moves and the new row after it makes both
                // rebind, so the old row turns black and the new one red; for example, with row 1
                // selected, tapping row 3 rebinds rows 1 and 3.
                if (!isChecked) {
                    notifyItemChanged(mCheckedPostion);
                    mCheckedPostion = position;
                    mCheckedSelectCurrentPostion = -1;

                    notifyItemChanged(mCheckedPostion);
                    isChecked = false;

                    // Only a tap on the row layout plays the shake on the car image; a tap on the
                    // radio itself changes the selection without it.
                    holder.img_car.startAnimation(shake);

                } else {
                    notifyItemChanged(mCheckedPostion);
                    mCheckedPostion = -1;
                    mCheckedSelectCurrentPostion = -1;
                    notifyItemChanged(position);
                    isChecked = true;
                }
                initAddNameCarType(getAllGarage.getEn());



            }
        });


        holder.radioSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChecked) {
                    notifyItemChanged(mCheckedPostion);
                    mCheckedPostion = position;
                    mCheckedSelectCurrentPostion = -1;
                    notifyItemChanged(mCheckedPostion);
                    isChecked = false;
                } else {
                    notifyItemChanged(mCheckedPostion);
                    mCheckedPostion = -1;
                    mCheckedSelectCurrentPostion = -1;
                    notifyItemChanged(position);
                    isChecked = true;
                }

                initAddNameCarType(getAllGarage.getEn());

            }
        });






    }

    private void initAddNameCarType(String en) {

        // Saves the key and writes an empty value to the companion check preference on each tap.
        MySharedPreferences.addProfileCarType(context, en);
        MySharedPreferences.addCheckProfileCarType(context, "");

    }


    @Override
    public int getItemCount() {
        return garageList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutContainer;
        TextView txtOption;
        RadioButton radioSelect;
        ImageView img_car;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutContainer = (LinearLayout) itemView.findViewById(R.id.layoutContainer);
            txtOption = (TextView) itemView.findViewById(R.id.txt_namecar);
            radioSelect = (RadioButton) itemView.findViewById(R.id.radiobutton_car);
            img_car = (ImageView) itemView.findViewById(R.id.img_car);


        }
    }


}
