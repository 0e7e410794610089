/*
 * Carries a boolean checked state fixed at construction, read through isCheckd.
 */
package com.torrovan.taxiapp.event;

public class BtnCheckedChangeEvent {
    private boolean isChecked;

    public BtnCheckedChangeEvent(boolean isChecked){
        this.isChecked = isChecked;
    }

    public boolean isCheckd(){
        return this.isChecked;
    }
}
