/*
 * Holds one group entry for a list: id, province id, code, name, phone, names in two languages,
 * two image references and a selected flag. _id, name and phone have only getters, and the rest
 * also have setters.
 */
package com.torrovan.taxiapp.service.model;

public class GetAllGarage {

	private String _id;
	private int ProvinceID;
	private String cgroup;
	private String name;
	private String phone;
	private String cgroupname;
	private String cprovincename;
	private String en; 
	private String th;
	/**
	 * The two image references are stored side by side, and this class does not choose between
	 * them based on selected.
	 */
	private String img; 
	private String img_active;
	/**
	 * Defaults to false. Setting it on one entry does not clear any other, so keeping a single
	 * selection across a list is up to the caller.
	 */
	private boolean selected;

	public String get_id() {
		return _id;
	}

	public int getProvinceID() {
		return ProvinceID;
	}

	public String getCgroup() {
		return cgroup;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCgroupname() {
		return cgroupname;
	}

	public String getCprovincename() {
		return cprovincename;
	}

	public void setProvinceID(int provinceID) {
		ProvinceID = provinceID;
	}

	public void setCgroupname(String cgroupname) {
		this.cgroupname = cgroupname;
	}

	public void setCprovincename(String cprovincename) {
		this.cprovincename = cprovincename;
	}

	public void setCgroup(String cgroup) {
		this.cgroup = cgroup;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getTh() {
		return th;
	}

	public void setTh(String th) {
		this.th = th;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_active() {
		return img_active;
	}

	public void setImg_active(String img_active) {
		this.img_active = img_active;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
