/*
 * Application entry point that starts DashboardActivity as soon as the application process is
 * created.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

public class EntryActivity extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
    }

}
