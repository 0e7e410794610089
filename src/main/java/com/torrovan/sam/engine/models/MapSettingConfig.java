/*
 * Holds map display settings read from a JSON object and exposes them through plain getters and
 * setters. parseFromJson reads each key in its own try block, so a missing or unreadable key
 * leaves only that field unchanged and parsing goes on with the next key. On a fresh instance,
 * unset fields keep Java defaults: zero, false or null. Keys under the nested
 * defaultMenuControlSettings object fill the menuControl* fields. miniMap and miniMapLayers are
 * not read by parseFromJson and change only through their setters. The setters store values as
 * given, with no range or consistency checks.
 */
package com.torrovan.sam.engine.models;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapSettingConfig {

    /**
     * Filled from the JSON key "defaultLatitude", not from a key matching this field's name; if
     * that key fails, nothing is printed and the value stays as it was.
     */
    private double defaultLattitude;

    private double defaultLongitude;

    private int minZoom;

    private int maxZoom;

    /**
     * Stored without comparison to minZoom or maxZoom, so a caller that needs minZoom <=
     * defaultZoom <= maxZoom must check it.
     */
    private int defaultZoom;

    private int zoomEnableFloorPlan;

    private int zoomEnableStreetView;

    private int zoomEnableTraffic;

    /**
     * Read as an int from "digitLatLng"; this class applies no rounding to the coordinates itself.
     */
    private int digitLatLng;

    private boolean threeDimension;

    private boolean junction;

    /**
     * Read with getInt, while the related defaultMapType below is read as a string, so the two
     * come from different JSON value types.
     */
    private int defaultMap;

    private String defaultMapType;

    private boolean uiEnable;

    private boolean attribution;

    private boolean scale;

    private boolean locate;

    private boolean search;

    private boolean mousePosition;

    private boolean zoomControl;

    private boolean fullscreen;

    private boolean floorPlan;

    private boolean menuControl;

    private boolean measurement;

    private boolean menuMapSource;

    private boolean menuMapType;

    private boolean streetView;

    /**
     * Stays null until a "mapLanguages" array has been parsed in full or the setter is called.
     */
    private ArrayList<Locale> mapLanguages;

    /**
     * Built with the single-argument Locale constructor, so the whole JSON string becomes the
     * language part.
     */
    private Locale defaultMapLanguage;

    /**
     * parseFromJson never sets this flag, so it stays false unless setMiniMap is called.
     */
    private boolean miniMap;

    /**
     * Like miniMap, filled only through its setter; null on a fresh instance.
     */
    private ArrayList<Integer> miniMapLayers;

    private boolean secondaryClick;

    private boolean secondaryClickShowInfo;

    private boolean secondaryClickShowRoute;

    private boolean secondaryClickShowStreetView;

    /**
     * These eight flags come from the nested "defaultMenuControlSettings" object, not from
     * top-level keys.
     */
    private boolean menuControlCurrentLocation;

    private boolean menuControlPosition;

    private boolean menuControlScale;

    private boolean menuControlStreetView;

    private boolean menuControlZoom;

    private boolean menuControlMeasureTools;

    private boolean menuControlMiniMap;

    private boolean menuControlThreeDimensionMode;

    /**
     * Copies settings from jsObjSetting into this instance, one key at a time. Because a failed
     * key leaves its field untouched, calling this twice merges the inputs: if the first object
     * sets minZoom to 3 and the second has no minZoom, minZoom stays 3. Most failures print the
     * exception message to standard output, and none are passed to the caller.
     */
    public void parseFromJson(JSONObject jsObjSetting) {

        // Latitude and longitude failures are swallowed without output, unlike most keys below.
        try {
            setDefaultLattitude(jsObjSetting.getDouble("defaultLatitude"));
        } catch (Exception e) { }

        try {
            setDefaultLongitude(jsObjSetting.getDouble("defaultLongitude"));
        } catch (Exception e) { }

        // getInt throws when the key is absent or its value can't be read as a number; for example
        // "minZoom": "abc" prints the message and leaves minZoom at its earlier value, 0 on a
        // fresh instance.
        try {
            setMinZoom(jsObjSetting.getInt("minZoom"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setMaxZoom(jsObjSetting.getInt("maxZoom"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setDefaultZoom(jsObjSetting.getInt("defaultZoom"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setZoomEnableFloorPlan(jsObjSetting.getInt("zoomEnableFloorPlan"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setZoomEnableStreetView(jsObjSetting.getInt("zoomEnableStreetView"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setZoomEnableTraffic(jsObjSetting.getInt("zoomEnableTraffic"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setDigitLatLng(jsObjSetting.getInt("digitLatLng"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            // getBoolean throws for values it can't read as a boolean, so the field keeps its
            // previous value in that case.
            setThreeDimension(jsObjSetting.getBoolean("threeDimension"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setJunction(jsObjSetting.getBoolean("junction"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setDefaultMap(jsObjSetting.getInt("defaultMap"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // Read as a string, unlike defaultMap above, which is read as an int.
        try {
            setDefaultMapType(jsObjSetting.getString("defaultMapType"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setUiEnable(jsObjSetting.getBoolean("uiEnable"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setAttribution(jsObjSetting.getBoolean("attribution"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setScale(jsObjSetting.getBoolean("scale"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setLocate(jsObjSetting.getBoolean("locate"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setSearch(jsObjSetting.getBoolean("search"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setMousePosition(jsObjSetting.getBoolean("mousePosition"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // These two handlers use print rather than println, so their messages run on into the next
        // console output with no line break.
        try {
            setZoomControl(jsObjSetting.getBoolean("zoomControl"));
        } catch(Exception e) {
            System.out.print(e.getMessage());
        }

        try {
            setFullscreen(jsObjSetting.getBoolean("fullscreen"));
        } catch(Exception e) {
            System.out.print(e.getMessage());
        }

        try {
            setFloorPlan(jsObjSetting.getBoolean("floorPlan"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setMenuControl(jsObjSetting.getBoolean("menuControl"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setMenuMapSource(jsObjSetting.getBoolean("menuMapSource"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setMenuMapType(jsObjSetting.getBoolean("menuMapType"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setMeasurement(jsObjSetting.getBoolean("measurement"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setStreetView(jsObjSetting.getBoolean("streetView"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // The languages are collected in a local list and handed to the setter only after the loop
        // ends, so if any element fails, the whole array is dropped and mapLanguages keeps its
        // earlier value. This block prints nothing on failure.
        try {
            JSONArray languageJsArr = jsObjSetting.getJSONArray("mapLanguages");

            ArrayList<Locale> langList = new ArrayList<>();

            // An empty JSON array produces an empty list, not null.
            for (int i = 0; i < languageJsArr.length(); i++) {
                // Each string becomes the language of a new Locale, which lowercases it; "EN"
                // gives language "en". A tag such as "en-US" is not split into language and
                // country and is kept whole as the language.
                langList.add(new Locale(languageJsArr.getString(i)));
            }

            // Stores the newly built list itself, replacing any earlier list rather than appending
            // to it.
            setMapLanguages(langList);
        } catch (Exception e) { }

        try {
            // Uses the same Locale conversion as the array elements, so a value such as "VI" is
            // stored as language "vi".
            setDefaultMapLanguage(new Locale(jsObjSetting.getString("defaultMapLanguage")));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            // The four secondaryClick* keys are read independently, so a sub-flag can be true even
            // when secondaryClick itself failed or is false.
            setSecondaryClick(jsObjSetting.getBoolean("secondaryClick"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setSecondaryClickShowInfo(jsObjSetting.getBoolean("secondaryClickShowInfo"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setSecondaryClickShowRoute(jsObjSetting.getBoolean("secondaryClickShowRoute"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            setSecondaryClickShowStreetView(jsObjSetting.getBoolean("secondaryClickShowStreetView"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // If this nested object is missing or isn't an object, the outer catch skips all eight
        // menuControl* keys silently and they keep their earlier values.
        try {
            JSONObject jsObjMenuCtr = jsObjSetting.getJSONObject("defaultMenuControlSettings");

            // Each nested key has its own try block, so one bad value inside the nested object
            // doesn't stop the others.
            try {
                setMenuControlCurrentLocation(jsObjMenuCtr.getBoolean("currentLocation"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                setMenuControlPosition(jsObjMenuCtr.getBoolean("position"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                // This "scale" key lives inside the nested object and sets menuControlScale; the
                // top-level "scale" key sets the separate scale field.
                setMenuControlScale(jsObjMenuCtr.getBoolean("scale"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                // As with scale, this nested "streetView" sets menuControlStreetView, separate
                // from the top-level streetView flag.
                setMenuControlStreetView(jsObjMenuCtr.getBoolean("streetView"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                setMenuControlZoom(jsObjMenuCtr.getBoolean("zoom"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                setMenuControlMeasureTools(jsObjMenuCtr.getBoolean("measureTools"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                // The nested "miniMap" key sets menuControlMiniMap; the miniMap field itself is
                // not read from JSON.
                setMenuControlMiniMap(jsObjMenuCtr.getBoolean("miniMap"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                setMenuControlThreeDimensionMode(jsObjMenuCtr.getBoolean("threeDimensionMode"));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

        } catch (Exception e) { }
    }

    /**
     * Returns the value stored under the JSON key "defaultLatitude"; the getter keeps the field's
     * spelling.
     */
    public double getDefaultLattitude() {
        return defaultLattitude;
    }

    public void setDefaultLattitude(double defaultLattitude) {
        this.defaultLattitude = defaultLattitude;
    }

    public double getDefaultLongitude() {
        return defaultLongitude;
    }

    public void setDefaultLongitude(double defaultLongitude) {
        this.defaultLongitude = defaultLongitude;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getDefaultZoom() {
        return defaultZoom;
    }

    /**
     * Accepts any int, including values outside the range set by minZoom and maxZoom.
     */
    public void setDefaultZoom(int defaultZoom) {
        this.defaultZoom = defaultZoom;
    }

    public int getZoomEnableFloorPlan() {
        return zoomEnableFloorPlan;
    }

    public void setZoomEnableFloorPlan(int zoomEnableFloorPlan) {
        this.zoomEnableFloorPlan = zoomEnableFloorPlan;
    }

    public int getZoomEnableStreetView() {
        return zoomEnableStreetView;
    }

    public void setZoomEnableStreetView(int zoomEnableStreetView) {
        this.zoomEnableStreetView = zoomEnableStreetView;
    }

    public int getZoomEnableTraffic() {
        return zoomEnableTraffic;
    }

    public void setZoomEnableTraffic(int zoomEnableTraffic) {
        this.zoomEnableTraffic = zoomEnableTraffic;
    }

    public int getDigitLatLng() {
        return digitLatLng;
    }

    public void setDigitLatLng(int digitLatLng) {
        this.digitLatLng = digitLatLng;
    }

    public boolean isThreeDimension() {
        return threeDimension;
    }

    public void setThreeDimension(boolean threeDimension) {
        this.threeDimension = threeDimension;
    }

    public boolean isJunction() {
        return junction;
    }

    public void setJunction(boolean junction) {
        this.junction = junction;
    }

    public int getDefaultMap() {
        return defaultMap;
    }

    public void setDefaultMap(int defaultMap) {
        this.defaultMap = defaultMap;
    }

    public String getDefaultMapType() {
        return defaultMapType;
    }

    /**
     * Null is accepted and stored as is.
     */
    public void setDefaultMapType(String defaultMapType) {
        this.defaultMapType = defaultMapType;
    }

    public boolean isUiEnable() {
        return uiEnable;
    }

    public void setUiEnable(boolean uiEnable) {
        this.uiEnable = uiEnable;
    }

    public boolean isAttribution() {
        return attribution;
    }

    public void setAttribution(boolean attribution) {
        this.attribution = attribution;
    }

    public boolean isScale() {
        return scale;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    public boolean isLocate() {
        return locate;
    }

    public void setLocate(boolean locate) {
        this.locate = locate;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public boolean isMousePosition() {
        return mousePosition;
    }

    public void setMousePosition(boolean mousePosition) {
        this.mousePosition = mousePosition;
    }

    public boolean isZoomControl() {
        return zoomControl;
    }

    public void setZoomControl(boolean zoomControl) {
        this.zoomControl = zoomControl;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isFloorPlan() {
        return floorPlan;
    }

    public void setFloorPlan(boolean floorPlan) {
        this.floorPlan = floorPlan;
    }

    public boolean isMenuControl() {
        return menuControl;
    }

    public void setMenuControl(boolean menuControl) {
        this.menuControl = menuControl;
    }

    public boolean isMeasurement() {
        return measurement;
    }

    public void setMeasurement(boolean measurement) {
        this.measurement = measurement;
    }

    public boolean isMenuMapSource() {
        return menuMapSource;
    }

    public void setMenuMapSource(boolean menuMapSource) {
        this.menuMapSource = menuMapSource;
    }

    public boolean isMenuMapType() {
        return menuMapType;
    }

    public void setMenuMapType(boolean menuMapType) {
        this.menuMapType = menuMapType;
    }

    public boolean isStreetView() {
        return streetView;
    }

    public void setStreetView(boolean streetView) {
        this.streetView = streetView;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this configuration;
     * null until languages are set.
     */
    public ArrayList<Locale> getMapLanguages() {
        return mapLanguages;
    }

    /**
     * Keeps the reference passed in, so later changes to that list by the caller show through the
     * getter.
     */
    public void setMapLanguages(ArrayList<Locale> mapLanguages) {
        this.mapLanguages = mapLanguages;
    }

    public Locale getDefaultMapLanguage() {
        return defaultMapLanguage;
    }

    /**
     * No check is made that this locale is one of mapLanguages.
     */
    public void setDefaultMapLanguage(Locale defaultMapLanguage) {
        this.defaultMapLanguage = defaultMapLanguage;
    }

    public boolean isMiniMap() {
        return miniMap;
    }

    /**
     * The only way to set miniMap, since parseFromJson doesn't read it.
     */
    public void setMiniMap(boolean miniMap) {
        this.miniMap = miniMap;
    }

    /**
     * Returns the stored list itself, or null if the setter was never called.
     */
    public ArrayList<Integer> getMiniMapLayers() {
        return miniMapLayers;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setMiniMapLayers(ArrayList<Integer> miniMapLayers) {
        this.miniMapLayers = miniMapLayers;
    }

    public boolean isSecondaryClick() {
        return secondaryClick;
    }

    /**
     * Stored independently of the secondaryClick* sub-flags; setting it to false leaves them
     * unchanged.
     */
    public void setSecondaryClick(boolean secondaryClick) {
        this.secondaryClick = secondaryClick;
    }

    public boolean isSecondaryClickShowInfo() {
        return secondaryClickShowInfo;
    }

    public void setSecondaryClickShowInfo(boolean secondaryClickShowInfo) {
        this.secondaryClickShowInfo = secondaryClickShowInfo;
    }

    public boolean isSecondaryClickShowRoute() {
        return secondaryClickShowRoute;
    }

    public void setSecondaryClickShowRoute(boolean secondaryClickShowRoute) {
        this.secondaryClickShowRoute = secondaryClickShowRoute;
    }

    public boolean isSecondaryClickShowStreetView() {
        return secondaryClickShowStreetView;
    }

    public void setSecondaryClickShowStreetView(boolean secondaryClickShowStreetView) {
        this.secondaryClickShowStreetView = secondaryClickShowStreetView;
    }

    public boolean isMenuControlCurrentLocation() {
        return menuControlCurrentLocation;
    }

    /**
     * The menuControl* setters are called by parseFromJson only when the nested settings object is
     * present and the matching key reads as a boolean.
     */
    public void setMenuControlCurrentLocation(boolean menuControlCurrentLocation) {
        this.menuControlCurrentLocation = menuControlCurrentLocation;
    }

    public boolean isMenuControlPosition() {
        return menuControlPosition;
    }

    public void setMenuControlPosition(boolean menuControlPosition) {
        this.menuControlPosition = menuControlPosition;
    }

    public boolean isMenuControlScale() {
        return menuControlScale;
    }

    public void setMenuControlScale(boolean menuControlScale) {
        this.menuControlScale = menuControlScale;
    }

    public boolean isMenuControlStreetView() {
        return menuControlStreetView;
    }

    public void setMenuControlStreetView(boolean menuControlStreetView) {
        this.menuControlStreetView = menuControlStreetView;
    }

    public boolean isMenuControlZoom() {
        return menuControlZoom;
    }

    public void setMenuControlZoom(boolean menuControlZoom) {
        this.menuControlZoom = menuControlZoom;
    }

    public boolean isMenuControlMeasureTools() {
        return menuControlMeasureTools;
    }

    public void setMenuControlMeasureTools(boolean menuControlMeasureTools) {
        this.menuControlMeasureTools = menuControlMeasureTools;
    }

    public boolean isMenuControlMiniMap() {
        return menuControlMiniMap;
    }

    public void setMenuControlMiniMap(boolean menuControlMiniMap) {
        this.menuControlMiniMap = menuControlMiniMap;
    }

    public boolean isMenuControlThreeDimensionMode() {
        return menuControlThreeDimensionMode;
    }

    /**
     * Last of the nested menu-control flags; on a fresh instance it stays false if the nested key
     * "threeDimensionMode" is missing.
     */
    public void setMenuControlThreeDimensionMode(boolean menuControlThreeDimensionMode) {
        this.menuControlThreeDimensionMode = menuControlThreeDimensionMode;
    }
}
