/*
 * Mutable record of one job. It holds the pickup address and coordinates, the destination and its
 * coordinates, and timestamps kept as strings. It also holds province names in two languages, the
 * assigned driver and car, trip and meter ids, and cost, distance and time figures as ints. Every
 * field has a plain getter and setter with no validation or derived values. The pickup position
 * appears twice, as the curlat/curlng doubles and as the curloc list, and nothing keeps the two in
 * step.
 */
package com.torrovan.taxiapp.service.model;

import java.util.List;

public class DataJobDetail {

	private String _id;
	private String job_id;
	private String curaddr;
	/**
	 * Coordinate doubles default to 0.0, so an unset pickup reads as latitude 0, longitude 0
	 * rather than as missing.
	 */
	private double curlat;
	private double curlng;
	private String destination;
	/**
	 * Destination longitude is declared before latitude, and the accessor pairs follow the same
	 * order, so match by name, not by position.
	 */
	private double deslng;
	private double deslat;
	private String tips;
	/**
	 * Dates are raw strings with no parsing, so format checks and ordering comparisons are left to
	 * callers.
	 */
	private String datepsgcall;
	private String createdvia;
	/**
	 * These three field names start with capitals, unlike the rest, so any name-based mapping must
	 * use these exact spellings.
	 */
	private int ProvinceID;
	private String NameEN;
	private String NameTH;
	private String cgroup;
	private String drv_carplate;
	private String drv_id;
	private String drv_name;
	private String drv_phone;
	private String datedrvpick;
	private String datedrvdrop;
	private String meter_id;
	private String trip_id;
	/**
	 * Money, distance and time figures are ints, so fractions cannot be held, and no unit is
	 * recorded for any of them.
	 */
	private int discount_unit;
	private int discount_cost;
	private String currency;
	/**
	 * total_cost is set directly and never recomputed from fare, toll, booking_cost or the
	 * discount fields, so changing fare alone leaves the total unchanged.
	 */
	private int total_cost;
	private int fare;
	private int toll;
	private int total_dist;
	private int total_time;
	private int booking_cost;
	private int pay_ch_recv;
	/**
	 * No order or length is enforced on this list. setCurloc stores the caller's list reference
	 * itself, so later changes to that list show through getCurloc.
	 */
	private List<Double> curloc;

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

	public int getProvinceID() {
		return ProvinceID;
	}

	public void setProvinceID(int provinceID) {
		ProvinceID = provinceID;
	}

	public String getNameEN() {
		return NameEN;
	}

	public void setNameEN(String nameEN) {
		NameEN = nameEN;
	}

	public String getNameTH() {
		return NameTH;
	}

	public void setNameTH(String nameTH) {
		NameTH = nameTH;
	}

	public String getCgroup() {
		return cgroup;
	}

	public void setCgroup(String cgroup) {
		this.cgroup = cgroup;
	}

	public String getDrv_carplate() {
		return drv_carplate;
	}

	public void setDrv_carplate(String drv_carplate) {
		this.drv_carplate = drv_carplate;
	}

	public String getDrv_id() {
		return drv_id;
	}

	public void setDrv_id(String drv_id) {
		this.drv_id = drv_id;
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

	public List<Double> getCurloc() {
		return curloc;
	}

	public void setCurloc(List<Double> curloc) {
		this.curloc = curloc;
	}
}
