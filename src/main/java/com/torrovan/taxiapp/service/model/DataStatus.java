/*
 * Status record for a job and its messages: ids, activity flag, job type and status, message note,
 * phone, status and timeout, addresses, passenger-side copies, app-fee info and a service charge.
 * Nearly all fields have package access and only getters. Only serviceCharge and createdvia have
 * setters, so other values come from same-package code or reflection.
 */
package com.torrovan.taxiapp.service.model;

public class DataStatus {

	String _id;
	String psg_id;
	String active;
	/**
	 * Coordinates are strings here, so callers must parse them. For example,
	 * Double.parseDouble(getCurlat()) throws on null or non-numeric text.
	 */
	String curlng;
	String curlat;
	String job_id;
	String jobtype;
	String status;
	String msgnote;
	String msgphone;
	String msgstatus;
	String curaddr;
	String detail;
	String destination;
	String useappfree;
	String useappfreemsg;
	String citizenid;
	String carplate_formal;
	String carprovince;
	String device_id;
	String createdvia;
	String updated;

	double[] curloc;
	/**
	 * msgtimeout and moneyapp are primitives and read 0 when never set.
	 */
	long msgtimeout;
	int moneyapp;

	/**
	 * These passenger-side fields sit beside detail, curaddr and destination. Each getter returns
	 * its own field, so the two sets can hold different values.
	 */
	String psg_detail;
	String psg_curaddr;
	String psg_destination;
	float serviceCharge;

	public float getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(float serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getCreatedvia() {
		return createdvia;
	}

	public void setCreatedvia(String createdvia) {
		this.createdvia = createdvia;
	}

	public String getActive() {
		return active;
	}

	public String getCitizenid() {
		return citizenid;
	}

	public String getCarplate_formal() {
		return carplate_formal;
	}

	public String getCarprovince() {
		return carprovince;
	}

	public String getStatus() {
		return this.status;

	}

	public String get_id() {
		return this._id;
	}

	public String getPsg_id() {
		return this.psg_id;
	}

	public String getMsgnote() {
		return this.msgnote;
	}

	public String getMsgphone() {
		return this.msgphone;
	}

	public String getMsgstatus() {
		return this.msgstatus;
	}

	public String getJobtype() {
		return this.jobtype;
	}

	public long getMsgtimeout() {
		return msgtimeout;
	}

	public int getMoneyapp() {
		return moneyapp;
	}

	public String getPsg_curaddr() {
		return this.psg_curaddr;
	}

	public String getPsg_detail() {
		return this.psg_detail;
	}

	public String getPsg_destination() {
		return this.psg_destination;
	}

	/**
	 * The accessor is spelled getCurAddr with a capital A, while the field is curaddr.
	 */
	public String getCurAddr() {
		return this.curaddr;
	}

	public String getDestination() {
		return this.destination;
	}

	public String getDetail() {
		return this.detail;
	}

	public String getUseappfree() {
		return this.useappfree;
	}

	public String getUseappfreemsg() {
		return this.useappfreemsg;
	}

	public String getCurlng() {

		return this.curlng;
	}

	public String getCurlat() {
		return this.curlat;
	}

	public String getJob_id() {

		return this.job_id;
	}
}
