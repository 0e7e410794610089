/*
 * Carries a driver's request data to the service: login and identity fields, car and address
 * details, and live position and heading. It also holds trip and complaint fields and an optional
 * file part for upload. The constructor passes the device id up to ServiceParam, which also holds
 * the requested Action. Some fields have only a getter: carplate_formal, imgface, cprovincename,
 * cgroupname, carreturn and carreturnwhere. No method here assigns them, so they stay null unless
 * filled by reflection.
 */
package com.torrovan.taxiapp.service.model;

import org.apache.http.entity.mime.content.FileBody;

public class Taxi extends ServiceParam {

    private String _id;
    private String user_id;
    private String username;
    /**
     * Username and password are set-only; no getter in this class returns them.
     */
    private String password;
    private String citizenid;
    private String taxiID;
    private String carplate;
    private String passengerID;
    private String phone;
    private String address;
    private String province;
    private String district;
    private String tambon;
    private String zipcode;
    private String cartype;
    private String carcolor;
    private String topic;
    private String commtype;
    private String comment;
    /**
     * Position is kept twice: as strings in latitude and longitude, and as doubles in curlat and
     * curlng. Each pair is set separately, and nothing here keeps the two in step.
     */
    private String latitude;
    private String longitude;
    private String status;
    private String carreturn;
    private String carreturnwhere;
    private String carryon;
    private String outbound;
    private String english;
    private String psg_id;
    private double curlng;
    private double curlat;
    /**
     * accuracy is a whole number and degree a double; both read as zero when never set.
     */
    private int accuracy;
    private double degree;
    private String carSpeed;
    private String fname;
    private String lname;
    private String drv_action;
    private String cgroup;
    private String cgroupname;
    private String cprovincename;
    private String carprovince;
    private String imgface;
    private int carprovinceid;
    private String carplate_formal;
    /**
     * An Apache HttpMime FileBody, a file content part usable in a multipart request body; it
     * stays null when no file is attached.
     */
    private FileBody fileBody;
    private String brokendetail;
    /**
     * Held by reference: setBrokenname keeps the caller's array, and getBrokenname returns that
     * same array.
     */
    private String[] brokenname;
    /**
     * smsconfirm, drv_ans, otp_number, _id_garage and jobcancelmessage have setters but no getters
     * in this class.
     */
    private String smsconfirm;
    private String drv_ans;
    private String otp_number;
    private String allowpsgcontact;
    private String _id_garage;
    private String jobcancelmessage;

    /**
     * Passes uid to ServiceParam, which stores it as device_id; action stays null until setAction
     * is called.
     */
    public Taxi(String uid){
        super(uid);
    }

    public void set_id(String value){
        _id = value;
    }

    public void setUser_id(String value){
        user_id = value;
    }

    public void setUsername(String string){
        username = string;
    }

    public void setPassword(String string){
        password = string;
    }

    public void setCitizenid(String string){
        citizenid = string;
    }

    public void setTaxiID(String string){
        taxiID = string;
    }

    /**
     * carplate can be set but no getter here returns it; getCarplate_formal reads a different
     * field that no method assigns.
     */
    public void setCarplate(String string){
        carplate = string;
    }

    public void setPassengerID(String string){
        passengerID = string;
    }

    public void setPhone(String string){
        phone = string;
    }

    public void setAddress(String string){
        address = string;
    }

    public void setProvince(String string){
        province = string;
    }

    public void setDistrict(String string){
        district = string;
    }

    public void setTambon(String string){
        tambon = string;
    }

    public void setZipcode(String string){
        zipcode = string;
    }

    public void setCartype(String string){
        cartype = string;
    }

    public void setCarcolor(String string){
        carcolor = string;
    }

    public void setTopic(String string){
        topic = string;
    }

    public void setCommtype(String string){
        commtype = string;
    }

    public void setComment(String string){
        comment = string;
    }

    public void setLatitude(String string){
        latitude = string;
    }

    public void setLongitude(String string){
        longitude = string;
    }

    public void setStatus(String string){
        status = string;
    }

    public void setOutbound(String string){
        outbound = string;
    }

    public void setCarryon(String string){
        carryon = string;
    }

    public void setEnglish(String string){
        english = string;
    }

    public void setPsg_id(String string){
        psg_id = string;
    }

    public void setCurlng(double value){
        curlng = value;
    }

    public void setCurlat(double value){
        curlat = value;
    }

    public void setAccuracy(int value){
        accuracy = value;
    }

    public void setDegree(double value){
        degree = value;
    }

    public void setCarSpeed(String string){
        carSpeed = string;
    }

    public void setFname(String string){
        fname = string;
    }

    public void setLname(String string){
        lname = string;
    }

    public void setDrv_action(String string){
        drv_action = string;
    }

    public void setCgroup(String string){
        cgroup = string;
    }

    public void setCarprovince(String string){
        carprovince = string;
    }

    /**
     * carprovinceid is an int, so an unset id reads as 0; carprovince is a separate string set
     * through setCarprovince.
     */
    public void setCarprovinceid(int value){
        carprovinceid = value;
    }

    public void setFileBody(FileBody fileBody){
        this.fileBody = fileBody;
    }

    public void setBrokenname(String[] strings){
        this.brokenname = strings;
    }

    public void setBrokendetail(String string){
        this.brokendetail = string;
    }

    public void setSmsconfirm(String string){
        this.smsconfirm = string;
    }

    public void setDrv_ans(String value){ this.drv_ans = value;};

    public void setOtp_number(String value){ this.otp_number = value;};

    public void setAllowpsgcontact(String value){ this.allowpsgcontact = value;};

    /**
     * The field name begins with an underscore, so this setter is set_id_garage. It is distinct
     * from set_id, which sets _id.
     */
    public void set_id_garage(String value){ this._id_garage = value;};

    public void setJobcancelmessage(String value){ this.jobcancelmessage = value;};

    public String get_id(){
        return _id;
    }

    public String getUser_id(){
        return user_id;
    }

    public String getCarplate_formal(){
        return carplate_formal;
    }

    public String getTaxiID(){
        return taxiID;
    }

    public String getPassengerID(){
        return passengerID;
    }

    public String getPhone(){
        return phone;
    }

    public String getAddress(){
        return address;
    }

    public String getProvince(){
        return province;
    }

    public String getDistrict(){
        return district;
    }

    public String getTambon(){
        return tambon;
    }

    public String getZipcode(){
        return zipcode;
    }

    public String getCartype(){
        return cartype;
    }

    public String getCarcolor(){
        return carcolor;
    }

    public String getTopic(){
        return topic;
    }

    public String getCommtype(){
        return commtype;
    }

    public String getComment(){
        return comment;
    }

    public String getLatitude(){
        return latitude;
    }

    public String getLongitude(){
        return longitude;
    }

    public String getStatus(){
        return status;
    }

    public String getCarreturn(){
        return carreturn;
    }

    public String getCarreturnwhere(){
        return carreturnwhere;
    }

    public String getOutbound(){
        return outbound;
    }

    public String getCarryon() {
        return carryon;
    }

    public String getEnglish(){
        return english;
    }

    public String getPsg_id(){
        return psg_id;
    }

    public String getImgface(){
        return imgface;
    }

    /**
     * Returns 0.0 until setCurlng is called, since the field is primitive; getCurlat behaves the
     * same way.
     */
    public double getCurlng(){
        return curlng;
    }

    public double getCurlat(){
        return curlat;
    }

    public String getCarSpeed(){
        return carSpeed;
    }

    public String getFname(){
        return fname;
    }

    public String getLname(){
        return lname;
    }

    public String getDrv_action(){
        return drv_action;
    }

    public String getCprovincename(){
        return cprovincename;
    }

    public String getCgroup(){
        return cgroup;
    }

    public String getCgroupname(){
        return cgroupname;
    }

    public int getAccuracy(){
        return accuracy;
    }

    public double getDegree(){
        return degree;
    }

    public FileBody getFileBody(){
        return fileBody;
    }

    public String[] getBrokenname(){
        return brokenname;
    }

    public String getBrokendetail(){
        return brokendetail;
    }

    public String getAllowpsgcontact(){
        return allowpsgcontact;
    }
}
