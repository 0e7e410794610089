/*
 * Wraps a SamMapTileView in a RelativeLayout, stacks on-map controls above it (compass, zoom
 * buttons, current-location button, settings button and a source/type menu), and gives the host
 * activity one API for layers, zoom, camera, floorplans, offline tiles and routing. The
 * constructor builds the views and starts a background config request through Configs. When that
 * request succeeds, updateConfiguration runs on the UI thread and applies zoom limits, floorplan
 * URLs, the default location and the default base map, then reports back through
 * OnSamConfigChangedListener. The samApplication, mapActivityActions and mapActivityLayers fields
 * are set only in initMap, so any method that uses them, including updateConfiguration through
 * enableCurrentLocation, needs initMap to have run first. The selected source, type and language
 * are resolved against Configs layer groups in updateCurrentMapSource, which sets the base tile
 * source and rebuilds the extra low layers.
 */
package com.torrovan.sam.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovan.sam.R;
import com.torrovan.sam.SamApplication;
import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.activities.MapActivityActions;
import com.torrovan.sam.activities.MapActivityLayers;
import com.torrovan.sam.engine.models.Building;
import com.torrovan.sam.engine.models.Floor;
import com.torrovan.sam.engine.models.LatLonBound;
import com.torrovan.sam.engine.models.LayerGroupConfig;
import com.torrovan.sam.engine.models.MapLayer;
import com.torrovan.sam.engine.navigation.NavigationRequestOption;
import com.torrovan.sam.engine.navigation.OnRouteResultListener;
import com.torrovan.sam.enums.MapType;
import com.torrovan.sam.overlay.BalloonOverlayView;
import com.torrovan.sam.overlay.OverlayManager;
import com.torrovan.sam.routing.RoutingHelper;
import com.torrovan.sam.system.UnitUtils;
import com.torrovan.sam.views.AnimateDraggingMapThread;
import com.torrovan.sam.views.FloorplanLayerWidget;
import com.torrovan.sam.views.MapTileLayer;
import com.torrovan.sam.views.SamMapTileView;
import com.torrovan.sam.views.TwoFingerDoubleTapDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.osmand.Location;
import net.osmand.data.LatLon;
import net.osmand.data.RotatedTileBox;
import net.osmand.map.TileSourceManager;
import net.osmand.map.TileSourceManager.TileSourceTemplate;

/**
 * Acts as the single click listener for its own controls. onClick tells the buttons apart by
 * reference, except the two menu text buttons, which it matches by resource id.
 */
public class SamMapView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Bottom-most child and drawing surface. Nearly every zoom, camera, layer and listener call in
	 * this class is forwarded to it.
	 */
	private SamMapTileView samMapTileView;
	private ImageView compassView;
	private ImageView currentLocationView;
	private ImageButton zoomInBtn;
	private ImageButton zoomOutBtn;
	private LinearLayout zoomLayout;
	private AbsoluteLayout balloonLayout;
	private LinearLayout menuSelectMapLayout;
	private ImageButton settingBtn;
	
	/**
	 * Created lazily by the first enableExpressway call and reused afterwards, so removeLayer
	 * always gets the same instance that was added.
	 */
	private MapTileLayer expresswayLayer;
	/**
	 * Maps a traffic name to the tile layers currently added for it. isEnableTraffic reports only
	 * whether the key is present, so enableTraffic(false) must remove the entry.
	 */
	private HashMap<String, ArrayList<MapTileLayer>> trafficLayerCurrentHash = new HashMap<String, ArrayList<MapTileLayer>>();
	/**
	 * Built once, on the first enableCustomLayer call, from Layers.getCustomLayerSources. It is
	 * never rebuilt, so a later config change does not alter the cached layer lists. The
	 * LinkedHashMap keeps the order in which the sources were read.
	 */
	private HashMap<String, ArrayList<MapTileLayer>> customLayers;
	/**
	 * Holds the layers built from every source id after the first one in the current type's list.
	 * Each refreshBaseLowLayerOverlay call removes and replaces them.
	 */
	private ArrayList<MapTileLayer> lowLayerTileList;
	private RulerScaleLayer rulerScaleLayer;
	/**
	 * One dialog shared by the map-source and map-type menus. Each menu dismisses the previous one
	 * before it creates its own, and updateCurrentMapSource dismisses it once a choice has been
	 * applied.
	 */
	private Dialog mapSelectDialog;
	/**
	 * Created on the first settings click and reused for every later click.
	 */
	private SettingsDialog settingDialog;

	/**
	 * The isEnable* flags record the last requested state. Visibility also depends on the Configs
	 * UI switches, so a flag can be true while its view is GONE.
	 */
	private boolean isEnableCompass = false;
	private boolean isEnableCurrentLocation = false;
	private boolean isEnableZoom = false;
	private boolean isEnableRulerScale= false;
	private boolean isEnableFloorplan= false;
	private boolean isEnableExpressway = false;
	private boolean isEnableMapSelectMenu = false;
	private boolean isEnableMenuSetting = false;
	/**
	 * The only flag that starts true. The two-finger double-tap listener installed in
	 * updateConfiguration reads it on every gesture.
	 */
	private boolean isEnableTwoFingerDoubleTapMenu = true;
	private boolean isBasemapGreyOverZoom = false;
	/**
	 * Maps a custom layer name to its last requested state. A name that was never toggled has no
	 * entry.
	 */
	private HashMap<String, Boolean> isEnableCustomLayer = new HashMap<String, Boolean>();
	private TextView mapSourceBtn;
	private TextView mapTypeBtn;
	/**
	 * Used to choose traffic and expressway sources and, in updateCurrentMapSource, the language
	 * key for layer groups. It defaults to English.
	 */
	private Locale mapLanguage = Locale.ENGLISH;
	/**
	 * Empty until setDefaultMap, setBaseMap or a menu adapter sets it. It is matched
	 * case-insensitively against layer group names.
	 */
	private String mapSourceSelected = "";
	/**
	 * Matched exactly against the type keys of the chosen group. If there is no match,
	 * updateCurrentMapSource replaces it with the first key it finds.
	 */
	private String mapTypeSelected = "";
	/**
	 * Set to true only at the end of a successful updateConfiguration, just before the listener is
	 * told.
	 */
	private boolean isConfigurationUpdated = false;

	/**
	 * Gets onChanged(true) after the fetched configuration has been applied, or onChanged(false)
	 * if the request fails. Both calls are posted to the UI thread.
	 */
	private OnSamConfigChangedListener onSamConfigChangeListener;

	private Context context;
	/**
	 * Set in both constructors from the context. The three fields below stay null until initMap.
	 */
	private MapActivity mapActivity;
	private MapActivityActions mapActivityActions;
	private MapActivityLayers mapActivityLayers;
	private SamApplication samApplication;
	
	
	/**
	 * onChanged(true) means the remote configuration was fetched and applied. onChanged(false)
	 * means the request did not succeed and no settings were changed.
	 */
	public static interface OnSamConfigChangedListener{
		public void onChanged(boolean isChanged);
	}
	
	/**
	 * The context must be a MapActivity, because later calls rely on its map key, layers, actions
	 * and fragment manager. Any other context throws IllegalArgumentException before any view is
	 * built.
	 */
	public SamMapView(Context context) {
		super(context);
		if(!(MapActivity.class.isInstance(context))){
			throw new IllegalArgumentException("You must extend MapActivity when you use SamMapView");
		}
		
		this.context = context;
		mapActivity = ((MapActivity)context);
		init(null);

	}
	
	/**
	 * Inflation constructor. It makes the same MapActivity check, then passes the XML attributes
	 * on so that init can apply the custom compass and zoom-in drawables.
	 */
	public SamMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(!(MapActivity.class.isInstance(context))){
			throw new IllegalArgumentException("You must extend MapActivity when you use SamMapView");
		}
		this.context = context;
		mapActivity = ((MapActivity)context);
		init(attrs);

		
	}


	public void setSamConfigChangedListener(OnSamConfigChangedListener onChangeListener){
		this.onSamConfigChangeListener = onChangeListener;
	}
	
	/**
	 * Adds the children in a fixed order. RelativeLayout draws later children over earlier ones,
	 * so the map surface is at the bottom, the balloon layer is above it and the controls are on
	 * top. It then applies styled attributes and starts the asynchronous config fetch, which is
	 * why every control starts hidden until the enable* calls.
	 */
	private void init(AttributeSet attrs) {

		samMapTileView = new SamMapTileView(context);
		samMapTileView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A transparent holder format lets the surface show transparent pixels, and clearing
		// willNotDraw makes the framework call the view's own onDraw.
		samMapTileView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		samMapTileView.setWillNotDraw(false);
		addView(samMapTileView);

		balloonLayout = new AbsoluteLayout(context);
		addView(balloonLayout);
		// Marker balloons are placed in this AbsoluteLayout, which sits above the map but below
		// the controls.
		samMapTileView.setBalloonParentLayout(balloonLayout);

		// add compass view
		RelativeLayout.LayoutParams paramsCompass = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsCompass.setMargins(10,10,10,10);
		paramsCompass.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsCompass.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		compassView = new ImageView(context);
		compassView.setId(R.id.sam_compass_button);
		compassView.setImageResource(R.drawable.map_compass);
		compassView.setLayoutParams(paramsCompass);
		// isEnableCompass is still false here, so the compass starts GONE. The other controls
		// follow the same pattern.
		compassView.setVisibility(isEnableCompass ? View.VISIBLE : View.GONE);
		compassView.setOnClickListener(this);
		// The tile view keeps this reference so it can turn the compass image to match the map
		// rotation.
		samMapTileView.setRotateCompass(compassView);
		addView(compassView);


		// add zoom controller buttons
		RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zoomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		zoomParams.setMargins(10,10,10,10);
		zoomLayout = new LinearLayout(context);
		zoomLayout.setId(R.id.sam_zoom_layout);
		zoomLayout.setLayoutParams(zoomParams);
		zoomLayout.setOrientation(LinearLayout.VERTICAL);
		zoomInBtn = new ImageButton(context);
		zoomInBtn.setId(R.id.sam_zoom_in_button);
		zoomInBtn.setBackgroundResource(R.drawable.map_zoom_in_d);
		zoomInBtn.setAdjustViewBounds(true);
		zoomInBtn.setOnClickListener(this);
		zoomOutBtn = new ImageButton(context);
		zoomOutBtn.setId(R.id.sam_zoom_out_button);
		zoomOutBtn.setBackgroundResource(R.drawable.map_zoom_out_d);
		zoomOutBtn.setAdjustViewBounds(true);
		zoomOutBtn.setOnClickListener(this);
		zoomLayout.addView(zoomInBtn);
		zoomLayout.addView(zoomOutBtn);
		zoomLayout.setVisibility(isEnableZoom ? View.VISIBLE : View.GONE);
		addView(zoomLayout);



		/*currentLocationView*/
		RelativeLayout.LayoutParams paramsCurrent = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsCurrent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsCurrent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsCurrent.setMargins(10,10,10,10);
		currentLocationView = new ImageView(context);
		currentLocationView.setId(R.id.sam_current_button);
		currentLocationView.setLayoutParams(paramsCurrent);
		currentLocationView.setBackgroundResource(R.drawable.map_current_location);
		currentLocationView.setAdjustViewBounds(true);
		currentLocationView.setOnClickListener(this);
		currentLocationView.setVisibility(isEnableCurrentLocation ? View.VISIBLE : View.GONE);
		addView(currentLocationView);

		// Created now but added to the map only by enableRulerScale(true).
		rulerScaleLayer = new RulerScaleLayer();

		//settingBtn
		RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(
				getResources().getDrawable(R.drawable.setting_button).getMinimumWidth()*3/2,
				getResources().getDrawable(R.drawable.setting_button).getMinimumHeight()*3/2);
		settingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		settingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Both this button and the map-select menu align to the parent's bottom-left. The 120 px
		// bottom margin stacks this button above the menu, which has no bottom margin.
		settingParams.setMargins(0,0,0,120);
		settingBtn = new ImageButton(context);
		settingBtn.setId(R.id.sam_setting_button);
		settingBtn.setBackgroundResource(R.drawable.setting_button);
		settingBtn.setAdjustViewBounds(true);
		settingBtn.setLayoutParams(settingParams);
		settingBtn.setOnClickListener(this);
		settingBtn.setVisibility(isEnableMenuSetting ? View.VISIBLE : View.GONE);
		addView(settingBtn);


		// menuSelectMapLayout
		RelativeLayout.LayoutParams menumapParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menumapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		menumapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menumapParams.setMargins(0,5,5,0);
		menuSelectMapLayout = new LinearLayout(context);
		menuSelectMapLayout.setLayoutParams(menumapParams);

		///////////////// map source button
		mapSourceBtn = new TextView(context);
		// Identified by id in onClick, not by field reference like the other controls.
		mapSourceBtn.setId(R.id.sam_mapsource_button);
		mapSourceBtn.setText(" MAP ");
		mapSourceBtn.setTextColor(Color.WHITE);
		mapSourceBtn.setBackgroundResource(R.drawable.box_night_free_simple);
		mapSourceBtn.setGravity(Gravity.CENTER);
		mapSourceBtn.setOnClickListener(this);
		menuSelectMapLayout.addView(mapSourceBtn);

		///////////////// map type button
		mapTypeBtn = new TextView(context);
	    mapTypeBtn.setId(R.id.sam_maptype_button);
	    mapTypeBtn.setText(" TYPE ");
	    mapTypeBtn.setTextColor(Color.WHITE);
	    mapTypeBtn.setBackgroundResource(R.drawable.box_night_free_simple);
	    mapTypeBtn.setGravity(Gravity.CENTER);
	    mapTypeBtn.setOnClickListener(this);
	    menuSelectMapLayout.addView(mapTypeBtn);

		menuSelectMapLayout.setVisibility(isEnableMapSelectMenu ? View.VISIBLE : View.GONE);
		addView(menuSelectMapLayout);
		
		
		// Only the zoom-in and compass attributes are read from the Sam styleable. Everything else
		// keeps the defaults set above.
		if(attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.Sam);
	        if(a.hasValue(R.styleable.Sam_zoomInDrawable)) {
	        	Drawable backgoundDrawable  = a.getDrawable(R.styleable.Sam_zoomInDrawable);
	        	if(backgoundDrawable  != null) {
	        		zoomInBtn.setBackgroundDrawable(backgoundDrawable );
	        	}else{
	        		// Used when the attribute gives no drawable. Black is the fallback if there is
	        		// no color either.
	        		zoomInBtn.setBackgroundColor(a.getColor(R.styleable.Sam_zoomInDrawable	, Color.BLACK));
	        	}
	        }
	        if(a.hasValue(R.styleable.Sam_compassDrawable)) {
	        	Drawable compassDrawable  = a.getDrawable(R.styleable.Sam_compassDrawable);
	        	if(compassDrawable  != null) {
	        		compassView.setImageDrawable(compassDrawable);
	        	}else{
	        		// A compass attribute that gives no drawable resets the image to the built-in
	        		// compass.
	        		compassView.setImageResource(R.drawable.map_compass);
	        	}
	        }
		}

		// Returns at once. The configuration is applied later on the UI thread, or the listener
		// gets false.
		initialConfiguration();

	}



	/**
	 * Called from initMap after samApplication is set, because the progress bar callback is
	 * registered on its routing helper. Zoom 17 is only a starting level until setDefaultLocation
	 * applies the configured zoom.
	 */
	private void initialMapProcess() {
		createProgressBarForRouting();
		samMapTileView.setIntZoom(17);
	}


	public SamMapTileView getTileView() {
		return samMapTileView;
	}

	public MapActivityLayers getMapActivityLayers() {
		return mapActivityLayers;
	}

	public MapActivityActions getMapActivityActions() {
		return mapActivityActions;
	}

	@Override
	public void onClick(View v) {
		if(v.equals(currentLocationView)) {

			// With accessibility on, the button opens a where-am-I dialog instead of moving the
			// map back to the current location.
			if(samMapTileView.getApplication().getInternalAPI().accessibilityEnabled()) {
				mapActivityActions.whereAmIDialog();
			} else {
				mapActivity.getMapViewTrackingUtilities().backToLocationImpl();
			}
		} else if(v.equals(compassView)) {

			// A compass tap resets the rotation to 0 degrees.
			samMapTileView.setRotate(0);

		} else if(v.equals(zoomInBtn)) {

			zoomIn();

		}else if(v.equals(zoomOutBtn)) {

			zoomOut();

		}else if(v.equals(settingBtn)){
			// The same dialog instance is shown on every click. It is built with this view so the
			// dialog can reach the map API.
			settingDialog = settingDialog == null ? new SettingsDialog(this) : settingDialog;
			settingDialog.setContext(context);
			settingDialog.show(((MapActivity)context).getSupportFragmentManager(), "SettingDialog");

		}else if(v.getId() == R.id.sam_mapsource_button){
			showMenuMapSource();

		}else if(v.getId() == R.id.sam_maptype_button){
			showMenuMapType();
		}
	}

	/**
	 * Adds a horizontal progress bar to the tile view's parent, which is this SamMapView. The bar
	 * stays GONE until the routing helper reports progress. The top margin is 60 dp converted to
	 * pixels, for example 120 px at density 2.
	 */
	private void createProgressBarForRouting() {
		ViewGroup parent = (ViewGroup) samMapTileView.getParent();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		params.topMargin = (int) (60 * getResources().getDisplayMetrics().density);
		final ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		pb.setIndeterminate(false);
		pb.setMax(100);
		pb.setLayoutParams(params);
		pb.setVisibility(View.GONE);
		parent.addView(pb);
		// Each progress update makes the bar visible and sets a value from 0 to 100. finish hides
		// it again.
		samApplication.getRoutingHelper().setProgressBar(new RoutingHelper.RouteCalculationProgressCallback() {
			@Override
			public void updateProgress(int progress) {
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(progress);
			}
			@Override
			public void finish() {
				pb.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The steps must run in this order. The view is registered with the activity, the application,
	 * actions and layers are bound, initialMapProcess needs samApplication, and Layers must load
	 * its sources before createLayers and updateLayers use them.
	 */
	public void initMap() {
		mapActivity.setMapView(this);
		samApplication = mapActivity.getMyApplication();
		mapActivityActions = mapActivity.getMapActions();
		mapActivityLayers = mapActivity.getMapLayers();
		initialMapProcess();
		Layers layers = Layers.getInstance(mapActivity, samMapTileView);
		layers.initSourceMap();
		mapActivityLayers.createLayers(samMapTileView);
		mapActivityLayers.updateLayers(samMapTileView);
		// The second argument is sqrt(max(0, density - 1)). Density 1 gives 0, density 2 gives 1
		// and density 3 gives about 1.41. Densities below 1 are clamped to 0.
		samMapTileView.setComplexZoom(samMapTileView.getZoom(), (float) Math.sqrt(Math.max(0, samMapTileView.getDensity() - 1)));
	}


	public void enableCompass(boolean isEnable) {
		isEnableCompass = isEnable;
		// The view is shown only if the caller enables it and the configuration allows UI. The
		// flag is stored either way.
		compassView.setVisibility(isEnable 	&& Configs.getInstance().getMapSettingConfig().isUiEnable()
											? View.VISIBLE : View.GONE);
	}

	
	/**
	 * Also resumes or pauses location updates and toggles both the default GPS and the location
	 * layer. It therefore needs initMap to have set samApplication and mapActivityLayers.
	 */
	public void enableCurrentLocation(boolean isEnable) {
		isEnableCurrentLocation = isEnable;
		currentLocationView.setVisibility(isEnable 	&& Configs.getInstance().getMapSettingConfig().isUiEnable()
													? View.VISIBLE : View.GONE);

		if(isEnable)
			samApplication.getLocationProvider().resumeAllUpdates();
		else
			samApplication.getLocationProvider().pauseAllUpdates();
		mapActivity.enableDefaultGPS(isEnable);
		mapActivityLayers.getLocationLayer().setEnable(isEnable);
	}

	
	public void enableZoomController(boolean isEnable) {
		isEnableZoom = isEnable;
		// Needs both the general UI switch and the zoom-control switch from the configuration.
		zoomLayout.setVisibility(isEnable 	&& Configs.getInstance().getMapSettingConfig().isUiEnable()
											&& Configs.getInstance().getMapSettingConfig().isZoomControl()
											? View.VISIBLE : View.GONE);
	}

	
	/**
	 * Disabling always proceeds. Enabling proceeds only if the configuration allows UI and the
	 * scale. Otherwise the call does nothing and the flag keeps its old value.
	 */
	public void enableRulerScale(boolean isEnable) {
		if(!isEnable || (Configs.getInstance().getMapSettingConfig().isUiEnable()
				&& Configs.getInstance().getMapSettingConfig().isScale())){
			isEnableRulerScale = isEnable;
			if(isEnable){
				// Removing before adding keeps the ruler from being added twice when it is enabled
				// again.
				samMapTileView.removeLayer(rulerScaleLayer);
				samMapTileView.addLayer(rulerScaleLayer, 999);
			}else{
				samMapTileView.removeLayer(rulerScaleLayer);
			}
			samMapTileView.refreshMap();
		}
	}

	
	/**
	 * Uses the same guard as the ruler. The floorplan widget is created the first time the guard
	 * passes, which includes any call with false.
	 */
	public void enableFloorplan(boolean isEnable) {
		if(!isEnable || (Configs.getInstance().getMapSettingConfig().isUiEnable()
				&& Configs.getInstance().getMapSettingConfig().isFloorPlan())){
			isEnableFloorplan = isEnable;
			if(samMapTileView.getFloorplanWidget() == null){
				samMapTileView.initialFloorplanWidget(mapActivity);
			}
			samMapTileView.getFloorplanWidget().enableFloorplan(isEnable);
			samMapTileView.refreshMap();
		}
	}

	
	/**
	 * An existing layer set for the name is always removed first, so enabling again replaces the
	 * layers instead of stacking them. A null name changes nothing, although the templates are
	 * still requested.
	 */
	public void enableTraffic(final String trafficName,final boolean isEnable) {
	
		ArrayList<TileSourceTemplate> trafficTemplate = Layers.getInstance(mapActivity, samMapTileView).getTrafficSource(trafficName, getLanguage());
		if (trafficName != null) {
			ArrayList<MapTileLayer> oldTileLayer = trafficLayerCurrentHash.get(trafficName);
			if(oldTileLayer != null){
				for(MapTileLayer lyr : oldTileLayer){	
					samMapTileView.removeLayer(lyr);
				}
			}
			
			if(isEnable){
				ArrayList<MapTileLayer> mapTileLayerList = new ArrayList<MapTileLayer>();
				// One tile layer is created for each template. Several templates under one traffic
				// name are added and later removed together.
				for(TileSourceTemplate template : trafficTemplate){
					MapTileLayer trafficTileLayer = new MapTileLayer(false);
					trafficTileLayer.setMap(template);
					mapTileLayerList.add(trafficTileLayer);
					samMapTileView.removeLayer(trafficTileLayer);
					samMapTileView.addLayer(trafficTileLayer, 0.51f);
				}
				trafficLayerCurrentHash.put(trafficName, mapTileLayerList);
			}else{
				trafficLayerCurrentHash.remove(trafficName);
			}
			
			samMapTileView.refreshMap();
		}
		
	}
	
	
	public void enableExpressway(boolean isEnable) {
		// The flag is stored before the source lookup, so it reflects the request even when the
		// lookup throws and the layer is not added.
		isEnableExpressway = isEnable;
		if(expresswayLayer == null){
			expresswayLayer = new MapTileLayer(false);
		}
		if(isEnable){
				try {
					expresswayLayer.setMap(Layers.getInstance(mapActivity, samMapTileView).getExpresswaySource(getLanguage()));
					samMapTileView.removeLayer(expresswayLayer);
					samMapTileView.addLayer(expresswayLayer, 0.4f);
				} catch (Exception e) {
					e.getMessage();
				}
		}else{
			samMapTileView.removeLayer(expresswayLayer);
		}
		
		samMapTileView.refreshMap();
	}


	/**
	 * Builds the name-to-layers cache on the first call. After that, every call only adds or
	 * removes the cached layers.
	 */
	public void enableCustomLayer(String layerName, boolean isEnable) {
		if(customLayers == null){
			customLayers = new LinkedHashMap<String, ArrayList<MapTileLayer>>();
			HashMap<String, ArrayList<TileSourceTemplate>> customLayerTemplates = Layers.getInstance(mapActivity, samMapTileView).getCustomLayerSources();
			for(String layerTitle : customLayerTemplates.keySet()){
				ArrayList<MapTileLayer> customLayerTileList = new ArrayList<MapTileLayer>();
				for(TileSourceTemplate template : customLayerTemplates.get(layerTitle)){
					MapTileLayer mapTileLayer = new MapTileLayer(false);
					mapTileLayer.setMap(template);
					customLayerTileList.add(mapTileLayer);
				}
				customLayers.put(layerTitle, customLayerTileList);
			}
			
		}
		try {
			// An unknown name returns null, the loop throws, and the catch leaves the map and
			// isEnableCustomLayer unchanged. A name with an empty list records no state either.
			ArrayList<MapTileLayer> layerList = customLayers.get(layerName);
			for(MapTileLayer mapTileLayer:layerList){
				if(isEnable){
					samMapTileView.removeLayer(mapTileLayer);
					samMapTileView.addLayer(mapTileLayer, 0.35f);
					isEnableCustomLayer.put(layerName, true);
				}else{
					samMapTileView.removeLayer(mapTileLayer);
					isEnableCustomLayer.put(layerName, false);
				}
			}
		} catch (Exception e) {
		}
		
		
		samMapTileView.refreshMap();
		
	}


	public void enableMenuSetting(boolean isEnable){
		isEnableMenuSetting = isEnable;
		// Needs both the UI switch and the menu-control switch from the configuration.
		settingBtn.setVisibility(isEnable 	&& Configs.getInstance().getMapSettingConfig().isUiEnable()
											&& Configs.getInstance().getMapSettingConfig().isMenuControl()
											? View.VISIBLE : View.GONE);
	}
	
	public void enableMenuSelectMap(boolean isEnable){
		isEnableMapSelectMenu = isEnable;
		// The container needs four conditions, but the two buttons inside it follow only the flag.
		// The menu therefore shows only when both the source menu and the type menu are allowed.
		menuSelectMapLayout.setVisibility(isEnable 	&& Configs.getInstance().getMapSettingConfig().isUiEnable()
													&& Configs.getInstance().getMapSettingConfig().isMenuMapSource()
													&& Configs.getInstance().getMapSettingConfig().isMenuMapType()
													? View.VISIBLE : View.GONE);
		mapSourceBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);
		mapTypeBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The state lives in the layer, not in this class, and isEnableTrafficInfo reads it back from
	 * there.
	 */
	public void enableTrafficInfo(boolean isEnable) {
		mapActivityLayers.getTrafficDetailLayer().setEnable(isEnable);
	}
	
	
	public void enableLongPressPopup(boolean isEnable){
		mapActivityLayers.getContextMenuLayer().setEnable(isEnable);
	}
	
	
	public void enableTwoFingerDoubleTapMenu(boolean isEnable) {
		// Stored only. The two-finger listener set in updateConfiguration checks it each time the
		// gesture fires.
		isEnableTwoFingerDoubleTapMenu = isEnable;
	}

	
	/**
	 * Changes the main tile layer at once. Low layers read isBasemapGreyOverZoom only when
	 * refreshBaseLowLayerOverlay creates them, so existing ones keep their old setting.
	 */
	public void setBasemapGreyOverZoom(boolean isEnable) {
		isBasemapGreyOverZoom = isEnable;
		mapActivityLayers.getMapTileLayer().setIsOverMaxzoomShowGrey(isEnable);
	}
	
	
	public boolean isEnableCompass() {
		return isEnableCompass;
	}
	
	
	public boolean isEnableCurrentLocation() {
		return isEnableCurrentLocation;
	}
	
	
	public boolean isEnableZoom() {
		return isEnableZoom;
	}
	
	
	public boolean isEnableRulerScale() {
		return isEnableRulerScale;
	}
	
	
	public boolean isEnableFloorplan() {
		return isEnableFloorplan;
	}
	
	
	public boolean isEnableExpressWay() {
		return isEnableExpressway;
	}
	
	
	public boolean isEnableMapSelectMenu() {
		return isEnableMapSelectMenu;
	}
	
	
	public boolean isEnableTrafficInfo() {
		return mapActivityLayers.getTrafficDetailLayer().isEnable();
	}
	
	
	public boolean isEnableLongPresspPopup() {
		return mapActivityLayers.getContextMenuLayer().isEnable();
	}
	
	
	public boolean isEnableTwoFingerDoubleTapMenu() {
		return isEnableTwoFingerDoubleTapMenu;
	}
	
	
	/**
	 * True from enableTraffic(name, true) until enableTraffic(name, false) removes the entry.
	 */
	public boolean isEnableTraffic(String trafficName) {
		boolean result = false;

		try {
			result =  trafficLayerCurrentHash.containsKey(trafficName);
		} catch (Exception e) {

		}

		return result;
	}
	
	
	/**
	 * For a name that was never toggled, the map returns null and unboxing it throws. The catch
	 * then leaves the result false.
	 */
	public boolean isEnableCustomLayer(String layerName) {
		boolean result = false;

		try {
			result =  isEnableCustomLayer.get(layerName);
		} catch (Exception e) {

		}

		return result;
	}
	

	public boolean isBasemapGreyOverZoom() {
		return isBasemapGreyOverZoom;
	}
	
	protected void enableMapType(MapType[] mapType) {


	}


	/**
	 * Resolves the source again. If the new source has no type with the current name,
	 * updateCurrentMapSource switches the type to the first one it finds.
	 */
	public void setBaseMap(String basemap){
		mapSourceSelected = basemap;
		updateCurrentMapSource();
	}
	
	public String getBaseMap(){
		return mapSourceSelected;
	}
	

	public void setMapType(String mapType){
		mapTypeSelected = mapType;
		updateCurrentMapSource();
	}
	
	public String getMapType(){
		return mapTypeSelected;
	}
	
	
	public ArrayList<String> getBasemapList(){
		return Configs.getInstance().getBasemapNameList();
	}
	
	
	/**
	 * Reads type names from the "en" entry of the first group whose name matches
	 * case-insensitively, whatever the current map language is. It returns null if the config list
	 * is null, no group matches, or the matching group has no English entry.
	 */
	public ArrayList<String> getMapTypeList(String basemap){

		ArrayList<String> typeList = null;
		ArrayList<LayerGroupConfig> layerGroupConfigList = Configs.getInstance().getLayerGroupConfigList();

		if(layerGroupConfigList != null){
			for(LayerGroupConfig layerGroupConfig : layerGroupConfigList){
				if(layerGroupConfig.getName().equalsIgnoreCase(basemap)){
					//get layer from English lang
					try {
						HashMap<String, ArrayList<Integer>> langHash = layerGroupConfig.getLayers().get("en");
						typeList = new ArrayList<String>();

						for(Map.Entry<String, ArrayList<Integer>> entry : langHash.entrySet()){
							typeList.add(entry.getKey());
						}

						break;
					} catch (Exception e) {

					}
				}
			}

		}
		return typeList;
	}


	public ArrayList<String> getTrafficList(){
		return Configs.getInstance().getTrafficNameList();
	}
	
	
	public ArrayList<String> getCustomLayerList(){
		ArrayList<String> list = null;
		try {
			list = Configs.getInstance().getCustomLayerNameList();
		} catch (Exception e) {
		}
		return list;
	}
	
	
	/**
	 * Sets the zoom directly, without animation or range checks.
	 */
	public void setZoom(int zoom) {
		samMapTileView.setIntZoom(zoom);
	}
	
	
	public int getZoom() {
		return samMapTileView.getZoom();
	}
	
	
	/**
	 * Steps only if the next level is within the main layer's maximum. For example, at 18 with a
	 * maximum of 18 the call does nothing. The zoom is animated.
	 */
	public void zoomIn() {
		if(samMapTileView.getZoom()+1<=samMapTileView.getMainLayer().getMaximumShownMapZoom()){
			samMapTileView.getAnimatedDraggingThread().startZooming(samMapTileView.getZoom()+1, false);
		}
	}
	
	
	public void zoomOut() {
		// Mirrors zoomIn against the minimum shown zoom.
		if(samMapTileView.getZoom()-1>=samMapTileView.getMainLayer().getMinimumShownMapZoom()){
			samMapTileView.getAnimatedDraggingThread().startZooming(samMapTileView.getZoom()-1, false);
		}
	}
	
	
	public void setCenter(double latitude, double longitude) {
		samMapTileView.setLatLon(latitude, longitude);
	}
	
	
	public LatLon getCenter() {
		return new LatLon(samMapTileView.getLatitude(), samMapTileView.getLongitude());
	}
	
	
	public void moveToLocation(final double lattitude, final double longitude, AnimateDraggingMapThread.OnFinishMoveListener listener) {
		// Animates the move at the current zoom and calls the listener when it ends.
		samMapTileView.getAnimatedDraggingThread().startMoving(lattitude, longitude, getZoom(), true,listener);
	}
	
	
	public Location getCurrentLocation() {
		Location location = null;
		try {
			// Returns null if the provider has no fix or the call throws, for example when initMap
			// has not yet set samApplication.
			location = samApplication.getLocationProvider().getLastKnownLocation();
		} catch (Exception e) {

		}

		return location;
	}
	
	
	public LatLon getLocationBottomLeft() {
		// The pixel coordinates come from the whole display, not from this view's size, so the
		// corner matches this view only when the map fills the screen.
		return samMapTileView.getCurrentRotatedTileBox().getLatLonFromPixel(0, mapActivity.getResources().getDisplayMetrics().heightPixels);
	}
	
	
	public LatLon getLocationTopRight() {
		return samMapTileView.getCurrentRotatedTileBox().getLatLonFromPixel(mapActivity.getResources().getDisplayMetrics().widthPixels, 0);
	}
	
	
	public void setMaxZoom(int zoom) {
		// The request is ignored if it is negative or below the current minimum. Both settings get
		// min(configMax, zoom). With a config maximum of 19, a request of 21 gives 19 and a
		// request of 16 gives 16.
		if(zoom >= 0 && zoom >= this.getMinZoom()){
			samMapTileView.getSettings().MAX_LEVEL_TO_DOWNLOAD_TILE
			.set(Configs.getInstance().getMapSettingConfig().getMaxZoom()>zoom?zoom:Configs.getInstance().getMapSettingConfig().getMaxZoom());
			samMapTileView.getMainLayer().setMaximumShowMapZoom(Configs.getInstance().getMapSettingConfig().getMaxZoom()<=zoom?Configs.getInstance().getMapSettingConfig().getMaxZoom():zoom);
		}
	}

	
	public int getMaxZoom() {
		return samMapTileView.getMainLayer().getMaximumShownMapZoom();
	}

	
	/**
	 * The request is ignored if it is negative or above the current maximum. The value applied is
	 * max(configMin, zoom). With a config minimum of 3, a request of 1 gives 3 and a request of 10
	 * gives 10.
	 */
	public void setMinZoom(int zoom) {
		if(zoom >= 0 && zoom <= this.getMaxZoom()){
			samMapTileView.getMainLayer().setMinimunShowMapZoom(Configs.getInstance().getMapSettingConfig().getMinZoom()>=zoom?Configs.getInstance().getMapSettingConfig().getMinZoom():zoom);
		}
	}

	
	public int getMinZoom() {
		return samMapTileView.getMainLayer().getMinimumShownMapZoom();
	}
	
	
	public boolean isEnableRotaion() {
		return samMapTileView.isEnableRotation();
	}

	
	public void setEnableRotaion(boolean isEnable) {
		samMapTileView.setEnableRotation(isEnable);
	}

	
	public void setRotationDegree(float degree) {
		samMapTileView.setRotate(degree);
	}
	
	
	public float getRotationDegree() {
		return samMapTileView.getRotate();
	}
	
	
	private void initialConfiguration(){

		// The config request runs off the UI thread. Its arguments are the value from
		// UnitUtils.getIMEI, the activity's map key and its fast-load flag. Both outcomes are
		// posted back to the UI thread so they can touch views.
		new Thread(new Runnable() {

			@Override
			public void run() {

				boolean isSuccessful = Configs.getInstance().requestConfig(context,
						UnitUtils.getIMEI(mapActivity),
						mapActivity.getMapKey(),
						mapActivity.isLoadMapConfigurationFast());

				if(isSuccessful){

					mapActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateConfiguration();
						}
					});

				}else{
					mapActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(onSamConfigChangeListener != null){
								onSamConfigChangeListener.onChanged(false);
							}
						}
					});
				}


			}
		}).start();

	}


	/**
	 * Runs on the UI thread after a successful fetch. Zoom limits are set before floorplan setup,
	 * and the enableFloorplan call ensures the widget exists, because its guard passes for false
	 * as well as for an allowed true. That makes the later getFloorplanWidget() calls non-null.
	 */
	private void updateConfiguration(){

		setDefaultLocation();

		//map setting config
		samMapTileView.getSettings().MAX_LEVEL_TO_DOWNLOAD_TILE.set(Configs.getInstance().getMapSettingConfig().getMaxZoom());
		samMapTileView.getMainLayer().setMaximumShowMapZoom(Configs.getInstance().getMapSettingConfig().getMaxZoom());
		samMapTileView.getMainLayer().setMinimunShowMapZoom(Configs.getInstance().getMapSettingConfig().getMinZoom());
		// The floorplan widget may not exist yet at this point, so the template's minimum zoom is
		// set only when both the widget and its template are present.
		if(samMapTileView.getFloorplanWidget() != null &&
				samMapTileView.getFloorplanWidget().getFloorplanTemplate() != null)
			samMapTileView.getFloorplanWidget().getFloorplanTemplate().setMinZoom(Configs.getInstance().getMapSettingConfig().getZoomEnableFloorPlan());
		//enable floorplan if up to configuration
		enableFloorplan(Configs.getInstance().getMapSettingConfig().isUiEnable() && Configs.getInstance().getMapSettingConfig().isFloorPlan());
		samMapTileView.getFloorplanWidget().setZoomEnableFloorPlan(Configs.getInstance().getMapSettingConfig().getZoomEnableFloorPlan());

		//floorplan config
		try {
			// Takes the first layer id of the first inner entry of the first floorplan group. If
			// any part is missing, the exception leaves the floorplan URLs and zooms unset.
			int floorplanLayerId = Configs.getInstance().getFloorplanGroupHash().entrySet()
					.iterator()
					.next()	.getValue()
					.entrySet().iterator().next()
					.getValue().get(0);

			MapLayer floorplanLayer = Configs.getInstance().getFloorPlanLayerHash().get(floorplanLayerId);
			// Fills the {s} placeholder with the first configured subdomain. For example,
			// "{s}/tiles" with subdomain "a" becomes "a/tiles".
			String floorplanLayerUrl = floorplanLayer.getUrl().replace("{s}", floorplanLayer.getOptionSubdomains().get(0));

			samMapTileView.getFloorplanWidget().setRequestLayerFloorUrl(floorplanLayerUrl);
			samMapTileView.getFloorplanWidget().setRequestBuildingUrl(Configs.getInstance().getFloorplanInfoConfig().getUrl());
			samMapTileView.getFloorplanWidget().setMaxZoom(floorplanLayer.getOptionMaxZoom());
			samMapTileView.getFloorplanWidget().setMinZoom(floorplanLayer.getOptionMinZoom());
		} catch (Exception e) {

		}

		//hide map UI by default
		enableMenuSetting(false);
		enableMenuSelectMap(false);
		enableCompass(false);
		enableCurrentLocation(false);
		enableZoomController(false);
		enableRulerScale(false);
		enableFloorplan(false);


		//update layer
		try {
			System.out.println("Update layer by configuration :)");
			Layers layers = Layers.getInstance(mapActivity, samMapTileView);
			// Reloads the Layers sources so they reflect the configuration just fetched.
			layers.initSourceMap();
		} catch (Exception e) {

		}

		//change map
		setDefaultMap();

		// Set before the listener call, so a listener that checks isConfigurationUpdated sees
		// true.
		isConfigurationUpdated = true;
		//send message
		if(onSamConfigChangeListener != null){
			onSamConfigChangeListener.onChanged(true);
		}

		// The gesture runs the settings button's click path. It opens the dialog only while the
		// configuration allows the menu and isEnableTwoFingerDoubleTapMenu is true.
		samMapTileView.setTwoFingerDoubleTapListener(new TwoFingerDoubleTapDetector() {
            @Override
            public void onTwoFingerDoubleTap() {
                if(Configs.getInstance().getMapSettingConfig().isMenuControl()
						&& isEnableTwoFingerDoubleTapMenu){
                    settingBtn.performClick();
				}
            }
        });

	}


	private void setDefaultLocation(){
		double lat = Configs.getInstance().getMapSettingConfig().getDefaultLattitude();
		double lon = Configs.getInstance().getMapSettingConfig().getDefaultLongitude();

		// The centre is applied unless both coordinates are 0 (no default configured). The default
		// zoom is always applied.
		if(lat != 0 || lon != 0)
			this.setCenter(lat, lon);

		// The zoom is applied even when no default centre is configured.
		this.setZoom(Configs.getInstance().getMapSettingConfig().getDefaultZoom());
	}

	/**
	 * Chooses the group whose id equals the configured default map. If none matches,
	 * mapSourceSelected keeps its previous value. The default type is then validated by
	 * updateCurrentMapSource.
	 */
	private void setDefaultMap(){

		ArrayList<LayerGroupConfig> layerGroupConfigList = Configs.getInstance().getLayerGroupConfigList();
		for (LayerGroupConfig layerGroupConfig : layerGroupConfigList) {
			if (layerGroupConfig.getId() == Configs.getInstance().getMapSettingConfig().getDefaultMap()) {
				mapSourceSelected = layerGroupConfig.getName();
				break;
			}
		}

		mapTypeSelected = Configs.getInstance().getMapSettingConfig().getDefaultMapType();

		updateCurrentMapSource();
	}

	protected void updateCurrentMapSource() {
		Locale loc = new Locale("en", "US");
		try {
			// Picks the configured locale whose language code appears in the upper-cased map
			// language. The last match wins and en_US is the fallback. For example, fr_FR with
			// configured en and fr gives fr.
			for(Locale locale: Configs.getInstance().getMapLanguagesLocale()){
				if(mapLanguage.toString().toUpperCase().contains(locale.getLanguage().toUpperCase())){
					loc = locale;
				}
			}
		} catch (Exception e) {

		}

		ArrayList<Integer> sourceIdList = null;

		ArrayList<LayerGroupConfig> layerGroupConfigList = Configs.getInstance().getLayerGroupConfigList();
		for (LayerGroupConfig layerGroupConfig: layerGroupConfigList) {
			if(layerGroupConfig.getName().equalsIgnoreCase(mapSourceSelected)){
				// The key is the first two characters of the locale string, so fr_FR becomes "fr".
				// If the group has no entry for that language, the method returns before changing
				// the tile source or the dialog.
				HashMap<String, ArrayList<Integer>> typeHash = layerGroupConfig.getLayers().get(loc.toString().substring(0,2));
				if(typeHash == null)
					return;
				if(typeHash.containsKey(mapTypeSelected)){
					sourceIdList = typeHash.get(mapTypeSelected);
				}else{
					// For an unknown type, the first entry in the HashMap's iteration order is
					// used, and mapTypeSelected is changed to match it.
					sourceIdList = typeHash.entrySet().iterator().next().getValue();
					mapTypeSelected = typeHash.entrySet().iterator().next().getKey();
				}
				break;
			}
		}

		//set base layers
		String sourceName = null;
		// The first id in the list names the base tile source. The remaining ids become low
		// layers. If no group matched, sourceName stays null and no template name equals it.
		if(sourceIdList != null){
			sourceName 	=  Configs
					.getInstance()
					.getBaseLayerHash()
					.get(sourceIdList.get(0))
					.getLayerName();
		}

		// Applies the base source only if a registered template has exactly this name. Otherwise
		// the current tile source stays.
		for (TileSourceTemplate t : TileSourceManager.getSourceTemplates()) {
			if(t.getName().equals(sourceName)){
				samApplication.getSettings().MAP_TILE_SOURCES.set(t.getName());
				samApplication.getSettings().MAP_ONLINE_DATA.set(true);
				mapActivityLayers.updateMapSource(samMapTileView, samApplication.getSettings().MAP_TILE_SOURCES);
				break;
			}
		}

		//set low layers
		refreshBaseLowLayerOverlay(sourceIdList);

		if(mapSelectDialog != null){
			mapSelectDialog.dismiss();
		}

	}

	private void refreshBaseLowLayerOverlay(ArrayList<Integer> sourceIdList){
		// Removes the previous low layers from the map before building new ones, so switching
		// types does not stack them.
		if (lowLayerTileList != null && lowLayerTileList.size()>0) {
			for(MapTileLayer lyr : lowLayerTileList){
				samMapTileView.removeLayer(lyr);
			}
			lowLayerTileList.clear();
		}
		lowLayerTileList = new ArrayList<MapTileLayer>();
		MapLayer mapLayer;

		try {
			// Starts at index 1 because index 0 is the base source handled in
			// updateCurrentMapSource. A null list throws here and is caught, so the old low layers
			// are gone and no refresh follows.
			for(int i=1;i<sourceIdList.size();i++){
				mapLayer = Configs.getInstance().getBaseLayerHash().get(sourceIdList.get(i));

				if(mapLayer != null){

					// The two branches differ only in which TileSourceTemplate constructor they
					// call. The WMS form takes the layer name twice plus an extra empty string.
					if(mapLayer.getType().toUpperCase().contains("WMS")){
						TileSourceTemplate template = new TileSourceTemplate(
								mapLayer.getLayerName(),
								mapLayer.getUrlFullToLoad(),
								mapLayer.getLayerName(),
								".png",
								mapLayer.getOptionMaxZoom(),
								mapLayer.getOptionMinZoom(),
								256, 8, 18000,
								Layers.getInstance(mapActivity, samMapTileView).getMapSchema(mapLayer.getType()), "", mapLayer.getOptionMaxZoom());

						// Each low layer copies the current grey-over-zoom setting when it is
						// created.
						MapTileLayer ecartLowlayer = new MapTileLayer(true, isBasemapGreyOverZoom());
						ecartLowlayer.setMap(template);
						samMapTileView.addLayer(ecartLowlayer, 0.0f);
						lowLayerTileList.add(ecartLowlayer);

					}else {
						TileSourceTemplate template = new TileSourceTemplate(
								mapLayer.getLayerName(),
								mapLayer.getUrlFullToLoad(),
								".png",
								mapLayer.getOptionMaxZoom(),
								mapLayer.getOptionMinZoom(),
								256, 8, 18000,
								Layers.getInstance(mapActivity, samMapTileView).getMapSchema(mapLayer.getType()), mapLayer
								.getOptionMaxZoom());

						MapTileLayer ecartLowlayer = new MapTileLayer(true, isBasemapGreyOverZoom());
						ecartLowlayer.setMap(template);
						samMapTileView.addLayer(ecartLowlayer, 0.0f);
						lowLayerTileList.add(ecartLowlayer);
					}

				}

			}

			samMapTileView.refreshMap();
		} catch (Exception e) {
			System.out.println("refreshBaseLowLayerOverlay()>" + e.getMessage());
		}
	}

	protected void setMapSourceSelected(String mapSourceSelected){
		this.mapSourceSelected = mapSourceSelected;
	}
	
	
	protected void setMapTypeSelected(String mapTypeSelected){
		this.mapTypeSelected = mapTypeSelected;
	}


	public String getMapSourceSelected(){
		return mapSourceSelected;
	}
	

	public String getMapTypeSelected(){
		return mapTypeSelected;
	}
	
	
	public Locale getLanguage() {
		return mapLanguage;
	}
	
	
	/**
	 * Stores the language, changes the locale of the app's Resources and then resolves the source
	 * again for the new language key.
	 */
	public void setLanguage(Locale language) {
		mapLanguage = language;
		setLocalLanguage(mapLanguage);
		updateCurrentMapSource();
	}


	public boolean isConfigurationUpdated() {
		return isConfigurationUpdated;
	}
	
	
	private void setLocalLanguage(Locale mapLanguage) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// This changes the configuration of the shared Resources object, so other resource lookups
		// through this context also get the new locale.
		conf.locale = mapLanguage;
		res.updateConfiguration(conf, dm);
	}
	
	
	protected View getSettingBtn(){
		return settingBtn;
	}


	private void showMenuMapSource(){

		// Any open source or type dialog is closed before a new one replaces the shared field.
		if(mapSelectDialog != null){
			mapSelectDialog.dismiss();
		}

		mapSelectDialog = new Dialog(context);

		// If there is no base map name list, the dialog is created but never shown.
		if (Configs.getInstance().getBasemapNameList() != null) {

			MapSourceAdapter adapter = new MapSourceAdapter(mapActivity, this,Configs.getInstance().getBasemapNameList());

			ListView list = new ListView(context);
			list.setCacheColorHint(Color.TRANSPARENT);
			list.setBackgroundColor(Color.rgb(0, 8, 11));
			list.setAdapter(adapter);

			//head

			RelativeLayout header = new RelativeLayout(context);
			header.setPadding(5, 0, 0, 0);
			header.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT
					, UnitUtils.dipToPixel(context, 50)));



			GradientDrawable gradientHead = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF2C3437,	0xFF00080B });

			gradientHead.setShape(GradientDrawable.RECTANGLE);

			header.setBackgroundDrawable(gradientHead);

			RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleTextParams.setMargins(5, 0, 5, 0);
			titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

			TextView titleText = new TextView(context);

			titleText.setTextColor(Color.WHITE);

			titleText.setText("MAP SOURCE");

			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			titleText.setLayoutParams(titleTextParams);

			header.addView(titleText);

			RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeIconParams.setMargins(5, 0, 0, 0);
			closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

			ImageButton closeIcon = new ImageButton(context);
			closeIcon.setAdjustViewBounds(true);
			closeIcon.setImageResource(R.drawable.ic_action_gremove_dark);
			closeIcon.setLayoutParams(closeIconParams);
			closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the shared field, which at this point refers to this dialog.
					mapSelectDialog.dismiss();
				}
			});

			header.addView(closeIcon);

			RelativeLayout.LayoutParams separateHeadparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,1);
			separateHeadparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			View separateHead = new View(context);
			separateHead.setLayoutParams(separateHeadparams);
			separateHead.setBackgroundColor(0xFFAAAAAA);

			LinearLayout dialoqLayout = new LinearLayout(context);
			dialoqLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			dialoqLayout.setOrientation(LinearLayout.VERTICAL);

			dialoqLayout.addView(header);
			dialoqLayout.addView(separateHead);
			dialoqLayout.addView(list);


			mapSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mapSelectDialog.setContentView(dialoqLayout);
			mapSelectDialog.show();
		}

	}
	
	
	private void showMenuMapType(){

		if(mapSelectDialog != null){
			mapSelectDialog.dismiss();
		}

		mapSelectDialog = new Dialog(context);

		// Types come from getMapTypeList for the current source, so they are English keys. A null
		// list means the dialog is not shown.
		ArrayList<String> typeList = getMapTypeList(mapSourceSelected);
		if (typeList != null) {

			MapTypeAdapter adapter = new MapTypeAdapter(mapActivity, this,typeList);

			ListView list = new ListView(context);
			list.setCacheColorHint(Color.TRANSPARENT);
			list.setBackgroundColor(Color.rgb(0, 8, 11));
			list.setAdapter(adapter);

			//head

			RelativeLayout header = new RelativeLayout(context);
			header.setPadding(5, 0, 0, 0);
			header.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT
					, UnitUtils.dipToPixel(context, 50)));

			GradientDrawable gradientHead = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF2C3437,	0xFF00080B });

			gradientHead.setShape(GradientDrawable.RECTANGLE);

			header.setBackgroundDrawable(gradientHead);

			RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleTextParams.setMargins(5, 0, 5, 0);
			titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

			TextView titleText = new TextView(context);

			titleText.setTextColor(Color.WHITE);

			titleText.setText("MAP TYPE");

			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			titleText.setLayoutParams(titleTextParams);

			header.addView(titleText);

			RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeIconParams.setMargins(5, 0, 0, 0);
			closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

			ImageButton closeIcon = new ImageButton(context);
			closeIcon.setAdjustViewBounds(true);
			closeIcon.setImageResource(R.drawable.ic_action_gremove_dark);
			closeIcon.setLayoutParams(closeIconParams);
			closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mapSelectDialog.dismiss();
				}
			});

			header.addView(closeIcon);

			RelativeLayout.LayoutParams separateHeadparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,1);
			separateHeadparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			View separateHead = new View(context);
			separateHead.setLayoutParams(separateHeadparams);
			separateHead.setBackgroundColor(0xFFAAAAAA);

			LinearLayout dialoqLayout = new LinearLayout(context);
			dialoqLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			dialoqLayout.setOrientation(LinearLayout.VERTICAL);

			dialoqLayout.addView(header);
			dialoqLayout.addView(separateHead);
			dialoqLayout.addView(list);

			addExpresswayMenu(dialoqLayout);

			mapSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mapSelectDialog.setContentView(dialoqLayout);
			mapSelectDialog.show();
		}

	}

	private void addExpresswayMenu(LinearLayout parent){
	}




	/**
	 * Returns false, and does nothing, until the floorplan widget exists. It is created by the
	 * first enableFloorplan call that passes its guard.
	 */
	public boolean setFloorplanListener(FloorplanLayerWidget.FloorplanListener floorplanListener){
		boolean boolResult = false;
		if(samMapTileView.getFloorplanWidget() != null){
			samMapTileView.getFloorplanWidget().setFloorplanListener(floorplanListener);
			boolResult = true;
		}

		return boolResult;
	}

	/**
	 * Uses the same widget-present rule as setFloorplanListener and returns false before the
	 * widget exists.
	 */
	public boolean enableFloorplanDefaultMenu(boolean isEnableDefaultMenu){
		boolean boolResult = false;
		if(samMapTileView.getFloorplanWidget() != null){
			samMapTileView.getFloorplanWidget().setEnableDefaultMenu(isEnableDefaultMenu);
			boolResult = true;
		}

		return boolResult;
	}

	public ArrayList<Building> getBuildingMall(){
		ArrayList<Building> buildingMallsInfo = null;
		if(samMapTileView.getFloorplanWidget() != null){
			buildingMallsInfo = samMapTileView.getFloorplanWidget().getBuilding();
		}

		return buildingMallsInfo;
	}

	/**
	 * Returns the widget's result, or false when no widget exists yet.
	 */
	public boolean setCurrentFloor(final String floor){
		boolean boolRes = false;
		if(samMapTileView.getFloorplanWidget() != null){
			boolRes = samMapTileView.getFloorplanWidget().setFloorSelect(floor);
		}

		return boolRes;
	}

	public Floor getCurrentFloor(){
		Floor currentFloor = null;

		if(samMapTileView.getFloorplanWidget() != null){
			currentFloor = samMapTileView.getFloorplanWidget().getCurrentFloor();
		}

		return currentFloor;
	}

	public BalloonOverlayView getBalloonView() {
		return samMapTileView.getCurrentBalloonView();
	}


	/**
	 * Runs on a Timer thread every 300 ms, starting after 300 ms. Each tick centres on the bound,
	 * starts at the minimum zoom and steps up while both corners are inside the tile box, then
	 * steps back one level. For example, with a range of 3 to 18, if the corners fit through 14
	 * but not at 15, the zoom ends at 14.
	 */
	public void zoomToSpanBound(final LatLonBound bound) {
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				setCenter(bound.getCenter().getLatitude(), bound.getCenter().getLongitude());

				int maxZoom = getMaxZoom();
				int zoomLevel = getMinZoom();
				int tmpCurrentZoom = getZoom();
				RotatedTileBox tilebox = samMapTileView.getCurrentRotatedTileBox();

				setZoom(zoomLevel);
				while (zoomLevel < maxZoom) {
					boolean contain = tilebox.containsLatLon(bound.getMinLat(),	bound.getMinLon())
							&& tilebox.containsLatLon(bound.getMaxLat(), bound.getMaxLon());

					if (contain) {
						zoomLevel++;
						setZoom(zoomLevel);
					} else {
						zoomLevel--;
						setZoom(zoomLevel);
						break;
					}
				}
				
				// A zero-size tile box means the view has no size yet. The previous zoom is
				// restored and the next tick tries again. Any other size ends the timer.
				if(tilebox.getPixWidth() == 0 && tilebox.getPixHeight() == 0){
					setZoom(tmpCurrentZoom);
				}else{
					timer.cancel();
				}
			}
		}, 300, 300);
	}

	/**
	 * Same retry scheme as zoomToSpanBound, but the fit test uses two points one radius to the
	 * right of and below the centre.
	 */
	public void zoomToSpanCenterRadius(final double lat, final double lon, final float radiusInMetre) {
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				setCenter(lat, lon);

				int maxZoom = getMaxZoom();
				int zoomLevel = getMinZoom();
				int tmpCurrentZoom = getZoom();
				RotatedTileBox tilebox = samMapTileView.getCurrentRotatedTileBox();

				// Ground distance in metres across the full width at the vertical middle of the
				// view.
				double dist = tilebox.getDistance(0, tilebox.getPixHeight() / 2,
						tilebox.getPixWidth(), tilebox.getPixHeight() / 2);

				// Converts the radius to pixels at the zoom in effect before the search. For
				// example, a width of 1000 px spanning 2000 m with a radius of 500 m gives 250 px.
				int radiusPixels = (int) (((double) tilebox.getPixWidth() / dist) * radiusInMetre);

				LatLon rightLoc = tilebox.getLatLonFromPixel(tilebox.getCenterPixelX()+radiusPixels, tilebox.getCenterPixelY());
				LatLon bottomLoc = tilebox.getLatLonFromPixel(tilebox.getCenterPixelX(), tilebox.getCenterPixelY()+radiusPixels);

				setZoom(zoomLevel);
				while(zoomLevel < maxZoom){
					boolean contain = tilebox.containsLatLon(rightLoc.getLatitude(), rightLoc.getLongitude())
							&& tilebox.containsLatLon(bottomLoc.getLatitude(), bottomLoc.getLongitude());

					if (contain) {
						zoomLevel++;
						setZoom(zoomLevel);
					} else {
						zoomLevel--;
						setZoom(zoomLevel);
						break;
					}
				}

				if(tilebox.getPixWidth() == 0 && tilebox.getPixHeight() == 0){
					setZoom(tmpCurrentZoom);
				}else{
					timer.cancel();
				}
			}
		}, 300, 300);
	}

	public OverlayManager getMapOverlay(){
		return samMapTileView.getMapOverlay();
	}

	public void setOnMarkerClickListener(SamMapTileView.OnMarkerClickListener onMarkerClickListener) {
		samMapTileView.setOnMarkerClickListener(onMarkerClickListener);
	}


	public void setOnCameraChangeListener(SamMapTileView.OnCameraChangeListener onCameraChangeListener) {
		samMapTileView.setOnCameraChangeListener(onCameraChangeListener);
	}

	public void setOnRotationListener(SamMapTileView.OnRotationListener onRotationListener) {
		samMapTileView.setOnRotationListener(onRotationListener);
	}

	public void setMapClickable(boolean isMapClickable) {
		// Sets enabled and clickable on every descendant, including the controls, before it
		// switches touch handling on the tile view itself.
		enableDisableViewGroup(this, isMapClickable);
		samMapTileView.setEnableTouch(isMapClickable);
		samMapTileView.setEnabled(isMapClickable);
	}

	public boolean isMapClickable() {
		return samMapTileView.isEnableTouch();
	}

	/**
	 * Recurses into nested groups, so controls inside zoomLayout and menuSelectMapLayout are
	 * changed too.
	 */
	private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			// set enable and clickable
			view.setClickable(enabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}
	}


	public boolean isOfflineMode(){
		// The mode is static on SamMapTileView, so it is shared by every map view in the process.
		return SamMapTileView.isOfflineMode();
	}

	public void setOfflineMode(boolean isOfflineMode){
		SamMapTileView.setOfflineMode(isOfflineMode);
	}


	/**
	 * The file name is stored as the tile source setting, and the map source is then reloaded from
	 * that setting.
	 */
	public void enableMBTilesSource(String filename){
		samMapTileView.getApplication().getSettings().MAP_TILE_SOURCES.set(filename);
		samMapTileView.getApplication().getSettings().MAP_ONLINE_DATA.set(true);
		mapActivityLayers.updateMapSource(samMapTileView, samMapTileView.getApplication().getSettings().MAP_TILE_SOURCES);
	}

	public void setMBTilesSourceDir(String mbTilesDir){
		samMapTileView.setOfflineMapDir(mbTilesDir);
	}

	public String getMBTilesSourceDir(){
		return samMapTileView.getOfflineMapDir();
	}

	public boolean isEnableMBTilesSource(String filename){
		// True only while the current tile source setting equals the file name, ignoring case.
		return samMapTileView.getApplication().getSettings().MAP_TILE_SOURCES.get().equalsIgnoreCase(filename);
	}


	public void setSamPath(String path){
		samMapTileView.setRootAppDir(path);
	}

	public String getSamPath(){
		return samMapTileView.getRootAppDir();
	}


   // Directions API
	public void showRoute(LatLon from, LatLon to, final NavigationRequestOption option, final OnRouteResultListener onRouteResultListener){
		// Routes with the application's current mode and the proxy directions URL from the
		// configuration. The result arrives through the given listener.
		mapActivity.showRoute(mapActivity.getMyApplication().getSettings().getApplicationMode(), from, to, option, onRouteResultListener, Configs.getInstance().getProxyDirectionInfoConfig().getUrl());
	}

	public void clearRoute(LatLon destination){
		// The activity removes the route that was drawn for this destination.
		mapActivity.clearRoute(destination);
	}
}
