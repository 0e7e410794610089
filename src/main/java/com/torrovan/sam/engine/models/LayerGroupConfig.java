/*
 * Holds one layer group read from JSON: an id, a name, an icon decoded from Base64 into a Bitmap,
 * a traffic-info flag and a nested map of layer ids. parseFromJson reads each field in its own try
 * block. A missing or malformed field is therefore skipped while the others still load, and the
 * skipped field keeps its earlier value. The layers map is built completely before setLayers is
 * called, so a failure anywhere inside it keeps the previous map rather than a partial one.
 */
package com.torrovan.sam.engine.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torrovan.sam.engine.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerGroupConfig {
	private int id;
	private String name;
	private Bitmap icon;
	private boolean showTrafficInfo;
	private HashMap<String, HashMap<String, ArrayList<Integer>>> layers;
	/*
	 * HashMap<String, HashMap<String, ArrayList<Integer>>> layers
	 * -> String language (th, en)
	 * -> HashMap<String, ArrayList<Integer>> type (road, satellite, hybrid)
	 * -> ArrayList<Integer> array id  
	 */
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public boolean isShowTrafficInfo() {
		return showTrafficInfo;
	}
	public void setShowTrafficInfo(boolean showTrafficInfo) {
		this.showTrafficInfo = showTrafficInfo;
	}
	public HashMap<String, HashMap<String, ArrayList<Integer>>> getLayers() {
		return layers;
	}
	public void setLayers(HashMap<String, HashMap<String, ArrayList<Integer>>> layers) {
		this.layers = layers;
	}
	
	public void parseFromJson(JSONObject jsLayerGroup){
		
		// id
		try { setId(jsLayerGroup.getInt("id")); } catch (Exception e) {}
		
		// name
		try { setName(jsLayerGroup.getString("name")); } catch (Exception e) {}
		
		// icon
		try { setIcon(decodeMapIcon(jsLayerGroup.getString("icon"))); } catch (Exception e) {}
		
		// show traffic
		try { setShowTrafficInfo(jsLayerGroup.getBoolean("showTrafficInfo")); } catch (Exception e) {}
		
		// layers
		try {
			// Example: {"th":{"road":[3,5]}} under "layers" gives
			// languageHash.get("th").get("road") equal to [3, 5]. A language whose value is not an
			// object, or a type whose value is not an integer array, throws and abandons the whole
			// map.
			HashMap<String, HashMap<String, ArrayList<Integer>>> languageHash = new HashMap<String, HashMap<String, ArrayList<Integer>>>();
			JSONObject jslayers = jsLayerGroup.getJSONObject("layers");
            // Raw Iterator from JSONObject.keys(), so each key is cast to String; key order does
            // not matter since results go into HashMaps.
            Iterator langItr = jslayers.keys();
            while(langItr.hasNext()) {
                String langKey = (String) langItr.next();
                JSONObject jsLanguage = jslayers.getJSONObject(langKey);
                HashMap<String, ArrayList<Integer>> maptypeHash = new HashMap<String, ArrayList<Integer>>();
                
                // map type
                Iterator mapTypeItr = jsLanguage.keys();
                while(mapTypeItr.hasNext()) {
                	String mapTypeKey = (String) mapTypeItr.next();
                	JSONArray jsIdArr = jsLanguage.getJSONArray(mapTypeKey);
                	
                	// range id
            		ArrayList<Integer> idsList = new ArrayList<Integer>();
                	// An empty array yields an empty list for that type rather than leaving the
                	// type out.
                	for(int i=0; i < jsIdArr.length(); i++){
                		idsList.add(jsIdArr.getInt(i));
                	}
                	
                	// map to maptype
                	maptypeHash.put(mapTypeKey, idsList);
                }
                
                // map to language
                languageHash.put(langKey, maptypeHash);
            }
            
            // set map all layers
            setLayers(languageHash);
		} catch (Exception e) {}
	}
	
	/**
	 * Returns null when the string cannot be decoded or the bytes are not an image BitmapFactory
	 * recognises. Because the exception is caught here, a bad icon string still reaches setIcon
	 * and sets the icon to null, while a missing "icon" key leaves the icon unchanged.
	 */
	private Bitmap decodeMapIcon(String base64encode){
		Bitmap bitmap = null;
		try {
			byte[] data = Base64.decode(base64encode);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		} catch (Exception e) {
			// The error is only printed to standard output; the caller sees just the null result.
			System.out.println("[ERROR] dacodebase64 Map icon>>"+e.getMessage());
		}
		return bitmap;
	}
	
}
