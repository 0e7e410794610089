package com.torrovan.taxiapp;

import butterknife.ButterKnife;

/**
 * Base of RegisterTaxiActivity: a BaseActivity that binds the subclass's views. Unlike
 * BaseMapActivity it does not register on the bus in onResume, because the subclass registers
 * itself there and unregisters in onPause.
 */
public class GetLocationActivity extends BaseActivity {

    protected void injectView() {
        ButterKnife.bind(this);
    }
}
