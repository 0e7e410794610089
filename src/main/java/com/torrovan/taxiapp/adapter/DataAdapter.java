/*
 * Binds a list of AndroidVersion entries to RecyclerView rows inflated from the history card
 * layout, putting each entry's name and version into two text views.
 */
package com.torrovan.taxiapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.AndroidVersion;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder>
{
    private ArrayList<AndroidVersion> androidVersions;
    public DataAdapter(ArrayList<AndroidVersion> androidVersions)
    {
        this.androidVersions = androidVersions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates against the parent to get its layout params, but with attachToRoot false,
        // because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_card_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        viewHolder.tv_name.setText(androidVersions.get(i).getName());
        viewHolder.tv_version.setText(androidVersions.get(i).getVer());
    }

    @Override
    public int getItemCount()
    {
        return androidVersions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_name,tv_version;

        public ViewHolder(View view)
        {
            super(view);

            // The name goes into the tv_currentAddress view and the version into tv_destination;
            // both are looked up once per holder.
            tv_name  = (TextView)view.findViewById(R.id.tv_currentAddress);
            tv_version = (TextView)view.findViewById(R.id.tv_destination);

        }
    }
}
