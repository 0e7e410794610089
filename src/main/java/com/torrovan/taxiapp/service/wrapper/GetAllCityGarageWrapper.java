/*
 * Pairs a success flag with a list of Province entries; getData returns that same list, or null if
 * it was never set.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.Province;

import java.util.List;

public class GetAllCityGarageWrapper {

    private boolean status;
    private List<Province> data;

    public boolean isSuccess() {
        return status;
    }

    public List<Province> getData() {
        return data;
    }

}
