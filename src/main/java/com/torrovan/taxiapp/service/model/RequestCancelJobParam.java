package com.torrovan.taxiapp.service.model;

/**
 * Body of requestCancelJob: the taxi, the passenger, the reason chosen and the passenger type.
 */
public class RequestCancelJobParam {
    private String _id;
    private String passengerID;
    private String jobcancelmessage;
    private String passengerType;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setPassengerID(String passengerID) {
        this.passengerID = passengerID;
    }

    public void setJobcancelmessage(String jobcancelmessage) {
        this.jobcancelmessage = jobcancelmessage;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }
}
