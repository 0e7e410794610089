/*
 * Runs as a foreground Android service that keeps a Socket.IO connection open and reports the
 * driver's position to two servers. onCreate reads the taxi ID, registers the socket listeners,
 * connects, and then calls startInForeground, which builds the ongoing notification and schedules
 * HelperTime. Once a minute, HelperTime loads the car details and posts both a location update and
 * a GPS booking record through Retrofit. onStartCommand feeds the service from intent extras: a
 * new Location is emitted on the socket at once and kept for the next timer run, credit info
 * restarts the credit timer, and car/citizen values replace those the timer would otherwise read
 * from preferences. Incoming socket events raise notifications, store messages and broadcast UI
 * updates.
 */
package com.torrovan.taxiapp;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.CreditAndRoundInfo;
import com.torrovan.taxiapp.service.model.Direction;
import com.torrovan.taxiapp.service.model.NotificationModel;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.service.wrapper.DoBookingGPSResponse;
import com.torrovan.taxiapp.service.wrapper.DoUpdateLocationResponse;
import com.torrovan.taxiapp.utility.Manage;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonObject;

import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TaxiBackgroundService extends Service {

    /**
     * Period of the HelperTime schedule in milliseconds: 60000 ms is one minute, and the first run
     * happens with no delay.
     */
    public static final long REQUEST_UPDATE_TIMER_BOOKING = 60000;

    // booking taxi OK running Background.

    private ApiClient apiClient;

    /**
     * Read once in onCreate from the "taxiID" preferences, and empty if nothing was stored there;
     * it is sent as the "id" field of each UPDATE_LAT_LNG emit.
     */
    private String driverId;

    /**
     * Created in startInForeground; the "new notification" socket listener stores each received
     * notification through it.
     */
    private DBHelper mHelper;

    private final int ROUND_TIME_HANDLER = 1*60*1000;

    /**
     * curDir, curLat and curLng are rebuilt by doBookingTaxiOKGPS on each timer run, from the last
     * intent Location or, before one arrives, from the saved preference values.
     */
    private float curDir;
    private Double curLat, curLng;
    private final String NOTIFICATION_TITLE = "Taxi-Beam Driver";
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Replaced each time an intent carries creditAndRoundInfo, and stopped in onDestroy.
     */
    private CreditTimer creditTimer;
    /**
     * Last Location delivered to onStartCommand; while it is still null, doBookingTaxiOKGPS falls
     * back to the coordinates saved in preferences.
     */
    private Location location;
    /**
     * Drives HelperTime; it is created in startInForeground during onCreate and cancelled in
     * onDestroy.
     */
    private Timer timer;

    /**
     * Built in the constructor; listeners are attached in onCreate before connect is called.
     */
    private Socket mSocket;

    /**
     * Left at its default false, and onUnbind returns it, which tells the system not to call
     * onRebind.
     */
    private boolean mAllowRebind;

    protected Direction currentDirection;

    /**
     * Driver and car details sent with each GPS booking. They come from intent extras in
     * onStartCommand, or from the "taxiDetails" preferences when HelperTime finds a plate part
     * empty.
     */
    String sCitizenid = "";
    String sCarprovince = "";
    /**
     * format_carplate joins prefix and plate with a dash: prefix "AB" and plate "1234" give
     * "AB-1234".
     */
    String sPrefixCarplate = "", sCarplate = "", format_carplate = "";

    private double speed = 0.000;

    Boolean isGPSEnabled = false;

    /**
     * Rounded to an int before it is sent with the location update.
     */
    private float curAccuracy = 0.000f;

    /**
     * Last value of the "statusRunning" extra; when it equals "STOP", broadcastMessage also brings
     * TaxiActivity to the front.
     */
    private String sStatusRunning = "";

    // dialog wait booking .
    Dialog dialog_wait_taxi_ok;

    LocationManager locationManager;

    /**
     * The socket object is created here, before onCreate, so that onCreate has an instance to
     * register listeners on and connect; a malformed endpoint URI is caught and ignored.
     */
    public TaxiBackgroundService() {
        try {
            mSocket = IO.socket(ApiConstant.getSocketEndpoint());
        } catch (URISyntaxException e) {
        }
    }

    /**
     * Order matters here. driverId and apiClient must exist before any socket event or timer run
     * uses them. Listeners are registered before connect so the EVENT_CONNECT handler sees the
     * first connection. startInForeground comes last because it starts the timer that calls the
     * API client.
     */
    @Override
    public void onCreate() {

        // Get Taxi ID From Shared
        driverId = getSharedPreferences("taxiID", Context.MODE_PRIVATE).getString("taxiID", "");

        apiClient = new ApiClient(this);

        currentDirection = new Direction();
        initSocketEventListener();
        mSocket.connect();

        startInForeground();

    }

    /**
     * Builds the ongoing notification and registers its channel on Android O and later. It then
     * creates the database helper, announces SERVICE_READY, starts the once-a-minute HelperTime
     * schedule, and finally promotes the service with startForeground.
     */
    private void startInForeground() {

        // The intent to launch when the user clicks the expanded notification
        Intent notificationIntent = new Intent(this, TaxiActivity.class);
        // Tapping the ongoing notification opens TaxiActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "1337")
                        .setSmallIcon(R.drawable.ic_launcher_white)
                        .setContentTitle(NOTIFICATION_TITLE)
                        .setContentText("แอพพลิเคชั่นกำลังทำงานอยู่...")
                        .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and later a notification must belong to an existing channel; this channel
            // ID matches the one given to every builder in this class.
            NotificationChannel channel = new NotificationChannel("1337", "1337", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("1337");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        mHelper = new DBHelper(getApplicationContext());
        // onStartCommand has not run yet, so sStatusRunning is still empty and only the UI
        // broadcast goes out, not the activity launch.
        broadcastMessage("SERVICE_READY");

        // send the taxi location and booking data every minute
        timer = new Timer();
        HelperTime task = new HelperTime();
        // A delay of 0 runs the first upload at once, then repeats every
        // REQUEST_UPDATE_TIMER_BOOKING ms on the Timer's own background thread.
        timer.schedule(task, 0, REQUEST_UPDATE_TIMER_BOOKING);

        // FLAG_NO_CLEAR stops the user from swiping the ongoing notification away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // The ongoing notification uses this ID, while the one-off alerts below post under 1000,
        // so they never replace it.
        startForeground(1337, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent can be null when the system recreates a START_STICKY service, so every extra
        // read is inside this check.
        if(intent != null   ) {
            if(intent.hasExtra("location")) {
                location = (Location) intent.getExtras().get("location");
                // The position is pushed on the socket immediately and also kept in location for
                // the next minute's upload.
                storeLocationToServer(location);
            }

            if(intent.hasExtra("creditAndRoundInfo")) {
                // Each intent with credit info discards any running credit timer and starts a
                // fresh one.
                initCreditAndRoundHandle(this, (CreditAndRoundInfo) intent.getSerializableExtra("creditAndRoundInfo"));
            }

            if(intent.hasExtra("statusRunning")) {
                sStatusRunning = (String) intent.getExtras().get("statusRunning");
            }

            // When this matches, all four car/citizen fields are reread from the extras, so a key
            // that is absent sets its field to null. HelperTime later reloads null or empty plate
            // parts from preferences.
            if(intent != null && intent.hasExtra("message") ||
                    intent.hasExtra("citizenid" ) ||
                    intent.hasExtra("carprovince" )  ||
                    intent.hasExtra("car_type")  ||
                    intent.hasExtra("prefixCarplate")  ||
                    intent.hasExtra("Carplate")  ) {
                String message = (String) intent.getExtras().get("message");
                sCitizenid = (String) intent.getExtras().get("citizenid");
                sCarprovince = (String) intent.getExtras().get("carprovince");
                sPrefixCarplate =  (String) intent.getExtras().get("prefixCarplate");
                sCarplate =  (String) intent.getExtras().get("Carplate");

                Log.i("POP" , "sPrefix : " + sPrefixCarplate + "\n" +
                        "sCarPlate : " + sCarplate + "\n" +
                        "sCarProvince : " + sCarprovince + "\n" +
                        "sCitizenId : " + sCitizenid );
            }
        }


        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent to this method.
        return START_STICKY;
    }

    /**
     * Called once a minute from HelperTime. It builds two payloads from one position: a JSON
     * booking record (fleet, citizen, plate and timestamped position) for the GPS endpoint, and a
     * Taxi object for the driver location update. Both requests are fired asynchronously, without
     * waiting for either.
     */
    public void doBookingTaxiOKGPS(String fleet_id, String citizen_id, String number, String province) {

        JsonObject jsonObj = new JsonObject();
        JsonObject fleet = new JsonObject();
        JsonObject jsonlicense_plate = new JsonObject();
        JsonObject pos = new JsonObject();

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        // Until a Location has arrived, the coordinates are parsed from strings saved in
        // preferences, which must therefore hold numbers. The bearing comes from currentDirection
        // instead.
        if(location == null ) {
            curLat =  Double.parseDouble(MySharedPreferences.getLocaltionLat(TaxiBackgroundService.this)) ;
            curLng =  Double.parseDouble(MySharedPreferences.getLocaltionLng(TaxiBackgroundService.this));
            curDir = getCurrentDirection().getDegree();

        } else {
            curLat = location.getLatitude();
            curLng = location.getLongitude();

            if(location != null){
                curDir = location.getBearing();
            }
        }

        // The nested objects are attached before their properties are set; Gson's JsonObject keeps
        // the reference, so the later properties still appear in the sent JSON as fleet,
        // license_plate and pos sub-objects.
        jsonObj.add("fleet", fleet);
        fleet.addProperty("fleet_id", fleet_id);
        jsonObj.addProperty("citizen_id", citizen_id);
        jsonObj.add("license_plate", jsonlicense_plate);
        jsonlicense_plate.addProperty("number", number);
        jsonlicense_plate.addProperty("province", province);


        // Epoch milliseconds taken when this method started, not when the request is sent.
        jsonObj.addProperty("ts",timestamp.getTime());
        jsonObj.add("pos", pos);
        pos.addProperty("dir", curDir);
        pos.addProperty("lat", curLat);
        pos.addProperty("lon", curLng);

        Log.i("POP" , "data : " + jsonObj);
        Taxi param = new Taxi(Manage.getIMEI(this));
        param.set_id(Shared.loadTaxiID(this));
        param.setDevice_id(Manage.getDeviceName());
        param.setCurlat(curLat);
        param.setCurlng(curLng);
        param.setDegree(curDir);

        // Math.round on a float gives an int: 7.6f becomes 8 and 7.4f becomes 7.
        int iCurAccuracy = Math.round(curAccuracy);
        param.setAccuracy(iCurAccuracy);

        Log.i("POP", "data : == " + param.get_id() + "\nDevice_id : " +
                param.getDevice_id() + "\nLat : "
                + param.getCurlat() + "\nLng : " + param.getCurlng()
                + "\nDegree : " + param.getDegree() +
                "\nAccuracy : " + param.getAccuracy());

        // update the driver location on the server
        doDriverUpdateLocation(param);
        //  Send Parameter to function @DoBookingGPS
        DoBookingGPS(jsonObj);
    }

    /**
     * Posts the driver's position through the default API client. The result is only logged and a
     * failure is not retried, so the next attempt is the next timer run.
     */
    public void doDriverUpdateLocation(Taxi param) {
        Callback<DoUpdateLocationResponse> callback = new Callback<DoUpdateLocationResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.Log(Log.ERROR, "Service Error : doDriverUpdateLocation " + error.toString());
            }

            @Override
            public void success(DoUpdateLocationResponse result, Response response) {
                try {
                    Log.i("POP", "Success : status == " + result.isStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("POP", "Success : status ==  Error");
                }
            }
        };
        apiClient.getInstance().driverUpdateLocation(param, callback);
    }


    // Function booking call Taxi booking OK GPS POST THIRDPARTY
    public void DoBookingGPS(JsonObject param) {

        // Sends the booking JSON through the separate GPS client, authenticated with the
        // basic-auth key stored in preferences; the outcome is only logged.
        Callback<DoBookingGPSResponse> callback = new Callback<DoBookingGPSResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Log.i("POP", "Error : " + error.toString());
            }

            @Override
            public void success(DoBookingGPSResponse result, Response response) {
                Log.i("POP", "Success : " + result.getMessage() +
                        "\ncode : " + result.getCode());
            }
        };
        apiClient.getInstanceGPS().booking_taxiok_gps(MySharedPreferences.getKeyBasicAuth(this),
                param, callback);
    }

    /**
     * Returns a fresh Direction when the field is null, so callers can call getDegree without a
     * null check.
     */
    public Direction getCurrentDirection(){
        return currentDirection == null ? new Direction() : currentDirection;
    }

    /**
     * Returning null means clients cannot bind. The service is driven only by start intents, its
     * timer and the socket.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if(mHandler != null) mHandler.removeCallbacks(mRunnable);
        // timer is always created during onCreate, so it is non-null by the time the service is
        // destroyed.
        timer.cancel();
        if(creditTimer != null) creditTimer.stop();

        if(android.os.Build.VERSION.SDK_INT>=24){
            stopForeground(true);
        }

        Toast.makeText(this, "Service done", Toast.LENGTH_SHORT).show();

        // Sent while still connected: an emit after the disconnect would wait for a reconnect.
        mSocket.emit("BACKGROUND_TERMINATE", Shared.loadTaxiID(getApplicationContext()));
        mSocket.disconnect();
        // The service runs in its own process (manifest), so this clears only that process's
        // observers.
        ObservableObject.getInstance().deleteObservers();
    }


    /**
     * Used for WAKEUP_DEVICE. It posts an auto-cancelling alert whose tap opens TaxiActivity,
     * carrying a wakeUpApp extra, on top of its parent stack, and then wakes the screen. It shares
     * ID 1000 with the three-argument overload, so a newer alert of either kind replaces the older
     * one.
     */
    private void showNotification(String title, String message) {
        long[] vibratePattern = new long[]{0, 100, 200, 300};
        Intent intent = new Intent(this, TaxiActivity.class);
        intent.putExtra("wakeUpApp", "wakeUpApp");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(TaxiActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 is fixed, so with FLAG_UPDATE_CURRENT each new alert refreshes the extras
        // of the same PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1337")
                // Set Icon
                .setSmallIcon(R.drawable.ic_launcher_white)
                .setContentTitle(title)
                .setContentText(message)
                // Dismiss Notification
                .setAutoCancel(true)
                // Set PendingIntent into Notification
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Send Notification
        notificationManager.notify(1000, notification);

        lightUpScreen(getApplicationContext());
    }

    /**
     * Acts only when the screen is off. It then takes a full wake lock that turns the screen on
     * plus a partial CPU lock, both with a 10000 ms timeout so they release themselves.
     */
    private void lightUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {

            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);
        }
    }

    /**
     * Emits UPDATE_LAT_LNG with id, latitude and longitude. If a put throws, the partly filled
     * object is still emitted.
     */
    private void storeLocationToServer(Location location) {

        if(mSocket != null) {
            JSONObject latlng = new JSONObject();
            try {
                latlng.put("id" , driverId);
                latlng.put("latitude",location.getLatitude());
                latlng.put("longitude" , location.getLongitude());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("UPDATE_LAT_LNG" , latlng);
        }
    }

    /**
     * Registers handlers for three socket events; the client invokes them off the main thread.
     */
    private void initSocketEventListener() {
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                // Sent on each connect event, so the server is told the taxi ID whenever the
                // background connection comes up.
                mSocket.emit("BACKGROUND_START", Shared.loadTaxiID(getApplicationContext()));
            }
        }).on("WAKEUP_DEVICE", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The payload must be a JSON object with title and message; a missing key throws
                // JSONException, which skips the alert, the broadcast and the indicator together.
                JSONObject data = (JSONObject)args[0];
                try {
                    String title = data.getString("title");
                    String message = data.getString("message");
                    showNotification(title,message);
                    Log.i("POP", "INCOMING_JOB");
                    broadcastMessage("INCOMING_JOB");
                    setPreferenceIndicatorIncomingMessage(getApplicationContext());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).on("new notification", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject data = (JSONObject)args[0];

                try {
                    // All seven fields are read before the record is saved as UNREAD. A missing
                    // key throws JSONException, so the event is dropped without storing or showing
                    // anything.
                    NotificationModel notification = new NotificationModel();
                    notification.set_id(data.getString("_id"));
                    notification.setTitle(data.getString("title"));
                    notification.setMessage(data.getString("message"));
                    notification.setCreated(data.getString("created"));
                    notification.setImageUrl(data.getString("image_url"));
                    notification.setCGroup(data.getString("cgroup"));
                    notification.setStatus(NotificationModel.STATE.UNREAD.toString());
                    notification.setType(data.getString("type"));

                    // adding data to database
                    mHelper.addNotification(notification);

                    Log.i ("POP", "NEW_NOTIFICATION");
                    // The branch depends on whether the title starts with "!". Starting an
                    // activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    if (String.valueOf(data.getString("title").startsWith("!")) == "true") {
                        Intent intent = new Intent(TaxiBackgroundService.this, NotificationDetailActivity.class);
                        intent.putExtra("ID", data.getString("_id"));
                        intent.putExtra("message", data.getString("title"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else{
                        Shared.setStartShowNotification(getApplicationContext(), "1");
                        broadcastMessage("NEW_NOTIFICATION");
                    }

                    // Posted after either branch, with the stored notification's ID as the extra
                    // the detail screen receives.
                    showNotification(data.getString("_id"), "Taxi-Beam Driver", data.getString("title"));
                } catch (JSONException e) {
                }
            }
        });
    }

    // this function set preference indicator new message has coming
    private void setPreferenceIndicatorIncomingMessage(Context context) {
        // commit writes synchronously, so HAS_NEW_NOTIFICATION is stored as true before the method
        // returns.
        SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFICATION_INDICATOR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HAS_NEW_NOTIFICATION", true);
        editor.commit();
    }

    /**
     * Posts a sound-and-vibration alert that opens NotificationDetailActivity for the given ID,
     * and holds a screen wake lock for 10 s.
     */
    private void showNotification(String ID, String title, String message) {
        Intent intent = new Intent(this, NotificationDetailActivity.class);
        intent.putExtra("ID", ID);
        intent.putExtra("message", message);

        // Using the current time, cast to int, as the request code gives each alert its own
        // PendingIntent, so an earlier alert keeps its own ID and message extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int)System.currentTimeMillis(), intent, 0);
        Notification notification = new NotificationCompat.Builder(this, "1337")
                .setSmallIcon(R.drawable.ic_launcher_white)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        notification.vibrate = new long[]{0, 100, 200, 300};
        notification.defaults = Notification.DEFAULT_SOUND;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PowerManager pm = (PowerManager) this.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Unlike lightUpScreen, this lock is taken whatever the screen state; its 10000 ms timeout
        // releases it without an explicit release call.
        PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
        wakeLock.acquire(10000);
        notificationManager.notify(1000, notification);
    }

    /**
     * Stops the old timer before creating the new one, so the service drives at most one credit
     * timer at a time.
     */
    private void initCreditAndRoundHandle(Context context, CreditAndRoundInfo creditAndRoundInfo) {

        if(creditTimer != null) {
            creditTimer.stop();
            creditTimer = null;
        }
        creditTimer = CreditTimer.initial(creditAndRoundInfo);
        creditTimer.start(context);

    }

    /**
     * Every call sends UI_UPDATE_BROADCAST with the type in the MESSAGE extra. When the last
     * running status is "STOP", it first starts TaxiActivity in a new task.
     */
    private void broadcastMessage(String messageType) {


        //***  Get Status Driving Mode Just Now ***//
        Log.i("TaxiBackgroundServices" , sStatusRunning);
        if(messageType.equals(messageType) && sStatusRunning.equals("STOP") ) {
            // Start the taxi activity
            Intent taxiIntent = new Intent();
            taxiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            taxiIntent.setClass(getApplicationContext(), TaxiActivity.class);
            startActivity(taxiIntent);
        }

        Intent intent = new Intent("UI_UPDATE_BROADCAST");
        intent.putExtra("MESSAGE", messageType);
        sendBroadcast(intent);
    }

    // Periodic task sending the taxi location and booking data
    class HelperTime extends TimerTask {
        /**
         * Runs on the Timer thread. It fills missing plate fields from preferences, joins the
         * plate, and uploads only when a citizen ID is known; otherwise the tick only logs.
         */
        public void run() {
            SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
            String DEFAULT = "";

            Log.i("TEST_OK", "KEY_FLEET_ID : " + MySharedPreferences.getSharePreferences(TaxiBackgroundService.this, MySharedPreferences.KEY_FLEET_ID) +
                    "\nKEY_FLEET_AUTH : " + MySharedPreferences.getKeyBasicAuth(TaxiBackgroundService.this));
            // Intent values take priority. Preferences are read only when either plate part is
            // null or empty, and then all four fields are replaced together.
            if (sCarplate == null || sCarplate.isEmpty()
                    || sPrefixCarplate == null || sPrefixCarplate.isEmpty()) {
                sCitizenid = sharedPreferences.getString("citizenid", DEFAULT);
                sCarprovince = sharedPreferences.getString("carprovince", DEFAULT);
                sPrefixCarplate = sharedPreferences.getString("prefixCarplate", DEFAULT);
                sCarplate = sharedPreferences.getString("Carplate", DEFAULT);
            }

            format_carplate = sPrefixCarplate + "-" + sCarplate;
            // With no citizen ID, this tick sends neither the location update nor the booking.
            if (sCitizenid != null && !sCitizenid.isEmpty()) {
                doBookingTaxiOKGPS(MySharedPreferences.getSharePreferences(TaxiBackgroundService.this, MySharedPreferences.KEY_FLEET_ID),
                        sCitizenid,
                        format_carplate,
                        sCarprovince);
            }

        }
    }
}
