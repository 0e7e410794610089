/*
 * Hosts a SamMapView, tracks the device heading from accelerometer and magnetometer readings, and
 * polls the passenger list on a timer. Subclasses call startMap to build the map. Once the map
 * configuration is ready, initMap turns off the built-in controls and onMapCompleted centres on
 * Shared's current location and wires the zoom and traffic buttons. Passenger markers are kept in
 * passengerMarker keyed by uid, and activePassengerUid names the one the driver tapped, which is
 * drawn with the clicked pin. startGetPassengerData schedules a task that sends a Taxi built from
 * the location and currentDirection through ApiClient, and stopGetPassengerData cancels it.
 * Several static fields (statusTimer, GPSDialogVisible, DEFAULT_LAT/LNG) are shared across
 * instances.
 */
package com.torrovan.taxiapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.overlay.Marker;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.PositionChangedEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.google.GPSService;
import com.torrovan.taxiapp.service.model.Direction;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.widget.PopupTransparentLayout;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import net.osmand.data.LatLon;

public class BaseMapActivity extends BaseActivity implements SensorEventListener, Observer {

    /**
     * Zoom level that onMapCompleted passes to setCenter when the map first becomes ready.
     */
    public static final int MAP_ZOOM_LEVEL = 16;

    /**
     * Marker type codes passed to addMarker to choose the pin bitmap; any value not listed here
     * falls back to the green pin.
     */
    public static final int MARKER_TAXI = 11;
    public static final int MARKER_PASSENGER = 12;
    public static final int MARKER_PASSENGER_GREEN = 17;
    public static final int MARKER_DESTINATION = 13;

    public static final int MARKER_ADDRESS_PICKUP = 19;

    private GPSService mGPSService;
    /**
     * Last GPS fix read in showLocaltion; it is also saved to MySharedPreferences as strings.
     */
    public static double DEFAULT_LAT = 0;
    public static double DEFAULT_LNG = 0;
    protected ImageView ic_traffic_google;
    protected ImageView ic_zoomin;
    protected ImageView ic_zoomout;
    protected SamMapView sMapView;
    protected ApiClient apiClient;

    /**
     * Static, so a start from any instance cancels the schedule left by another;
     * stopGetPassengerData nulls it after cancelling.
     */
    private static Timer statusTimer;

    protected Marker currentMarker;

    /**
     * Static guard so onResume does not stack a second location-services dialog while one is open;
     * it is set right after show and cleared by either button.
     */
    public static boolean GPSDialogVisible = false;

    private int inQueueCount;
    private boolean isFullScreen;

    /**
     * Passenger markers currently on the map, keyed by uid; only markers created with a non-null
     * Passenger are stored here.
     */
    public HashMap<String, Marker> passengerMarker;
    /**
     * An empty string means no passenger is selected; changePassengerIcon tests isEmpty to choose
     * between its two branches.
     */
    public String activePassengerUid= "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiClient = new ApiClient(getApplicationContext());
        // Created before any sensor callback, because onSensorChanged and onAccuracyChanged write
        // to it without a null check.
        currentDirection = new Direction();

        mGPSService = new GPSService(this);

        // Subscribes to ObservableObject notifications; update below has an empty body, so
        // subclasses decide what to do with them.
        ObservableObject.getInstance().addObserver(this);

        passengerMarker = new HashMap<>();
    }

    protected void injectView() {
        ButterKnife.bind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Re-checks the location providers on every resume, so returning from the settings screen
        // runs the check again, unless the dialog is already showing.
        if (!GPSDialogVisible) checkLocationProviderAvailable();

        // Registration happens on every resume, while unregistration happens only in onDestroy,
        // inside a try block that swallows any exception.
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //stop service
        stopService();


        try {
            BusProvider.getInstance().unregister(this);
        }catch (Exception e) {}

        // On destroy, shows a toast only when neither fine nor coarse location permission is
        // granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(getApplicationContext(), R.string.gps_not_available, Toast.LENGTH_SHORT).show();
        }
        super.onDestroy();

    }

    /**
     * Each provider query has its own try block, so a failing query counts as that provider being
     * disabled. The dialog appears only when both the GPS and network providers are off.
     */
    public void checkLocationProviderAvailable() {
        //Check provider available
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled =false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if(!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.text_please_open_location_service));
            dialog.setPositiveButton(getResources().getString(R.string.text_please_open_location_service2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    // Opens the system location settings so the user can turn a provider on.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                    GPSDialogVisible = false;
                }
            });

            dialog.setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    GPSDialogVisible = false;
                }
            });
            dialog.show();
            // Marked visible after show; either button's handler clears the flag again.
            GPSDialogVisible = true;
        }
    }

    ///////////------- PUSH TO SERVICE -----------/////////////////

    private Intent service;
    private PendingIntent intent;
    private AlarmManager alarm;
    private TimerTask timer;

    /**
     * Writes the position and heading as JSON strings into the extras of the service Intent;
     * nothing happens while service is null.
     */
    public void setServiceParameter(LatLon latlng, Direction direction) {

        if (service != null) {

            Gson gson = new Gson();
            service.putExtra("latlng", gson.toJson(latlng));
            service.putExtra("direction", gson.toJson(direction));
        }
    }

    /**
     * Cancels any running poll first, so only one timer exists. When taxi_id is null,
     * TaxiActivity.taxi_id is loaded from loadTaxiID, and each tick reads that static field. The
     * first run is immediate, then it repeats every Shared.REQUEST_UPDATE_TIMER.
     */
    public void startGetPassengerData(final String taxi_id, final String device_id, final int type, final String carType) {

        stopGetPassengerData();

        if (taxi_id == null) {

            TaxiActivity.taxi_id = loadTaxiID();
        }

        setServiceParameter(Shared.getCurrentLocation(), getCurrentDirection());

        // This local instance shadows the field and is the one captured by the task.
        final ApiClient apiClient = new ApiClient(getApplicationContext());

        timer = new TimerTask() {
            @Override
            public void run() {

                // java.util.Timer runs tasks on its own background thread, so the request building
                // and the ApiClient call are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Taxi param = new Taxi(device_id);

                        if (taxi_id != null) {

                            param.set_id(taxi_id);

                        } else {

                            param.set_id(TaxiActivity.taxi_id);
                        }
                        // Location and heading are read on each tick, so every request carries the
                        // latest values rather than those present at scheduling time.
                        param.setCurlat(Shared.getCurrentLocation().getLatitude());
                        param.setCurlng(Shared.getCurrentLocation().getLongitude());
                        param.setCartype(carType);
                        param.setAccuracy(getCurrentDirection().getAccuracy());
                        param.setDegree(getCurrentDirection().getDegree());

                        apiClient.doGetPassengerList(param);

                    }
                });
            }
        };

        statusTimer = new Timer();
        statusTimer.schedule(timer, 0, Shared.REQUEST_UPDATE_TIMER);
    }

    public void stopGetPassengerData() {

        if (statusTimer != null) {

            // cancel stops future runs and purge drops the cancelled tasks. The field is then
            // nulled because a cancelled Timer cannot schedule again, so the next start must
            // create a new one.
            statusTimer.cancel();
            statusTimer.purge();
            statusTimer = null;
        }
    }

    /**
     * Calls cancel on TaxiActivity's static status timer and clears the reference so it counts as
     * stopped; the next method does the same for the interval timer.
     */
    public void initStopGetPassengerCall(){
        if (TaxiActivity.getTaxiStatusTimer != null) {
            TaxiActivity.getTaxiStatusTimer.cancel();
            TaxiActivity.getTaxiStatusTimer = null;
        }
    }

    public void initStopGetStautsPassengerCall(){
        if (TaxiActivity.getTaxiIntervalStatusTimer != null) {
            TaxiActivity.getTaxiIntervalStatusTimer.cancel();
            TaxiActivity.getTaxiIntervalStatusTimer = null;
        }
    }

    /**
     * Stops the service only when a service Intent has been set up.
     */
    public void stopService(){

        if (service != null){

            stopService(service);
        }
    }
    ////////////////////////////////////////////////////////////////

    //////////--- Map View Delegate ---//////////////////////////////////////////

    public void startMap(final Activity activity) {
        // Builds the map view and hands it to setMapView before initialising it, so getMapView
        // returns this view from then on.
        sMapView = new SamMapView(activity);
        setMapView(sMapView);
        sMapView.initMap();

        // If the map configuration is already updated, initMap runs now. Otherwise it waits for
        // the listener, and a callback with isChanged false leaves the map uninitialised.
        if (sMapView.isConfigurationUpdated()) {
            initMap();
        } else {
            sMapView.setSamConfigChangedListener(new SamMapView.OnSamConfigChangedListener() {
                @Override
                public void onChanged(boolean isChanged) {
                    if (isChanged) {
                        initMap();
                    }
                }
            });
        }
    }

    /**
     * Turns off the built-in compass, zoom, ruler, traffic and rotation controls; this activity
     * supplies its own zoom and traffic buttons in onMapCompleted.
     */
    private void initMap() {
        sMapView.enableCompass(false);
        sMapView.enableCurrentLocation(false);
        sMapView.enableMenuSelectMap(false);
        sMapView.enableMenuSetting(false);
        sMapView.enableZoomController(false);
        sMapView.enableRulerScale(false);
        sMapView.enableTrafficInfo(false);
        sMapView.setEnableRotaion(false);

        // Calls onMapCompleted last, after every control has been disabled.
        getMapView().setShowMapPosition(false);
        onMapCompleted();
    }

    public void onMapCompleted() {
        // set center map at the current location
        setCenter(Shared.getCurrentLocation(), MAP_ZOOM_LEVEL);

        ic_traffic_google = (ImageView) findViewById(R.id.ic_traffic_google);
        ic_zoomin = (ImageView) findViewById(R.id.ic_zoomin);
        ic_zoomout = (ImageView) findViewById(R.id.ic_zoomout);

        // Each button is optional in the layout; when findViewById returns null, no listener is
        // attached.
        if(ic_zoomin != null)
        ic_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sMapView.zoomIn();
            }
        });

        if(ic_zoomout != null)
        ic_zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sMapView.zoomOut();
            }
        });

        if(ic_traffic_google != null)
        ic_traffic_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the first traffic layer whose name contains "Google" or "google" and
                // swaps the button icon to match; break stops after one layer. If no name matches,
                // nothing changes.
                for (String trafName : sMapView.getTrafficList() ){

                    if ( (trafName.contains("Google") || trafName.contains("google")) )
                    {
                        if (sMapView.isEnableTraffic(trafName)) {
                            sMapView.enableTraffic(trafName, false);
                            ic_traffic_google.setImageResource(R.drawable.btn_traffic01);

                        } else {

                            sMapView.enableTraffic(trafName, true);
                            ic_traffic_google.setImageResource(R.drawable.btn_trafficactive01);
                        }
                        break;
                    }
                }

            }
        });

        // Records the map centre after setCenter has moved it, keeping Shared in step with the
        // view.
        Shared.currentMapCenterLat = sMapView.getCenter().getLatitude();
        Shared.currentMapCenterLng = sMapView.getCenter().getLongitude();
    }

    public SamMapView getMap() {
        return sMapView;
    }

    public void addMap2View(RelativeLayout view) {
        // Index 0 places the map beneath the layout's other children, so buttons laid over it stay
        // on top.
        view.addView(sMapView, 0);
    }

    public void clearMap() {
        if (getMap() != null && getMap().getMapOverlay() != null) {
            getMap().getMapOverlay().clear();
        }
    }

    @Override
    public void refreshMap(){
        getMapView().refreshMap();
    }

    /**
     * Empties both the overlay and passengerMarker but keeps activePassengerUid, so a re-added
     * marker with that uid gets the clicked pin again in addMarker.
     */
    public void clearAllMarker_ExceptPopUp() {
        clearMap();
        passengerMarker.clear();
        refreshMap();
    }

    public void clearActivePassengerUid() {
        activePassengerUid = "";
    }

    /**
     * Looks for a stored marker whose name equals activePassengerUid. If none is found, it clears
     * the overlay, drops that uid key, re-adds the current marker of markerType and then every
     * stored marker. If one is found, it removes and re-adds only that marker. It returns true
     * when no such marker exists; for example, with activePassengerUid "" and no marker named "",
     * the map is rebuilt and the result is true.
     */
    public boolean activePassengerOffLine(int markerType) {
        boolean contain = false;

        Marker activePassMarker = null;

        for (Map.Entry<String, Marker> entry : passengerMarker.entrySet()) {
            Marker value = entry.getValue();

            if (value.getName().equals(activePassengerUid)) {
                contain = true;
                // update
                activePassMarker = value;
                break;
            }
        }

        if (!contain) {
            clearMap();
            passengerMarker.remove(activePassengerUid);
            addCurrentMarker(markerType);

            for (Map.Entry<String, Marker> entry : passengerMarker.entrySet()) {
                Marker value = entry.getValue();
                addMarker(value);
            }
        }else {
            removeMarker(activePassMarker);
            addMarker(activePassMarker);
        }

        refreshMap();


        return !contain;
    }

    /**
     * Posts the view's height when it is visible and 0 otherwise, so subscribers can move the map
     * controls clear of it.
     */
    public void updateMapControllerPosition(LinearLayout view) {
        int i = 0;

        if (view.getVisibility() == View.VISIBLE) {
            i = view.getHeight();
        }

        BusProvider.getInstance().post(new PositionChangedEvent(i));
    }

    public void removeMarker(Marker marker) {

        if (marker != null) {

            if (getMap() != null && getMap().getMapOverlay() != null) {
                getMap().getMapOverlay().remove(marker);
            }
        }
    }

    /**
     * A null position is replaced by 0,0. Non-taxi markers get a transparent popup and a click
     * handler bound to the captured passenger. For example, the current marker added with
     * MARKER_TAXI gets neither, and because its passenger is null it is not stored in
     * passengerMarker.
     */
    public Marker addMarker(LatLon latlng, String uid, String name, String phone, int type, Direction direction, boolean isPopupable, final Passenger passenger) {

        Bitmap markerPin = null;

        if (type == MARKER_PASSENGER){
            markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_passenger);
        }else if (type == MARKER_PASSENGER_GREEN){
            markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_passenger_clicked);
        }else if (type == MARKER_TAXI) {
            markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.taxi_locat);
        }else if (type == MARKER_DESTINATION) {
            markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_destination_app);
        }else if (type == MARKER_ADDRESS_PICKUP) {
            markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location);;
        }else {
            markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.pin_green);
        }


        if (latlng == null) {
            latlng = new LatLon(0, 0);
        }

        Marker mk = new Marker(markerPin, latlng, uid,  phone);

        if (type != MARKER_TAXI) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            PopupTransparentLayout transparentLayout = new PopupTransparentLayout(BaseMapActivity.this);

            mk.setPopupView(transparentLayout, 0);

            mk.setOnClickListener(new Marker.OnClickListener() {
                @Override
                public void onClick(Marker marker) {

                    changePassengerIcon(marker, passenger);

                }
            });

            //List เก็บข้อมูล Passenger ทั้งหมดที่ อยู่ใน Map
            if (passenger != null){
                // Only markers tied to a passenger are tracked, so self or destination markers
                // never appear in passengerMarker.
                passengerMarker.put(uid, mk);
            }

            // Restores the highlighted pin when the selected passenger's marker is recreated, for
            // instance after clearAllMarker_ExceptPopUp.
            if (passenger != null && uid.equals(activePassengerUid) ) {

                Bitmap markerPinClicked = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_passenger_clicked);
                mk.setMarkerIcon(markerPinClicked);
            }
        }

        // The marker is still returned when the map or overlay is missing, but it is then not
        // drawn.
        if (getMapView() != null && getMapView().getMapOverlay() != null) {
            getMapView().getMapOverlay().add(mk);
        }

        return mk;
    }

    public void addMarker(Marker marker) {

        if (marker != null) {

            if (getMapView() != null && getMapView().getMapOverlay() != null) {
                getMapView().getMapOverlay().add(marker);
            }
        }
    }

    public void addCurrentMarker(int type) {

        // Removes the previous self marker before adding the new one, so only one exists on the
        // overlay.
        removeMarker(currentMarker);
        currentMarker = addMarker(Shared.getCurrentLocation(), null, null, null, type, currentDirection, false, null);

        refreshMap();
    }

    /**
     * Both branches make the tapped marker active, give it the clicked pin, store it under its
     * name and show the passenger details. The second branch first resets the previously active
     * marker, if it is still stored, to the plain passenger pin.
     */
    public void changePassengerIcon(final Marker marker, final Passenger passenger){
        if (activePassengerUid.isEmpty() && passenger != null) {
            // set new active UID
            Bitmap markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_passenger_clicked);

            activePassengerUid = marker.getName();
            marker.setMarkerIcon(markerPin);
            passengerMarker.put(activePassengerUid, marker);

            TaxiActivity.showPassengerDetails(passenger);
        } else {
            // update active UID
                if (passengerMarker.get(activePassengerUid) != null) {
                    Bitmap markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_passenger);
                    passengerMarker.get(activePassengerUid).setMarkerIcon(markerPin);
                }

            activePassengerUid = marker.getName();
            Bitmap markerPin = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_passenger_clicked);

            marker.setMarkerIcon(markerPin);
            passengerMarker.put(activePassengerUid, marker);

            TaxiActivity.showPassengerDetails(passenger);
        }

        // Removing and re-adding the marker makes the overlay draw it with its new icon.
        removeMarker(marker);
        addMarker(marker);
    }

    ///////////------Sensor View Delegate---------//////////////////////////////

    private float[] mGravity;
    private float[] mGeomagnetic;
    protected Direction currentDirection;

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        if ( mGravity != null && mGeomagnetic != null ){

            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false when the readings cannot give a rotation, and the
            // heading then keeps its previous value.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);

            if (success) {

                float[] orientation = new float[3];

                SensorManager.getOrientation(R, orientation);

                // Azimuth is in radians from -π to π, so the degree value falls between -180 and
                // 180. Negative values are shifted up; for example, -90 becomes 270, giving a
                // range of 0 to 360.
                float azimuth = orientation[0]; //orientation contains: azimuth, pitch and roll
                float directionDegree = (float) Math.toDegrees(azimuth);

                if (directionDegree<0){
                    directionDegree = 360 +directionDegree;
                }

                currentDirection.setDegree(directionDegree);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy goes onto the same Direction object that each polling request reads.
        currentDirection.setAccuracy(accuracy);
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * @param location Center point at {@code location}
     * @param zoomlevel zoom level
     */

    public void setCenter(LatLon location, int zoomlevel) {

        Shared.currentMapCenterLat = location.getLatitude();
        Shared.currentMapCenterLng = location.getLongitude();

        if (Shared.currentMapCenterLat != 0 && Shared.currentMapCenterLng != 0) {

            setCenter(location);
        }else {

            mGPSService.getLocation();
            showLocaltion();
        }

        sMapView.setZoom(zoomlevel);
    }

    private void showLocaltion() {

        // Does nothing unless the GPS service reports a location. Even when the fix is 0,0 and the
        // alert appears, the fix is still saved, used as the centre, and the GPS is closed.
        if (mGPSService.isLocationAvailable) {

            DEFAULT_LAT = mGPSService.getLatitude();
            DEFAULT_LNG = mGPSService.getLongitude();

            if (DEFAULT_LAT == 0 && DEFAULT_LNG == 0) {
                initAlertDialogLocation();
            }

            MySharedPreferences.addLocaltionLat(BaseMapActivity.this,String.valueOf(DEFAULT_LAT));
            MySharedPreferences.addLocaltionLng(BaseMapActivity.this,String.valueOf(DEFAULT_LNG));

            sMapView.setCenter(mGPSService.getLatitude(), mGPSService.getLongitude());

            mGPSService.closeGPS();
        }
    }

    private void initAlertDialogLocation() {

        // Uses TaxiActivity.activity as the dialog's context; setCancelable(false) means one of
        // the two buttons must close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(TaxiActivity.activity);
        builder.setTitle("ไม่มีการเข้าถึงตำแหน่ง");
        builder.setMessage("ไม่พบตำแหน่งปัจจุบันของคุณ คุณจะไม่สามารถรับงานได้ โปรดตรวจสอบจีพีเอสของคุณ");
        builder.setCancelable(false);

        builder.setPositiveButton("ตรวจสอบ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

            }
        });

        builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }

    public void setCenter(LatLon location) {
        sMapView.setCenter(location.getLatitude(), location.getLongitude());
    }

    public Direction getCurrentDirection(){

        // Never returns null. When the field is unset, a new default Direction is returned, and
        // values written to it are not kept.
        return (currentDirection == null) ? new Direction() : currentDirection;
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For request code 1, a denied or cancelled request (an empty result array) shows a toast;
        // a granted result takes no action here.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {

                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
