/*
 * Base request holding a device id and an Action. Subclasses such as Taxi and TaxiEndTrip pass the
 * id through the constructor and can read the protected fields directly.
 */
package com.torrovan.taxiapp.service.model;

public class ServiceParam {
    protected String device_id;
    protected Action action;

    public ServiceParam(String uid){
        device_id = uid;
    }

    public void setDevice_id(String value){
        this.device_id = value;
    }

    public void setAction(Action value){
        this.action = value;
    }

    public String getDevice_id(){
        return device_id;
    }

    public Action getAction(){
        return action;
    }
}
