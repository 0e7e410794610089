package com.torrovan.sam.engine.models;

/**
 * Address and place details of a point, as the info-place service answers them.
 */
public class InfoPlace {
	private String houseNo;
	private String houseName;
	private String addrSubDistr;
	private String addrDistr;
	private String addrPovince;
	private String addrPostCode;
	private String addrConcat;
	private String areaPolice;
	private String seaLevel;
	private String poiBuildingName;
	private String poiName;
	private String poiBlock;
	private String poiZone;
	private String roadName;
	private String riverName;

	public String getHouseNo() {
		return houseNo;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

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

	public String getAddrConcat() {
		return addrConcat;
	}

	public void setAddrConcat(String addrConcat) {
		this.addrConcat = addrConcat;
	}

	public String getAreaPolice() {
		return areaPolice;
	}

	public void setAreaPolice(String areaPolice) {
		this.areaPolice = areaPolice;
	}

	public String getSeaLevel() {
		return seaLevel;
	}

	public void setSeaLevel(String seaLevel) {
		this.seaLevel = seaLevel;
	}

	public String getPoiBuildingName() {
		return poiBuildingName;
	}

	public void setPoiBuildingName(String poiBuildingName) {
		this.poiBuildingName = poiBuildingName;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiBlock() {
		return poiBlock;
	}

	public void setPoiBlock(String poiBlock) {
		this.poiBlock = poiBlock;
	}

	public String getPoiZone() {
		return poiZone;
	}

	public void setPoiZone(String poiZone) {
		this.poiZone = poiZone;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getRiverName() {
		return riverName;
	}

	public void setRiverName(String riverName) {
		this.riverName = riverName;
	}
}
