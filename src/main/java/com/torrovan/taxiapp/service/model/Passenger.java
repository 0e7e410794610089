/*
 * Holds one passenger's ride request. It covers identity and contact details, current and
 * destination positions with their distances, tip and preferences, and the assigned driver and
 * status. Values move in and out through plain accessors, with two exceptions. getPhone picks the
 * first non-null of three phone fields. The destination distance is set from an int but stored and
 * read as a double. Arrays and the nearby list are kept by reference, not copied.
 */
package com.torrovan.taxiapp.service.model;

import com.torrovan.taxiapp.service.wrapper.AuthData;

import java.util.List;

public class Passenger {
    private String _id;
    private String device_id;
    /**
     * Set through setDisplayName, but no method in this class reads it back.
     */
    private String displayName;
    private String email;
    private String phone;
    private String curaddr;
    /**
     * Primitive distance and coordinate fields default to 0.0 until set, so an unset position
     * reads as 0,0 rather than null.
     */
    private double cur_dist;
    private double curlat;
    private double curlng;
    private String destination;
    private double des_dist;
    private double deslat;
    private double deslng;
    private int tips;
    private String detail;
    private String[] favcartype;
    private String[] favdrv;
    private String drv_id;
    private String status;
    private boolean assigned;
    private String createdvia;
    /**
     * Can be set through setAuthData, but no getter here returns it.
     */
    private AuthData authData;
    private String platform;
    private String version;
    /**
     * hotel_phone and psg_phone have no setters; getPhone reads them only as fallbacks after
     * phone.
     */
    private String hotel_phone;
    private String psg_phone;
    private String psgtype;
    /**
     * Boxed Float, so null means no charge was set, unlike the primitive fields that default to
     * zero.
     */
    private Float serviceCharge;
    private String createdjob;
    private List<PassengerDrvround> drvarroundlist;

    public List<PassengerDrvround> getDrvarroundlist() {
        return drvarroundlist;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through
     * getDrvarroundlist.
     */
    public void setDrvarroundlist(List<PassengerDrvround> drvarroundlist) {
        this.drvarroundlist = drvarroundlist;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCuraddr(String curaddr) {
        this.curaddr = curaddr;
    }

    public void setCur_dist(double cur_dist) {
        this.cur_dist = cur_dist;
    }

    public void setCurlat(double curlat) {
        this.curlat = curlat;
    }

    public void setCurlng(double curlng) {
        this.curlng = curlng;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Takes an int though the field is a double, and the value widens. For example,
     * setDes_dist(12) makes getDes_dist return 12.0, and a fractional distance cannot be passed
     * in.
     */
    public void setDes_dist(int des_dist) {
        this.des_dist = des_dist;
    }

    public void setDeslat(double deslat) {
        this.deslat = deslat;
    }

    public void setDeslng(double deslng) {
        this.deslng = deslng;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getFavcartype;
     * setFavdrv behaves the same way.
     */
    public void setFavcartype(String[] favcartype) {
        this.favcartype = favcartype;
    }

    public void setFavdrv(String[] favdrv) {
        this.favdrv = favdrv;
    }

    public void setDrv_id(String drv_id) {
        this.drv_id = drv_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public void setCreatedvia(String createdvia) {
        this.createdvia = createdvia;
    }

    public String getCreatedvia() {
        return createdvia;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String get_id() {
        return _id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Falls back in order: phone first, then hotel_phone, then psg_phone. With phone null and
     * hotel_phone set, the hotel number is returned; with all three null, the result is null.
     */
    public String getPhone() {
        if( this.phone != null )
            return phone;
        else
        if( this.hotel_phone != null )
            return hotel_phone;
        else
            return psg_phone;
    }

    /**
     * No setter exists for psgtype in this class, so this returns null unless the field is filled
     * some other way.
     */
    public String getPsgtype() {
        return psgtype;
    }

    public String getCuraddr() {
        return curaddr;
    }

    public double getCur_dist() {
        return cur_dist;
    }

    public double getCurlat() {
        return curlat;
    }

    public double getCurlng() {
        return curlng;
    }

    public String getDestination() {
        return destination;
    }

    public double getDes_dist() {
        return des_dist;
    }

    /**
     * Boxes the primitive field, so the result is never null; an unset destination gives 0.0, and
     * getDeslng works the same way.
     */
    public Double getDeslat() {
        return deslat;
    }

    public Double getDeslng() {
        return deslng;
    }

    public int getTips() {
        return tips;
    }

    public String getDetail() {
        return detail;
    }

    public String[] getFavcartype() {
        return favcartype;
    }

    public String[] getFavdrv() {
        return favdrv;
    }

    public String getDrv_id() {
        return drv_id;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public String getCreatedjob() {
        return createdjob;
    }

    public void setCreatedjob(String createdjob) {
        this.createdjob = createdjob;
    }

    /**
     * May return null, so unboxing the result to float without a check throws NullPointerException
     * when no charge was set.
     */
    public Float getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(Float serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

}
