/*
 * Holds a province string and an int provinceid, readable through getters only.
 */
package com.torrovan.taxiapp.service.model;

public class _id {
    String province;
    int provinceid;

    public String getProvince(){
        return province;
    }

    public int getProvinceID(){
        return provinceid;
    }
}
