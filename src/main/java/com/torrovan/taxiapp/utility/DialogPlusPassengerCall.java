/*
 * Presents a call-center job offer or message to the driver, waking the screen, playing the
 * notification sound, vibrating, and optionally posting a status-bar notification. The constructor
 * reads the event result, fills the passenger section, picks the waiting time and wires the
 * buttons by job type. Every answer goes through doGotMessage, which cancels the notification,
 * dismisses the dialog (releasing the wake lock) and reports an action code with the passenger id
 * to the API. notificationManager is set only when showNotification has run, so the cancel calls
 * check it for null.
 */
package com.torrovan.taxiapp.utility;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrovan.taxiapp.BuildConfig;
import com.torrovan.taxiapp.GetBackToMainActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.TaxiFloatingAlertActivity;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.passengerCallResponseEvent;
import com.torrovan.taxiapp.event.taxiGotJobResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Garage;
import com.torrovan.taxiapp.service.model.Taxi;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

public class DialogPlusPassengerCall extends Dialog implements View.OnClickListener {
	private Activity activity;
	private TextView title;
	private TextView desc;
	private TextView desc2;
	private Button btnOK;
	private Button btnCancel;
	private LinearLayout mainLayout;
	private LinearLayout main_section;
	private RelativeLayout cancel_section;
	private LinearLayout button_section;
	private LinearLayout listview_section;
	private LinearLayout seekbar_section;
	private LinearLayout countDown_section;
	private LinearLayout dialBtnLayout;
	private RelativeLayout passengerCallSection;
	private TextView callFrom;
	private TextView callTo;
	private TextView callPhone;
	private TextView callPhoneText;
	private NotificationManager notificationManager;
	/**
	 * One fixed id serves as the notification id for notify and cancel and as the PendingIntent
	 * request code.
	 */
	private final int NOTI_JOB_CALLCENTER = 1;
	private ApiClient apiClient;
	private String phone;
	private LinearLayout dialogControl;
	private Button openInAppBtn;
	private boolean appStillOpen;
	private TextView countdownText;
	private View countDownDivider;
	private RelativeLayout dialog_get_job;
	private String psgID;
	private SeekBar radius;
	private EditText input;
	private TextView radiusText;
	private PowerManager.WakeLock wakeLock;

	/**
	 * The context must be a TaxiFloatingAlertActivity, because doGotMessage casts it to that type
	 * when reporting.
	 */
	public DialogPlusPassengerCall(final Activity context, final String UID, final passengerCallResponseEvent event, boolean appStillOpen) {
		super(context);
		this.appStillOpen = appStillOpen;
		initDialog();
		activity = context;
		phone = event.getResult().getMsgPhone();
		psgID = event.getResult().getPassengerID();

		main_section.setVisibility(View.GONE);
		passengerCallSection.setVisibility(View.VISIBLE);
		callFrom.setText(event.getResult().getCurAddr());
		callTo.setText(event.getResult().getDestination());
		// Line breaks are stripped from the phone text, although initDialog hides this view.
		callPhone.setText(event.getResult().getMsgPhone().replace("\n", "").replace("\r", ""));
		apiClient = new ApiClient(getContext());

		// handle count down
		long countdown = 180000;
		// The waiting time starts at 180000 ms, is replaced by the saved garage's ccwaitingtime
		// when a garage is stored, and then by the event's value when that is non-zero.
		Gson gson = new Gson();
		Garage garageObject = gson.fromJson(Shared.loadString("_id_garage"), Garage.class);

		if (garageObject != null) {

			countdown = garageObject.getCcwaitingtime();
			Log.d("LONGG", "Now ccwait is " + garageObject.getCcwaitingtime());
		}

		if (event.getResult().getCcwaitingtime() != 0) {
			countdown = event.getResult().getCcwaitingtime();

		}

		// A zero from the garage with no event value would give no countdown, so zero falls back
		// to 180000 ms.
		if (countdown == 0) {
			countdown = 180000;
		}

		// Ticks every 1000 ms until the waiting time runs out.
		final CountDownTimer countDownTimer = new CountDownTimer(countdown, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole minutes and leftover seconds: at 125000 ms, toMinutes gives 2 and
				// toSeconds gives 125, minus 120, giving "2" and "5".
				countdownText.setText(context.getString(R.string.text_seconds_remaining,
						"" + TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
						"" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))));
			}

			@Override
			public void onFinish() {
				// An offer left unanswered until the timer ends is reported with action "T".
				doGotMessage(UID, psgID, "T", context);
			}
		};

		btnCancel.setText(context.getString(R.string.text_deny_job));
		btnOK.setText(context.getString(R.string.text_take_job));

		// QUEUE and ADVANCE jobs are offers with a timer and take or deny buttons; any other type
		// is a message acknowledged with a single OK.
		if (event.getResult().getJobType().equals("QUEUE") || event.getResult().getJobType().equals("ADVANCE")) {

			if (Shared.shouldShowNotification) {
				showNotification(activity.getString(R.string.text_new_job_from_callcenter));
			}
			countDown_section.setVisibility(View.VISIBLE);
			countDownTimer.start();

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The timer is cancelled before reporting, so onFinish cannot send a second
					// answer later; deny sends "N".
					countDownTimer.cancel();
					doGotMessage(UID, psgID, "N", context);
				}
			});

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taking the job sends "Y", after the timer is stopped for the same reason.
					countDownTimer.cancel();
					doGotMessage(UID, psgID, "Y", context);
				}
			});

			KeyguardManager myKM = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
			if (myKM.inKeyguardRestrictedInputMode() || !appStillOpen) {
				openInAppBtn.setVisibility(View.GONE);
			} else {
				openInAppBtn.setVisibility(View.GONE);
			}

			openInAppBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (notificationManager != null) {
						notificationManager.cancel(NOTI_JOB_CALLCENTER);
					}
					// Posts a taxiGotJobResponseEvent with a null result and closes the dialog
					// without calling the API.
					BusProvider.getInstance().post(new taxiGotJobResponseEvent(null));
					dismiss();
				}
			});

			dialogControl = (LinearLayout) findViewById(R.id.dialog_control);
		} else {
			if (Shared.shouldShowNotification) {
				showNotification(activity.getString(R.string.text_new_msg_from_callcenter));
			}

			// INVISIBLE keeps the button's space in the layout, while the OK button is relabelled
			// to acknowledge the message.
			btnCancel.setVisibility(View.INVISIBLE);
			btnOK.setText(context.getString(R.string.text_ok));

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Acknowledging a message reports action "R".
					doGotMessage(UID, psgID, "R", context);
					dismiss();
				}
			});
		}

		// The OK background depends on the build flavor; flavors not listed keep the layout's
		// default.
		if (BuildConfig.FLAVOR.equals("taxi")) {
			btnOK.setBackgroundResource(R.drawable.button_bg_green);
		} else if (BuildConfig.FLAVOR.equals("smiles")) {
			btnOK.setBackgroundResource(R.drawable.button_base_background);
		} else if (BuildConfig.FLAVOR.equals("gpsthai")) {
			btnOK.setBackgroundResource(R.drawable.button_bg_green);
		}

		// different task, different color.
		if (event.getResult().getJobType().equals("QUEUE")) {
			desc2.setTypeface(null, Typeface.BOLD);
			if (BuildConfig.FLAVOR.equals("taxi")) {
				mainLayout.setBackgroundResource(R.drawable.dialog_background_red_border);
			} else if (BuildConfig.FLAVOR.equals("smiles")) {
				mainLayout.setBackgroundResource(R.drawable.dialog_background_blue_border);
			} else if (BuildConfig.FLAVOR.equals("gpsthai")) {
				mainLayout.setBackgroundResource(R.drawable.dialog_background_red_border);
			}

		} else if (event.getResult().getJobType().equals("ADVANCE")) {
			// ADVANCE jobs get the green border in every flavor, whereas the QUEUE border color
			// depends on the flavor.
			desc2.setTypeface(null, Typeface.BOLD);
			mainLayout.setBackgroundResource(R.drawable.dialog_background_green_border);
		}
		// Once the content is set up, the screen is woken, the sound played and the device
		// vibrated, in that order.
		wakeUpDevice(context);
		playAlertSound(context);
		vibrateDevice(context);
	}

	/**
	 * Tapping the notification opens GetBackToMainActivity. FLAG_INSISTENT repeats the sound until
	 * the notification is cancelled or opened, and FLAG_AUTO_CANCEL removes it on tap. The manager
	 * is kept in a field so the answer handlers can cancel it.
	 */
	private void showNotification(String showMsg) {
		PendingIntent contentIntent = PendingIntent
				.getActivity(
						activity,
						NOTI_JOB_CALLCENTER,
						new Intent(
								activity,
								GetBackToMainActivity.class),
						0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				activity);

		// From API 21 on, the white small icon is used.
		if (android.os.Build.VERSION.SDK_INT > 20) {
			builder.setSmallIcon(R.drawable.ic_launcher_white);
		} else {
			builder.setSmallIcon(R.drawable.ic_launcher);
		}

		builder.setLargeIcon(BitmapFactory.decodeResource(activity
				.getResources(), R.drawable.ic_launcher));

		builder.setContentTitle(showMsg);
		builder.setContentIntent(contentIntent);
		// convert builder to noti. obj.
		Notification notfication = builder.build();
		// set flag
		notfication.flags = Notification.FLAG_INSISTENT
				| Notification.FLAG_AUTO_CANCEL;
		// get noti. manager
		notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(NOTI_JOB_CALLCENTER, notfication);
	}

	public void vibrateDevice(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates once, for 1000 ms.
		vibrator.vibrate(1000);
	}

	public void wakeUpDevice(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. The lock has no
		// timeout and stays held until dismiss releases it.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire();
	}

	/** The wake lock taken for the offer or message is let go with the dialog. */
	@Override
	public void dismiss() {
		super.dismiss();
		// The isHeld check lets dismiss run more than once without releasing a lock it no longer
		// holds.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public void playAlertSound(Context context) {
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			// Any failure to get or play the ringtone is only logged, so the dialog still shows.
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The notification is cancelled and the dialog dismissed before the request is built, so the
	 * driver cannot answer twice through this dialog.
	 */
	private void doGotMessage(String UID, String psgID, String action, Context context) {
		if (notificationManager != null) {
			notificationManager.cancel(NOTI_JOB_CALLCENTER);
		}

		dismiss();

		Taxi param = new Taxi(UID);
		param.set_id(Shared.loadTaxiID(context));
		// The id sent is TaxiActivity.taxi_id, because this call runs after the saved taxi id is
		// set and replaces it.
		param.set_id(TaxiActivity.taxi_id);
		param.setPassengerID(psgID);
		param.setDrv_action(action);
		apiClient.doTaxiGotMsg((TaxiFloatingAlertActivity) context, param);
	}

	/**
	 * The dialog ignores the back key and outside taps, so it closes only through the buttons,
	 * openInAppBtn or the timer.
	 */
	private void initDialog() {

		// set transparent background and no title
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_passenger_call_layout);

		// dialog cannot be cancelled when touching outside
		setCanceledOnTouchOutside(false);

		setCancelable(false);

		apiClient = new ApiClient(getContext());

		title = (TextView) findViewById(R.id.dialong_title);
		desc = (TextView) findViewById(R.id.dialong_desc);
		desc2 = (TextView) findViewById(R.id.dialong_desc2);
		countdownText = (TextView) findViewById(R.id.coundown_text);
		countDownDivider = findViewById(R.id.countdown_divier);
		btnOK = (Button) findViewById(R.id.dialong_ok);
		btnCancel = (Button) findViewById(R.id.dialong_cancel);
		openInAppBtn = (Button) findViewById(R.id.open_in_app_btn);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		main_section = (LinearLayout) findViewById(R.id.main_section);
		cancel_section = (RelativeLayout) findViewById(R.id.dialog_cancel_section);
		button_section = (LinearLayout) findViewById(R.id.dialog_button_section);
		seekbar_section = (LinearLayout) findViewById(R.id.dialog_seekbar);
		countDown_section = (LinearLayout) findViewById(R.id.countdown_section);
		listview_section = (LinearLayout) findViewById(R.id.dialog_list_section);
		dialBtnLayout = (LinearLayout) findViewById(R.id.dial_btn);
		passengerCallSection = (RelativeLayout) findViewById(R.id.passenger_call_section);
		callFrom = (TextView) findViewById(R.id.from);
		callTo = (TextView) findViewById(R.id.destination);
		callPhone = (TextView) findViewById(R.id.phone);
		callPhoneText = (TextView) findViewById(R.id.phone_text);
		// The phone number and its label start hidden, and the constructor never shows them again.
		callPhoneText.setVisibility(View.GONE);
		callPhone.setVisibility(View.GONE);
	}

	private void dial(Activity activity, String phone) {
		String uri = "tel:" + phone.trim();
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		// The call starts only if CALL_PHONE is granted; otherwise nothing happens.
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			activity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		// when click ok
		if (view.getId() == R.id.dialong_ok) {
			// Pressing OK records the show-once flag "mapSearchIntro" before the dialog closes.
			Shared.saveShowOnlyOnceStatus(getContext(), "mapSearchIntro", true);
			dismiss();
		}
		// any click dismisses the dialog
		dismiss();

	}
}
