/*
 * Holds a driver's personal, address, login, car and image details together with a nested Garage.
 * Almost every private field has only a getter, so values reach those fields only through
 * reflection. Callers can set only carprovince, prefixcarplate and imgcar. status, carreturn and
 * carreturnwhere have package access, so same-package code can set them directly.
 */
package com.torrovan.taxiapp.service.model;

public class ChangeStatusData {

	private String taxiID;
	private String username;
	private String password;
	private String device_id;
	private String cgroup;
	private String cgroupname;
	private String fname;
	private String lname;
	private String citizenid;
	private String address;
	private String province;
	private String district;
	private String tambon;
	private String zipcode;
	private String phone;
	private String carplate;
	private String carplate_formal;
	private String cartype;
	private String carcolor;
	/**
	 * allowpsgcontact, carryon, english and outbound are kept as strings rather than booleans, so
	 * callers compare text instead of testing a flag.
	 */
	private String allowpsgcontact;
	private String carryon;
	private String english;

	private String cprovincename;
	private String outbound;
	private String imgface;
	private String imglicence;
	private String imgcar;
	/**
	 * Nested Garage read through get_id_garage. It stays null unless populated, so callers must
	 * check for null before reading its fields.
	 */
	private Garage _id_garage;
	/**
	 * These three fields have package access, unlike the private fields around them, so other
	 * classes in this package can read or write them without accessors.
	 */
	String status;
	String carreturn;
	String carreturnwhere;
	private String prefixcarplate;
	private String carprovince;

	public String getCarprovince() {
		return carprovince;
	}

	/**
	 * Setters exist only for carprovince, prefixcarplate and imgcar. Every other private field is
	 * read-only from outside the class.
	 */
	public void setCarprovince(String carprovince) {
		this.carprovince = carprovince;
	}

	public String getPrefixcarplate() {
		return prefixcarplate;
	}

	public void setPrefixcarplate(String prefixcarplate) {
		this.prefixcarplate = prefixcarplate;
	}

	public String getStatus() {
		return this.status;
	}

	public String getCarreturn() {
		return carreturn;
	}

	public String getCarreturnwhere() {
		return carreturnwhere;
	}

	public Garage get_id_garage() {
		return _id_garage;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getCgroup() {
		return cgroup;
	}

	public String getCgroupname() {
		return cgroupname;
	}

	public String getCprovincename() {
		return cprovincename;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getFname() {
		return fname;
	}

	public String getLname() {
		return lname;
	}

	public String getPhone() {
		return phone;
	}

	public String getAllowpsgcontact() {
		return allowpsgcontact;
	}

	public String getCitizenid() {
		return citizenid;
	}

	public String getTaxiID() {
		return taxiID;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getTambon() {
		return tambon;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getEnglish() {
		return english;
	}

	public String getCarplate() {
		return carplate;
	}

	public String getCarplate_formal() {
		return carplate_formal;
	}

	public String getCartype() {
		return cartype;
	}

	public String getCarcolor() {
		return carcolor;
	}

	public String getOutbound() {
		return outbound;
	}

	public String getCarryon() {
		return carryon;
	}

	public String getImgface() {
		return imgface;
	}

	public String getImglicence() {
		return imglicence;
	}

	public String getImgcar() {
		return imgcar;
	}

	/**
	 * imgcar is the only image field with a setter, so it can be replaced after the object is
	 * filled while imgface and imglicence cannot.
	 */
	public void setImgcar(String imgcar) {
		this.imgcar = imgcar;
	}
}
