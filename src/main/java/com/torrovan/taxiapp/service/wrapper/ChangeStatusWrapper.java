/*
 * Reply to a status change: a success flag, message and token at the top level, and a
 * ChangeStatusData record whose driver, car, garage and address fields the getters pass through
 * one to one. getStatus is the only getter that tolerates a missing record; every other getter
 * that reads the record, and setImgCar, dereferences it directly.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.ChangeStatusData;
import com.torrovan.taxiapp.service.model.Garage;

public class ChangeStatusWrapper {

    private boolean status;
    private ChangeStatusData data;
    private String msg;
    private String myToken;

    /**
     * The boolean reply flag, distinct from getStatus, which returns the record's status string.
     */
    public boolean isSuccess() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Example: a reply with status false and no data record gives null here, while calling
     * getFname on the same object would fail with a NullPointerException.
     */
    public String getStatus() {
        return data == null ? null : data.getStatus();
    }

    public String getCarreturn() {
        return data.getCarreturn();
    }

    public String getCarreturnwhere() {
        return data.getCarreturnwhere();
    }

    public String getMyToken() {
        return myToken;
    }

    /**
     * Returns the Garage object held in the record itself, not an id string.
     */
    public Garage get_id_garage() {
        return data.get_id_garage();
    }

    public String getUsername() {
        return data.getUsername();
    }

    public String getPassword() {
        return data.getPassword();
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

    public String getDevice_id() {
        return data.getDevice_id();
    }

    public String getFname() {
        return data.getFname();
    }

    public String getLname() {
        return data.getLname();
    }

    public String getPhone() {
        return data.getPhone();
    }

    public String getAllowpsgcontact() {
        return data.getAllowpsgcontact();
    }

    public String getCitizenid() {
        return data.getCitizenid();
    }

    public String getTaxiID() {
        return data.getTaxiID();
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

    public String getEnglish() {
        return data.getEnglish();
    }

    public String getCarplate() {
        return data.getCarplate();
    }

    public String getCarplate_formal() {
        return data.getCarplate_formal();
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

    public String getImgface() {
        return data.getImgface();
    }

    public String getImglicence() {
        return data.getImglicence();
    }

    public String getImgcar() {
        return data.getImgcar();
    }

    public String getCarprovince() {
        return data.getCarprovince();
    }

    public String getPrefixcarplate() {
        return data.getPrefixcarplate();
    }

    /**
     * Writes into the held data record, so a later getImgcar on this wrapper returns the new
     * value; data must be non-null.
     */
    public void setImgCar(String imgCar) {
        data.setImgcar(imgCar);
    }

}
