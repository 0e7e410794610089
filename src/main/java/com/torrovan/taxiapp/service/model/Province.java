/*
 * Holds a province key of type _id, a count and a list of Garage entries; no setters exist, and
 * count has no getter.
 */
package com.torrovan.taxiapp.service.model;

import java.util.List;

public class Province {
    private _id _id;
    private int count;
    private List<Garage> garagelist;

    public _id get_id(){
        return _id;
    }

    public List<Garage> getGaragelist(){
        return garagelist;
    }
}
