/*
 * Mutable, Serializable holder for a driver's shift and billing settings: search and status
 * polling intervals, a method label, a service charge, per-use app money, shift start and end,
 * shift number and wallet balance. Each field has a plain getter and setter with no checks. It
 * declares no serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing fields changes that id for serialized copies.
 */
package com.torrovan.taxiapp.service.model;

import java.io.Serializable;

public class CreditAndRoundInfo implements Serializable {

	private String methodText;
	/**
	 * Intervals are plain ints and no unit is stored here, so the consumer decides how to
	 * interpret them.
	 */
	private int drvSearchPsgInterval;
	private int drvGetstatusInterval;
	private float serviceCharge;

	/**
	 * This field name starts with a capital, unlike its neighbours, which matters to any mapping
	 * that matches on field names.
	 */
	private float MoneyPerUseAPP;
	/**
	 * Shift bounds are longs with no check that start precedes end.
	 */
	private long shift_start;
	private long shift_end;
	private int drv_shift;
	private float drv_wallet;

	public float getDrv_wallet() {
		return drv_wallet;
	}

	public void setDrv_wallet(float drv_wallet) {
		this.drv_wallet = drv_wallet;
	}

	public int getDrv_shift() {
		return drv_shift;
	}

	public void setDrv_shift(int drv_shift) {
		this.drv_shift = drv_shift;
	}

	public float getMoneyPerUseAPP() {
		return MoneyPerUseAPP;
	}

	public void setMoneyPerUseAPP(float moneyPerUseAPP) {
		MoneyPerUseAPP = moneyPerUseAPP;
	}

	public long getShift_start() {
		return shift_start;
	}

	public void setShift_start(long shift_start) {
		this.shift_start = shift_start;
	}

	public long getShift_end() {
		return shift_end;
	}

	public void setShift_end(long shift_end) {
		this.shift_end = shift_end;
	}

	public int getDrvSearchPsgInterval() {
		return drvSearchPsgInterval;
	}
	public void setDrvSearchPsgInterval(int drvSearchPsgInterval) {
		this.drvSearchPsgInterval = drvSearchPsgInterval;
	}
	public int getDrvGetstatusInterval() {
		return drvGetstatusInterval;
	}
	public void setDrvGetstatusInterval(int drvGetstatusInterval) {
		this.drvGetstatusInterval = drvGetstatusInterval;
	}
	public float getServiceCharge() {
		return serviceCharge;
	}
	public void setServiceCharge(float serviceCharge) {
		this.serviceCharge = serviceCharge;
	}
	public String getMethodText() {
		return methodText;
	}
	public void setMethodText(String methodText) {
		this.methodText = methodText;
	}
	
	
}
