/*
 * Holds one login status record as a mutable bean of strings, numbers, an array and a date,
 * covering account, message, vehicle, address, image, group and fleet details. The fields have no
 * access modifier, so any class in this package can read or write them directly and bypass the
 * accessors. Setters store values with no checks or conversion, and no call order is needed.
 * Location appears twice, as the curloc array and as the curlat and curlng strings, and nothing
 * keeps the two in step.
 */
package com.torrovan.taxiapp.service.model;

import java.util.Date;

public class LoginDataStatus {

    String username;
    String _id;
    String active;
    String psg_id;
    String status;
    String device_id;
    String msgnote;
    String msgphone;
    String msgstatus;
    String jobtype;
    String version;
    /**
     * curloc is held by reference: setCurloc keeps the caller's array and getCurloc returns that
     * same array, so writing curloc[0] through either side changes this record. Nothing checks the
     * array's length.
     */
    double[] curloc;
    /**
     * imgcar, imgface and imglicence hold text only; nothing here loads, resolves or checks what
     * they refer to.
     */
    String imgcar,prefixcarplate;

    public String getUsername() {
        return username;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * updated is kept as text while expdategarage is a Date, so the two time values cannot be
     * compared without first converting one of them.
     */
    String updated,carprovince;

    public void setCurloc(double[] curloc) {
        this.curloc = curloc;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * curlat and curlng are Strings here, so a value such as "13.75" passes through unparsed and
     * non-numeric text is accepted just the same.
     */
    public void setCurlng(String curlng) {
        this.curlng = curlng;
    }

    public void setCurlat(String curlat) {
        this.curlat = curlat;
    }

    public void setCitizenid(String citizenid) {
        this.citizenid = citizenid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setTaxiID(String taxiID) {
        this.taxiID = taxiID;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAllowpsgcontact(String allowpsgcontact) {
        this.allowpsgcontact = allowpsgcontact;
    }

    public void setCarplate(String carplate) {
        this.carplate = carplate;
    }

    public void setCarplate_formal(String carplate_formal) {
        this.carplate_formal = carplate_formal;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setTambon(String tambon) {
        this.tambon = tambon;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public void setCarcolor(String carcolor) {
        this.carcolor = carcolor;
    }

    public void setOutbound(String outbound) {
        this.outbound = outbound;
    }

    public void setCarryon(String carryon) {
        this.carryon = carryon;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setPsg_id(String psg_id) {
        this.psg_id = psg_id;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsgnote(String msgnote) {
        this.msgnote = msgnote;
    }

    public void setMsgphone(String msgphone) {
        this.msgphone = msgphone;
    }

    public void setMsgstatus(String msgstatus) {
        this.msgstatus = msgstatus;
    }

    public void setJobtype(String jobtype) {
        this.jobtype = jobtype;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCgroup(String cgroup) {
        this.cgroup = cgroup;
    }

    public void setCgroupname(String cgroupname) {
        this.cgroupname = cgroupname;
    }

    public void setCprovincename(String cprovincename) {
        this.cprovincename = cprovincename;
    }

    /**
     * moneygarage is a primitive int, so it reads 0 until set and an explicit 0 looks the same as
     * an absent value.
     */
    public void setMoneygarage(int moneygarage) {
        this.moneygarage = moneygarage;
    }

    /**
     * The Date is stored by reference and getExpdategarage returns the same object, so a later
     * setTime call on that Date, by any holder, changes this record's value too.
     */
    public void setExpdategarage(Date expdategarage) {
        this.expdategarage = expdategarage;
    }

    public String getActive() {
        return active;
    }

    public String getStatus() {
        return status;
    }

    public String get_id() {
        return _id;
    }

    public String getPsg_id() {
        return psg_id;
    }

    public String getMsgnote() {
        return msgnote;
    }

    public String getMsgphone() {
        return msgphone;
    }

    public String getMsgstatus() {
        return msgstatus;
    }

    public String getJobtype() {
        return jobtype;
    }

    public String getVersion() {
        return version;
    }

    public int getMoneygarage() {
        return moneygarage;
    }

    public Date getExpdategarage() {
        return expdategarage;
    }

    public String getCitizenid() {
        return citizenid;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getTaxiID() {
        return taxiID;
    }

    public String getPhone() {
        return phone;
    }

    public String getAllowpsgcontact() {
        return allowpsgcontact;
    }

    public String getCarplate() {
        return carplate;
    }

    public String getCarplate_formal() {
        return carplate_formal;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getTambon() {
        return tambon;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCartype() {
        return cartype;
    }

    public String getCarcolor() {
        return carcolor;
    }

    public String getOutbound() {
        return outbound;
    }

    public String getCarryon() {
        return carryon;
    }

    public String getEnglish() {
        return english;
    }

    /**
     * These identity, vehicle and address strings all start null, and each has its own getter and
     * setter with no cross-field checks, for example between province, district, tambon and
     * zipcode.
     */
    String citizenid;
    String fname;
    String lname;
    String taxiID;
    String phone;
    String allowpsgcontact;
    String carplate;
    String carplate_formal;
    String address;
    String province;
    String district;
    String tambon;
    String zipcode;
    String cartype;
    String carcolor;
    String outbound;
    String carryon;
    String english;

    int moneygarage;
    Date expdategarage;

    public String getImgcar() {
        return imgcar;
    }

    public String getImgface() {
        return imgface;
    }

    public String getImglicence() {
        return imglicence;
    }

    String imgface;
    String imglicence;

    public String getCgroup() {
        return cgroup;
    }

    public String getCgroupname() {
        return cgroupname;
    }

    public String getCprovincename() {
        return cprovincename;
    }

    /**
     * cgroup, cgroupname and cprovincename are independent; setting cgroup does not look up or
     * change cgroupname.
     */
    String cgroup;
    String cgroupname;

    public String getPrefixcarplate() {
        return prefixcarplate;
    }

    String cprovincename;

    public String getCarprovince() {
        return carprovince;
    }

    public void setCarprovince(String carprovince) {
        this.carprovince = carprovince;
    }

    public String getUpdated() {
        return updated;
    }

    public double[] getCurloc() {
        return curloc;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getCurlng() {
        return curlng;
    }

    public String getCurlat() {
        return curlat;
    }

    String curlng;
    String curlat;

    public void setImgface(String imgface) {
        this.imgface = imgface;
    }

    public void setImglicence(String imglicence) {
        this.imglicence = imglicence;
    }

    public void setImgcar(String imgcar) {
        this.imgcar = imgcar;
    }

    public void setPrefixcarplate(String prefixcarplate) {
        this.prefixcarplate = prefixcarplate;
    }

    /**
     * fleet_id and fleet_auth are plain strings set separately, and nothing here ties one to the
     * other.
     */
    String fleet_id,fleet_auth;

    public String getFleet_id() {
        return fleet_id;
    }

    public void setFleet_id(String fleet_id) {
        this.fleet_id = fleet_id;
    }

    public String getFleet_auth() {
        return fleet_auth;
    }

    public void setFleet_auth(String fleet_auth) {
        this.fleet_auth = fleet_auth;
    }
}
