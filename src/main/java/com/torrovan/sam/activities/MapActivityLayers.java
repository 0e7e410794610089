package com.torrovan.sam.activities;

import com.torrovan.sam.SamSettings;
import com.torrovan.sam.views.MapTileLayer;
import com.torrovan.sam.views.PointLocationLayer;
import com.torrovan.sam.views.RouteLayer;
import com.torrovan.sam.views.SamMapTileView;
import com.torrovan.sam.views.ToggleLayer;

/**
 * Creates the map's standard layers and keeps them: the main tile layer (z 0.0), the route
 * (z 0.55), the engine's own location (z 0.9), and the traffic-detail and context-menu switches.
 */
public class MapActivityLayers {

	private final MapActivity activity;
	private MapTileLayer mapTileLayer;
	private PointLocationLayer locationLayer;
	private RouteLayer routeLayer;
	private ToggleLayer trafficDetailLayer;
	private ToggleLayer contextMenuLayer;

	public MapActivityLayers(MapActivity activity) {
		this.activity = activity;
	}

	public void createLayers(SamMapTileView mapView) {
		mapTileLayer = new MapTileLayer(true);
		mapView.addLayer(mapTileLayer, 0.0f);
		mapView.setMainLayer(mapTileLayer);

		routeLayer = new RouteLayer();
		mapView.addLayer(routeLayer, 0.55f);
		locationLayer = new PointLocationLayer();
		mapView.addLayer(locationLayer, 0.9f);
		trafficDetailLayer = new ToggleLayer();
		contextMenuLayer = new ToggleLayer();
	}

	public void updateLayers(SamMapTileView mapView) {
		updateMapSource(mapView, activity.getMyApplication().getSettings().MAP_TILE_SOURCES);
	}

	public void updateMapSource(SamMapTileView mapView, SamSettings.Pref<String> tileSourcePref) {
		mapTileLayer.setMap(activity.getMyApplication().getSettings().getTileSourceByName(tileSourcePref.get(), false));
		mapView.refreshMap();
	}

	public MapTileLayer getMapTileLayer() {
		return mapTileLayer;
	}

	public PointLocationLayer getLocationLayer() {
		return locationLayer;
	}

	public RouteLayer getRouteLayer() {
		return routeLayer;
	}

	public ToggleLayer getTrafficDetailLayer() {
		return trafficDetailLayer;
	}

	public ToggleLayer getContextMenuLayer() {
		return contextMenuLayer;
	}
}
