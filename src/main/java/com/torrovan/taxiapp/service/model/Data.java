/*
 * Mutable result record carrying an id, a status, an image name, an error code and shift details:
 * a first-shift flag, a shift number, and start and end times. Each of these has a getter and
 * setter.
 */
package com.torrovan.taxiapp.service.model;

public class Data {

	private String _id;
	private String status;
	private String imgname;
	private String errcode;
	/**
	 * The flag defaults to false and the numeric shift fields to 0 when never set, so callers
	 * cannot tell an unset value from a real false or 0.
	 */
	private boolean firstshift;
	private int drv_shift;
	private long shift_start;
	private long shift_end;

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public String get_id() {
		return this._id;
	}

	public String getStatus() {
		return this.status;
	}

	public String getImgname() {
		return this.imgname;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public boolean isFirstshift() {
		return firstshift;
	}

	public void setFirstshift(boolean firstshift) {
		this.firstshift = firstshift;
	}

	public int getDrv_shift() {
		return drv_shift;
	}

	public void setDrv_shift(int drv_shift) {
		this.drv_shift = drv_shift;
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

}
