/*
 * Describes one map tile layer read from JSON: names, a URL template, a type, subdomains, z-index,
 * zoom limits and the ids of layers it depends on. parseFromJson fills each field in its own try
 * block, so missing or malformed keys are skipped and leave that field unchanged. The name,
 * layerName and url are read first because the options step uses them to build urlFullToLoad from
 * the template. The subdomains, z-index and zoom limits are read only when an "options" object
 * exists.
 */
package com.torrovan.sam.engine.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapLayer {
	private String name;
	private String layerName;
	private String url;
	private String type;
	private int optionZIndex;
	private int optionMinZoom;
	private int optionMaxZoom;
	private ArrayList<Integer> layerDependency;
	private ArrayList<String> optionSubdomains;
	/**
	 * Template URL with its placeholders substituted; stays unset when any input to the
	 * substitution is missing.
	 */
	private String urlFullToLoad;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<String> getOptionSubdomains() {
		return optionSubdomains;
	}

	public void setOptionSubdomains(ArrayList<String> optionSubdomains) {
		this.optionSubdomains = optionSubdomains;
	}

	public int getOptionZIndex() {
		return optionZIndex;
	}

	public void setOptionZIndex(int optionZIndex) {
		this.optionZIndex = optionZIndex;
	}

	public int getOptionMinZoom() {
		return optionMinZoom;
	}

	public void setOptionMinZoom(int optionMinZoom) {
		this.optionMinZoom = optionMinZoom;
	}

	public int getOptionMaxZoom() {
		return optionMaxZoom;
	}

	public void setOptionMaxZoom(int optionMaxZoom) {
		this.optionMaxZoom = optionMaxZoom;
	}

	public ArrayList<Integer> getLayerDependency() {
		return layerDependency;
	}

	public void setLayerDependency(ArrayList<Integer> layerDependency) {
		this.layerDependency = layerDependency;
	}

	public String getUrlFullToLoad() {
		return urlFullToLoad;
	}

	public void setUrlFullToLoad(String urlFullToLoad) {
		this.urlFullToLoad = urlFullToLoad;
	}

	public void parseFromJson(JSONObject jsLayer) {
		// name
		try {
			setName(jsLayer.getString("name"));
		} catch (Exception e) {
		}

		// layername
		try {
			setLayerName(jsLayer.getString("layerName"));
		} catch (Exception e) {
		}

		// url
		try {
			setUrl(jsLayer.getString("url"));
		} catch (Exception e) {
		}

		// type
		try {
			setType(jsLayer.getString("type"));
		} catch (Exception e) {
		}

		// option
		try {
			// Without an "options" object none of the subdomains, z-index or zoom limits is read,
			// and the int fields keep their earlier values, zero on a new instance.
			JSONObject jsOption = jsLayer.getJSONObject("options");
			try {
				// Only the first subdomain is used. With url
				// "{s}/tiles/{layerName}&cql_filter={cql_filter}", subdomains ["a","b"] and
				// layerName "roads", urlFullToLoad becomes "a/tiles/roads". A null url or
				// layerName makes the replace chain throw, which is caught here.
				ArrayList<String> subdomains = new ArrayList<String>();
				JSONArray subdomainArr = jsOption.getJSONArray("subdomains");
				for (int i = 0; i < subdomainArr.length(); i++) {
					subdomains.add(subdomainArr.getString(i));
				} // endfor
				// Subdomains are stored before the URL is built. An empty array therefore still
				// sets an empty list, even though get(0) then throws and urlFullToLoad is left as
				// it was.
				setOptionSubdomains(subdomains);

				// make full url to load
				setUrlFullToLoad(getUrl().replace("{s}",
						getOptionSubdomains().get(0).toString())
						.replace("{layerName}", getLayerName())
						.replace("&cql_filter={cql_filter}", ""));
			} catch (Exception e) {
			}

			// zindex
			try {
				// zIndex, minZoom and maxZoom are read independently, so one bad value does not
				// block the others.
				setOptionZIndex(jsOption.getInt("zIndex"));
			} catch (Exception e) {
			} // end z-index

			// minZoom
			try {
				setOptionMinZoom(jsOption.getInt("minZoom"));
			} catch (Exception e) {
			} // end minZoom

			// maxZoom
			try {
				setOptionMaxZoom(jsOption.getInt("maxZoom"));
			} catch (Exception e) {
			} // end maxZoom

			// end option
		} catch (Exception e) {
		}

		// lay dependency
		try {
			// The dependency list is set only after every entry reads as an int; an empty array
			// sets an empty list.
			ArrayList<Integer> layerDependencys = new ArrayList<Integer>();
			JSONArray jsArr = jsLayer.getJSONArray("layerDependency");
			for (int i = 0; i < jsArr.length(); i++) {
				layerDependencys.add(jsArr.getInt(i));
			}
			setLayerDependency(layerDependencys);
		} catch (Exception e) {
		}

	}// end method

}
