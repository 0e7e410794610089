/*
 * Read-only record of a group's id, code, name, province name, a waiting time and two search
 * settings. With no setters, values enter only through reflection.
 */
package com.torrovan.taxiapp.service.model;

public class Garage {

	private String _id;
	private String cgroup;
	private String cgroupname;
	private String cprovincename;
	private long ccwaitingtime;
	private int drvsearchpsgradian;
	private int drvsearchpsgamount;


	/**
	 * The getter is named getId while the field is _id, unlike the get_id naming in the other
	 * models.
	 */
	public String getId() {
		return _id;
	}

	public String getCgroup() {
		return this.cgroup;
	}

	public String getCgroupname() {
		return this.cgroupname;
	}

	public String getCprovincename() {
		return this.cprovincename;
	}

	public long getCcwaitingtime() {
		return ccwaitingtime;
	}

	public int getDrvsearchpsgradian() {
		return drvsearchpsgradian;
	}

	public int getDrvsearchpsgamount() {
		return drvsearchpsgamount;
	}
}
