/*
 * Activity that adds nothing to BaseMapActivity; onCreate only forwards to the superclass.
 */
package com.torrovan.taxiapp;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class MenusActivity extends BaseMapActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
}
