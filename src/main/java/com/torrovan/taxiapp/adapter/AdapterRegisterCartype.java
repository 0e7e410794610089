/*
 * Lists garage car types for registration and stores the chosen type's English key with
 * MySharedPreferences.addCarType. mCheckedPostion starts at 0, so the first row is shown selected
 * and its key is saved as soon as it binds, before any tap. A tap on a row or on its radio moves
 * the selection, rebinds the old and new rows, and saves the tapped key. The selected row gets red
 * text, a checked radio and the active image.
 */
package com.torrovan.taxiapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.GetAllGarage;
import com.torrovan.taxiapp.utility.MySharedPreferences;

import java.util.List;

public class AdapterRegisterCartype extends RecyclerView.Adapter<AdapterRegisterCartype.ViewHolder> {
    Context context;
    List<GetAllGarage> garageList;
    /**
     * Starts at 0 rather than -1, so the first row is preselected.
     */
    int mCheckedPostion = 0;
    private boolean isChecked = false;

    public AdapterRegisterCartype(Context context, List<GetAllGarage> garageList) {
        this.context = context;
        this.garageList = garageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_cartype, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

           final GetAllGarage getAllGarage = garageList.get(position);

            holder.txtOption.setText(getAllGarage.getTh());

            // Binding row 0 while it is still the selected row writes its type to preferences, so a
            // default is stored even if the user never taps.
            if (position == 0 && mCheckedPostion == 0) {
                // Reads row 0 from the list, which here is the same item as getAllGarage; the
                // write repeats on every rebind of row 0 for as long as it stays selected.
                initAddNameCarType(garageList.get(0).getEn());
            }

            // For example, tapping row 2 in a list of three rebinds row 0 with mCheckedPostion 2,
            // so row 0 turns black and the default write above is skipped.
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
                    if (!isChecked) {
                        // The old row is notified before the index moves and the new row after it,
                        // so both rebind with the new state.
                        notifyItemChanged(mCheckedPostion);
                        mCheckedPostion = position;
                        notifyItemChanged(mCheckedPostion);
                        isChecked = false;
                    } else {
                        notifyItemChanged(mCheckedPostion);
                        mCheckedPostion = -1;
                        notifyItemChanged(position);
                        isChecked = true;
                    }

                    // Saving on every tap, including a tap on the row already selected, keeps the
                    // stored key equal to the highlighted row's key.
                    initAddNameCarType(getAllGarage.getEn());
                }
            });


            // Repeats the row-tap steps, so tapping the radio or the row gives the same selection
            // and stored key.
            holder.radioSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isChecked) {
                        notifyItemChanged(mCheckedPostion);
                        mCheckedPostion = position;
                        notifyItemChanged(mCheckedPostion);
                        isChecked = false;
                    } else {
                        notifyItemChanged(mCheckedPostion);
                        mCheckedPostion = -1;
                        notifyItemChanged(position);
                        isChecked = true;
                    }

                    initAddNameCarType(getAllGarage.getEn());
                }
            });

    }

    private void initAddNameCarType(String en) {
        MySharedPreferences.addCarType(context, en);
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
