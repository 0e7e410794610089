/*
 * Holds one history record as a plain data tree: an outer wrapper with a boolean flag and a
 * DataBean, whose fields are strings, numbers, booleans and lists, plus two nested bean types used
 * as the elements of drv_path and drvarroundlist. No method computes, checks or converts anything.
 * Each getter returns the stored field as is and each setter overwrites it, so callers share the
 * same list objects. Any reference field never set reads as null, and any primitive reads as 0 or
 * false.
 */
package com.torrovan.taxiapp.service;

import java.util.List;

public class HistoryDetails {

    /**
     * The outer status is a boolean, unlike the String status inside DataBean; a new instance
     * reads false until setStatus runs.
     */
    private boolean status;
    /**
     * Null until setData runs, so chaining getData().getJob_id() on a fresh wrapper throws
     * NullPointerException.
     */
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing HistoryDetails instance.
     */
    public static class DataBean {

        private String _id;
        /**
         * Fields named created or starting with date are kept as raw Strings, so this class
         * neither checks their format nor orders them.
         */
        private String created;
        private String jobtype;
        private String job_id;
        private String status;
        private String createdvia;
        private String psg_id;
        private String psg_device_id;
        private String psg_phone;
        private String curaddr;
        /**
         * Coordinates are stored twice: curlng and curlat as doubles, curloc as a List<Double>.
         * The class never keeps them in step, so calling setCurlat leaves curloc unchanged and the
         * reverse also holds. The same applies to deslng and deslat against desloc.
         */
        private double curlng;
        private double curlat;
        private String destination;
        private double deslng;
        private double deslat;
        private String tips;
        private String datepsgcall;
        /**
         * The int fields default to 0, so a ProvinceID or ZoneID that was never set reads as 0 and
         * cannot be told apart from a real 0.
         */
        private int ProvinceID;
        private String NameEN;
        private String NameTH;
        private int ZoneID;
        private String cgroup_psg;
        private String cgroup;
        private String drv_id;
        private String drv_carcolor;
        private String drv_carplate;
        private String drv_device_id;
        private String drv_imgface;
        private String drv_name;
        private String drv_phone;
        private String datedrvwait;
        private String datedrvpick;
        private String datedrvdrop;
        /**
         * Both cancel flags default to false when never set.
         */
        private boolean cancel_verify;
        private boolean cancel_opened;
        private String meter_id;
        private String trip_id;
        /**
         * Money amounts are ints, so no fractional part survives. total_cost is stored as given
         * and never recomputed from fare, toll, booking_cost or the discount fields; changing one
         * leaves the others as they were.
         */
        private int discount_unit;
        private int discount_cost;
        private String currency;
        private int total_cost;
        private int fare;
        private int toll;
        /**
         * total_dist and total_time carry no unit in code; they are plain ints read back
         * unchanged.
         */
        private int total_dist;
        private int total_time;
        private int booking_cost;
        private int pay_ch_recv;
        private String displayName;

        /**
         * Wildcard lists hand callers elements of unknown type, so reading one needs a cast or an
         * instanceof check. Through List<?> nothing but null can be added without a compile error.
         */
        private List<?> cancel_reason;
        /**
         * Each DrvPathBean entry has its own status, created string and curloc list, separate from
         * the fields of the same names on DataBean.
         */
        private List<DrvPathBean> drv_path;
        private List<?> psg_path;
        /**
         * Only the element type Double is fixed here; the count and order of entries are not
         * checked, so get(0) on an empty list throws IndexOutOfBoundsException.
         */
        private List<Double> curloc;
        private List<?> desloc;
        /**
         * Each DrvarroundlistBean pairs an _id with both a double dist and an int dist_km; neither
         * number is derived from the other.
         */
        private List<DrvarroundlistBean> drvarroundlist;

        /**
         * Null until set, so callers see an empty list and a missing one as different values.
         */
        private List<String> favcartype;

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

        /**
         * Returns the String status of the record, which is distinct from the outer boolean
         * HistoryDetails.status.
         */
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
         * Like every list getter here, returns the stored list itself, so an add or remove by the
         * caller changes this bean's state.
         */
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

        /**
         * Returns the same list object passed to setCurloc; setCurlat and setCurlng never touch
         * it.
         */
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
         * Element type of drvarroundlist; a new entry reads 0.0, 0 and null until its setters run.
         */
        public static class DrvarroundlistBean {

            private double dist;
            private int dist_km;
            private String _id;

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

            /**
             * dist_km is an int, so it cannot hold a fractional part that dist may carry, and this
             * class does no rounding between them.
             */
            public int getDist_km() {
                return dist_km;
            }

            public void setDist_km(int dist_km) {
                this.dist_km = dist_km;
            }
        }


        /**
         * Element type of drv_path; each entry's status and created are Strings kept apart from
         * DataBean's own fields of the same names.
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

            /**
             * Returns the stored list reference, or null if setCurloc was never called.
             */
            public List<Double> getCurloc() {
                return curloc;
            }

            public void setCurloc(List<Double> curloc) {
                this.curloc = curloc;
            }
        }
    }
}
