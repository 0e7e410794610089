/*
 * Write-only holder of six device and vehicle strings: it has setters but no getters, so its
 * values are read only by code in this package or by reflection over the package-access fields.
 */
package com.torrovan.taxiapp.service.model;

public class BasicValue {
	String _id;
	String device_id;
	String cgroup;
	String carplate;
	String carplate_formal;
	String appversion;

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setCgroup(String cgroup) {
		this.cgroup = cgroup;
	}

	public void setCarplate(String carplate) {
		this.carplate = carplate;
	}

	public void setCarplate_formal(String carplate_formal) {
		this.carplate_formal = carplate_formal;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

}
