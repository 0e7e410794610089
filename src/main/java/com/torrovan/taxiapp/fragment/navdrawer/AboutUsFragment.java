/*
 * Inflates the about page and fills the version line by formatting text_version with the installed
 * package's versionName.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovan.taxiapp.R;

/**
 * About the app: its name, icon and installed version.
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView appVersion = (TextView) view.findViewById(R.id.about_version);
        try {
            // If the lookup fails, the stack trace is printed and the version view keeps whatever
            // text the layout gave it.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // text_version needs a format specifier to receive versionName; String.format ignores
            // surplus arguments, so without one the version is simply dropped.
            appVersion.setText(String.format(getString(R.string.text_version), pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
