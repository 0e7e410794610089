/*
 * Shows indoor floor plans on a map view: a tile layer for the plan images and a left-side menu
 * holding a building name and a floor spinner. Each camera change goes to updatefloorplanLocation,
 * which waits 300 ms and then calls getMallforFloorplan, but only when plans are enabled and the
 * zoom is high enough; rapid moves cancel the earlier wait. getMallforFloorplan sends the visible
 * bounding box to the building service on a background thread and passes any changed reply to
 * updateFloorplan on the UI thread. updateFloorplan rebuilds the menu for the first building in
 * the reply. Picking a floor points the layer at that floor's tiles. floorplanresult and
 * mallNameSelected hold the last reply and the building shown, so unchanged data is not redrawn;
 * every disabling path resets both.
 */
package com.torrovan.sam.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrovan.sam.R;
import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.engine.models.Building;
import com.torrovan.sam.engine.models.Floor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.osmand.data.RotatedTileBox;
import net.osmand.map.TileSourceManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloorplanLayerWidget {

    /**
     * Static, so the flag is shared by every instance; it is checked both when a lookup is
     * scheduled and again when its reply arrives.
     */
    private static boolean isEnableFloorplan = false;
    private MapActivity activity;
    private SamMapTileView mapView;
    private MapTileLayer floorplanLayer;
    private TileSourceManager.TileSourceTemplate floorplanTileSource;

    private String requestBuildingUrl = "http://buildings.example/getdata/building.php";
    /**
     * The {layerName} and {cql_filter} placeholders in this template are replaced each time a
     * floor is selected; the template itself is never changed by that step.
     */
    private String requestLayerFloorUrl = "https://floor-tiles.example/?";

    /**
     * Lookups run only when the zoom is at least both minZoom and zoomEnableFloorPlan; maxZoom and
     * the larger of those two become the zoom limits of each tile template.
     */
    private int minZoom = 16;
    private int maxZoom = 23;
    private int zoomEnableFloorPlan = 16;

    /**
     * The base width, which the constructor multiplies by scaleCoefficient to give the pixel width
     * of the menu and of the spinner.
     */
    private int menuWidth = 100;
    private DisplayMetrics dm;
    private float scaleCoefficient = 1;

    private LinearLayout floorplanMenuLayout;
    private boolean isEnableDefaultMenu = true;

    private Timer timer;
    private ArrayList<Building> building;
    /**
     * The last raw reply body. A fetch that returns identical text is ignored, so setting this to
     * "" makes the next reply be processed even if it matches.
     */
    private String floorplanresult = "";
    /**
     * The English name of the building whose menu is shown; the spinner is rebuilt only when the
     * first building in a reply has a different name.
     */
    private String mallNameSelected = "";
    private TextView mallNameTextView;
    private Spinner spinnerFloor;
    private ArrayAdapter adapter;

    public FloorplanListener floorplanListener;
    /**
     * Set only when a spinner choice actually switches the tile template.
     */
    private Floor currentFloor;

    public void setFloorplanListener(FloorplanListener l) {
        this.floorplanListener = l;
    }

    /**
     * The cast means any Activity other than MapActivity throws ClassCastException here.
     */
    public FloorplanLayerWidget(Activity activity, SamMapTileView mapView) {

        this.activity = (MapActivity) activity;
        this.mapView = mapView;

        dm = new DisplayMetrics();
        WindowManager wmgr = (WindowManager) mapView.getContext().getSystemService(Context.WINDOW_SERVICE);
        wmgr.getDefaultDisplay().getMetrics(dm);
        scaleCoefficient = dm.density;
        // Pixels divided by density times 160 gives inches, and the smaller side decides the
        // device class.
        float widthInches = (float) dm.widthPixels / (dm.density * 160);
        float heightInches = (float) dm.heightPixels / (dm.density * 160);
        float dimens = Math.min(widthInches, heightInches);

        // A shorter side over 2.5 in counts as a tablet and gets 1.5x scale. At density 2 with
        // 1600 px wide, that is 5 in, so the scale becomes 3 and menuWidth becomes 300.
        if (dimens > 2.5) {
            scaleCoefficient = scaleCoefficient * 1.5f;
        }

        // On a phone with density 2 the scale stays 2, so the width becomes 200 px.
        menuWidth = (int) (menuWidth * scaleCoefficient);

        // Must run after menuWidth is scaled, because the menu layout params are built from it.
        initial();
    }

    private void initial() {

        // The layer is added at once, but it shows nothing until a floor selection gives it a tile
        // template.
        floorplanLayer = new MapTileLayer(false);
        mapView.addLayer(floorplanLayer, 0.7f);

        // RelativeLayout rules place the menu at the left edge below the compass button; they take
        // effect only if the map view's parent is a RelativeLayout.
        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(menuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsParent.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsParent.addRule(RelativeLayout.BELOW, R.id.sam_compass_button);
        paramsParent.setMargins(0, 5, 0, 5);

        floorplanMenuLayout = new LinearLayout(activity);
        floorplanMenuLayout.setOrientation(LinearLayout.VERTICAL);
        floorplanMenuLayout.setLayoutParams(paramsParent);

        // The menu is added as a sibling of the map view, so the map view must already be attached
        // to a ViewGroup parent when this runs.
        ViewGroup parent = (ViewGroup) mapView.getParent();

        parent.addView(floorplanMenuLayout);

        floorplanMenuLayout.setVisibility((!isEnableDefaultMenu()) ? View.INVISIBLE : View.VISIBLE);
        // This listener is the only automatic trigger for lookups.
        mapView.addCameraChangeListener(new SamMapTileView.OnCameraChangeListener() {

            @Override
            public void onCameraChanged(double lattitude, double longitude) {
                updatefloorplanLocation(lattitude, longitude);
            }
        });

    }

    protected void updatefloorplanLocation(final double lat, final double lon) {

        // Both zoom limits must be met. With minZoom 16 and zoomEnableFloorPlan 18, a zoom of 17
        // takes the clearing branch below.
        if (isEnableFloorplan && mapView.getZoom() >= minZoom && mapView.getZoom() >= zoomEnableFloorPlan) {
            try {
                // Cancelling the previous timer means a burst of camera moves less than 300 ms
                // apart leads to a single lookup.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The first run comes after 300 ms and the period is 2000 ms, but the task cancels
                // the timer after its first run, so it acts as a one-shot delay.
                timer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {

                            public void run() {
                                try {
                                    getMallforFloorplan();
                                    timer.cancel();
                                } catch (Exception e) {
                                    timer.cancel();
                                }

                            }
                        });

                    }
                }, 300, 2000);
            } catch (Exception e) {
            }
        } else {
            // A request still waiting on the timer would bring the menu back.
            if (timer != null) {
                timer.cancel();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onDisActive is reported only if the menu was showing something, so repeated
                    // zoom-outs don't send repeated notices.
                    if (floorplanMenuLayout.getChildCount() > 0) {
                        if (floorplanListener != null) {
                            floorplanListener.onDisActive();
                        }
                    }
                    floorplanMenuLayout.removeAllViews();
                    // Clearing both values ensures the next lookup after zooming back in rebuilds
                    // the menu even if the reply is the same.
                    floorplanresult = "";
                    mallNameSelected = "";
                }
            });
        }

    }

    /**
     * Parses a reply of the form {"data":[{"building":{...,"floors":[...]}}]}, then rebuilds or
     * clears the menu. It returns null for empty input; otherwise it returns every building parsed
     * before any error.
     */
    private ArrayList<Building> updateFloorplan(String input) {
        ArrayList<Building> result = null;
        if (input != null && !input.equalsIgnoreCase("")) {
            result = new ArrayList<Building>();
            try {

                JSONArray buildingArray = new JSONObject(input).getJSONArray("data");

                for (int i = 0; i < buildingArray.length(); i++) {

                    // nameTH, nameEN, latitude and longitude are required. If one is missing, the
                    // outer catch ends parsing, and the buildings already added are kept.
                    JSONObject building = buildingArray.getJSONObject(i).getJSONObject("building");
                    Building boifloorplan = new Building();
                    boifloorplan.nameTH = building.getString("nameTH");
                    boifloorplan.nameEN = building.getString("nameEN");
                    boifloorplan.lattitude = building.getDouble("latitude");
                    boifloorplan.longitude = building.getDouble("longitude");
                    try {
                        boifloorplan.groupmapID = building.getInt("groupMapID");
                    } catch (Exception e) {
                    }

                    // This stays null when "floors" is absent or is an empty array, and the menu
                    // code below treats both the same way.
                    ArrayList<Floor> floorList = null;
                    try {

                        JSONArray floorArray = building.getJSONArray("floors");

                        for (int j = 0; j < floorArray.length(); j++) {

                            Floor floor = new Floor();
                            // Each floor field is optional on its own; a missing one keeps the
                            // Floor default and does not drop the floor.
                            try {
                                floor.floorName = floorArray.getJSONObject(j).getString("boiFloorName");
                            } catch (Exception e) {
                            }
                            try {
                                floor.floorID = floorArray.getJSONObject(j).getString("boiFloorID");
                            } catch (Exception e) {
                            }
                            try {
                                floor.floorLayerName = floorArray.getJSONObject(j).getString("boiFloorLayerName");
                            } catch (Exception e) {
                            }
                            try {
                                floor.floorIndex = floorArray.getJSONObject(j).getInt("boiFloorIndex");
                            } catch (Exception e) {
                            }
                            if (floorList == null) {
                                floorList = new ArrayList<Floor>();
                            }
                            floorList.add(floor);
                        }
                    } catch (Exception e) {
                        // a building without a usable floor list is still kept
                    }

                    boifloorplan.floorList = floorList;
                    result.add(boifloorplan);

                }

            } catch (Exception e) {
                System.out.println("[ERROR]>" + e.getMessage());
            }

            // Only the first building drives the menu. If its name matches mallNameSelected,
            // neither branch runs and the current menu and selection stay as they are.
            if (result != null && result.size() > 0 && !mallNameSelected.equals(result.get(0).nameEN)) {

                mallNameSelected = result.get(0).nameEN;
                ArrayList<String> namelist = new ArrayList<String>();
                if (result.get(0).floorList != null) {
                    for (Floor floor : result.get(0).floorList) {
                        // A null name becomes "", so spinner position i always matches floorList
                        // index i, which onItemSelected depends on.
                        namelist.add(floor.floorName != null ? floor.floorName : "");
                    }
                }
                if (namelist != null && namelist.size() > 0) {

                    // The spinner is reused across rebuilds, and each rebuild gives it a new
                    // adapter and listener.
                    if (spinnerFloor == null) {
                        spinnerFloor = new Spinner(activity);
                    }

                    ViewGroup.LayoutParams paramSpinner = new ViewGroup.LayoutParams(menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    spinnerFloor.setLayoutParams(paramSpinner);

                    adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, namelist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerFloor.setAdapter(adapter);

                    // The listener reads this list, not the building field, so a later reply does
                    // not change what a position means in this spinner.
                    final ArrayList<Building> list = result;
                    spinnerFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                            String floorName = list.get(0).nameEN + "_"
                                    + list.get(0).floorList.get(i).floorLayerName;
                            String floorLayerName = list.get(0).floorList.get(i).floorLayerName;
                            // For a layer "L1" in building "Grand Mall", {layerName} becomes L1
                            // and {cql_filter} becomes BUILDING_N=%27Grand%20Mall%27; only spaces
                            // in the name are encoded.
                            String urlwithfilter = requestLayerFloorUrl
                                    .replace(
                                            "{layerName}",
                                            floorLayerName != null ? floorLayerName : ""
                                    )
                                    .replace(
                                            "{cql_filter}",
                                            "BUILDING_N=%27"
                                                    + list.get(0).nameEN.replace(" ", "%20") + "%27");

                            // Choosing a floor whose name and URL both match the current template
                            // does nothing, and the listener and route layer are not notified
                            // again.
                            if (floorplanTileSource == null
                                    || !floorplanTileSource.getName().equals(floorLayerName)
                                    || !floorplanTileSource.getUrlTemplate().equals(urlwithfilter)) {

                                // The template is named from the building name and the layer name.
                                // Its minimum zoom is the larger of zoomEnableFloorPlan and
                                // minZoom, and both its maximum-zoom arguments take maxZoom.
                                floorplanTileSource = new TileSourceManager.TileSourceTemplate(
                                        floorName,
                                        urlwithfilter,
                                        ".png",
                                        maxZoom,
                                        (zoomEnableFloorPlan > (minZoom) ? zoomEnableFloorPlan : minZoom),
                                        256, 8, 18000, "xyz", maxZoom
                                );

                                floorplanTileSource.setExpirationTimeMinutes(10000);
                                floorplanLayer.setMap(floorplanTileSource);
                                mapView.refreshMap();

                                // Listeners and the route layer hear about a floor only after its
                                // tiles are in place.
                                currentFloor = list.get(0).floorList.get(i);
                                if (floorplanListener != null) {
                                    floorplanListener.onFloorSelected(currentFloor);
                                }

                                updateRoutelayerActiveFloor(currentFloor.floorIndex);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            return;
                        }
                    });

                    // The label is created once and then only its text changes.
                    if (mallNameTextView == null) {
                        mallNameTextView = new TextView(activity);
                        mallNameTextView.setTextColor(Color.WHITE);
                        mallNameTextView.setTypeface(null, Typeface.BOLD);
                        mallNameTextView.setGravity(Gravity.CENTER);
                        mallNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        mallNameTextView.setBackgroundColor(Color.rgb(0, 8, 11));
                    }

                    // A language code containing "TH" once uppercased picks the Thai name; an
                    // empty result then falls back to the English name.
                    if (activity.getResources().getConfiguration().locale.getLanguage().toUpperCase().contains("TH")) {

                        mallNameTextView.setText(result.get(0).nameTH);
                    } else {
                        mallNameTextView.setText(result.get(0).nameEN);
                    }
                    if (mallNameTextView.getText().equals("")) {
                        mallNameTextView.setText(result.get(0).nameEN);
                    }

                    // updateFloorplan is reached from a UI-thread runnable, so this posted change
                    // runs immediately.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            floorplanMenuLayout.removeAllViews();
                            floorplanMenuLayout.addView(mallNameTextView);
                            floorplanMenuLayout.addView(spinnerFloor);

                        }
                    });

                } else {
                    // When the building has no floor names, the menu is cleared and
                    // mallNameSelected is reset so the next reply is tried again.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            mallNameSelected = "";
                            floorplanMenuLayout.removeAllViews();
                        }
                    });
                }
            } else if (result == null || result.size() < 1) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        mallNameSelected = "";
                        floorplanMenuLayout.removeAllViews();
                        if (floorplanListener != null) {
                            floorplanListener.onDisActive();
                        }
                    }
                });
            }

        } else {
            // Empty input, such as the "" that HttpUtils returns on a failed request, clears
            // everything, including floorplanresult.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (floorplanListener != null) {
                        floorplanListener.onDisActive();
                    }
                    floorplanresult = "";
                    mallNameSelected = "";
                    floorplanMenuLayout.removeAllViews();
                }
            });

        }

        return result;
    }

    /**
     * Always returns null; the reply is handled in the thread it starts.
     */
    private String getMallforFloorplan() {

        final double centerLat = mapView.getLatitude();
        final double centerLon = mapView.getLongitude();

        RotatedTileBox tilebox = mapView.getCurrentRotatedTileBox();

        // The bottom-left pixel (0, height) gives the minimum corner and the top-right pixel
        // (width, 0) gives the maximum, so the box is ordered minLon,minLat,maxLon,maxLat.
        final double minLat = tilebox.getLatFromPixel(0, tilebox.getPixHeight());
        final double minLon = tilebox.getLonFromPixel(0, tilebox.getPixHeight());
        final double maxLat = tilebox.getLatFromPixel(tilebox.getPixWidth(), 0);
        final double maxLon = tilebox.getLonFromPixel(tilebox.getPixWidth(), 0);

        final StringBuilder requesturl = new StringBuilder();
        requesturl.append(requestBuildingUrl);
        // Adds & if the base URL already has a query, otherwise ?, e.g.
        // base?lat=13.75&lng=100.5&bbox=100.49,13.74,100.51,13.76.
        requesturl.append(requestBuildingUrl.contains("?") ? "&" : "?");
        requesturl.append("lat=").append(centerLat).append("&lng=").append(centerLon);
        requesturl.append("&bbox=");
        requesturl.append(minLon).append(",").append(minLat).append(",").append(maxLon).append(",").append(maxLat);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request blocks, which is why it runs off the UI thread.
                String result = HttpUtils.getHttpUtilsSimple(requesturl.toString());

                // The comparison and the assignment run on this background thread, before the
                // UI-thread check below.
                if (!floorplanresult.equalsIgnoreCase(result)) {
                    floorplanresult = result;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response that arrives once the floor plans are off or zoomed out of
                            // is dropped.
                            if (!(isEnableFloorplan && mapView.getZoom() >= minZoom && mapView.getZoom() >= zoomEnableFloorPlan)) {
                                floorplanresult = "";
                                return;
                            }
                            // building is replaced on every changed reply, even with null, and
                            // setFloorSelect reads it.
                            building = updateFloorplan(floorplanresult);

                            if (building != null && building.size() > 0) {
                                if (floorplanListener != null) {
                                    // onActive gets only the first building, the same one the menu
                                    // shows.
                                    floorplanListener.onActive(building.get(0));
                                }
                            }

                        }
                    });
                }

            }
        }).start();
        return null;
    }

    /**
     * Performs a plain GET with caching off and a 3000 ms connect timeout while useTimeout is
     * true. Lines are joined with no separator.
     */
    private static class HttpUtils {

        private final static int HTTP_TIMEOUT = 3000;
        /**
         * Holds the most recently opened connection, shared by all callers because it is static.
         */
        public static HttpURLConnection connection;
        private static boolean useTimeout = true;

        public void disconnect(HttpURLConnection connection) {
            if (connection != null)
                connection.disconnect();
        }

        public void useTimeout(boolean use) {
            // Sets a static flag, so it changes the timeout behaviour of every later request.
            useTimeout = use;
        }

        public static String getHttpUtilsSimple(String url) {
            StringBuilder result = new StringBuilder();
            String s;
            try {
                HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
                urlConn.setRequestMethod("GET");
                urlConn.setUseCaches(false);

                if (useTimeout)
                    urlConn.setConnectTimeout(HTTP_TIMEOUT);
                urlConn.connect();
                connection = urlConn;
                InputStream is = urlConn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }
                is.close();
                br.close();
            } catch (Exception e) {
                System.out.println("[DEBUG] Disconnected Floorplan");
                e.printStackTrace();
            }

            return result.toString();
        }
    }

    public TileSourceManager.TileSourceTemplate getFloorplanTemplate() {
        return this.floorplanTileSource;
    }

    public void enableFloorplan(boolean isEnable) {
        // Setting this static flag affects every instance, not just this one.
        isEnableFloorplan = isEnable;

        if (isEnable) {
            // The layer is removed and then added again before an immediate lookup at the current
            // map center.
            mapView.removeLayer(floorplanLayer);
            mapView.addLayer(floorplanLayer, 0.7f);
            updatefloorplanLocation(mapView.getLatitude(), mapView.getLongitude());
        } else {
            // Disabling hides the layer and clears the menu and state but does not call
            // onDisActive.
            mapView.removeLayer(floorplanLayer);
            if (timer != null) {
                timer.cancel();
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    floorplanMenuLayout.removeAllViews();
                    floorplanresult = "";
                    mallNameSelected = "";
                }
            });
        }
        mapView.refreshMap();
    }

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int min_zoom) {

        // This setter can only lower the value: with minZoom 16, passing 18 leaves 16 and passing
        // 14 sets 14. The existing template gets the new value.
        this.minZoom = min_zoom >= minZoom ? minZoom : min_zoom;
        if (this.floorplanTileSource != null) {
            this.floorplanTileSource.setMinZoom(this.minZoom);
        }
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int max_zoom) {
        // Not clamped; it updates the current template and is used for each new one.
        this.maxZoom = max_zoom;
        if (this.floorplanTileSource != null) {
            this.floorplanTileSource.setMaxZoom(this.maxZoom);
        }
    }

    public int getZoomEnableFloorPlan() {
        return zoomEnableFloorPlan;
    }

    public void setZoomEnableFloorPlan(int zoom) {

        // Raised to at least minZoom: with minZoom 16, passing 12 stores 16. It is used for later
        // lookups and for new templates.
        this.zoomEnableFloorPlan = zoom <= minZoom ? minZoom : zoom;
    }

    public String getRequestLayerFloorUrl() {
        return requestLayerFloorUrl;
    }

    public void setRequestLayerFloorUrl(String url) {
        // The current template receives the URL with its placeholders as given. The next floor
        // choice compares it with the filled-in URL and builds a new template if they differ.
        this.requestLayerFloorUrl = url;
        if (this.floorplanTileSource != null) {
            this.floorplanTileSource.setUrlTemplate(this.requestLayerFloorUrl);
        }
    }

    public ArrayList<Building> getBuilding() {
        return building;
    }

    /**
     * Selects the floor with the given name in the floor spinner.
     *
     * @param floorName name of the floor to select
     * @return true if a floor with that name was found
     */
    public boolean setFloorSelect(String floorName) {
        // Only the first building is searched. Position index is valid for the spinner because
        // updateFloorplan builds the spinner entries from the same floor list in the same order.
        if (this.building != null && this.building.size() > 0 && this.building.get(0).floorList != null
                && this.spinnerFloor != null) {
            int index = 0;
            for (Floor floor : this.building.get(0).floorList) {
                if (floor.floorName != null && floor.floorName.equals(floorName)) {
                    this.spinnerFloor.setSelection(index);
                    return true;
                }
                index++;
            }
        }
        return false;
    }

    public Floor getCurrentFloor() {
        return currentFloor;
    }

    public boolean isEnableDefaultMenu() {
        return isEnableDefaultMenu;
    }

    public void setEnableDefaultMenu(boolean isEnableDefaultMenu) {
        this.isEnableDefaultMenu = isEnableDefaultMenu;
        // INVISIBLE keeps the menu's space in the layout. Floor plan lookups keep running while
        // the menu is hidden.
        this.floorplanMenuLayout.setVisibility(isEnableDefaultMenu ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRequestBuildingUrl(String url) {
        this.requestBuildingUrl = url;
    }

    public String getRequestBuildingUrl() {
        return this.requestBuildingUrl;
    }

    private void updateRoutelayerActiveFloor(Integer floorIndex) {
        try {
            // A null index is sent as floor 0. Any exception while reaching the route layer is
            // ignored, so a missing route layer does not stop the floor switch.
            activity.getMapLayers().getRouteLayer().setFloorLevelActive((floorIndex != null) ? floorIndex : 0);
        } catch (Exception e) {

        }
    }

    /**
     * onActive fires after a changed reply yields at least one building; onDisActive fires when
     * plans go inactive through zoom-out or an empty reply; onFloorSelected fires only when a new
     * tile template is applied.
     */
    public interface FloorplanListener {

        public void onActive(Building building);

        public void onDisActive();

        public void onFloorSelected(Floor floor);

    }

}
