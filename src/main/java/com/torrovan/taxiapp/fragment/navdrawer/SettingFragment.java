/*
 * Settings screen with a language row and a toggle that resets the app introduction. The toggle
 * shows the inverse of the stored "userIntroduction" flag. Checking it stores false for both
 * "userIntroduction" and "skipToLogin"; unchecking it stores true for "userIntroduction" only. The
 * language row opens SettingLanguagesActivity through the host activity.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.SettingLanguagesActivity;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.utility.Shared;

public class SettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the two views only while onCreateView wires them up.
     */
    private static final class ViewHolder {
        RelativeLayout language;
        ToggleButton toggleButton_resetIntro;

    }

    public SettingFragment() {
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewHolder holder = new ViewHolder();

        View convertView = inflater.inflate(R.layout.fragment_setting, container, false);

        holder.language = (RelativeLayout) convertView.findViewById(R.id.language_setting_layout);
        holder.toggleButton_resetIntro = (ToggleButton) convertView.findViewById(R.id.reset_intro_toggle);

        initToggle(holder.toggleButton_resetIntro);
        holder.language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingLanguagesActivity.class);
                // This starts from the activity, so the result goes to the
                // host activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, TaxiActivity.REQUEST_LANGUAGES_SETTING_CODE);
            }
        });

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // skipToLogin is cleared only when the toggle is checked; unchecking leaves it as it was.
        if (isChecked) {
            Shared.saveShowOnlyOnceStatus(getActivity(), "userIntroduction", false);
            Shared.saveShowOnlyOnceStatus(getActivity(), "skipToLogin", false);
        } else {
            Shared.saveShowOnlyOnceStatus(getActivity(), "userIntroduction", true);
        }

    }

    private void initToggle(ToggleButton toggle) {
        // The listener is attached before setChecked, so restoring a checked state here also calls
        // onCheckedChanged, which writes both flags as false again.
        toggle.setOnCheckedChangeListener(this);
        boolean userIntroductionStatus = Shared.loadShowOnlyOnceStatus(getActivity(), "userIntroduction");
        toggle.setChecked(!userIntroductionStatus);
    }
}
