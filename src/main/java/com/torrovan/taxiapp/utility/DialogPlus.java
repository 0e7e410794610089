/*
 * Builds every pop-up dialog the taxi app shows from one shared layout, with each constructor
 * turning that layout into a different screen: go-offline confirmation, time and credit prompts, a
 * loading notice, sorted pick lists, an incoming passenger job offer, update, location and logout
 * notices, and passenger cancel confirmations. Every constructor first calls initDialog, which
 * inflates the layout, binds the views to fields and makes the dialog non-cancellable; the
 * constructor then hides or shows sections and attaches button listeners. Most actions send a Taxi
 * parameter object through ApiClient, often after casting the context to TaxiActivity or
 * TaxiMapActivity, so those constructors need that kind of activity. The overridden dismiss
 * releases the wake lock that only the job-offer screen acquires.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrovan.taxiapp.BuildConfig;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.TaxiMapActivity;
import com.torrovan.taxiapp.adapter.AddressSpinnerAdapter;
import com.torrovan.taxiapp.adapter.GarageSpinnerAdapter;
import com.torrovan.taxiapp.adapter.PopupMenuSpinnerAdapter;
import com.torrovan.taxiapp.adapter.ProvinceSpinnerAdapter;
import com.torrovan.taxiapp.event.passengerCallResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Address;
import com.torrovan.taxiapp.service.model.Garage;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.service.model.Province;
import com.torrovan.taxiapp.service.model.Taxi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Also serves as its own click listener: the shared onClick dismisses the dialog, and an OK click
 * first records the map search intro as shown.
 */
public class DialogPlus extends Dialog implements View.OnClickListener {
	
	private TextView title;
	private TextView callFrom;
	private TextView callTo;
	private TextView callPhone;
	private TextView desc;
	private TextView desc2;
	private TextView radiusText;
	private TextView countdownText;
	private Button btnOK;
	private Button btnCancel;
	private EditText input;
	private LinearLayout mainLayout;
	private LinearLayout main_section;
	private LinearLayout seekbar_section;
	private LinearLayout button_section;
	private LinearLayout listview_section;
	private LinearLayout dialBtnLayout;
	private LinearLayout countDown_section;
	private RelativeLayout cancel_section;
	private RelativeLayout passengerCallSection;
	private SeekBar radius;
	private View countDownDivider;
	/**
	 * Created in initDialog, so it is set for every constructor; some constructors replace it with
	 * a fresh instance.
	 */
	private ApiClient apiClient;
	/**
	 * Set only by the two constructors whose listeners start or finish activities through it.
	 */
	private Activity activity;
	/**
	 * Stays null unless wakeUpDevice ran, which is why dismiss checks it before releasing.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Shows the bare layout with initDialog's defaults: no text, no button listeners and no way to
	 * cancel.
	 */
	public DialogPlus(Context context) {
		super(context);
		initDialog();
	}

	/**
	 * Go-offline confirmation; context must be a TaxiActivity because the OK listener casts it.
	 */
	public DialogPlus(Activity context, final String UID, final String taxi_id, final String title, final String desc) {
		super(context);
		initDialog();

		apiClient = new ApiClient(getContext());

		// title must not be null. An empty title leaves the layout unchanged, with no listeners on
		// either button.
		if(!title.isEmpty()) {
			this.title.setText(title);
			this.desc.setText(desc);
			desc2.setVisibility(View.GONE);

			// OK stops passenger polling and clears the map before reporting status OFF for
			// taxi_id, then closes the activity.
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TaxiActivity) context).stopGetPassengerData();
					((TaxiActivity) context).clearMap();

					Taxi param = new Taxi(UID);
					param.set_id(taxi_id);
					param.setStatus("OFF");
					apiClient.doChangeTaxiStatus((TaxiActivity) context, param);

					context.finish();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * type 1 is the time-out notice, type 3 a loading notice without buttons, and any other value
	 * a credit prompt whose text depends on Shared.balanceLeft.
	 */
	public DialogPlus(final Activity context, int type) {
		super(context);
		initDialog();

		// Overrides the non-cancellable defaults from initDialog, so back or an outside touch
		// closes these screens.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		apiClient = new ApiClient(getContext());

		if(type == 1) {
			title.setText(R.string.text_timeout_title);
			desc.setText(R.string.text_timeout);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the credit dialog (type 2, which falls into the credit branch) before
					// closing this one.
					Shared.showDialogBalance(context, 2);
					dismiss();
				}
			});
		} else if(type == 3) {
			title.setText(R.string.text_loading);
			desc.setGravity(Gravity.CENTER_HORIZONTAL);
			desc.setText(R.string.text_please_wait);
			button_section.setVisibility(View.GONE);
		} else {
			// Example: a balance of 25 shows the add-time prompt with the balance in its text; 15
			// shows the not-enough-credit title, and 0 or less the no-credit title, both pointing
			// to the payment website.
			if (Shared.balanceLeft >= 20) {
				title.setText(R.string.text_add_time);
				desc.setText(String.format(context.getString(R.string.text_deduct_credit), Shared.balanceLeft));

				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Taxi param = new Taxi(Shared.UID);
						param.set_id(Shared.loadTaxiID(context));
						param.setDrv_ans("Y");
						// Charges the balance with drv_ans "Y" for the stored taxi id; context
						// must be a TaxiActivity.
						apiClient.doChargeBalanceTaxi((TaxiActivity) context, param);
					}
				});
			} else {
				if (Shared.balanceLeft > 0) {
					title.setText(R.string.text_not_enough_credit);
				} else {
					title.setText(R.string.text_no_credit_title);
				}
				desc.setText(R.string.text_no_credit);

				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.payment_website)));
						context.startActivity(browserIntent);
						dismiss();
					}
				});
			}
		}

		// Shared by all three types; with type 3 the button section is hidden, so it cannot be
		// pressed.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setPadding(0, 0, 0, 0);
	}

	/**
	 * Address pick list; the listener gets the clicked row index and the dialog then closes.
	 */
	public DialogPlus(final Context context, String title, ArrayList<Address> items, final Shared.onSelectListener listener) {
		super(context);
		initDialog();
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// Collections.sort reorders the caller's list in place, so the index passed to the
		// listener points into that same, now alphabetical, list.
		Collections.sort(items, new Comparator<Address>(){
			public int compare(Address s1, Address s2) {
				return s1.getName().compareToIgnoreCase(s2.getName());
			}
		});

		findViewById(R.id.dialog_list_section).setVisibility(View.VISIBLE);
		desc.setVisibility(View.GONE);
		button_section.setVisibility(View.GONE);
		listview_section.setVisibility(View.VISIBLE);
		this.title.setGravity(Gravity.CENTER_HORIZONTAL);
		this.title.setPadding(0, 0, 0, 0);

		// An empty title hides the title view instead of showing blank space.
		if(title.isEmpty())
			this.title.setVisibility(View.GONE);
		else
			this.title.setText(title);

		ListView listView = (ListView)findViewById(R.id.dialog_list);
		listView.setAdapter(new AddressSpinnerAdapter(context, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				listener.onInvoke(i);
				dismiss();
			}
		});
	}

	/**
	 * The extra String only sets this overload apart: ArrayList<Address> and ArrayList<Province>
	 * erase to the same type, so the signatures would otherwise clash.
	 */
	public DialogPlus(final Context context, String title, ArrayList<Province> items, final Shared.onSelectListener listener, String nullString) {
		super(context);
		initDialog();
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Collections.sort(items, new Comparator<Province>(){
			public int compare(Province s1, Province s2) {
				// Sorts by the province name inside each item's _id, ignoring case, in the
				// caller's list.
				return s1.get_id().getProvince().compareToIgnoreCase(s2.get_id().getProvince());
			}
		});

		findViewById(R.id.dialog_list_section).setVisibility(View.VISIBLE);
		desc.setVisibility(View.GONE);
		button_section.setVisibility(View.GONE);
		listview_section.setVisibility(View.VISIBLE);
		this.title.setGravity(Gravity.CENTER_HORIZONTAL);
		this.title.setPadding(0, 0, 0, 0);

		if(title.isEmpty())
			this.title.setVisibility(View.GONE);
		else
			this.title.setText(title);

		ListView listView = (ListView)findViewById(R.id.dialog_list);
		listView.setAdapter(new ProvinceSpinnerAdapter(context, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				listener.onInvoke(i);
				dismiss();
			}
		});
	}

	/**
	 * Garage pick list; unlike the other lists it does not sort, so the index follows the caller's
	 * order.
	 */
	public DialogPlus(final Activity context, String title, ArrayList<Garage> items, final Shared.onSelectListener listener) {
		super(context);
		initDialog();
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		findViewById(R.id.dialog_list_section).setVisibility(View.VISIBLE);
		desc.setVisibility(View.GONE);
		button_section.setVisibility(View.GONE);
		listview_section.setVisibility(View.VISIBLE);
		this.title.setGravity(Gravity.CENTER_HORIZONTAL);
		this.title.setPadding(0, 0, 0, 0);

		if(title.isEmpty())
			this.title.setVisibility(View.GONE);
		else
			this.title.setText(title);

		ListView listView = (ListView)findViewById(R.id.dialog_list);

		listView.setAdapter(new GarageSpinnerAdapter(context, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				listener.onInvoke(i);
				dismiss();
			}
		});
	}

	/**
	 * Incoming job offer: hides the main section, shows the pickup, destination and phone, then
	 * wakes the device, plays a sound and vibrates.
	 */
	public DialogPlus(Activity context, final String UID, passengerCallResponseEvent event) {
		super(context);
		initDialog();

		final String psgID = event.getResult().getPassengerID();

		main_section.setVisibility(View.GONE);
		passengerCallSection.setVisibility(View.VISIBLE);
		callFrom.setText(event.getResult().getCurAddr());
		callTo.setText(event.getResult().getDestination());
		// Line breaks are stripped so the phone number stays on one line.
		callPhone.setText(event.getResult().getMsgPhone().replace("\n","").replace("\r", ""));

		apiClient = new ApiClient(getContext());

		// Job offer expires after 60 seconds and is then declined automatically
		final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
			// Integer division truncates: 42500 ms remaining shows 42.
			public void onTick(long millisUntilFinished) {
				countdownText.setText(context.getString(R.string.text_seconds_remaining) + " " + millisUntilFinished / 1000);
			}

			// Runs only if neither button was pressed within the 60 seconds.
			public void onFinish() {
				doGotMessage(UID, psgID, "N", context);
			}
		};

		// QUEUE and ADVANCE offers get the countdown and both accept and deny buttons. Other job
		// types get no timer, and OK is the only visible control.
		if(event.getResult().getJobType().equals("QUEUE") || event.getResult().getJobType().equals("ADVANCE")) {
			countDown_section.setVisibility(View.VISIBLE);

			countDownTimer.start();

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The timer is cancelled first so onFinish cannot send a second reply after
					// this one.
					countDownTimer.cancel();
					doGotMessage(UID, psgID, "N", context);
				}
			});
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					countDownTimer.cancel();
					doGotMessage(UID, psgID, "Y", context);
				}
			});
		} else {
			btnCancel.setVisibility(View.INVISIBLE);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doGotMessage(UID, psgID, "N", context);
					dismiss();
				}
			});
		}

		// The labels are set after the branch, so they apply even when the deny button is
		// invisible.
		btnCancel.setText(context.getString(R.string.text_deny_job));
		btnOK.setText(context.getString(R.string.text_take_job));

		// QUEUE offers get a border colour that depends on the build flavor; ADVANCE offers always
		// get green with a dark blue OK button.
		if(event.getResult().getJobType().equals("QUEUE")) {
			desc2.setTypeface(null, Typeface.BOLD);
			if(BuildConfig.FLAVOR.equals("taxi")) {
				mainLayout.setBackgroundResource(R.drawable.dialog_background_red_border);
			} else if (BuildConfig.FLAVOR.equals("smiles")) {
				mainLayout.setBackgroundResource(R.drawable.dialog_background_blue_border);
			} else if (BuildConfig.FLAVOR.equals("gpsthai")) {
				mainLayout.setBackgroundResource(R.drawable.dialog_background_red_border);
				btnOK.setTextColor(context.getResources().getColor(R.color.BLACK));
			}
		} else if(event.getResult().getJobType().equals("ADVANCE")) {
			desc2.setTypeface(null, Typeface.BOLD);
			mainLayout.setBackgroundResource(R.drawable.dialog_background_green_border);
			btnOK.setBackgroundColor(context.getResources().getColor(R.color.BLUE_DARK));
		}

		// Runs at construction, before the dialog is shown, so the alerts start as soon as an
		// offer is built.
		wakeUpDevice(context);
		playAlertSound(context);
		vibrateDevice(context);
	}


	public void vibrateDevice(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for one second
		v.vibrate(1000);
	}

	/**
	 * Turns the screen on and keeps it on with no timeout; the lock is held until dismiss releases
	 * it.
	 */
	public void wakeUpDevice(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire();
	}

	/** The offer's wake lock is let go with the dialog. */
	@Override
	public void dismiss() {
		super.dismiss();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Plays the default notification sound once. Any failure, such as a null ringtone, is printed
	 * and swallowed so the offer still appears.
	 */
	public void playAlertSound(Context context) {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses first, which also releases the wake lock, then sends the driver's Y or N reply for
	 * the passenger; context must be a TaxiActivity.
	 */
	private void doGotMessage(String UID, String psgID, String action, Context context) {
		dismiss();

		Taxi param = new Taxi(UID);
		param.set_id(Shared.loadTaxiID(context));
		param.set_id(TaxiActivity.taxi_id);
		param.setPassengerID(psgID);
		param.setDrv_action(action);
		apiClient.doTaxiGotMsg((TaxiActivity) context, param);
	}

	/**
	 * type 1 forces an update, type 0 points to the location settings, and any other value logs
	 * the driver out.
	 */
	public DialogPlus(final Activity context, String desc, String desc2, int type) {
		super(context);
		initDialog();

		title.setVisibility(View.GONE);
		this.desc2.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(this);
		btnCancel.setText(context.getString(R.string.text_cancel));
		this.desc.setText(desc);
		this.desc2.setText(desc2);
		// The update notice cannot be cancelled; OK opens this app's store page and closes the
		// activity.
		if(type == 1) {
			btnCancel.setVisibility(View.GONE);
			this.desc2.setVisibility(View.GONE);
			setCancelable(false);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String appPackageName = context.getPackageName();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					context.finish();
				}
			});
		} else if(type == 0) {
			btnOK.setText(context.getString(R.string.text_setting));
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(intent);
					dismiss();
				}
			});
		} else {
			// The logout work runs here in the constructor, not on click: the show-once intro flag
			// is reset, the status values are emptied, the taxiDetails preferences are cleared,
			// polling stops and status OFF is sent.
			btnCancel.setVisibility(View.GONE);

			Shared.saveShowOnlyOnceStatus(context, "userIntroduction", false);
			Shared.save(context, "ACTIVE_STATUS", "");
			Shared.save(context, "USER_NOTICE_ACTIVE", "");
			SharedPreferences settings = context.getSharedPreferences("taxiDetails", 0);
			// commit writes synchronously, so the preferences are already cleared when the dialog
			// appears.
			settings.edit().clear().commit();

			((TaxiActivity) context).stopGetPassengerData();

			Taxi param = new Taxi(Shared.UID);
			param.set_id(Shared.loadTaxiID(context));
			param.setStatus("OFF");

			apiClient.doChangeTaxiStatus((TaxiActivity) context, param);

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK only closes the activity, because the logout has already been sent.
					context.finish();
				}
			});
		}
	}

	/**
	 * Plain menu list: the buttons are hidden, and choosing any row only closes the dialog.
	 */
	public DialogPlus(Context context, ArrayList<String> items) {
		super(context);
		initDialog();

		title.setVisibility(View.GONE);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		findViewById(R.id.dialog_list_section).setVisibility(View.VISIBLE);
		desc.setVisibility(View.GONE);
		button_section.setVisibility(View.GONE);
		title.setVisibility(View.GONE);

		ListView listView = (ListView)findViewById(R.id.dialog_list);
		listView.setAdapter(new PopupMenuSpinnerAdapter(context, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				dismiss();
			}
		});
	}

	/**
	 * Passenger notice or cancel confirmation, chosen by whether passenger is null; a UID of
	 * "finish" also changes what OK does.
	 */
	public DialogPlus (final Activity context, String title, String description, boolean openTitle, boolean openCloseButton, final String UID, final Passenger passenger) {
		super(context);
		initDialog();

		activity = context;

		if(openTitle)
			this.title.setText(title);
		else
			this.title.setVisibility(View.GONE);

		// Without a close button, the cancel button only loses its background; it stays visible
		// and clickable.
		if(!openCloseButton)
			btnCancel.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));

		desc.setText(description);

		// With no passenger, the description is shown as HTML; FROM_HTML_MODE_LEGACY exists only
		// from API 24, so older devices use the one-argument call.
		if(passenger == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				desc.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
			} else {
				desc.setText(Html.fromHtml(description));
			}
			desc.setClickable(true);
			// Without LinkMovementMethod, links in the HTML text would show but not respond to
			// taps.
			desc.setMovementMethod(LinkMovementMethod.getInstance());

			btnCancel.setVisibility(View.INVISIBLE);
			btnOK.setText(activity.getString(R.string.text_ok));
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Shared.setStatusPassengerAccept(context, "ON");
					dismiss();
					// "finish" restarts TaxiActivity in a new task, returns RESULT_OK to the
					// caller and closes the current activity.
					if (UID.equals("finish")) {
						Intent intent=new Intent(activity, TaxiActivity.class);
						intent.setClass(activity, TaxiActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						Intent returnIntent = new Intent();
						activity.setResult(Activity.RESULT_OK, returnIntent);
						activity.finish();
					}
				}
			});
		} else {
			// Neither button has been hidden on this path, so the check depends on the visibility
			// the layout gives them.
			if (btnOK.getVisibility() == View.VISIBLE && btnCancel.getVisibility() == View.VISIBLE) {
				btnOK.setText(activity.getString(R.string.text_yes));
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Shared.setStatusPassengerAccept(context, "ON");

						Taxi param = new Taxi(UID);
						param.set_id(TaxiActivity.taxi_id);
						param.setPsg_id(passenger.get_id());
						// Coordinates of exactly 0,0 are treated as a passenger without a
						// location, and the request goes to the call-center cancel.
						if(passenger.getCurlat() == 0 && passenger.getCurlng() == 0) {
							param.setCurlat(Shared.getCurrentLocation().getLatitude());
							param.setCurlng(Shared.getCurrentLocation().getLongitude());
							apiClient.doCancelCallcenter(context, param);
						} else if(context instanceof TaxiMapActivity) {
							param.setCurlat(Shared.getCurrentLocation().getLatitude());
							param.setCurlng(Shared.getCurrentLocation().getLongitude());
							if(passenger.getPsgtype().equals("Hotel")){
								apiClient.doCancelHotel((TaxiMapActivity) context, param);
							}else {
								apiClient.doCancelPassenger((TaxiMapActivity) context, param);
							}
						} else {
							param.setCurlat(Shared.getCurrentLocation().getLatitude());
							param.setCurlng(Shared.getCurrentLocation().getLongitude());
							apiClient.doCancelInPassengerActivity((TaxiActivity)context, param);
						}

						dismiss();
					}
				});
			} else {
				// For the in-queue title, OK gets no listener and does nothing.
				if (!title.equals(context.getString(R.string.text_you_are_in_a_queue))) {
					btnOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Shared.setStatusPassengerAccept(context, "ON");

							Taxi param = new Taxi(UID);
							param.set_id(TaxiActivity.taxi_id);
							param.setPsg_id(passenger.get_id());

							// This path casts context to TaxiMapActivity.
							apiClient.doCancelPassenger((TaxiMapActivity)context, param);
							dismiss();
						}
					});
				}
			}
		}

		// Cancel closes the dialog through the shared onClick.
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Job-cancelled-by-call-center notice; the Boolean only selects this overload.
	 */
	public DialogPlus (final Activity context, Boolean status) {
		super(context);
		initDialog();

		activity = context;

		title.setText(context.getString(R.string.job_cancel_by_callcenter_title));
		desc.setText("");
		btnCancel.setVisibility(View.INVISIBLE);
		btnOK.setText(activity.getString(R.string.text_ok));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Shared.setStatusPassengerAccept(context, "ON");
				dismiss();
			}
		});
	}

	/**
	 * requestWindowFeature must run before setContentView or Android throws, and the findViewById
	 * calls need the inflated layout. Constructors may later relax the non-cancellable defaults
	 * set here.
	 */
	private void initDialog() {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_layout);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		apiClient = new ApiClient(getContext());

		title = (TextView)findViewById(R.id.dialong_title);
		desc = (TextView)findViewById(R.id.dialong_desc);
		desc2 = (TextView)findViewById(R.id.dialong_desc2);
		countdownText = (TextView)findViewById(R.id.coundown_text);
		countDownDivider = findViewById(R.id.countdown_divier);
		btnOK = (Button)findViewById(R.id.dialong_ok);
		btnCancel = (Button)findViewById(R.id.dialong_cancel);
		mainLayout = (LinearLayout)findViewById(R.id.main_layout);
		main_section = (LinearLayout)findViewById(R.id.main_section);
		cancel_section = (RelativeLayout) findViewById(R.id.dialog_cancel_section);
		button_section = (LinearLayout)findViewById(R.id.dialog_button_section);
		seekbar_section = (LinearLayout)findViewById(R.id.dialog_seekbar);
		countDown_section = (LinearLayout)findViewById(R.id.countdown_section);
		listview_section = (LinearLayout)findViewById(R.id.dialog_list_section);
		dialBtnLayout = (LinearLayout)findViewById(R.id.dial_btn);
		passengerCallSection = (RelativeLayout) findViewById(R.id.passenger_call_section);
		callFrom = (TextView)findViewById(R.id.from);
		callTo = (TextView)findViewById(R.id.destination);
		callPhone = (TextView)findViewById(R.id.phone);
	}

	/**
	 * Builds a tel: URI from the trimmed number and starts ACTION_CALL, which Android allows only
	 * with the call-phone permission.
	 */
	private void dial(Activity activity, String phone) {
		String uri = "tel:" + phone.trim();
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		activity.startActivity(intent);
	}

	/**
	 * The OK button id also records mapSearchIntro as shown; every click ends in dismiss.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.dialong_ok) {
			Shared.saveShowOnlyOnceStatus(getContext(), "mapSearchIntro", true);
			dismiss();
		}

		dismiss();
	}
}
