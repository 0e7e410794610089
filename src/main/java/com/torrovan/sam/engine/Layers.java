/*
 * Builds OsmAnd tile source templates from the layer maps held by Configs. initSourceMap hands the
 * base-layer templates to TileSourceManager's global list, or a single built-in template when no
 * base layers are configured. The expressway, traffic and custom-layer getters build templates on
 * demand for a language or group, and every builder takes its schema string from getMapSchema.
 * setMapOverlay attaches, swaps or removes one reusable overlay layer on the map view. A shared
 * instance is created lazily by getInstance and replaced by any direct constructor call.
 */
package com.torrovan.sam.engine;

import com.torrovan.sam.SamApplication;
import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.engine.models.MapLayer;
import com.torrovan.sam.enums.MapType;
import com.torrovan.sam.views.MapTileLayer;
import com.torrovan.sam.views.SamMapTileView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.osmand.map.ITileSource;
import net.osmand.map.TileSourceManager;
import net.osmand.map.TileSourceManager.TileSourceTemplate;
import net.osmand.util.Algorithms;

/**
 * Builds the tile source templates from the loaded configs.
 */

class Layers
{
	/**
	 * Applied to base and custom templates; traffic templates use 3 minutes and the overlay 1
	 * minute, so those refresh far sooner.
	 */
	private final int mapExpirationTimeMinutes = 10000;
	/**
	 * Holds the list last passed to TileSourceManager; it stays null until initSourceMap runs.
	 */
	private List<TileSourceTemplate> mapSourceList;
	/**
	 * Set both by getInstance and by every constructor call, so the most recently constructed
	 * Layers is the one returned afterwards.
	 */
	private static Layers instance = null;
	private SamMapTileView mapView;
	/**
	 * One layer object is reused for every overlay; its current map decides whether setMapOverlay
	 * changes anything.
	 */
	private MapTileLayer overlayLayer = new MapTileLayer(false);

	private MapActivity activity;
	
	public Layers(MapActivity activity,SamMapTileView mapView)
	{
		this.mapView = mapView;
		this.activity = activity;	
		// Registering here means getInstance returns this object instead of building another.
		instance = this;
	}
	
	/**
	 * The first null check skips locking once an instance exists, and the second, inside the lock,
	 * stops two threads that both saw null from creating two objects. The arguments are ignored
	 * when an instance already exists.
	 */
	public static Layers getInstance(MapActivity activity,SamMapTileView mapView) 
	{
		
        if (instance == null) 
        {
            synchronized (Layers.class) 
            {
                if (instance == null) {
                    instance = new Layers(activity,mapView);
                }
            }
        }
        return instance;
    }
	

	/**
	 * Init TileSource from the config
	 */
	public void initSourceMap()
	{		
		// Null comes back only when the base-layer map is null or empty. A list cut short by an
		// exception is still non-null, so it goes to TileSourceManager as is.
		mapSourceList = this.getTileConfigSourceList();
		
		// Set TileSource from the config data
		if(mapSourceList != null)
		{
			TileSourceManager.setSourceTemplates(mapSourceList);
		}
		else
		{
			/*
			 * case config is empty
			 */
			mapSourceList = new ArrayList<TileSourceManager.TileSourceTemplate>();
			// The built-in template becomes the only global source.
			mapSourceList.add(getEcartMapSource());
			TileSourceManager.setSourceTemplates(mapSourceList);
		}
	}

	/**
	 * @param mapType
	 * Set the Overlay MapType all Method goes here.
	 */
	public void setMapOverlay(MapType mapType)
	{
		// The enum constant's name is the key used to look up the overlay source in the settings.
		ITileSource	mapSource = SamApplication.getInstance().getSettings().getTileSourceByName(mapType.name(),false);

		// Set Expiration=1 to always get the new source map version 
		if (mapSource != null)
			((TileSourceTemplate)mapSource).setExpirationTimeMinutes(1);
		
		// objectEquals counts two nulls as equal, so clearing an overlay that is not shown, or
		// choosing the source already shown, does no work and no refresh.
		if (!Algorithms.objectEquals(mapSource, overlayLayer.getMap()))
		{
			// A null source removes the layer, while any other source adds it. This includes
			// switching from one overlay to another.
			if (mapSource == null)
			{
				mapView.removeLayer(overlayLayer);
			}
			else
			{
				mapView.addLayer(overlayLayer, 0.6f);
			}
	
			// The new source, or null, is set after the add or remove so that refreshMap draws the
			// current state.
			overlayLayer.setMap(mapSource);
			mapView.refreshMap();		
		}
	}
	
	/**
	 * Set Built-in Source Map
	 */
	private TileSourceTemplate getEcartMapSource()
	{

		//common
		final String urlTemplate = "https://" + Configs.serverHost(Configs.MAP_HOST) + "?layerName=S_BASEMAP2014Q4_TH&x={1}&y={2}&z={0}";
		// The URL places zoom, x and y in the {0}, {1} and {2} placeholders. The host comes from
		// Configs.serverHost(Configs.MAP_HOST).
		return new TileSourceTemplate(
				MapType.Torrovan, 
				urlTemplate,
				".png", 
				22, 
				1, 
				256, 
				32, 18000,"tms",22);
	}

	/**
	 * Look Mapsource configs
	 */
	private List<TileSourceTemplate> getTileConfigSourceList()
	{		
		List<TileSourceTemplate> layerConfigList = new ArrayList<TileSourceTemplate>();
		// Keyed by integer id; templates are built in HashMap iteration order, not in key order.
		HashMap<Integer,MapLayer> baseLayerHash = Configs.getInstance().getBaseLayerHash();
		
		// Returning null from here is what makes initSourceMap fall back to the built-in source.
		if(baseLayerHash != null && baseLayerHash.size() != 0)
		{
			try
			{			
				// Every base layer gets the same configured max zoom as its fourth argument, while
				// its own option max zoom goes last.
				int maxZoomSupported = Configs.getInstance().getMapSettingConfig().getMaxZoom();
				
				MapLayer layer;
				TileSourceTemplate template;
				Iterator<Map.Entry<Integer, MapLayer>> itMap = baseLayerHash.entrySet().iterator();
				
				while(itMap.hasNext()) 
				{
					layer = itMap.next().getValue();
					template = new TileSourceTemplate(layer.getLayerName(),layer.getUrlFullToLoad(),".png",maxZoomSupported,layer.getOptionMinZoom(),256,16,32000,getMapSchema(layer.getType()),layer.getOptionMaxZoom());
	                
					template.setZIndex(layer.getOptionZIndex());
					template.setExpirationTimeMinutes(mapExpirationTimeMinutes);  
		            layerConfigList.add(template);
				}
			}
			catch(Exception e)
			{
				// Templates built before the failure are kept and returned.
				System.out.println("[ERROR]getTileConfigSourceList>>"+e.getMessage());
			}
		}
		else
		{
			layerConfigList = null;
		}
		
		return layerConfigList;		
	}
	
	/**
	 * @description	Set Express way source template
	 * @return TileSourceTemplate, or null if none is configured
	 */
	public TileSourceTemplate getExpresswaySource(Locale language)
	{
		HashMap<Integer,MapLayer> expressWayLayerHash = Configs.getInstance().getExpresswayLayerHash();
		HashMap<String, HashMap<String, ArrayList<Integer>>> expresswayGroupHash = Configs.getInstance().getExpresswayGroupHash();
		TileSourceTemplate template = null;
		if(expressWayLayerHash != null && expressWayLayerHash.size() >=1)
		{
			// Only the first group the HashMap iterator yields is read. The language key is
			// Locale.toString(), so English for the US is looked up as "en_US"; a null locale is
			// looked up as "en".
			ArrayList<Integer> idList = expresswayGroupHash.entrySet().iterator().next().getValue().get((language==null?"en":language.toString()));
			if(idList !=null && idList.size() > 0)
			{
				// Only the first id in the language list is used, even if more are listed.
				MapLayer layer = Configs.getInstance().getExpresswayLayerHash().get(idList.get(0));
				 template = new TileSourceTemplate(						
									layer.getLayerName(), 
									layer.getUrlFullToLoad(),
									".png",
									layer.getOptionMaxZoom(),
									layer.getOptionMinZoom(),
									256,
									8,
									18000,
									getMapSchema(layer.getType()),
									layer.getOptionMaxZoom()
									);
			}
		}
		// Null when no expressway layers exist or the language has no ids.
		return template;
	}

	/**
	 * @description	Set traffic type layer
	 * The minimum zoom is never lower than the configured zoom that enables traffic.
	 * 
	 * @param trafficType 
	 * @return ArrayList<TileSourceTemplate>, or null if no traffic layer is configured
	 */
	public ArrayList<TileSourceTemplate> getTrafficSource(String trafficType,Locale language)
	{
		HashMap<String, HashMap<String, ArrayList<Integer>>> trafficGroupHash = Configs.getInstance().getTrafficGroupHash();
		ArrayList<TileSourceTemplate> sourceLayer = null;
		
		// The group is keyed by traffic type, then by the language string.
		if(trafficGroupHash != null && trafficGroupHash.get(trafficType) != null)
		{
				ArrayList<Integer> byLang = trafficGroupHash.get(trafficType).get((language==null?"en":language.toString()));
				HashMap<Integer, MapLayer> trafficLayerHash = Configs.getInstance().getTrafficLayerHash();
				if(byLang != null && trafficLayerHash != null)
				{
					// The minimum zoom is the larger of the layer's value and this setting. For
					// example, with a setting of 14, a layer minimum of 10 becomes 14 and a
					// minimum of 16 stays 16.
					int zoomEnableTraffic = Configs.getInstance().getMapSettingConfig().getZoomEnableTraffic();
					MapLayer layer;
					TileSourceTemplate template;
		            sourceLayer = new ArrayList<TileSourceTemplate>();
		            Iterator<Integer> it = byLang.iterator();
					while(it.hasNext()) 
					{
						Integer id = it.next();
						// Each id in the language list must exist in the traffic layer map.
						layer = trafficLayerHash.get(id);
						template = new TileSourceTemplate(						
												layer.getLayerName(), 
												layer.getUrlFullToLoad(),
												".png",
												layer.getOptionMaxZoom(),
												(layer.getOptionMinZoom()>zoomEnableTraffic)?layer.getOptionMinZoom():zoomEnableTraffic,
												256,
												8,
												18000,
												getMapSchema(layer.getType()),
												layer.getOptionMaxZoom()
												);
						// Traffic tiles expire after 3 minutes, so they are fetched again much
						// sooner than base tiles.
						template.setExpirationTimeMinutes(3);       
						sourceLayer.add(template);
					}
				}	
		}
		// Null when the type, the language or the layer map is missing; an empty list when the
		// language list is empty.
		return sourceLayer;
	}
		
	/**
	 * @description	Set custom layer source template (support multi layer)
	 * @return templates by layer name, or null if no custom layer is configured
	 */
	public HashMap<String,ArrayList<TileSourceTemplate>> getCustomLayerSources()
	{
		HashMap<Integer,MapLayer> customLayerHash = Configs.getInstance().getCustomLayerHash();
		HashMap<String,ArrayList<TileSourceTemplate>> sourceLayers = null;
		
		if(customLayerHash != null)
		{
			// LinkedHashMap keeps the order in which the entries are put, which follows
			// customLayerHash's value iteration.
			sourceLayers = new LinkedHashMap<String,ArrayList<TileSourceTemplate>>();
			MapLayer layer;
			TileSourceTemplate template;
			for(Iterator<MapLayer> it = customLayerHash.values().iterator(); it.hasNext();)
			{			
				ArrayList<TileSourceTemplate> sLayers = new ArrayList<TileSourceTemplate>();
				layer = it.next();
		        // Types containing "WMS" in any letter case use the longer constructor, which also
		        // takes the layer name and an empty string.
		        if(layer.getType().toUpperCase().contains("WMS"))
		        {
		        	template = new TileSourceTemplate(						
							layer.getLayerName(), 
							layer.getUrlFullToLoad(),
							layer.getLayerName(),
							".png",
							layer.getOptionMaxZoom(),
							layer.getOptionMinZoom(),
							256,
							8,
							18000,
							getMapSchema(layer.getType()),							
							"",
							layer.getOptionMaxZoom()
							);		
		        	
		        	template.setExpirationTimeMinutes(mapExpirationTimeMinutes);			// set expire times
		        	sLayers.add(template);		        	
		        }
		        else
		        {
		        	template = new TileSourceTemplate(						
							layer.getLayerName(), 
							layer.getUrlFullToLoad(),
							".png",
							layer.getOptionMaxZoom(),
							layer.getOptionMinZoom(),
							256,
							8,
							18000,
							getMapSchema(layer.getType()),
							layer.getOptionMaxZoom()
							);
		        	
		        	template.setExpirationTimeMinutes(mapExpirationTimeMinutes);
		        	sLayers.add(template);		        	
		        }   
		        // Keyed by getName rather than getLayerName. A later layer with the same name
		        // replaces the earlier entry, and each list holds one template.
		        sourceLayers.put(layer.getName(), sLayers);
			}
		}
		return sourceLayers;
	}
	
	/**
	 * @param requestType
	 * @return the lower case schema name, "tms" for TMS and "xyz" otherwise
	 */
	public String  getMapSchema(String requestType)
	{
		// The checks run in order: a type containing XYZ or EC gives "xyz" first, so only a type
		// that contains TMS but neither of those gives "tms". For example "TMS" gives "tms", while
		// "WMS" and "ECTMS" give "xyz". A null type throws.
		return (requestType.toUpperCase().contains("XYZ")?"xyz":
				(requestType.toUpperCase().contains("EC")?"xyz":
				(requestType.toUpperCase().contains("TMS")?"tms":
				(requestType.toUpperCase().contains("WMS")?"xyz":"xyz"))));
	}
	
	/**
	 * Null until initSourceMap has run.
	 */
	public List<TileSourceTemplate> getMapSourceList() {
		return mapSourceList;
	}
}
