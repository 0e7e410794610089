/*
 * Wraps one int province id that can be set but not read here.
 */
package com.torrovan.taxiapp.service.model;

public class ProvinceID {
    private int ProvinceID;

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
    }

}
