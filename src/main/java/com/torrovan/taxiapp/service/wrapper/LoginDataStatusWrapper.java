/*
 * Reply to a login or status query: a top-level success flag, message and token, plus a
 * LoginDataStatus record carrying the driver profile, car, address, job and garage fields. Nearly
 * every getter forwards to that record, so those getters need data to be non-null. Several getters
 * forward to a field whose name differs from their own, so check the target field rather than
 * trusting the getter name. The two setters touch only the top-level flag and message, while
 * setImgCar writes into the record.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.LoginDataStatus;

import java.util.Date;

public class LoginDataStatusWrapper {

    private boolean status;


    private LoginDataStatus data;
    private String msg;

    private String myToken;


    public LoginDataStatus getData() {
        return data;
    }



    /**
     * Returns the record's status string; the boolean reply flag is read with isStatus.
     */
    public String getStatus() {
        return data.getStatus();
    }
    
    /**
     * Forwards the record's _id, not its taxiID field; getTaxiDriverID is the getter that returns
     * taxiID.
     */
    public String getTaxiID() {
        return data.get_id();
    }

    /**
     * Forwards psg_id from the record.
     */
    public String getPassengerID() {
        return data.getPsg_id();
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgStatus() {
        return data.getMsgstatus();
    }

    public String getMsgNote() {
        return data.getMsgnote();
    }

    public String getMsgPhone() {
        return data.getMsgphone();
    }

    public String getJobType() {
        return data.getJobtype();
    }

    public String getVersion() {
        return data.getVersion();
    }

    public int getMoneyGarage() {
        return data.getMoneygarage();
    }

    public Date getExpDateGarage() {
        return data.getExpdategarage();
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Changes only the boolean read by isStatus; getStatus keeps reading the record, so the two
     * can disagree after this call.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMyToken() {
        return myToken;
    }

    public String getCitizenid() {
        return data.getCitizenid();
    }

    public String getFname() {
        return data.getFname();
    }

    public String getLname() {
        return data.getLname();
    }

    public String getTaxiDriverID() {
        return data.getTaxiID();
    }

    public String getPhone() {
        return data.getPhone();
    }

    public String getAllowpsgcontact() {
        return data.getAllowpsgcontact();
    }

    public String getCarplate() {
        return data.getCarplate();
    }

    public String getCarplate_formal() {
        return data.getCarplate_formal();
    }

    public String getPrefixCarplate() {
        return data.getPrefixcarplate();
    }

    public String getAddress() {
        return data.getAddress();
    }

    public String getProvince() {
        return data.getProvince();
    }

    public String getDistrict() {
        return data.getDistrict();
    }

    public String getTambon() {
        return data.getTambon();
    }

    public String getZipcode() {
        return data.getZipcode();
    }

    public String getCartype() {
        return data.getCartype();
    }

    public String getCarcolor() {
        return data.getCarcolor();
    }

    public String getOutbound() {
        return data.getOutbound();
    }

    public String getCarryon() {
        return data.getCarryon();
    }

    public String getEnglish() {
        return data.getEnglish();
    }

    public String getImgCar() {
        return data.getImgcar();
    }

    public String getImgface() {
        return data.getImgface();
    }

    public String getImglicence() {
        return data.getImglicence();
    }

    public String getCgroup() {
        return data.getCgroup();
    }

    public String getCgroupname() {
        return data.getCgroupname();
    }

    public String getCprovincename() {
        return data.getCprovincename();
    }

    public String getCarProvince() {
        return data.getCarprovince();
    }

    /**
     * Forwards the record's device_id field, whatever the getter's name suggests.
     */
    public String getDriverId() {
        return data.getDevice_id();
    }

    /**
     * Changes the record in place, so a later getImgCar on this wrapper returns imgCarData.
     */
    public void setImgCar(String imgCarData) {
        data.setImgcar(imgCarData);
    }

    public String getFleetId() {
        return data.getFleet_id();
    }

    public String getFleetAuth() {
        return data.getFleet_auth();
    }

}
