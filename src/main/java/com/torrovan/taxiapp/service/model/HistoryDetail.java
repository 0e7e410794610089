/*
 * Holds one job record as a plain mutable bean. It carries scalar fields for the job, its psg_ and
 * drv_ parties, the pickup and destination points, timestamps kept as text, and integer cost
 * figures, plus lists for paths, locations and nearby entries. Every getter returns its field as
 * stored and every setter overwrites it without checking, converting or copying, so no call order
 * is needed. Unset fields keep Java defaults: null for objects, 0 for numbers and false for
 * booleans. The static nested DrvPathBean and DrvarroundlistBean classes are the element types of
 * drv_path and drvarroundlist.
 */
package com.torrovan.taxiapp.service.model;

import java.util.List;

/**
 * No constructor is declared, so only the implicit no-argument one exists, and a new instance has
 * every field at its default until the setters fill it.
 */
public class HistoryDetail {

    /**
     * _id and job_id are two separate strings; the class never derives one from the other or
     * checks that either is set.
     */
    private String _id;
    private String job_id;
    private String displayName;
    /**
     * The psg_ and drv_ identity, device, phone, image, plate and colour fields are independent
     * strings with no format check, so an empty or null value is stored and returned as it is.
     */
    private String psg_id;
    private String psg_device_id;
    private String psg_phone;
    private String drv_id;
    private String drv_device_id;
    private String drv_name;
    private String drv_phone;
    private String drv_imgface;
    private String drv_carplate;
    private String drv_carcolor;
    private String curaddr;
    /**
     * ProvinceID is a primitive int, so an unset province reads as 0 rather than as missing;
     * NameEN and NameTH are set separately and never derived from ProvinceID.
     */
    private int ProvinceID;
    private String NameEN;
    private String NameTH;
    /**
     * curlat and curlng are primitive doubles, so an absent value reads 0.0, which is
     * indistinguishable from a real 0.0. They are also kept apart from the curloc list, and
     * setting one never updates the other.
     */
    private double curlat;
    private double curlng;
    private String meter_id;
    private String destination;
    /**
     * deslat and deslng follow the same rule as curlat and curlng: they default to 0.0 and are
     * held independently of the desloc list.
     */
    private double deslat;
    private double deslng;
    /**
     * datepsgcall and the other date-like fields, including created and the datedrv ones, are
     * Strings with no parsing or format check, so any text is accepted and the class offers no
     * time arithmetic.
     */
    private String datepsgcall;
    private String createdvia;
    private String status;
    private String trip_id;
    /**
     * cancel_verify and cancel_opened default to false, so a flag that was never set cannot be
     * told apart from an explicit false.
     */
    private boolean cancel_verify;
    private String cgroup;
    private String cgroup_psg;
    private String created;
    private String jobtype;
    private String datedrvwait;
    private String datedrvpick;
    private String datedrvdrop;
    /**
     * The cost and discount figures are whole ints with no unit handling. total_cost is stored as
     * given and never derived here from fare, toll, booking_cost or the discount fields, so code
     * that changes one of them must also set total_cost itself if the values are to agree.
     */
    private int discount_unit;
    private int discount_cost;
    private String currency;
    private int total_cost;
    private int fare;
    private int toll;
    private int total_dist;
    /**
     * total_dist and total_time are ints that read 0 until set, and nothing here computes them
     * from the path lists.
     */
    private int total_time;
    private int booking_cost;
    private boolean cancel_opened;
    private int pay_ch_recv;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPsg_id() {
        return psg_id;
    }

    public void setPsg_id(String psg_id) {
        this.psg_id = psg_id;
    }

    public String getPsg_device_id() {
        return psg_device_id;
    }

    public void setPsg_device_id(String psg_device_id) {
        this.psg_device_id = psg_device_id;
    }

    public String getPsg_phone() {
        return psg_phone;
    }

    public void setPsg_phone(String psg_phone) {
        this.psg_phone = psg_phone;
    }

    public String getCuraddr() {
        return curaddr;
    }

    public void setCuraddr(String curaddr) {
        this.curaddr = curaddr;
    }

    public double getCurlng() {
        return curlng;
    }

    public void setCurlng(double curlng) {
        this.curlng = curlng;
    }

    public double getCurlat() {
        return curlat;
    }

    public void setCurlat(double curlat) {
        this.curlat = curlat;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public double getDeslng() {
        return deslng;
    }

    public void setDeslng(double deslng) {
        this.deslng = deslng;
    }

    public double getDeslat() {
        return deslat;
    }

    public void setDeslat(double deslat) {
        this.deslat = deslat;
    }

    /**
     * Unlike the int cost fields, tips is a String, so it is not numeric here and a reader has to
     * parse it before doing any arithmetic.
     */
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDatepsgcall() {
        return datepsgcall;
    }

    public void setDatepsgcall(String datepsgcall) {
        this.datepsgcall = datepsgcall;
    }

    public String getCreatedvia() {
        return createdvia;
    }

    public void setCreatedvia(String createdvia) {
        this.createdvia = createdvia;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJobtype() {
        return jobtype;
    }

    public void setJobtype(String jobtype) {
        this.jobtype = jobtype;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int ProvinceID) {
        this.ProvinceID = ProvinceID;
    }

    public String getNameEN() {
        return NameEN;
    }

    public void setNameEN(String NameEN) {
        this.NameEN = NameEN;
    }

    public String getNameTH() {
        return NameTH;
    }

    public void setNameTH(String NameTH) {
        this.NameTH = NameTH;
    }

    public int getZoneID() {
        return ZoneID;
    }

    public void setZoneID(int ZoneID) {
        this.ZoneID = ZoneID;
    }

    /**
     * ZoneID is declared after its accessors, which Java allows for fields. Like ProvinceID, it
     * reads 0 until setZoneID is called.
     */
    private int ZoneID;

    public String getCgroup_psg() {
        return cgroup_psg;
    }

    public void setCgroup_psg(String cgroup_psg) {
        this.cgroup_psg = cgroup_psg;
    }

    public String getCgroup() {
        return cgroup;
    }

    public void setCgroup(String cgroup) {
        this.cgroup = cgroup;
    }

    public String getDatedrvwait() {
        return datedrvwait;
    }

    public void setDatedrvwait(String datedrvwait) {
        this.datedrvwait = datedrvwait;
    }

    public String getDrv_carcolor() {
        return drv_carcolor;
    }

    public void setDrv_carcolor(String drv_carcolor) {
        this.drv_carcolor = drv_carcolor;
    }

    public String getDrv_carplate() {
        return drv_carplate;
    }

    public void setDrv_carplate(String drv_carplate) {
        this.drv_carplate = drv_carplate;
    }

    public String getDrv_device_id() {
        return drv_device_id;
    }

    public void setDrv_device_id(String drv_device_id) {
        this.drv_device_id = drv_device_id;
    }

    public String getDrv_id() {
        return drv_id;
    }

    public void setDrv_id(String drv_id) {
        this.drv_id = drv_id;
    }

    public String getDrv_imgface() {
        return drv_imgface;
    }

    public void setDrv_imgface(String drv_imgface) {
        this.drv_imgface = drv_imgface;
    }

    public String getDrv_name() {
        return drv_name;
    }

    public void setDrv_name(String drv_name) {
        this.drv_name = drv_name;
    }

    public String getDrv_phone() {
        return drv_phone;
    }

    public void setDrv_phone(String drv_phone) {
        this.drv_phone = drv_phone;
    }

    public String getDatedrvpick() {
        return datedrvpick;
    }

    public void setDatedrvpick(String datedrvpick) {
        this.datedrvpick = datedrvpick;
    }

    public String getDatedrvdrop() {
        return datedrvdrop;
    }

    public void setDatedrvdrop(String datedrvdrop) {
        this.datedrvdrop = datedrvdrop;
    }

    public boolean isCancel_verify() {
        return cancel_verify;
    }

    public void setCancel_verify(boolean cancel_verify) {
        this.cancel_verify = cancel_verify;
    }

    public boolean isCancel_opened() {
        return cancel_opened;
    }

    public void setCancel_opened(boolean cancel_opened) {
        this.cancel_opened = cancel_opened;
    }

    public String getMeter_id() {
        return meter_id;
    }

    public void setMeter_id(String meter_id) {
        this.meter_id = meter_id;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public int getDiscount_unit() {
        return discount_unit;
    }

    public void setDiscount_unit(int discount_unit) {
        this.discount_unit = discount_unit;
    }

    public int getDiscount_cost() {
        return discount_cost;
    }

    public void setDiscount_cost(int discount_cost) {
        this.discount_cost = discount_cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(int total_cost) {
        this.total_cost = total_cost;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public int getToll() {
        return toll;
    }

    public void setToll(int toll) {
        this.toll = toll;
    }

    public int getTotal_dist() {
        return total_dist;
    }

    public void setTotal_dist(int total_dist) {
        this.total_dist = total_dist;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getBooking_cost() {
        return booking_cost;
    }

    public void setBooking_cost(int booking_cost) {
        this.booking_cost = booking_cost;
    }

    public int getPay_ch_recv() {
        return pay_ch_recv;
    }

    public void setPay_ch_recv(int pay_ch_recv) {
        this.pay_ch_recv = pay_ch_recv;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * The list fields start as null, not as empty lists, so readers must check for null before
     * iterating. Each setter keeps the caller's list reference and each getter hands back that
     * same list, so a change made through either side is visible to the other.
     */
    private List<String> favcartype;
    /**
     * cancel_reason, psg_path and desloc use a wildcard element type. Their elements come back as
     * Object and must be cast by the reader, and their setters accept a list of any element type.
     */
    private List<?> cancel_reason;
    private List<DrvPathBean> drv_path;
    private List<?> psg_path;
    /**
     * Nothing here checks the size of curloc or the order of its values; a list with zero, one or
     * three entries is stored just as readily as one with two.
     */
    private List<Double> curloc;
    private List<?> desloc;
    private List<DrvarroundlistBean> drvarroundlist;

    public List<String> getFavcartype() {
        return favcartype;
    }

    public void setFavcartype(List<String> favcartype) {
        this.favcartype = favcartype;
    }

    public List<?> getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(List<?> cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public List<DrvPathBean> getDrv_path() {
        return drv_path;
    }

    public void setDrv_path(List<DrvPathBean> drv_path) {
        this.drv_path = drv_path;
    }

    public List<?> getPsg_path() {
        return psg_path;
    }

    public void setPsg_path(List<?> psg_path) {
        this.psg_path = psg_path;
    }

    public List<Double> getCurloc() {
        return curloc;
    }

    public void setCurloc(List<Double> curloc) {
        this.curloc = curloc;
    }

    public List<?> getDesloc() {
        return desloc;
    }

    public void setDesloc(List<?> desloc) {
        this.desloc = desloc;
    }

    public List<DrvarroundlistBean> getDrvarroundlist() {
        return drvarroundlist;
    }

    public void setDrvarroundlist(List<DrvarroundlistBean> drvarroundlist) {
        this.drvarroundlist = drvarroundlist;
    }

    /**
     * Element type of drv_path: a created time kept as text, a status string and a curloc list.
     * All three are stored as given, with the same shared-reference rule for the list as the outer
     * class.
     */
    public static class DrvPathBean {

        private String created;
        private String status;
        private List<Double> curloc;

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<Double> getCurloc() {
            return curloc;
        }

        public void setCurloc(List<Double> curloc) {
            this.curloc = curloc;
        }
    }

    /**
     * Element type of drvarroundlist. dist is a double and dist_km an int, stored separately with
     * no conversion between them, so setting dist to 1500.5 leaves dist_km at its last value,
     * which is 0 if it was never set.
     */
    public static class DrvarroundlistBean {

        private String _id;
        private double dist;
        private int dist_km;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public double getDist() {
            return dist;
        }

        public void setDist(double dist) {
            this.dist = dist;
        }

        public int getDist_km() {
            return dist_km;
        }

        public void setDist_km(int dist_km) {
            this.dist_km = dist_km;
        }
    }
}
