/*
 * Runs the driver's main screen: it takes a taxi account from approval, through going on duty, to
 * polling for passenger jobs, and shows the results on a list tab and a map tab. At startup a
 * repeating statusTimer task checks approval. After startTaxiApplication it re-checks the account
 * instead, and when onStartTaxiResponseEvent gets ON, startGetPassengerList cancels that timer and
 * starts getTaxiStatusTimer, whose doGetPassenger answers arrive in onPassengerCallResponseEvent.
 * Requests go through apiClient and answers come back as Otto events to the @Subscribe methods,
 * while a socket.io connection pushes job reassignments, remote log-off and status requests. Many
 * fields are static and are read and written by fragments, services, timers and socket callbacks
 * alike. Profile and broken-car photos are uploaded one at a time by AsyncTasks chained through
 * the Index field.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codebutler.android_websockets.WebSocketClient;
import com.torrovan.taxiapp.adapter.PassengerListAdapter;
import com.torrovan.taxiapp.adapter.TabPagerAdapter;
import com.torrovan.taxiapp.event.ActiveStatusResponseEvent;
import com.torrovan.taxiapp.event.AnnouncementResponseEvent;
import com.torrovan.taxiapp.event.BrokenReportResponseEvent;
import com.torrovan.taxiapp.event.CancelBrokenReportResponseEvent;
import com.torrovan.taxiapp.event.ChangeStatusResponseEvent;
import com.torrovan.taxiapp.event.ChargeTaxiResponseEvent;
import com.torrovan.taxiapp.event.CheckSameCarPlateResponseEvent;
import com.torrovan.taxiapp.event.DriverBuyAShiftEvent;
import com.torrovan.taxiapp.event.GetCreditAndRoundInfoEvent;
import com.torrovan.taxiapp.event.LoadConfigurationEvent;
import com.torrovan.taxiapp.event.MainCancelPassengerResponseEvent;
import com.torrovan.taxiapp.event.MeterChangeStatusResponseEvent;
import com.torrovan.taxiapp.event.PassengerResponseEvent;
import com.torrovan.taxiapp.event.PassengerResponseEventByID;
import com.torrovan.taxiapp.event.ReturnCarResponseEvent;
import com.torrovan.taxiapp.event.SendCommentResponseEvent;
import com.torrovan.taxiapp.event.StartTaxiResponseEvent;
import com.torrovan.taxiapp.event.UpdateProfileResponseEvent;
import com.torrovan.taxiapp.event.passengerCallResponseEvent;
import com.torrovan.taxiapp.event.taxiGotJobResponseEvent;
import com.torrovan.taxiapp.fragment.ListPassengerFragment;
import com.torrovan.taxiapp.fragment.MapFragment;
import com.torrovan.taxiapp.fragment.navdrawer.CarBrokenFragment;
import com.torrovan.taxiapp.fragment.navdrawer.ContactFragment;
import com.torrovan.taxiapp.fragment.navdrawer.ProfileFragment;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.Action;
import com.torrovan.taxiapp.service.model.Announcement;
import com.torrovan.taxiapp.service.model.BasicValue;
import com.torrovan.taxiapp.service.model.CreditAndRoundInfo;
import com.torrovan.taxiapp.service.model.LoadConfigParam;
import com.torrovan.taxiapp.service.model.LoginDataStatus;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.service.model.ReturnCar;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;
import com.torrovan.taxiapp.service.wrapper.StatusWrapper;
import com.torrovan.taxiapp.utility.AndroidMultiPartEntity;
import com.torrovan.taxiapp.utility.DebugLogConfig;
import com.torrovan.taxiapp.utility.DialogAlertCredit;
import com.torrovan.taxiapp.utility.DialogUtils;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.torrovan.taxiapp.widget.TabViewPager;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import net.osmand.data.LatLon;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Main activity for map display with side sliding menu
 */
public class TaxiActivity extends BaseMapActivity implements ViewPager.OnPageChangeListener {
    /* constants */
    public static final int REQUEST_LANGUAGES_SETTING_CODE = 222;
    /**
     * Pager position of the passenger list tab. It is selected at startup, and the handlers that
     * reset the view after status changes or returns from TaxiMapActivity select position 0, which
     * is the same tab.
     */
    private static final int TAB_LIST = 0;
    public static final long REQUEST_UPDATE_TIMER_BOOKING = 60000;
    /* widgets */
    @BindView(R.id.taxi_pager)
    TabViewPager pager;
    @BindView(R.id.taxi_pager_tab)
    TabPageIndicator pagerIndicator;
    /**
     * These static views of the passenger details card start out null and are only found in
     * onMapCompleted after its delay, so the static showPassengerDetails and hidePassengerDetails
     * work only once that lookup has run.
     */
    private static TextView dis2Pass;
    private static TextView tips;
    private static TextView moreDetail;
    private static Button takeJobBtn;
    /**
     * Found in the custom action bar view in onCreate; both the icon and its layout get the same
     * handler from initClickChangStatus.
     */
    public static ImageView toggleSoundControl;
    public static LinearLayout toggleSoundControlLayout;
    private ImageView collapsedown;
    private LinearLayout collapsedownLayout;
    private LinearLayout destinationLayout;
    /**
     * Cached taxi id, filled from loadTaxiID by startGetPassengerList or doGetPassenger and then
     * reused by the upload tasks, the return-car request, log-off and the passenger data calls.
     */
    public static String taxi_id;
    /**
     * Holds the pre-duty task: first the approval check from onCreate, then the account check from
     * startTaxiApplication. It is replaced rather than reused because a cancelled Timer rejects
     * new tasks, and startGetPassengerList cancels it once job polling begins.
     */
    public static Timer statusTimer;
    /**
     * Job poll timer created by startGetPassengerCall. Several handlers start a poll only when
     * this is null, so the cancels in onDestroy, initDrvLogOff and showDuplicateLogin also reset
     * it to null.
     */
    public static Timer getTaxiStatusTimer;
    public static String car_type;
    public static Timer getTaxiIntervalStatusTimer;
    /**
     * Details card for the selected passenger; shown by showPassengerDetails and hidden when the
     * list empties, when the active passenger goes offline, or when a view wired by
     * hidePassengerDetails is tapped.
     */
    public static LinearLayout passenger_details_layout;
    public static LinearLayout passPinIntro;
    private View rootView;
    /* class variables */
    private static TextView passenger_destination;
    private static TextView passenger_address;
    /**
     * Passenger last shown in the details card; the take-job button checks its createdvia, and
     * showDialogConfrim sends it to TaxiMapActivity.
     */
    private static Passenger passenger;
    public static Animation shake;
    /**
     * Return-car choice: true when the driver picks sending the car back, which makes the return
     * place field required in doReturnCar.
     */
    private boolean sendCar = false;
    private boolean track = true;
    private boolean closeApp = false;
    /**
     * Set from the server's carreturn answer in onReturnCarResponseEvent: true for Y, false for
     * anything else.
     */
    private boolean statusSendingCar = false;
    /**
     * Becomes true once the server accepts the car plate; after that the job poll stops sending
     * the plate check.
     */
    private boolean checkSameCarPlate = false;
    private Double curLat = 0.0;
    private Double curLng = 0.0;
    private float miles;
    /* widgets */
    @BindView(R.id.taxi_full_name)
    TextView taxiFullName;
    @BindView(R.id.taxi_balance_left)
    TextView balanceLeft;
    @BindView(R.id.taxi_timeleft)
    TextView taxiTimeLeft;

    @BindView(R.id.extend_time)
    Button extendTimeBtn;
    @BindView(R.id.log_out)
    Button logOutBtn;
    @BindView(R.id.notice_btn)
    Button noticeBtn;
    @BindView(R.id.balance_details)
    RelativeLayout balanceDetails;
    private ImageView menu_btn;
    @BindView(R.id.return_car_layout)
    ScrollView returnCarLayout;
    @BindView(R.id.return_car_parent_layout)
    LinearLayout returnCarParent;
    @BindView(R.id.send_car_layout)
    LinearLayout sendCarLayout;
    @BindView(R.id.send_car_img)
    ImageView sendCarImg;
    @BindView(R.id.text_send_car)
    TextView sendCarText;
    @BindView(R.id.not_send_car_layout)
    LinearLayout notSendCarLayout;
    @BindView(R.id.not_send_car_img)
    ImageView notSendCarImg;
    @BindView(R.id.text_not_send_car)
    TextView notSendCarText;
    @BindView(R.id.return_car_btn)
    Button returnCarBtn;
    @BindView(R.id.return_place)
    EditText returnCarEd;
    @BindView(R.id.active_status_pending_layout)
    ScrollView approvalPendingLayout;
    private LinearLayout changeStatusLayout;
    private TextView changeStatusText;
    @BindView(R.id.pending_approve_title)
    TextView pendingApproveTitle;
    @BindView(R.id.pending_approve_detail)
    TextView pendingApproveDetail;
    @BindView(R.id.statusOff_layout)
    RelativeLayout statusOffLayout;
    @BindView(R.id.user_notice_pending_layout)
    RelativeLayout noticePendingLayout;
    /* class variables */
    private WebSocketClient client;
    /**
     * Read from the taxiDetails preferences in onCreate with an empty default.
     * startGetPassengerList strips dashes from it, so "12-34" becomes "1234".
     */
    private String phoneNumber;
    private boolean isCheckedBooking = false;
    Timer mTimerBooking;
    TimerTask mTimerTaskBooking;
    /**
     * Device id: onCreate replaces it with Utility.getIMEI and copies it to Shared.UID, and every
     * Taxi payload built in this class is created with it.
     */
    public static String UID = "555";
    public static int convertWallet;
    /**
     * Integer copies of the server's wallet and service charge. The floats are cast, so 152.75
     * becomes 152, before Shared stores them.
     */
    public static int convertToint;
    public static int convertsChargeToint;
    /**
     * Values read by the take-job button. wallet is re-read from Shared after each credit update,
     * and cGetServiceCharge holds the service charge Shared stored.
     */
    public static float wallet;
    public static float serviceCharge;
    public static float cGetServiceCharge;
    private Integer dDiscount;
    /**
     * Indefinite snackbar created by the credit alarm; onActivityResult dismisses it whenever a
     * started activity returns.
     */
    public static Snackbar creditSnackbar;
    /**
     * Cleared in onPause and set in onResume. It gates credit updates, decides whether an approval
     * brings the app to the front, and chooses how job alerts are shown.
     */
    public static boolean appOnForeGround = true;
    public static boolean isChecked = false;
    /**
     * Loading dialog built in startTaxiApplication. It stays null until then, which is why each
     * dismiss is guarded.
     */
    private ProgressDialog mDialog;
    private Handler mHandler;
    String[] aFormalCarPlate;
    /**
     * The task currently scheduled on statusTimer. The inactive-account handlers cancel the task
     * itself, which stops its runs even though the Timer's thread remains.
     */
    private TimerTask timer;
    public static TimerTask timertaskStatusCallPSG;
    /**
     * Task scheduled on getTaxiStatusTimer; it is cancelled together with timer when the server
     * reports an inactive account.
     */
    private TimerTask timertaskCallPSG;
    String sPrefixcarplate = "";
    String sCarplate = "";
    String serviceName = "";
    /**
     * Compared with "N" in onApproveStatusResponseEvent so that a response still passes when this
     * holds "N", even if it is unsuccessful.
     */
    String sActive = "";
    /**
     * Profile upload bookkeeping: reportProgress stores a third of the current image's percent in
     * individualProgress, and each finished image adds that to percentProgress.
     */
    private int percentProgress;
    private int individualProgress;
    /**
     * Resized URI of the image the next upload task sends. uploadImage or updateProfileImage sets
     * it right before starting a task, and both tasks throw IOException when it is null.
     */
    private Uri imageUri_Upload;
    /**
     * Static handle to the live instance, used by static helpers, the notice button and socket
     * callbacks to reach the UI thread, strings and dialogs.
     */
    public static Activity activity;
    ImageView indicatorImgView;

    /**
     * Spinner shown during log-off; finalDialog keeps the reference for the delayed runnable that
     * dismisses it.
     */
    SpotsDialog dialog = null;
    SpotsDialog finalDialog = null;
    /**
     * socket.io client created in the instance initializer, before onCreate. The listeners added
     * in setUpSocketIO, initSocketDrvLogOff and initSocketDrvGetStatus all share it.
     */
    Socket mSocket;
    /* index of the image currently being uploaded */
    private int Index = 0;
    /**
     * Target of the profile upload task. updateProfileImage overwrites it with
     * ApiConstant.getFileUploadCar() before each profile upload, while the broken-car task reads
     * its own field.
     */
    private String FILE_UPLOAD_URL = "http://taxi-upload.example/service/driver/uploadCar";

    {
        // Runs at construction, before onCreate. A URISyntaxException is ignored and leaves
        // mSocket null, and the mSocket.on calls in the socket setup methods need it set.
        try {
            mSocket = IO.socket(ApiConstant.getSocketEndpoint());
            Log.i("POP", "startSocket : " + mSocket);
        } catch (URISyntaxException e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this and the fullscreen
        // flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Two receiver instances are registered, one per action. UI_UPDATE_BROADCAST carries the
        // MESSAGE extra and the credit alarm carries time-left extras, and
        // NotificationReceiver.onReceive tells them apart.
        registerReceiver(new NotificationReceiver(), new IntentFilter("UI_UPDATE_BROADCAST"));
        registerReceiver(new NotificationReceiver(), new IntentFilter(CreditTimer.CREDIT_ALARM_BROADCAST));
        /* tab titles */
        String List_text = getResources().getString(R.string.text_list_tabs);
        String Map_text = getResources().getString(R.string.text_map_tabs);
        setContentView(R.layout.activity_taxi);

        // Binds the @BindView fields and @OnClick methods; every bound view used below depends on
        // this running first.
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        /* prepare action bar */
        initActionBar(R.layout.actionbar_default);
        // These views belong to the custom action bar layout that initActionBar installs, so they
        // can only be looked up after that call.
        menu_btn = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.menu_btn);
        changeStatusLayout = (LinearLayout) getSupportActionBar().getCustomView()
                .findViewById(R.id.change_status_layout);
        changeStatusText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.change_status_text);
        indicatorImgView = (ImageView) findViewById(R.id.indicator_btn);
        // Both static handles are set here, before loadTaxiDetails and startMap, so later
        // callbacks that use them find this instance.
        activity = this;
        Shared.activity = this;
        // Loads the saved session token into Shared; onStartTaxiResponseEvent later stores a fresh
        // token under the same key.
        Shared.token = Shared.loadString("token");

        Shared.activity = this;

        /* load member info */
        loadTaxiDetails();
        // The IMEI-based id becomes the device id sent with every request built here and is shared
        // through Shared.UID.
        UID = Utility.getIMEI(this);
        Shared.UID = UID;
        /* initialize map */
        startMap(this);

        // Lifts the main-thread policy so blocking network calls made on the UI thread, such as
        // the Jsoup fetch in checkVersion, do not throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Asks the server for polling intervals. onLoadConfig writes them into Shared, which only
        // affects timers scheduled after the answer arrives; statusTimer below uses the value in
        // place now.
        doLoadConfig();
        isNetworkAvailable();
        // First statusTimer task. While the network is up and the stored ACTIVE_STATUS is anything
        // but APPROVED, it shows the pending screen, fetches its text and asks for approval. Once
        // APPROVED is saved, its ticks do nothing. It hops to the UI thread because Timer runs
        // tasks on its own thread.
        timer = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isNetworkAvailableNoAlert() && !Shared.loadString("ACTIVE_STATUS").equals("APPROVED")) {
                            approvalPendingLayout.setVisibility(View.VISIBLE);
                            getAnnouncement("WAITAPPROVEDRV");
                            /* check approval status on server */
                            startGetTaxiApproveStatus();
                        }
                    }
                });
            }
        };
        //create the taxi info timer
        statusTimer = new Timer();
        // First run is immediate, then one run every Shared.REQUEST_UPDATE_TIMER.
        statusTimer.schedule(timer, 0, Shared.REQUEST_UPDATE_TIMER);
        // Credit info is requested at start; onGetCreditAndRoundInfoEvent applies the answer only
        // while the app is in the foreground.
        doGetCreditAndRoundInfo(apiClient, this);

        // An empty USER_NOTICE_ACTIVE means the notice has not been confirmed since the last
        // log-off, because initDrvLogOff clears it. The notice screen is then shown, and
        // startTaxiApplication waits for its button.
        if (Shared.loadString("USER_NOTICE_ACTIVE").isEmpty()) {
            /* showing the user notice screen at the start of app */
            noticePendingLayout.setVisibility(View.VISIBLE);
            noticeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TaxiActivity) activity).getSupportActionBar().show();
                    // Confirming the notice clears the status-layout flag, so the next
                    // changeTaxiStatus takes its ON branch. The flag Y is saved so later launches
                    // skip the notice.
                    MySharedPreferences.addCheckStatusLayout(TaxiActivity.activity, false);
                    noticePendingLayout.setVisibility(View.GONE);
                    Shared.save(TaxiActivity.activity, "USER_NOTICE_ACTIVE", "Y");
                    /* start the taxi application */
                    startTaxiApplication();
                }
            });
        } else {
            // A saved HOLD means the driver was off duty. With the off screen made invisible,
            // changeTaxiStatus chooses HOLD or ON from the saved status-layout flag and sends it;
            // startTaxiApplication is not run on this path.
            if (Shared.loadString("CURRENT_STATUS").equals("HOLD")) {
                ((TaxiActivity) activity).getSupportActionBar().show();
                statusOffLayout.setVisibility(View.INVISIBLE);
                changeTaxiStatus();
            } else {
                /* start the taxi application */
                startTaxiApplication();
                getSupportActionBar().show();

            }
        }

        menu_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the drawer. The drawer layout is made visible before opening, and
                // onAnnouncementResponseEvent checks that visibility before showing announcement
                // dialogs.
                if (mDrawerLayout.isDrawerOpen(mDrawerLinear)) {
                    mDrawerLayout.closeDrawer(mDrawerLinear);
                    menu_btn.setVisibility(View.VISIBLE);
                } else {
                    mDrawerLayout.setVisibility(View.VISIBLE);
                    mDrawerLayout.openDrawer(mDrawerLinear);
                    menu_btn.setVisibility(View.VISIBLE);
                }
            }
        });

        changeStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No toggle and no request are made without network.
                if (isNetworkAvailable()) {
                    changeTaxiStatus();
                }
            }
        });
        /* the balance banner's extend button opens the add-time prompt */
        extendTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared balance dialog with mode 2 from the low-balance banner.
                Shared.showDialogBalance(TaxiActivity.this, 2);
            }
        });
        /* create pager tab titles */
        String[] tabs = new String[]{List_text, Map_text};
        // Fragment order must match the tab titles and TAB_LIST: the list fragment at position 0
        // and the map fragment at position 1.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        /* create pager tab fragments */
        fragments.add(ListPassengerFragment.newInstance());

        fragments.add(MapFragment.newInstance("taxi"));
        /* create map main adapter */
        TabPagerAdapter mAdapter = new TabPagerAdapter(getApplicationContext(), getSupportFragmentManager(), fragments,
                tabs);
        /* configure view pager tabs */
        pager.setOffscreenPageLimit(2);
        // An offscreen limit of 2 keeps both pages alive, so neither fragment is rebuilt when the
        // driver switches tabs.
        pager.setPagingEnabled(true);
        pager.setAdapter(mAdapter);
        pagerIndicator.setViewPager(pager);
        pagerIndicator.setCurrentItem(TAB_LIST);
        // The page listener goes on the indicator, which drives the pager; the three listener
        // methods below are empty.
        pagerIndicator.setOnPageChangeListener(this);
        initNavDrawer(savedInstanceState);
        // Each of the three setup methods adds its listener to the shared socket and then calls
        // connect.
        setUpSocketIO();
        initSocketDrvLogOff();
        initSocketDrvGetStatus();


        View actionbarLayout = getSupportActionBar().getCustomView();

        // The sound toggles are wired only when the action bar has a custom view.
        if (actionbarLayout != null) {
            toggleSoundControl = (ImageView) actionbarLayout.findViewById(R.id.toggleSoundControl);
            toggleSoundControlLayout = (LinearLayout) actionbarLayout.findViewById(R.id.toggleSoundControlLayout);

            initClickChangStatus(toggleSoundControl);
            initClickChangStatus(toggleSoundControlLayout);

        }

        // A stored "1" is the unread flag set by NotificationReceiver. The drawer row at child 4
        // gets its indicator while the top indicator is hidden, and any failure finding that row
        // is ignored.
        if (Shared.getStartShowNotification(getApplicationContext()).equals("1")) {
            try {
                indicatorImgView.setVisibility(View.GONE);
                ImageView newMessageIndicator = (ImageView) mDrawerList.getChildAt(4).findViewById(R.id.new_message_indicator);
                newMessageIndicator.setVisibility(View.VISIBLE);

            } catch (Exception ex) {

            }

        }

    }

    /**
     * Starts the job service and the location service unless a running process already matches
     * each one's name. serviceName is kept for isCheckActivityRunning and the passenger-call
     * handler.
     */
    private void initBackgroundService() {
        serviceName = TaxiBackgroundService.class.getPackage().getName() + getResources().getString(R.string.service_name);
        if (!isMyServiceRunning(serviceName)) {
            Intent myService = new Intent(this, TaxiBackgroundService.class);
            startService(myService);
        }

        String locationServiceName = BackgroundLocationService.class.getPackage().getName() +
                getResources().getString(R.string.location_service_name);
        if (!isMyServiceRunning(locationServiceName)) {
            Intent myService = new Intent(this, BackgroundLocationService.class);
            startService(myService);
        }
    }

    /**
     * Compares the given name with each running service's process name, not its class, so the name
     * built from the package plus a string resource must equal the process the service runs in.
     */
    private boolean isMyServiceRunning(String serviceName) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.process)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the wakeUpApp extra is present and true; the default passed to
     * getBooleanExtra never applies because hasExtra is checked first.
     */
    private boolean isCallByService() {
        return getIntent().hasExtra("wakeUpApp")
                && getIntent().getBooleanExtra("wakeUpApp", true);
    }

    /**
     * Sends id, device id, app version, platform and device description; the intervals in the
     * answer are applied in onLoadConfig.
     */
    private void doLoadConfig() {
        LoadConfigParam param = new LoadConfigParam();
        param.set_id(Shared.loadTaxiID(this));
        param.setDevice_id(Utility.getIMEI(this));
        param.setVersion(getVersion());
        param.setPlatform("ANDROID");
        param.setModel(getDeviceName());
        apiClient.doLoadConfiguration(param);
    }

    /**
     * Builds "manufacturer model release codename", where the codename is the name of the field at
     * position SDK_INT in the declared fields of Build.VERSION_CODES.
     */
    public String getDeviceName() {
        return android.os.Build.MANUFACTURER
                + " " + Build.MODEL
                + " " + Build.VERSION.RELEASE
                + " " + android.os.Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
    }

    /**
     * Passenger-by-id answers have no effect on this screen.
     */
    @Subscribe
    public void onPassengerByIDResponseEvent(PassengerResponseEventByID event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While false, credit answers are ignored and approvals or jobs bring the app forward or
        // raise floating alerts instead of in-app dialogs.
        appOnForeGround = false;
        Shared.shouldShowNotification = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes START to the background service, but only when no process matches serviceName and
        // the service gets started.
        isCheckActivityRunning("START");
    }

    /*
     * onStop
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        appOnForeGround = true;
        // Records the current map center in Shared each time the screen comes back.
        Shared.currentMapCenterLat = sMapView.getCenter().getLatitude();
        Shared.currentMapCenterLng = sMapView.getCenter().getLongitude();

        // closeApp is cleared at the end of every resume; when it is set and the notice was
        // already confirmed, the duty start sequence runs again.
        if (closeApp && !Shared.loadString("USER_NOTICE_ACTIVE").isEmpty()) {
            startTaxiApplication();
        }

        String isCheckStartShowNotification = Shared.getStartShowNotification(getApplicationContext());
        Log.i("POP", "isCheck : " + isCheckStartShowNotification);
        if (isCheckStartShowNotification.equals("0")) {
            indicatorImgView.setVisibility(View.GONE);

        }

        // A CANCEL left by another screen is shown once here and reset to ON so the dialog is not
        // repeated on the next resume.
        if (Shared.getStatusPassengerAccept(this).equals("CANCEL")) {
            Shared.showDialogCancel(this, true);
            Shared.setStatusPassengerAccept(this, "ON");

        }

        closeApp = false;
    }

    /*
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates from reaching update().
        ObservableObject.getInstance().deleteObserver(this);
        System.gc();
        // An OFF payload is built with the heading and the last known position formatted with %f,
        // so 13.7563 becomes "13.756300".
        Taxi param = new Taxi(UID);
        param.setAction(Action.off); // change taxi to off
        LatLon lastKnowLocation = Shared.getCurrentLocation();
        if (lastKnowLocation != null) {
            param.setLatitude(String.valueOf(String.format("%f",lastKnowLocation.getLatitude())));
            param.setLongitude(String.valueOf(String.format("%f",lastKnowLocation.getLongitude())));
        }
        param.setAccuracy(getCurrentDirection().getAccuracy());
        param.setDegree(getCurrentDirection().getDegree());
        // Polling and both timers stop before the service is told STOP and the process ends.
        stopGetPassengerData();
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (getTaxiStatusTimer != null) {
            getTaxiStatusTimer.cancel();
            getTaxiStatusTimer = null;
        }

        isCheckActivityRunning("STOP");

        /* finally, clear all messages from notification bar */
        clearAllNotification();
    }

    public void isCheckActivityRunning(String status) {
        Intent serviceIntent = new Intent(getApplicationContext(), TaxiBackgroundService.class);
        // START or STOP reaches the service only by starting it. When a matching process is
        // already running, no intent is sent.
        if (!isMyServiceRunning(serviceName)) {

            serviceIntent.putExtra("statusRunning", status);
            startService(serviceIntent);
        }


    }

    @Override
    // open finish and remove task

    public void finish() {
        // On API 21 and later, finishAndRemoveTask also removes the task from recents; older
        // versions only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    /* clear all notifications and stop resource intensive tasks */
    private void clearAllNotification() {
        // Cancels every notification this app posted, then kills its own process. It is the last
        // step of onDestroy, and nothing queued in this process runs after it.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns false only when the installed version is lower than onServiceVersion. Any exception,
     * such as a failed fetch or an unparsable version, leaves the result true, so processing
     * continues.
     */
    private boolean checkVersion(String onServiceVersion) {
        boolean valid = true;
        try {
            PackageManager pManager = this.getPackageManager();
            String curVersion = pManager.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            // The Jsoup fetch blocks the calling thread for up to 5 s; the comparison below uses
            // the server's onServiceVersion, not the page text.
            Document doc = Jsoup
                    .connect(ApiConstant.serverUrl("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()
                            + "&hl=en"))
                    .timeout(5000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            doc.select("div[itemprop=softwareVersion]").first().ownText();
            // An outdated app toggles the duty status, asks for an update, stops both pollers and
            // returns false, so the caller skips balance and job handling.
            if (value(curVersion) < value(onServiceVersion)) {

                changeTaxiStatus();
                Shared.showDialog(this, getString(R.string.text_please_update), "", 1);
                getTaxiStatusTimer.cancel();
                stopGetPassengerData();
                valid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Each segment after a dot takes two decimal places: "1.2.3" gives (1×100+2)×100+3 = 10203,
     * and "1.10" gives 110, above "1.9" at 109. A non-numeric segment throws
     * NumberFormatException, which checkVersion catches.
     */
    private long value(String string) {
        long val = 0;
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            val = value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            val = Long.valueOf(string);
        }
        return val;
    }

    /* clear all list and marker from map */
    public void clearAllPassengerListAndMarkers() {
        /* clear active passenger uid */
        clearActivePassengerUid();
        /* clear all passenger markers from map */
        passengerMarker.clear();
        /* clear all markers from map */
        clearMap();
        // The adapter's items list is static and shared with the list fragment, so clearing it and
        // notifying empties the list tab; ListPassengerFragment.mAdapter must already exist.
        PassengerListAdapter.items.clear();
        ListPassengerFragment.mAdapter.notifyDataSetChanged();

        if (passenger_details_layout != null) {
            passenger_details_layout.setVisibility(View.GONE);
        }
    }

    /* request the taxi approval status from server */

    public void startGetTaxiApproveStatus() {
        // Sends the id and current coordinates; Shared.getCurrentLocation must be non-null here,
        // unlike doGetPassenger, which falls back to stored coordinates. The answer arrives in
        // onApproveStatusResponseEvent.
        Taxi taxi = new Taxi(UID);

        taxi.set_id(loadTaxiID());
        taxi.setCurlat(Shared.getCurrentLocation().getLatitude());
        taxi.setCurlng(Shared.getCurrentLocation().getLongitude());
        Log.i("POP", "TaxiId : " + loadTaxiID());
        apiClient.doGetTaxiApproveStatus(this, taxi);
    }

    /* get the server's announcements */
    public void getAnnouncement(String annType) {
        // The type selects the announcement: WAITAPPROVEDRV fills the pending screen, while other
        // types such as DRV appear as a dialog in onAnnouncementResponseEvent.
        Announcement announce = new Announcement();
        announce.setAnntype(annType);
        apiClient.doGetAnnouncement(announce);
    }

    /* start the taxi application */
    private void startTaxiApplication() {
        /* start service */
        initBackgroundService();
        // Stops the approval task's timer; a new Timer replaces it below because a cancelled Timer
        // rejects new tasks.
        statusTimer.cancel();
        /* build progress dialog */
        mDialog = new ProgressDialog(this);
        mDialog.setTitle(getString(R.string.text_loading));
        mDialog.setMessage(getString(R.string.text_please_wait));
        mDialog.setCancelable(true);
        // Second statusTimer task: while the network is up, each tick re-checks the account for
        // this device, until startGetPassengerList or a rejected plate cancels the timer.
        timer = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (isNetworkAvailableNoAlert()) {
                            checkSameAccountAndChangeStatToOn();
                        }
                    }
                });
            }
        };
        //create the taxi info timer
        statusTimer = new Timer();
        statusTimer.schedule(timer, 0, Shared.REQUEST_UPDATE_TIMER);

    }

    /**
     * Sends the plate as digits only, preferring a stored trimcarplate, so "AB-1234" becomes
     * "1234". The formal plate and app version go along, and the version stays null if the package
     * lookup fails. The answer is handled in onCheckSameCarPlateResponseEvent.
     */
    private void checkSameCarPlate() {
        PackageManager pManager = this.getPackageManager();
        String version = null;
        try {
            version = pManager.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String carPlate = Shared.loadTaxiValues(this, "carlicense").replaceAll("\\D+", "");
        BasicValue param = new BasicValue();
        param.set_id(loadTaxiID());
        if (Shared.loadString("trimcarplate") != null && !Shared.loadString("trimcarplate").isEmpty()) {
            param.setCarplate(Shared.loadString("trimcarplate"));

        } else {
            param.setCarplate(carPlate);
        }
        param.setCarplate_formal(Shared.loadTaxiValues(this, "carlicense"));
        param.setAppversion(version);
        apiClient.doCheckSameCarPlate(param);
    }

    private void changeStatusToOn() {
        Taxi param = new Taxi(UID);
        param.set_id(loadTaxiID());
        param.setStatus("ON");
        // Uses the start endpoint, so the answer returns through onStartTaxiResponseEvent, which
        // calls this again when the server reports OFF or HOLD.
        apiClient.doStartTaxi(this, param);
    }

    private void checkSameAccountAndChangeStatToOn() {
        PackageManager pManager = this.getPackageManager();
        String version = null;
        try {
            version = pManager.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Shared.loadTaxiValues(this, "carlicense").replaceAll("\\D+", "");
        BasicValue param = new BasicValue();
        param.set_id(loadTaxiID());
        param.setDevice_id(Utility.getIMEI(this));
        param.setAppversion(version);
        // Sends id, device id and app version so the server can match the account to this device.
        apiClient.doCheckSameAccount(param);

    }

    private void changeStatusToOff() {
        Taxi param = new Taxi(UID);
        param.set_id(loadTaxiID());
        param.setStatus("OFF");
        // Same start request as changeStatusToOn but with OFF; it runs when the plate check is
        // rejected.
        apiClient.doStartTaxi(this, param);
    }

    /* get passenger list from server */
    public void startGetPassengerList() {
        /* cancel status timer */
        statusTimer.cancel();
        // Ends the pre-duty statusTimer, then starts passenger data and, only if none exists, the
        // job poll, so repeated calls such as each INCOMING_JOB broadcast do not stack timers.
        Taxi param = new Taxi(UID);
        // phoneNumber is loaded with an empty default in onCreate, so replace always has a string
        // here.
        param.setPhone(phoneNumber.replace("-", ""));
        taxi_id = loadTaxiID();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        startGetPassengerData(taxi_id, UID, 99, car_type);
        /* hide progress dialog */
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (getTaxiStatusTimer == null) {
            startGetPassengerCall();
        }

    }

    /**
     * Timer task to get passenger call task
     **/
    private void startGetPassengerCall() {
        // Each tick runs on the UI thread. It repeats the plate check until the server accepts
        // one, and it polls for jobs only while Shared.inTaxiMapActivity is false. The first run
        // is immediate, then one run every REQUEST_GOT_STATUS_JOB_TIMER.
        timertaskCallPSG = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!checkSameCarPlate) {
                            checkSameCarPlate();
                        }
                        if (!Shared.inTaxiMapActivity) {
                            doGetPassenger();
                        }
                    }
                });
            }
        };
        getTaxiStatusTimer = new Timer();
        getTaxiStatusTimer.schedule(timertaskCallPSG, 0, Shared.REQUEST_GOT_STATUS_JOB_TIMER);

    }

    /* stop getpassenger call timer */
    private void stopGetIntervalPassengerCall() {
        // cancel stops future runs, and purge then removes the cancelled tasks from the timer's
        // queue.
        if (getTaxiIntervalStatusTimer != null) {
            getTaxiIntervalStatusTimer.cancel();
            getTaxiIntervalStatusTimer.purge();
        }

    }

    /**
     * Get nearby passenger from server
     */
    public void doGetPassenger() {
        // When no current location is known, it uses the stored last coordinates, parsed from
        // strings; the heading is sent either way. The answer arrives in
        // onPassengerCallResponseEvent.
        Taxi taxi = new Taxi(UID);
        if (taxi_id == null) {
            taxi_id = loadTaxiID();
        }
        taxi.set_id(taxi_id);
        if (Shared.getCurrentLocation() == null) {
            taxi.setCurlat(Double.parseDouble(MySharedPreferences.getLocaltionLat(this)));
            taxi.setCurlng(Double.parseDouble(MySharedPreferences.getLocaltionLng(this)));
            taxi.setDegree(getCurrentDirection().getDegree());
        } else {
            taxi.setCurlat(Shared.getCurrentLocation().getLatitude());
            taxi.setCurlng(Shared.getCurrentLocation().getLongitude());
            taxi.setDegree(getCurrentDirection().getDegree());
        }
        apiClient.doGetPassengerCall(this, taxi);


    }

    /**
     * Turn on gps
     */
    public void turnGPSOn() {
        // Broadcasts a GPS enable request, then reads the allowed providers; when "gps" is
        // missing, it also sends a broadcast to the settings widget provider with fixed data.
        Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
        intent.putExtra("enabled", true);
        sendBroadcast(intent);
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!provider.contains("gps")) { // if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    public void turnGPSOff() {

    }

    public void setUpSocketIO() {
        // Runs on the socket's thread when the server reassigns a job.
        mSocket.on("onJobReAssign", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject data = (JSONObject) args[0];
                if (data != null && Shared.event != null) {
                    try {
                        // Acts only when the event concerns the passenger whose offer is held in
                        // Shared.event and the new driver is missing or is another id. The open
                        // call dialog is then closed, the offer dropped and a notice shown.
                        if (data.get("psg_id").equals(Shared.event.getResult().getPassengerID())) {
                            if (!data.has("drv_id") || !data.get("drv_id").equals(Shared.loadTaxiID(getApplicationContext()))) {
                                if (Shared.dialogPassengerCall != null) {
                                    Shared.dialogPassengerCall.dismiss();
                                }
                                Shared.event = null;
                                Shared.showDialog(activity, getString(R.string.job_assigned_to_another), "", true, false, "", null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mSocket.connect();
    }

    public void initSocketDrvLogOff() {
        mSocket.on("DRVLOGOFF", new Emitter.Listener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void call(final Object... args) {
                try {
                    final JSONObject data = (JSONObject) args[0];
                    try {
                        // Logs off only for an OFF status aimed at this device's IMEI, and hops to
                        // the UI thread because the socket calls back on its own thread.
                        String status = data.getString("status");
                        String device_id = data.getString("device_id");
                        if (status.equals("OFF")) {
                            if (device_id.equals(Utility.getIMEI(TaxiActivity.this))) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        initDrvLogOff(true);
                                    }
                                });
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        mSocket.connect();
    }

    public void initSocketDrvGetStatus() {
        mSocket.on("DRVGETSTATUS", new Emitter.Listener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void call(final Object... args) {
                // Triggers an immediate job poll for this device, comparing ids without regard to
                // case; the poll is sent from the socket's thread, not through runOnUiThread.
                JSONObject object = (JSONObject) args[0];
                try {
                    String device_id = object.getString("device_id");
                    String IMEI = Utility.getIMEI(TaxiActivity.this);

                    if (device_id.equalsIgnoreCase(IMEI)) {
                        doGetPassenger();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mSocket.connect();
    }

    @OnClick(R.id.log_out)
    public void doLogOut() {
        // The log-out button uses the same path as a server-pushed log-off, with the spinner
        // shown.
        initDrvLogOff(true);
    }

    public void initDrvLogOff(boolean isChecked) {
        // isChecked only decides whether the spinner is shown. Every call stops both services,
        // clears the saved login state, stops polling and returns to login after 2 s.
        if (isChecked) {
            dialog = new SpotsDialog(this, R.style.CustomDialog);
            dialog.setCancelable(false);
            dialog.show();
            finalDialog = dialog;
        }
        stopService(new Intent(this, TaxiBackgroundService.class));
        stopService(new Intent(this, BackgroundLocationService.class));
        // Resetting the introduction flag, ACTIVE_STATUS and USER_NOTICE_ACTIVE makes the next
        // login go through approval and the notice screen again.
        Shared.saveShowOnlyOnceStatus(getApplicationContext(), "userIntroduction", false);
        Shared.save(this, "ACTIVE_STATUS", "");
        Shared.save(this.activity, "USER_NOTICE_ACTIVE", "");
        stopGetPassengerData();
        statusTimer.cancel();
        if (getTaxiStatusTimer != null) {
            getTaxiStatusTimer.cancel();
            getTaxiStatusTimer = null;
        }
        // Clears every key in taxiDetails. The OFF request below reads the taxi_id field, not
        // these preferences, so the id survives once startGetPassengerList or doGetPassenger has
        // filled it.
        SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();

        if (isNetworkAvailable()) {
            /* send change taxi status to off */
            Taxi param = new Taxi(UID);
            param.set_id(taxi_id);
            param.setStatus("OFF");
            apiClient.doChangeTaxiStatus((TaxiActivity) activity, param);
        }
        // After 2 s the spinner closes and the login screen starts; NEW_TASK is required because
        // the application context, not an activity, starts it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setClass(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        }, 2000);

    }
    /* action button related functions */

    /**
     * Action events for not sending car button
     */
    @OnClick(R.id.not_send_car_layout)
    public void notSendCar() {
        sendCar = false;
        activateNotSendCar();
    }

    /**
     * Action events for sending car button
     */
    @OnClick(R.id.send_car_layout)
    public void sendCar() {
        sendCar = true;
        activateSendCar();
    }

    /**
     * Not sending car options
     */
    private void activateNotSendCar() {
        // Disables typing in the return place field and swaps the two buttons' colors so that the
        // not-send option looks selected.
        sendCar = false;
        returnCarEd.setFocusableInTouchMode(false);
        returnCarEd.clearFocus();
        notSendCarLayout.setBackgroundResource(R.drawable.button_gray_background);
        notSendCarImg.setImageResource(R.drawable.ic_return_car_active);
        notSendCarText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.WHITE));
        sendCarLayout.setBackgroundResource(R.drawable.button_white_oragne_background);
        sendCarImg.setImageResource(R.drawable.ic_return_car);
        sendCarText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ORANGE));
    }

    /**
     * Sending car options
     */
    private void activateSendCar() {
        // Enables the place field, focuses it and puts the cursor after any existing text, with
        // the send option drawn as selected.
        sendCar = true;
        returnCarEd.setFocusableInTouchMode(true);
        returnCarEd.requestFocus();
        returnCarEd.setSelection(returnCarEd.getText().length());
        sendCarLayout.setBackgroundResource(R.drawable.button_orange_background);
        sendCarImg.setImageResource(R.drawable.ic_return_car_active);
        sendCarText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.WHITE));
        notSendCarLayout.setBackgroundResource(R.drawable.button_white_gray_background);
        notSendCarImg.setImageResource(R.drawable.ic_not_return_car);
        notSendCarText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.BASE_COLOR));
    }

    /**
     * Action events for confirm button
     */
    @OnClick(R.id.return_car_btn)
    public void doReturnCar() {
        if (isNetworkAvailable()) {
            // When sending, an empty return place only shows an alert and sends nothing; otherwise
            // the request carries Y with the place, or N.
            if (sendCar && returnCarEd.getText().toString().isEmpty()) {
                if (sendCar) {
                    DialogUtils.showAlert(this, "", getString(R.string.text_please_type_in_return_place));
                }
            } else {
                ReturnCar param = new ReturnCar();
                param.setDevice_id(UID);
                param.set_id(taxi_id);
                if (sendCar) {
                    param.setCarreturn("Y");
                    param.setCarreturnwhere(returnCarEd.getText().toString());
                } else {
                    param.setCarreturn("N");
                }
                apiClient.doReturnCar(this, param);
            }
        }
    }
    /* http call back */

    /**
     * onCheckSameCarPlateResponseEvent
     *
     * @param event
     */
    @Subscribe
    public void onCheckSameCarPlateResponseEvent(CheckSameCarPlateResponseEvent event) {
        // A rejected plate stops the pre-duty timer, turns the taxi OFF and shows the server's
        // data. An accepted plate sets the flag that stops the poll from checking again.
        if (!event.getResult().isSuccess()) {
            statusTimer.cancel();
            changeStatusToOff();
            Shared.showDialogCheckSameCarPlate(this, event.getResult().getData());

        } else {
            checkSameCarPlate = true;
        }

    }

    /**
     * onApproveStatusResponseEvent
     *
     * @param event
     */
    @Subscribe
    public void onApproveStatusResponseEvent(ActiveStatusResponseEvent event) {

        // Answer to startGetTaxiApproveStatus; any exception while reading it is ignored.
        StatusWrapper response = event.getResult();
        try {
            if (response != null && (response.isSuccess() || sActive.equals("N"))) {
                // An inactive account still reported ON stops both scheduled tasks and opens the
                // inactive page with the server message.
                if (event.getResult().getActive().equals("N") && event.getResult().getStatus().equals("ON")) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timertaskCallPSG != null) {
                        timertaskCallPSG.cancel();
                        timertaskCallPSG = null;
                    }
                    showInActivePage(event.getResult().getMsg());
                } else if (event.getResult().getTarget() != null && event.getResult().getTarget().equals("BLANKPROFILE")) {
                    showDuplicateLogin();
                } else if (event.getResult().getStatus() != null) {
                    String status = event.getResult().getStatus();
                    // APPROVED hides the pending screen, saves the status so the approval task
                    // stops, and brings this activity forward when the app is in the background.
                    if (status.equals("APPROVED")) {
                        approvalPendingLayout.setVisibility(View.GONE);
                        noticeBtn.setVisibility(View.VISIBLE);
                        Shared.save(this, "ACTIVE_STATUS", event.getResult().getStatus());
                        if (!appOnForeGround) {
                            Intent i = new Intent(this, TaxiActivity.class);
                            bringAppToFront(i);

                        }

                    } else if (status.equals("DISAPPROVE")) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), RegisterTaxiActivity.class);
                        // CLEAR_TASK with NEW_TASK drops this task, so the registration screen
                        // replaces it and receives the server's message.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("editMsg", event.getResult().getMsg());
                        getApplicationContext().startActivity(intent);
                        noticeBtn.setVisibility(View.GONE);
                    } else if (status.equals("PENDING")) {
                        noticeBtn.setVisibility(View.GONE);
                    }
                    else {
                        // Any other status is treated as approved, and the notice as already
                        // confirmed.
                        approvalPendingLayout.setVisibility(View.GONE);
                        noticeBtn.setVisibility(View.VISIBLE);
                        Shared.save(this, "ACTIVE_STATUS", "APPROVED");
                        Shared.save(this.activity, "USER_NOTICE_ACTIVE", "Y");

                    }

                }
            }

        } catch (Exception ex) {

        }

    }

    /**
     * onStartTaxiResponseEvent
     *
     * @param event
     */
    @Subscribe
    public void onStartTaxiResponseEvent(StartTaxiResponseEvent event) {
        try {
            // A failure shows the server message; exceptions thrown while reading the answer are
            // ignored.
            if (event.getResult().isSuccess()) {
                /* success response */
                String driverStatus = event.getResult().getStatus();

                // ON stores the garage data as JSON, the new token and the plate details, saves
                // the full profile, and then starts passenger polling.
                if (driverStatus != null && driverStatus.equals("ON")) {
                    statusOffLayout.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    Shared.save(this, "_id_garage", gson.toJson(event.getResult().get_id_garage()));
                    Log.d("LONGG", "Start get _id_garage " + event.getResult().get_id_garage().getCcwaitingtime());
                    Shared.save(this, "token", event.getResult().getMyToken());
                    Shared.saveTaxiToTaxiOK(getApplicationContext(), event.getResult().getPrefixcarplate(), event.getResult().getCarplate(), event.getResult().getCarprovince(), event.getResult().getCitizenid());
                    /* save taxi details */
                    saveTaxiDetails(event.getResult());
                    /* only show taxi announcement if starting app normally,
                     * not displaying when starting service
                     */
                    if (!isCallByService()) {
                        // Announcements are skipped when the background service woke the app.
                        getAnnouncement("DRV");
                    }
                    startGetPassengerList();


                } else if (driverStatus != null && driverStatus.equals("OFF")) {

                    // OFF asks for ON again, and the answer returns here, so this repeats until
                    // the server reports another status.
                    changeStatusToOn();

                } else if (driverStatus != null && driverStatus.equals("HOLD")) {
                    // HOLD also asks for ON and drops the saved passenger.
                    changeStatusToOn();
                    Shared.removePrefs(getApplicationContext(), "passenger");

                } else if (driverStatus != null && driverStatus.equals("DPENDING")) {
                    // DPENDING triggers one immediate poll, and only when no poll timer is
                    // running.
                    if (getTaxiStatusTimer == null) {
                        doGetPassenger();
                    }

                } else {
                    // Any other status reopens TaxiMapActivity for the saved passenger unless the
                    // stored job status is ON, then starts passenger polling. When no passenger is
                    // saved, ON is requested.
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), TaxiMapActivity.class);
                    Passenger passenger = gson.fromJson(Shared.loadString("passenger"), Passenger.class);
                    if (passenger == null) {
                        changeStatusToOn();
                    } else {

                        intent.putExtra("PASSENGER", gson.toJson(passenger));

                    }
                    if (!Shared.getStatusJobDriver(getApplicationContext()).equals("ON")) {
                        intent.putExtra("PASSENGER", gson.toJson(passenger));
                        startActivityForResult(intent, 1000);
                    }
                    startGetPassengerList();
                }

            } else {
                /* show error dialog */
                Shared.showDialog(this, event.getResult().getMsg(), "", 2);
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Save Taxi details to shared preferences
     */

    public void saveTaxiDetails(ChangeStatusWrapper taxi) {

        // Writes the server profile into taxiDetails, the same file loadTaxiDetails reads and
        // initDrvLogOff clears.
        SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("username", taxi.getUsername());
        editor.putString("password", taxi.getPassword());
        editor.putString("taxicitznum", taxi.getCitizenid());
        editor.putString("taxifname", taxi.getFname());
        editor.putString("taxilname", taxi.getLname());
        editor.putString("taxiID", taxi.getTaxiID());
        editor.putString("phoneNumber", taxi.getPhone());
        // Y becomes true and any other value false; the same rule applies to outbound, carryon and
        // english below.
        if (taxi.getAllowpsgcontact().equals("Y")) {
            editor.putBoolean("allowpsgcontact", true);
        } else {
            editor.putBoolean("allowpsgcontact", false);
        }

        editor.putString("carlicense", taxi.getCarplate());
        editor.putString("address", taxi.getAddress());
        editor.putString("province", taxi.getProvince());
        editor.putString("distrinct", taxi.getDistrict());
        editor.putString("tambon", taxi.getTambon());
        editor.putString("zipcode", taxi.getZipcode());
        editor.putString("car_type", taxi.getCartype());

        /* get current taxi car color */
        String[] spinnerSubs = getResources().getStringArray(R.array.car_colors_array);
        // The color index is the last array entry whose text, with trailing spaces removed, equals
        // the server color.
        int colorPosition = 0;
        for (int i = 0; i < spinnerSubs.length; i++) {
            if (taxi.getCarcolor().equals(spinnerSubs[i].replaceAll("\\s+$", ""))) {
                colorPosition = i;
            }
        }

        /* see if its valid, if not set to other and save other car color */
        if (colorPosition == 0) {
            // A result of 0, meaning no match or a match on the first entry, maps to index 14, and
            // the raw server color is kept as car_color_other.
            colorPosition = 14;
            editor.putString("car_color_other", taxi.getCarcolor());
        }

        /* set spinner based on its position */
        editor.putInt("car_color", colorPosition);

        /* save taxi settings */
        if (taxi.getOutbound().equals("Y")) {
            editor.putBoolean("outbound", true);
        } else {
            editor.putBoolean("outbound", false);
        }

        if (taxi.getCarryon().equals("Y")) {
            editor.putBoolean("carryon", true);
        } else {
            editor.putBoolean("carryon", false);
        }

        if (taxi.getEnglish().equals("Y")) {
            editor.putBoolean("english", true);
        } else {
            editor.putBoolean("english", false);
        }
        // The whole wrapper is also saved as JSON under startObject, which the profile upload
        // edits when no loginObject is stored.
        Gson gson = new Gson();
        Shared.save(this.activity, "startObject", gson.toJson(taxi));
        editor.commit();

    }

    /**
     * Duplicate login
     */
    private void showDuplicateLogin() {
        // Stops both pollers before the dialog, so no further requests go out for this login.
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (getTaxiStatusTimer != null) {
            getTaxiStatusTimer.cancel();
            getTaxiStatusTimer = null;
        }
        Shared.showDialog(this, getString(R.string.text_duplicate_login), "", 2);
    }

    /**
     * onAnnouncementResponseEvent
     *
     * @param event
     */
    @Subscribe
    public void onAnnouncementResponseEvent(AnnouncementResponseEvent event) {
        try {

            // 4 is View.INVISIBLE. General announcements pop up only while the drawer is hidden,
            // never for the pending type, and not while the saved car-broken state is set.
            if (event.getResult().isSuccess() && mDrawerLayout.getVisibility() == 4 && !event.getResult().getAnntype().equals("WAITAPPROVEDRV")) {

                if (!loadCarBrokenState()) {
                    Shared.showDialog(this, event.getResult().getTopic(), event.getResult().getDetail(), true, false, "", null);

                }
            } else if (event.getResult().isSuccess() && (event.getResult().getAnntype().equals("WAITAPPROVEDRV"))) {
                // The pending screen renders topic and detail as HTML; a null part becomes empty
                // text.
                String topic = "";
                String detail = "";
                if (event.getResult().getTopic() != null) {
                    topic = event.getResult().getTopic();
                }
                if (event.getResult().getDetail() != null) {
                    detail = event.getResult().getDetail();
                }
                // On API 24 and later, the legacy mode gives the same result as the older
                // one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pendingApproveTitle.setText(Html.fromHtml(topic, Html.FROM_HTML_MODE_LEGACY));
                    pendingApproveDetail.setText(Html.fromHtml(detail, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    pendingApproveTitle.setText(Html.fromHtml(topic));
                    pendingApproveDetail.setText(Html.fromHtml(detail));
                }
            } else if (event.getResult().isSuccess() && (event.getResult().getDetail().contains("www.youtube.com"))) {
                // Reached only when the earlier branches do not apply; a detail containing a
                // YouTube address opens in a viewing app.
                String url = event.getResult().getDetail();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Subscribe
    public void onChargeTaxiResponseEvent(ChargeTaxiResponseEvent event) {
        try {
            if (event.getResult() != null && event.getResult().isSuccess()) {
                Shared.showDialog(this, getString(R.string.dialog_time_added_title),
                        getString(R.string.dialog_time_added), true, false, "", null);
                Shared.balanceLeft = event.getResult().getMoneyLeft();
                // A successful charge hides the low-balance banner and resets the shared balance
                // and time left.
                Shared.timeLeft = 54000000;
                balanceDetails.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Show inactivepage */
    public void showInActivePage(String message) {
        // The inactive page receives the server message in the MESSAGE extra.
        Intent intent = new Intent(getApplicationContext(), InActiveActivity.class);
        intent.putExtra("MESSAGE", message);
        startActivity(intent);
    }

    /**
     * onPassengerCallResponseEvent
     *
     * @param event
     */
    @Subscribe
    public void onPassengerCallResponseEvent(passengerCallResponseEvent event) {
        // Answer to each job poll; any exception while handling it is printed and dropped.
        Intent serviceIntent = new Intent(getApplicationContext(), TaxiBackgroundService.class);

        try {
            StatusWrapper response = event.getResult();
            if (response != null) {
                /* check if successful */
                if (response.isSuccess()) {
                    // Plate fields are read from taxiDetails and pushed to Shared on every
                    // successful poll.
                    SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
                    sPrefixcarplate = sharedPreferences.getString("prefixCarplate", "");
                    sCarplate = sharedPreferences.getString("Carplate", "");
                    String sPro = sharedPreferences.getString("carprovince", "");
                    String sCitizenid = sharedPreferences.getString("citizenid", "");
                    Shared.saveTaxiToTaxiOK(getApplicationContext(), sPrefixcarplate, sCarplate, sPro, sCitizenid);

                    // Mirrors the server status into the UI and reports it back; see
                    // initChangeTaxiStatus.
                    initChangeTaxiStatus(event.getResult().getStatus());

                    MySharedPreferences.addCheckIntervalGetStatus(this.activity, event.getResult().getStatus());
                    // Wallet and service charge from the poll answer update the same values as the
                    // credit info call.
                    initGetCreditAroundInfo(event);
                    if (event.getResult().getStatus().equals("ON")) {


                        // While ON, the background service is started with the plate details if no
                        // matching process is running.
                        if (!isMyServiceRunning(serviceName)) {

                            serviceIntent.putExtra("message", "N");
                            serviceIntent.putExtra("citizenid", sCitizenid);
                            serviceIntent.putExtra("carprovince", sPro);
                            serviceIntent.putExtra("prefixCarplate", sPrefixcarplate);
                            serviceIntent.putExtra("Carplate", sCarplate);
                            startService(serviceIntent);
                        }
                    }

                    // DROP skips everything below.
                    if (!event.getResult().getStatus().equals("DROP")) {

                        // An inactive account reported ON stops both tasks and opens the inactive
                        // page.
                        if (event.getResult().getActive().equals("N") && event.getResult().getStatus().equals("ON")) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timertaskCallPSG != null) {
                                timertaskCallPSG.cancel();
                                timertaskCallPSG = null;
                            }
                            showInActivePage(event.getResult().getMsg());
                        } else {
                            // An active account with a BUSY, PICK or ASSIGNED job reopens
                            // TaxiMapActivity for the saved passenger; with none saved, ON is
                            // requested instead.
                            if (event.getResult().getActive().equals("Y") && (event.getResult().getStatus().equals("BUSY") ||
                                    event.getResult().getStatus().equals("PICK") || event.getResult().getStatus().equals("ASSIGNED"))) {
                                Gson gson = new Gson();
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), TaxiMapActivity.class);
                                Passenger passenger = gson.fromJson(Shared.loadString("passenger"), Passenger.class);
                                if (passenger == null) {
                                    changeStatusToOn();
                                } else {

                                    intent.putExtra("PASSENGER", gson.toJson(passenger));
                                    startActivityForResult(intent, 1000);

                                }
                            }
                            /* hide progress dialog */
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }


                            try {
                                if (event.getResult() != null) {

                                    // BLANKPROFILE or REGISTRATION targets stop both pollers
                                    // through showDuplicateLogin.
                                    if (event.getResult().getTarget() != null && (event.getResult().getTarget().equals("BLANKPROFILE") ||
                                            (event.getResult().getTarget().equals("REGISTRATION")))) {
                                        showDuplicateLogin();
                                    }

                                    // checkVersion blocks for the store page fetch. false means an
                                    // update is required, and balance and job handling are
                                    // skipped.
                                    if (checkVersion(event.getResult().getVersion())) {
                                        Shared.timeLeft = event.getResult().getTimeLeft();
                                        Shared.balanceLeft = event.getResult().getMoneyLeft();
                                        Shared.isfree = event.getResult().getUseAppFree();
                                        Shared.freemsg = event.getResult().getUseAppFreeMsg();
                                        // The banner appears when time left is under 3,600,000, in
                                        // the unit Utility.getMinutes converts: 1,800,000 shows
                                        // it, and 4,000,000 hides a visible banner.
                                        if (event.getResult().getTimeLeft() < 3600000) {
                                            balanceDetails.setVisibility(View.VISIBLE);
                                            taxiFullName.setText(Shared.loadTaxiFullName(this));
                                            taxiTimeLeft.setText("" + getString(
                                                    R.string.text_timeleft_with_minutes,
                                                    "" + Utility.getMinutes(event.getResult().getTimeLeft())));
                                            balanceLeft.setText("" + (getString(R.string.text_balance_with_baht, "" + event.getResult().getMoneyLeft())));
                                        } else if (balanceDetails.getVisibility() == View.VISIBLE) {
                                            balanceDetails.setVisibility(View.GONE);
                                        }

                                        // show dialog if job come
                                        if (event.getResult().getMsgStatus().equals("NEW")) {
                                            // A NEW job is kept in Shared.event, where the
                                            // onJobReAssign listener compares its passenger id,
                                            // and a floating alert is raised that depends on
                                            // foreground state.
                                            Shared.event = event;
                                            showFloatingAlert("TAKE_JOB", appOnForeGround);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else if (!response.isSuccess()) {
                    // Any unsuccessful poll answer logs the driver off.
                    initDrvLogOff(true);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initGetCreditAroundInfo(passengerCallResponseEvent event) {
        // Server floats are truncated for storage, so a wallet of 152.75 is stored as 152 and
        // wallet is then re-read from Shared.
        wallet = event.getResult().getDrv_wallet();
        serviceCharge = event.getResult().getServiceCharge();
        convertToint = (int) wallet;
        convertsChargeToint = (int) serviceCharge;
        Shared.addServiceChage(this, convertsChargeToint);
        Shared.addWallet(this, convertToint);
        Shared.save(getApplicationContext(), "methodText", event.getResult().getMethodText());
        wallet = Shared.getWallet(this);
        convertWallet = (int) wallet;
        cGetServiceCharge = Shared.getServiceChage(getApplicationContext());
    }

    public void changeTaxiStatus() {

        Taxi param = new Taxi(UID);
        param.set_id(loadTaxiID());
        // With the off screen hidden and the status-layout flag true, the driver is available, so
        // a tap sends HOLD and stops data polling. Otherwise it sends ON, sets the flag, clears
        // the list and markers and shows the list tab. The answer arrives in
        // onChangeStatusResponseEvent.
        if (statusOffLayout.getVisibility() != View.VISIBLE
                && MySharedPreferences.getCheckStatusLayout(this)) {
            Shared.save(getApplicationContext(), "CURRENT_STATUS", "HOLD");
            statusOffLayout.setVisibility(View.VISIBLE);
            changeStatusText.setText(getString(R.string.text_take_no_job));
            changeStatusText.setTextColor(ContextCompat.getColor(this, R.color.RED));
            changeStatusLayout.setBackgroundResource(R.drawable.border_background_active);
            Utility.setAnimationChangPageLeft(statusOffLayout);
            Utility.initStatusTitlebarOff(this);
            param.setStatus("HOLD");
            stopGetPassengerData();

        } else {
            MySharedPreferences.addCheckStatusLayout(TaxiActivity.activity, true);
            Shared.save(getApplicationContext(), "CURRENT_STATUS", "ON");
            clearAllPassengerListAndMarkers();
            pagerIndicator.setCurrentItem(0);
            statusOffLayout.setVisibility(View.GONE);
            changeStatusText.setText(getString(R.string.text_available));
            changeStatusText.setTextColor(ContextCompat.getColor(this, R.color.GREEN));
            changeStatusLayout.setBackgroundResource(R.drawable.border_background);
            Utility.initStatusTitlebar(this);
            Utility.setAnimationChangPageRigth(statusOffLayout);
            param.setStatus("ON");

        }

        /* add coordinates if the current location is known */

        if (Shared.getCurrentLocation() != null) {
            // Coordinates are added only when a current location is known.
            param.setCurlat(Shared.getCurrentLocation().getLatitude());
            param.setCurlng(Shared.getCurrentLocation().getLongitude());
        }
        /* send change taxi status to server*/
        apiClient.doChangeTaxiStatus(this, param);
    }

    public void initChangeTaxiStatus(String status) {

        Taxi param = new Taxi(UID);
        param.set_id(loadTaxiID());
        // Changes the UI only when it disagrees with the server: an available UI with HOLD or OFF
        // switches to the off screen, and an off UI with ON switches back. The server status is
        // then echoed through the meter endpoint whether or not the UI changed.
        if (statusOffLayout.getVisibility() != View.VISIBLE
                && MySharedPreferences.getCheckStatusLayout(this)) {
            if (status.equalsIgnoreCase("HOLD") || status.equalsIgnoreCase("OFF")) {

                Shared.save(getApplicationContext(), "CURRENT_STATUS", "HOLD");
                statusOffLayout.setVisibility(View.VISIBLE);
                changeStatusText.setText(getString(R.string.text_take_no_job));
                changeStatusText.setTextColor(ContextCompat.getColor(this, R.color.RED));
                changeStatusLayout.setBackgroundResource(R.drawable.border_background_active);
                Utility.setAnimationChangPageLeft(statusOffLayout);
                Utility.initStatusTitlebarOff(this);
                stopGetPassengerData();
            }

        } else {
            if (status.equalsIgnoreCase("ON")) {
                MySharedPreferences.addCheckStatusLayout(TaxiActivity.activity, true);
                Shared.save(getApplicationContext(), "CURRENT_STATUS", "ON");
                clearAllPassengerListAndMarkers();
                pagerIndicator.setCurrentItem(0);
                statusOffLayout.setVisibility(View.GONE);
                changeStatusText.setText(getString(R.string.text_available));
                changeStatusText.setTextColor(ContextCompat.getColor(this, R.color.GREEN));
                changeStatusLayout.setBackgroundResource(R.drawable.border_background);
                Utility.initStatusTitlebar(this);
                Utility.setAnimationChangPageRigth(statusOffLayout);
            }

        }
        param.setStatus(status);
        if (Shared.getCurrentLocation() != null) {
            param.setCurlat(Shared.getCurrentLocation().getLatitude());
            param.setCurlng(Shared.getCurrentLocation().getLongitude());
        }
        // The answer arrives in onMeterChangeStatusResponseEvent.
        apiClient.doMeterChangeTaxiStatus(param);
    }

    /**
     * onReturnCarResponseEvent
     *
     * @param event
     */
    @Subscribe
    public void onReturnCarResponseEvent(ReturnCarResponseEvent event) {
        try {
            if (event.getResult() != null && event.getResult().isSuccess()) {
                /* success response */
                returnCarLayout.setVisibility(View.GONE);
                /* show success dialog */

                String showText;
                // Y means the server accepted a send-back, and the dialog text follows that value.
                if (event.getResult().getCarreturn().equals("Y")) {
                    showText = getString(R.string.text_return_car_on);
                    statusSendingCar = true;
                } else {
                    showText = getString(R.string.text_return_car_off);
                    statusSendingCar = false;
                }
                Shared.showDialog(this, showText, "", true, false, "", null);
                returnCarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onGotMsgResponseEvent(taxiGotJobResponseEvent event) {
        try {
            if (event.getResult() != null && event.getResult().isSuccess()) {
                /* success response */
                if (event.getResult().getPassengerID().isEmpty() && !event.getResult().getJobType().isEmpty() && !event.getResult().getStatus().equals("ON")) {

                    // An empty passenger id with a job type and a status other than ON drops the
                    // offer held in Shared.event and shows the cancel dialog.
                    Shared.event = null;
                    Shared.showDialog(this, getString(R.string.job_cancel_by_callcenter_title), "", true, false, "", null);
                } else if (event.getResult().getStatus().equals("ASSIGNED")) {

                    // ASSIGNED saves the job, rebuilds the passenger from the event fields, stores
                    // it as JSON and opens TaxiMapActivity with the callcenter flag; a floating
                    // alert is added when backgrounded.
                    Shared.saveJob(this, event);

                    Passenger passenger = new Passenger();
                    passenger.set_id(event.getResult().getPassengerID());
                    passenger.setDestination(event.getResult().getPsg_destination());
                    passenger.setCuraddr(event.getResult().getPsg_curaddr());
                    passenger.setPhone(event.getResult().getMsgPhone());
                    passenger.setDetail(event.getResult().getPsg_detail());
                    Shared.passenger = passenger;
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), TaxiMapActivity.class);
                    intent.putExtra("PASSENGER", gson.toJson(passenger));
                    Shared.save(this, "passenger", gson.toJson(passenger));
                    intent.putExtra("callcenter", true);
                    startActivityForResult(intent, 1000);


                    if (!(appOnForeGround)) {
                        showFloatingAlert("GOT_MSG", false);
                    }

                }

            } else if (event.getResult() == null) {
                /* restart this activity */
                Intent intent = getIntent();
                // A null result restarts this activity with its original intent.
                finish();
                startActivity(intent);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Otto calls every subscriber method for an event type, so this empty handler receives the
     * same events as onGotMsgResponseEvent.
     */
    @Subscribe
    public void onTaxiGotJobResponseEvent(taxiGotJobResponseEvent event) {
    }

    /**
     * Send comment results from server
     */
    @Subscribe
    public void onSendCommentResponseEvent(SendCommentResponseEvent event) {
        Utility.Log(Log.INFO, "onSendCommentResponseEvent");
        if (event.getResult().isSuccess()) {

            // The reset and thank-you message are skipped when ContactFragment.comment is null.
            if (ContactFragment.comment != null) {
                ContactFragment.comment.setText("");
                ContactFragment.showThankYouMessage();
            }
        } else {
            DialogUtils.showAlert(this, getString(R.string.fail_to_send_data), event.getResult().getMsg(),
                    new DialogUtils.OKListener() {
                        @Override
                        public void onOK() {
                        }
                    });
        }

    }

    /* receive update results */
    @Subscribe
    public void onUpdateProfileResponseEvent(UpdateProfileResponseEvent event) {
        Utility.Log(Log.INFO, "onSendCommentResponseEvent");
        // Persists the edited details and face crop, then uploads the car image if it changed; an
        // Index of -1 left by the last completed upload is reset to 0 first.
        if (event.getResult().isSuccess()) {
            car_type = ProfileFragment.carType;
            saveTaxiDetailsFromTemp();
            saveFaceCropFromTemp();
            if (Index == -1) {
                ProfileFragment.stopUploadImage = false;
                Index = 0;
            }
            updateProfileImage();
        } else {
            // mDialog is the activity's loading dialog from startTaxiApplication.
            mDialog.dismiss();
            DialogUtils.showAlert(this, getString(R.string.fail_to_send_data), event.getResult().getMsg(),
                    new DialogUtils.OKListener() {
                        @Override
                        public void onOK() {
                        }
                    });
        }

    }

    /**
     * Change status result from server
     */
    @Subscribe
    public void onChangeStatusResponseEvent(ChangeStatusResponseEvent event) {

        // Any status other than OFF, HOLD included, restarts passenger data and starts the job
        // poll when none runs, and ON also refreshes credit. OFF or a null status stops the job
        // poll.
        if (event.getResult().getStatus() != null && !event.getResult().getStatus().equals("OFF")) {
            if (event.getResult().getStatus().equals("ON")) {
                doGetCreditAndRoundInfo(apiClient, this);
            }
            /* get passenger data again */
            startGetPassengerData(taxi_id, UID, 99, car_type);
            if (getTaxiStatusTimer == null) {
                startGetPassengerCall();
            }
        } else {
            initStopGetPassengerCall();
        }
    }

    @Subscribe
    public void onMeterChangeStatusResponseEvent(MeterChangeStatusResponseEvent event) {
        // Answers initChangeTaxiStatus, which runs after each successful poll, so every non-OFF
        // answer shows a 1.5 s spinner and restarts passenger data; the job poll starts only when
        // missing.
        if (event.getResult().getStatus() != null && !event.getResult().getStatus().equals("OFF")) {
            final SpotsDialog dialog = new SpotsDialog(this, R.style.CustomDialog);
            dialog.setCancelable(false);
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1500);

            /* get passenger data again */
            startGetPassengerData(taxi_id, UID, 99, car_type);
            if (getTaxiStatusTimer == null) {
                startGetPassengerCall();
            }
        }
    }


    @Subscribe
    public void onCancelPassengerResponseEvent(MainCancelPassengerResponseEvent event) {
    }


    /*
     * PassengerResponseEvent
     */
    @Subscribe
    public void onPassengerResponseEvent(PassengerResponseEvent event) {
        /* check if result exist*/
        if (event.getResult().getDrvstatus() != null && event.getResult().getDrvstatus().equals("OFF")) {
            // OFF from the passenger feed switches the UI to the off screen and stops data polling
            // without sending anything to the server.
            statusOffLayout.setVisibility(View.VISIBLE);
            changeStatusText.setText(getString(R.string.text_take_no_job));
            changeStatusText.setTextColor(ContextCompat.getColor(this, R.color.RED));
            stopGetPassengerData();
        } else if (event.getResult().getDrvstatus() != null && event.getResult().getDrvstatus().equals("ON")) {
            // Nothing is drawn while the activity is finishing.
            if (!isFinishing()) {
                /* clear all markers */
                clearAllMarker_ExceptPopUp();
                /* add current location marker */
                if (Shared.getCurrentLocation().getLatitude() != 0 && Shared.getCurrentLocation().getLongitude() != 0) {
                    // The taxi marker is drawn only when both coordinates are non-zero.
                    addCurrentMarker(MARKER_TAXI);
                }
                // The current position is copied to Shared on every ON update.
                Shared.taxi_current_lat = Shared.getCurrentLocation().getLatitude();
                Shared.taxi_current_lon = Shared.getCurrentLocation().getLongitude();

                try {
                    /* draw passenger markers from both passenger and hotel lists */
                    if (event.getResult().getData() != null || event.getResult().getDataHotel() != null) {
                        // Passenger and hotel lists are merged and drawn the same way, each marker
                        // carrying its passenger.
                        List<Passenger> result = new ArrayList<Passenger>();
                        if (event.getResult().getData() != null) {
                            result.addAll(event.getResult().getData());
                        }
                        if (event.getResult().getDataHotel() != null) {
                            result.addAll(event.getResult().getDataHotel());
                        }
                        for (Passenger passenger : result) {
                            /* draw passenger marker on map */
                            LatLon latlon = new LatLon(passenger.getCurlat(), passenger.getCurlng());
                            addMarker(latlon, passenger.get_id(), passenger.getDestination(), "" + passenger.getTips(), 12, null, false, passenger);
                        }
                        // The details card is hidden when the active passenger has gone offline or
                        // the merged list is empty.
                        if (activePassengerOffLine(MARKER_TAXI) || result.size() == 0) {
                            passenger_details_layout.setVisibility(View.GONE);
                        }

                    } else {
                        /* hide passenger details layout */
                        if (passenger_details_layout.getVisibility() == View.VISIBLE) {
                            passenger_details_layout.setVisibility(View.GONE);
                        }

                    }
                    // With both lists absent, the job notification is cancelled.
                    if (event.getResult().getData() == null && event.getResult().getDataHotel() == null) {
                        cancelNotification(this);
                    }
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            }
            // The background service receives the latest position and heading after each ON
            // update.
            setServiceParameter(Shared.getCurrentLocation(), getCurrentDirection());
        }
    }

    /**
     * Car Broken event results from server
     */
    @Subscribe
    public void onCarBrokenResponseEvent(BrokenReportResponseEvent event) {
        // Success starts the photo upload chain at the current Index; failure shows the server
        // message.
        if (event.getResult().isSuccess()) {
            /* start image uploading (resizing waits on Glide: off the main thread) */
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    uploadImage();
                }
            });
        } else {
            /* error message */
            DialogUtils.showAlert(this, getString(R.string.fail_to_send_data), event.getResult().getMsg(),
                    new DialogUtils.OKListener() {
                        @Override
                        public void onOK() {
                        }
                    });
        }

    }

    @Subscribe
    public void onCancelBrokenResponseEvent(CancelBrokenReportResponseEvent event) {
        if (event.getResult().isSuccess()) {
            // A cancelled report brings back the status toggle and closes drawer item 5.
            changeStatusLayout.setVisibility(View.VISIBLE);
            closeNavigationMenu(5);
        } else {
            /* error message */
            DialogUtils.showAlert(this, "", event.getResult().getMsg(),
                    new DialogUtils.OKListener() {
                        @Override
                        public void onOK() {
                        }
                    });
        }

    }


    @Subscribe
    public void onGetCreditAndRoundInfoEvent(GetCreditAndRoundInfoEvent event) {
        // Applies only while in the foreground with a true status: the truncated values are stored
        // in Shared, the item is passed to TaxiBackgroundService, and wallet and the charge are
        // re-read from Shared.
        if (appOnForeGround && event.getData().getStatus()) {
            CreditAndRoundInfo item = event.getData().getData();
            wallet = item.getDrv_wallet();
            serviceCharge = item.getServiceCharge();
            convertToint = (int) wallet;
            convertsChargeToint = (int) serviceCharge;
            Shared.addServiceChage(this, convertsChargeToint);
            Shared.addWallet(this, convertToint);
            Shared.save(getApplicationContext(), "methodText", item.getMethodText());
            startService(new Intent(this, TaxiBackgroundService.class).putExtra("creditAndRoundInfo", item));
            wallet = Shared.getWallet(this);
            convertWallet = (int) wallet;
            cGetServiceCharge = Shared.getServiceChage(getApplicationContext());
        }
    }

    @Subscribe
    public void onDriverBuyAShiftEvent(DriverBuyAShiftEvent event) {
        // Reuses the credit handler, so the new values apply only in the foreground, then shows
        // the summary after its loading delay.
        if (event.getData().getStatus()) {
            /* the new wallet and round, as after the credit info call */
            onGetCreditAndRoundInfoEvent(new GetCreditAndRoundInfoEvent(event.getData()));
            openSummaryCreditDialog(this, event.getData().getData());
        } else {
            openFailureDialog(this, event.getData().getMsg());
        }
    }
    /* map event */

    /**
     * Observable for tracking
     */
    @Override
    public void update(Observable observable, Object data) {
        // Observer callback carrying a Location: it recenters the map and redraws the taxi marker.
        Location location = (Location) data;
        setCenter(new LatLon(location.getLatitude(), location.getLongitude()));
        addCurrentMarker(MARKER_TAXI);
    }

    @Override
    public void onMapCompleted() {
        super.onMapCompleted();
        // The taxi marker is drawn only for non-zero coordinates, but the map is centered on the
        // current location either way.
        if (Shared.getCurrentLocation().getLatitude() != 0 && Shared.getCurrentLocation().getLongitude() != 0) {
            addCurrentMarker(MARKER_TAXI);

        }
        setCenter(Shared.getCurrentLocation());
        // After 200 ms the fragment views are found through the activity; the 50 ms ticks do
        // nothing.
        new CountDownTimer(200, 50) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                passenger_details_layout = (LinearLayout) findViewById(R.id.passenger_details_layout);
                passPinIntro = (LinearLayout) findViewById(R.id.pass_pin_intro);
                passenger_destination = (TextView) findViewById(R.id.passenger_destination);
                passenger_address = (TextView) findViewById(R.id.passenger_address);
                dis2Pass = (TextView) findViewById(R.id.km_away);
                tips = (TextView) findViewById(R.id.tips);
                moreDetail = (TextView) findViewById(R.id.more_details);
                collapsedown = (ImageView) findViewById(R.id.collapsedown);
                collapsedownLayout = (LinearLayout) findViewById(R.id.collapsedown_layout);
                destinationLayout = (LinearLayout) findViewById(R.id.destination_layout);
                // Tapping any of these three views hides the details card and shows the pin intro
                // again.
                hidePassengerDetails(collapsedown);
                hidePassengerDetails(collapsedownLayout);
                hidePassengerDetails(destinationLayout);
                takeJobBtn = (Button) findViewById(R.id.take_job);
                if (takeJobBtn != null) {
                    takeJobBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Passengers whose createdvia contains TAXIOK skip the credit check
                            // and go straight to showDialogConfrim with the fixed message.
                            if ((passenger.getCreatedvia().equalsIgnoreCase("TAXIOK") || passenger.getCreatedvia().contains("TAXIOK"))) {
                                showDialogConfrim(TaxiActivity.this, "กรุณากด 'ตกลง' เพื่อยืนยันการรับผู้โดยสารรายนี้");
                            } else {
                                // Others need a wallet of at least the service charge and above
                                // the minimum: a wallet of 40 against a charge of 50 opens the
                                // credit alert instead.
                                if (wallet < cGetServiceCharge || (wallet <= Shared.CREATE_MINIMUM_GPSTHAI)) {
                                    DialogAlertCredit.getDialogAlertCredit(getApplicationContext());
                                    DialogAlertCredit.showAlertDialogCredit(TaxiActivity.activity, convertWallet, cGetServiceCharge);
                                } else {
                                    showDialogConfrim(TaxiActivity.this, "กรุณากด 'ตกลง' เพื่อยืนยันการรับผู้โดยสารรายนี้");
                                }

                            }


                        }

                    });
                }


                Shared.taxi_current_lat = Shared.getCurrentLocation().getLatitude();
                Shared.taxi_current_lon = Shared.getCurrentLocation().getLongitude();
            }

        }.start();
    }

    public void showDialogConfrim(Activity activity, String msg) {
        // Clears the list and markers, saves the selected passenger as JSON and opens
        // TaxiMapActivity with request code 1000, whose return onActivityResult handles.
        clearAllPassengerListAndMarkers();
        Gson gson = new Gson();
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), TaxiMapActivity.class);
        intent.putExtra("PASSENGER", gson.toJson(passenger));
        Shared.save(this, "passenger", gson.toJson(passenger));
        this.startActivityForResult(intent, 1000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /* apply polling intervals from the server configuration */
    @Subscribe
    public void onLoadConfig(LoadConfigurationEvent event) {
        JsonObject response = event.getResult();
        if (response.has("data")) {
            JsonObject dataObject = response.getAsJsonObject("data");
            try {
                // Multipliers are applied to the server values, so drvSearchPsgInterval 5 gives 10
                // and drvGetstatusInterval 5 gives 60. A missing key throws, and the exception is
                // printed while the old values stay.
                Shared.REQUEST_GOT_STATUS_JOB_TIMER = dataObject.get("drvSearchPsgInterval").getAsInt() * 2;
                Shared.REQUEST_UPDATE_TIMER = dataObject.get("drvGetstatusInterval").getAsInt() * 12;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /*
     *  Show passenger details layout
     */
    public static void showPassengerDetails(Passenger passenger) {
        // Distances round up to one decimal: 2.31 shows as "2.4", and 2.0 shows as "2".
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.CEILING);
        // The static views must already be set by onMapCompleted. The passenger is stored for the
        // take-job button.
        passenger_details_layout.setVisibility(View.VISIBLE);
        passPinIntro.setVisibility(View.GONE);
        passenger_destination.setText(passenger.getDestination());
        passenger_address.setText(passenger.getCuraddr());
        dis2Pass.setText(activity.getString(R.string.text_km_away, df.format(passenger.getCur_dist())));
        tips.setText(activity.getString(R.string.text_balance_with_baht, "" + passenger.getTips()));
        moreDetail.setText(passenger.getDetail());

        TaxiActivity.passenger = passenger;
    }

    /**
     * Hide passenger details layout
     */
    public static void hidePassengerDetails(View view) {
        // Null views are skipped, because the delayed lookup can find nothing for a view.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    passenger_details_layout.setVisibility(View.GONE);
                    passPinIntro.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    //load taxi details
    private String loadTaxiDetails() {
        // Returns and caches the saved phone number, empty when none is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
        phoneNumber = sharedPreferences.getString("phoneNumber", "");
        return phoneNumber;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // passenger_details_layout is null until onMapCompleted's delayed lookup, and any failure
        // here is ignored.
        try {
            updateMapControllerPosition(passenger_details_layout);
        } catch (Exception e) {
        }

    }

    public static void setImageUri(Uri uri) {
        // Both fragments get the same URI, so whichever screen requested the photo can read it in
        // onActivityResult.
        ProfileFragment.imageUri = uri;
        CarBrokenFragment.imageUri = uri;
    }

    /* handling menu events */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri img = null;


        // Every return clears the credit snackbar, reloads passenger markers and shows the list
        // tab before request-specific handling.
        if (creditSnackbar != null) {
            creditSnackbar.dismiss();
        }
        /* reload passenger markers */
        clearAllPassengerListAndMarkers();
        /* get passenger data from server again */
        startGetPassengerData(taxi_id, UID, 99, car_type);
        pagerIndicator.setCurrentItem(0);
        // A returned data URI replaces ProfileFragment.imageUri before the branches read it, for
        // every request code.
        if (resultCode == RESULT_OK || data != null) {
            if (data != null) ProfileFragment.imageUri = data.getData();

            // 1000 is the code TaxiMapActivity is started with, so its return reloads passenger
            // data once more.
            if (requestCode == 1000) {
                /* reload passenger markers */
                startGetPassengerData(taxi_id, UID, 99, car_type);
                pagerIndicator.setCurrentItem(0);
            } else if (requestCode == 2) {
                // Code 2 is the car photo, 3 the face and 4 the card ID. Each shows drawer item 1,
                // tells the media scanner about the file and stores the URI for upload.
                ProfileFragment.imageChange = true;
                navDrawerItems.get(1).setActive(true);
                adapter.notifyDataSetChanged();
                if (ProfileFragment.imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(ProfileFragment.imageUri);
                    this.sendBroadcast(intent);
                    ProfileFragment.setPhoto(ProfileFragment.imageUri, getPath(ProfileFragment.imageUri), requestCode, ProfileFragment.car_img);

                    ProfileFragment.imageUri_car = ProfileFragment.imageUri;
                }

                /* face picture */
            } else if (requestCode == 3) {
                navDrawerItems.get(1).setActive(true);
                adapter.notifyDataSetChanged();
                if (ProfileFragment.imageUri != null && !ProfileFragment.imageUri.toString().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(ProfileFragment.imageUri);
                    this.sendBroadcast(intent);
                    ProfileFragment.setPhoto(ProfileFragment.imageUri, getPath(ProfileFragment.imageUri), requestCode, ProfileFragment.face_img);
                    ProfileFragment.imageUri_face = ProfileFragment.imageUri;
                }
                /* card ID */
            } else if (requestCode == 4) {
                navDrawerItems.get(1).setActive(true);
                adapter.notifyDataSetChanged();
                if (ProfileFragment.imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(ProfileFragment.imageUri);
                    this.sendBroadcast(intent);
                    ProfileFragment.setPhoto(ProfileFragment.imageUri, getPath(ProfileFragment.imageUri), requestCode, ProfileFragment.license_img);
                    ProfileFragment.imageUri_Card = ProfileFragment.imageUri;
                }

                /* car broken event code here */
            } else if (requestCode == 11 || requestCode == 22 || requestCode == 33 || requestCode == 44) {
                // Codes 11, 22, 33 and 44 fill broken-car photo slots 1 to 4. The URI from
                // setImageUri is used first, and the returned data URI only when that is null.
                navDrawerItems.get(5).setActive(true);
                adapter.notifyDataSetChanged();
                if (CarBrokenFragment.imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(CarBrokenFragment.imageUri);
                    this.sendBroadcast(intent);
                    if (requestCode == 11) {
                        CarBrokenFragment.setPhoto(CarBrokenFragment.imageUri, getPath(CarBrokenFragment.imageUri), requestCode, CarBrokenFragment.acc1);
                        CarBrokenFragment.imageUri1 = CarBrokenFragment.imageUri;
                    } else if (requestCode == 22) {
                        CarBrokenFragment.setPhoto(CarBrokenFragment.imageUri, getPath(CarBrokenFragment.imageUri), requestCode, CarBrokenFragment.acc2);
                        CarBrokenFragment.imageUri2 = CarBrokenFragment.imageUri;
                    } else if (requestCode == 33) {
                        CarBrokenFragment.setPhoto(CarBrokenFragment.imageUri, getPath(CarBrokenFragment.imageUri), requestCode, CarBrokenFragment.acc3);
                        CarBrokenFragment.imageUri3 = CarBrokenFragment.imageUri;
                    } else {
                        CarBrokenFragment.setPhoto(CarBrokenFragment.imageUri, getPath(CarBrokenFragment.imageUri), requestCode, CarBrokenFragment.acc4);
                        CarBrokenFragment.imageUri4 = CarBrokenFragment.imageUri;
                    }
                }
                /* fall back to the uri returned in the result data */
                else {
                    if (data != null) {
                        img = data.getData();
                        if (requestCode == 11) {
                            CarBrokenFragment.setPhoto(img, getPath(img), requestCode, CarBrokenFragment.acc1);
                            CarBrokenFragment.imageUri1 = img;
                        } else if (requestCode == 22) {
                            CarBrokenFragment.setPhoto(img, getPath(img), requestCode, CarBrokenFragment.acc2);
                            CarBrokenFragment.imageUri2 = img;
                        } else if (requestCode == 33) {
                            CarBrokenFragment.setPhoto(img, getPath(img), requestCode, CarBrokenFragment.acc3);
                            CarBrokenFragment.imageUri3 = img;
                        } else {
                            CarBrokenFragment.setPhoto(img, getPath(img), requestCode, CarBrokenFragment.acc4);
                            CarBrokenFragment.imageUri4 = img;
                        }

                    }
                }
            }
        }
        // Returning from language settings rebuilds the activity whatever the result code.
        if (requestCode == REQUEST_LANGUAGES_SETTING_CODE) {
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /* getters and setters */
    public boolean getTrack() {
        return track;
    }

    public void setTrack(boolean track) {
        this.track = track;
    }

    /**
     * Modify upload image screens only
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        /**
         * Broken-car images are sent to this endpoint, read once when each task is created.
         */
        String FILE_UPLOAD_URL = ApiConstant.getFileBrokenAddImage();
        /**
         * Set from the entity's length before sending, so the progress callback divides by the
         * full request size.
         */
        long totalSize = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(Void... params) {

            // Runs on the AsyncTask thread, and the next image's task is also started from there.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {

            String responseString;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(FILE_UPLOAD_URL);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // setting progress bar
                                reportProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                // The image, the taxi id and the device id are sent as multipart fields.
                if (imageUri_Upload == null) throw new IOException("image not saved");
                File sourceFile = new File(getPath(imageUri_Upload));

                Taxi param = new Taxi(UID);
                param.set_id(taxi_id);
                param.setFileBody(new FileBody(sourceFile));
                entity.addPart("upload", new FileBody(sourceFile));
                entity.addPart("_id", new StringBody(taxi_id));
                entity.addPart("device_id", new StringBody(UID));

                totalSize = entity.getContentLength();

                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);

                    // Success is detected by the raw text containing "status":true. With three
                    // images Index goes 0, 1, 2, and when it equals size−1 the chain resets and
                    // the dialog closes.
                    if (responseString.contains("\"status\":true")) {
                        if (CarBrokenFragment.Uris.size() - 1 == Index) {
                            Index = 0;
                            CarBrokenFragment.mDialog.dismiss();
                        } else {
                            Index++;
                            uploadImage();
                        }
                    } else {
                        // A 200 answer without success and any other status code both show a
                        // network toast, reset Index and close the dialog.
                        responseString = "Error occurred! Http Status Code: " + statusCode;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(getApplicationContext(), getString(R.string.error_network_unstable), Toast.LENGTH_LONG).show();
                            }
                        });
                        Index = 0;
                        CarBrokenFragment.mDialog.dismiss();
                    }
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getApplicationContext(), getString(R.string.error_network_unstable), Toast.LENGTH_LONG).show();
                        }
                    });
                    Index = 0;
                    CarBrokenFragment.mDialog.dismiss();
                }

            } catch (
                    ClientProtocolException e)

            {
                // Transport failures reset Index so the next report starts at the first image, and
                // they close the dialog.
                Index = 0;
                responseString = e.toString();
                CarBrokenFragment.mDialog.dismiss();

            } catch (
                    IOException e)

            {
                Index = 0;
                responseString = e.toString();
                CarBrokenFragment.mDialog.dismiss();

            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
        }

    }

    /**
     * Modify upload image screens only
     */
    private class UpdateProfileToServer extends AsyncTask<Void, Integer, String> {

        public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
        long totalSize = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }


        @Override
        protected String doInBackground(Void... params) {
            String val;
            // stopUploadImage, set by the profile screen, restarts the counters from the first
            // image before uploading.
            if (ProfileFragment.stopUploadImage) {
                Index = 0;
                ProfileFragment.stopUploadImage = false;
                percentProgress = 0;
                individualProgress = 0;
                val = uploadFile();
            } else {
                val = uploadFile();
            }

            return val;
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            DebugLogConfig.enable();
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(FILE_UPLOAD_URL);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // setting progress bar
                                reportProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                if (imageUri_Upload == null) throw new IOException("image not saved");
                File sourceFile = new File(getPath(imageUri_Upload));
                Taxi param = new Taxi(UID);
                param.set_id(taxi_id);
                param.setFileBody(new FileBody(sourceFile));
                entity.addPart("upload", new FileBody(sourceFile));

                entity.addPart("_id", new StringBody(taxi_id));
                entity.addPart("device_id", new StringBody(UID));

                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                    try {

                        // The new image name is written into loginObject when one is stored,
                        // otherwise into startObject, so whichever cached profile exists shows the
                        // new car image.
                        JSONObject mainObject = new JSONObject(responseString);
                        String imgName = mainObject.getJSONObject("data").getString("imgname");
                        Gson gson = new Gson();
                        LoginDataStatus loginObject = gson.fromJson(Shared.loadString("loginObject"), LoginDataStatus.class);
                        ChangeStatusWrapper startObject = gson.fromJson(Shared.loadString("startObject"), ChangeStatusWrapper.class);

                        if (loginObject == null) {
                            startObject.setImgCar(imgName);
                            Shared.save(activity, "startObject", gson.toJson(startObject));
                        } else {
                            loginObject.setImgcar(imgName);
                            Shared.save(activity, "loginObject", gson.toJson(loginObject));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (responseString.contains("\"status\":true")) {
                        // Index 0 ends the chain: -1 marks it done for the next entry point, and
                        // the completion UI appears.
                        if (Index == 0) {
                            Index = -1;
                            showCompletedMessage();
                            percentProgress = 0;
                            individualProgress = 0;

                        } else {
                            // Otherwise the finished image's share is added to the total and the
                            // next upload starts.
                            percentProgress = percentProgress + individualProgress;
                            Index++;
                            updateProfileImage();
                        }
                    } else {
                        ProfileFragment.mDialog.dismiss();
                        Index = 0;
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getApplicationContext(), getString(R.string.error_network_unstable), Toast.LENGTH_LONG).show();
                        }

                    });

                    ProfileFragment.mDialog.dismiss();
                    Index = 0;
                }

            } catch (ClientProtocolException e) {
                // Failures show a toast on the UI thread, reset Index and close the profile
                // dialog.
                Index = 0;
                responseString = e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getApplicationContext(), (getString(R.string.error_network_unstable)), Toast.LENGTH_LONG).show();
                    }
                });
                ProfileFragment.mDialog.dismiss();

            } catch (IOException e) {
                Index = 0;
                responseString = e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getApplicationContext(), getString(R.string.error_network_unstable), Toast.LENGTH_LONG).show();
                    }
                });
                ProfileFragment.mDialog.dismiss();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
        }

    }

    /**
     * upload the broken image
     */
    private void uploadImage() {
        // Rebuilds Uris from the four photo slots in order, skipping empty ones, so with slots 1
        // and 3 filled the list holds two items. Index then picks which one is resized and sent.
        CarBrokenFragment.Uris.clear();
        if (CarBrokenFragment.imageUri1 != null) {
            CarBrokenFragment.Uris.add(CarBrokenFragment.imageUri1);
        }
        if (CarBrokenFragment.imageUri2 != null) {
            CarBrokenFragment.Uris.add(CarBrokenFragment.imageUri2);
        }
        if (CarBrokenFragment.imageUri3 != null) {
            CarBrokenFragment.Uris.add(CarBrokenFragment.imageUri3);
        }
        if (CarBrokenFragment.imageUri4 != null) {
            CarBrokenFragment.Uris.add(CarBrokenFragment.imageUri4);
        }
        if (CarBrokenFragment.Uris.size() > 0) {
            // A -1 left by a finished profile upload is reset so the broken-car chain starts at
            // the first image.
            if (Index == -1) {
                ProfileFragment.stopUploadImage = false;
                Index = 0;
            }
            imageUri_Upload = getResizedImageUri(CarBrokenFragment.Uris.get(Index));
            new UploadFileToServer().execute();
        }
    }

    /**
     * Update user profile
     */


    private void updateProfileImage() {
        // Resizing runs off the UI thread. Only the car image is sent, to the endpoint written
        // into FILE_UPLOAD_URL, and with no image change the completion UI shows at once.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (ProfileFragment.imageChange) {
                    imageUri_Upload = getResizedImageUri(ProfileFragment.imageUri_car);
                    FILE_UPLOAD_URL = ApiConstant.getFileUploadCar();
                    new UpdateProfileToServer().execute();
                } else {
                    showCompletedMessage();
                }
            }
        });


    }

    /**
     * Complete upload images
     */
    private void showCompletedMessage() {
        // Runs on the UI thread because the upload tasks call it from their worker threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* show change status layout */
                changeStatusLayout.setVisibility(View.VISIBLE);
                ProfileFragment.showCompletedMessage();
                //closing navigation menu
                closeNavigationMenu(1);
                ProfileFragment.mDialog.dismiss();
            }
        });

    }

    /*
    Show image upload progress on the upload dialog
     */
    private void reportProgress(final int progress) {
        // Percent is sent bytes over total: 512 of 2048 gives 25, and individualProgress becomes 8
        // by integer division by 3.
        runOnUiThread(new Runnable() {
            public void run() {
                individualProgress = progress / 3;
                // The profile dialog is preferred when it exists; otherwise the broken-car dialog
                // shows the image number as Index + 1.
                if (ProfileFragment.mDialog != null) {
                    ProfileFragment.mDialog.setMessage(String.format(getString(R.string.text_uploading_images), "" + progress));
                } else {
                    CarBrokenFragment.mDialog.setMessage(String.format(getString(R.string.text_uploading_images_number), "" + (Index + 1), "" + progress));
                }
            }
        });


    }


    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("MESSAGE");
            Log.i("POP", "msg : " + msg);
            // The credit alarm shows an indefinite snackbar with the time-left text, and a
            // timed-out round gets a buy action that calls doBuyShift, whose answer reaches
            // onDriverBuyAShiftEvent.
            if (CreditTimer.CREDIT_ALARM_BROADCAST.equals(intent.getAction())) {
                /* the round warning that hideRoundWarningSnackbar closes */
                creditSnackbar = Snackbar.make(findViewById(R.id.taxi_pager), intent.getStringExtra(CreditTimer.TIME_LEFT_EXTRA), Snackbar.LENGTH_INDEFINITE);
                if (intent.getBooleanExtra(CreditTimer.IS_TIMEOUT_EXTRA, false)) {
                    /* the round is over: offer to buy the next one */
                    creditSnackbar.setAction("ซื้อรอบ", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doBuyShift(apiClient, TaxiActivity.this);
                        }
                    });
                }
                creditSnackbar.show();
            }
            if ("NEW_NOTIFICATION".equals(msg)) {
                // The stored "1" survives restarts; onCreate and onResume read it to restore or
                // hide the indicators.
                Shared.setStartShowNotification(getApplicationContext(), "1");
                ImageView newMessageIndicator = (ImageView) mDrawerList.getChildAt(4).findViewById(R.id.new_message_indicator);
                newMessageIndicator.setVisibility(View.VISIBLE);
                ImageView indicatorImgView = (ImageView) findViewById(R.id.indicator_btn);
                indicatorImgView.setVisibility(View.VISIBLE);

            } else if ("INCOMING_JOB".equals(msg)) {
                // An incoming job refreshes passenger data, starts the poll if missing and shows
                // the list tab.
                startGetPassengerList();
                pagerIndicator.setCurrentItem(0);

            }

        }


    }

    public void openSummaryCreditDialog(final Context ctx, final CreditAndRoundInfo credit) {
        // Builds a dialog that cannot be cancelled by back or outside touches, with the wallet and
        // shift values and the end-time row hidden; closing it shows the thank-you snackbar.
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_credit_summary);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView shiftEndTimeTv = (TextView) dialog.findViewById(R.id.shift_end_time_tmp);
        shiftEndTimeTv.setVisibility(View.GONE);

        TextView walletBalanceTv = (TextView) dialog.findViewById(R.id.wallet_balance_tmp);
        walletBalanceTv.setText(getString(R.string.wallet_balance_template, String.valueOf(credit.getDrv_wallet())));

        TextView shiftBalanceTv = (TextView) dialog.findViewById(R.id.shift_balance_tmp);
        shiftBalanceTv.setText(getString(R.string.shift_balance_template, String.valueOf(credit.getDrv_shift())));

        Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThankSnackbar(rootView);
                dialog.dismiss();
            }
        });

        // A loading dialog shows first and, after 1 s, is hidden and the summary shown.
        final ProgressDialog progressDialog = showLoadingDialog(ctx);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
                dialog.show();
            }
        }, 1000);
    }

}
