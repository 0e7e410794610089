/*
 * Holds the address and place details of one point as strings, each set on its own. No field is
 * checked, combined or derived from another here. Only the sub-district, district, province and
 * post code have getters, so the other fields can be written but not read back through this class.
 */
package com.torrovan.sam.engine.models;

/**
 * Address and place details of a point, as the info-place service answers them.
 */
public class InfoPlace {
	/**
	 * Every field stays null until its setter is called.
	 */
	private String houseNo;
	private String houseName;
	private String addrSubDistr;
	private String addrDistr;
	private String addrPovince;
	private String addrPostCode;
	/**
	 * Kept exactly as given, not built from the separate address fields.
	 */
	private String addrConcat;
	private String areaPolice;
	private String seaLevel;
	private String poiBuildingName;
	private String poiName;
	private String poiBlock;
	private String poiZone;
	private String roadName;
	private String riverName;

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	/**
	 * Returns null when setAddrSubDistr was never called.
	 */
	public String getAddrSubDistr() {
		return addrSubDistr;
	}

	public void setAddrSubDistr(String addrSubDistr) {
		this.addrSubDistr = addrSubDistr;
	}

	public String getAddrDistr() {
		return addrDistr;
	}

	public void setAddrDistr(String addrDistr) {
		this.addrDistr = addrDistr;
	}

	public String getAddrPovince() {
		return addrPovince;
	}

	public void setAddrPovince(String addrPovince) {
		this.addrPovince = addrPovince;
	}

	public String getAddrPostCode() {
		return addrPostCode;
	}

	public void setAddrPostCode(String addrPostCode) {
		this.addrPostCode = addrPostCode;
	}

	public void setAddrConcat(String addrConcat) {
		this.addrConcat = addrConcat;
	}

	public void setAreaPolice(String areaPolice) {
		this.areaPolice = areaPolice;
	}

	public void setSeaLevel(String seaLevel) {
		this.seaLevel = seaLevel;
	}

	public void setPoiBuildingName(String poiBuildingName) {
		this.poiBuildingName = poiBuildingName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public void setPoiBlock(String poiBlock) {
		this.poiBlock = poiBlock;
	}

	public void setPoiZone(String poiZone) {
		this.poiZone = poiZone;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setRiverName(String riverName) {
		this.riverName = riverName;
	}
}
