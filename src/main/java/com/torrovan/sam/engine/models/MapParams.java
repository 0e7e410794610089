/*
 * String keys for the main map layers, language codes and map types; the language and type values
 * are the key kinds described for LayerGroupConfig's layers map.
 */
package com.torrovan.sam.engine.models;

public class MapParams {
	public static final String MAP_MAIN_BASELAYER = "baseLayer";
	public static final String MAP_MAIN_EXPRESSWAY = "expressway";
	public static final String MAP_MAIN_FLOORPLAN = "floorPlan";
	public static final String MAP_MAIN_TRAFFIC = "traffic";
	
	// map language
	public static final String MAP_LANG_ENG = "en";
	public static final String MAP_LANG_THAI = "th";
	
	// map type
	public static final String MAP_TYPE_ROAD = "road";
	public static final String MAP_TYPE_SATELLITE = "satellite";
	public static final String MAP_TYPE_HYBRID = "hybrid";
	
}
