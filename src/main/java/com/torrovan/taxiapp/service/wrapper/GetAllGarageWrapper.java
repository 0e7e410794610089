/*
 * Carries a success flag and two separate GetAllGarage lists, data and cartype, each returned as
 * the same list instance the wrapper holds.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.GetAllGarage;

import java.util.List;

public class GetAllGarageWrapper {

    private boolean status;
    private List<GetAllGarage> data;
    private List<GetAllGarage> cartype;

    public boolean isSuccess() {
        return status;
    }

    public List<GetAllGarage> getData() {
        return data;
    }

    public List<GetAllGarage> getCartype() {
        return cartype;
    }
}
