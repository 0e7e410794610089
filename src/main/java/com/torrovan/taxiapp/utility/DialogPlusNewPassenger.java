/*
 * Shows a notice dialog from dialog_noti_layout that cannot be cancelled, and whose two buttons,
 * once set up, both finish the host activity. initDialog inflates the layout and binds the views.
 * Only the Activity constructor labels the buttons and gives them actions; the Context constructor
 * leaves them without click listeners. OK opens DisclaimerActivity before closing, while the other
 * button only closes.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovan.taxiapp.DisclaimerActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.ApiClient;

public class DialogPlusNewPassenger extends Dialog {

	private Activity activity;
	private TextView title;
	private Button btnOK;
	private Button btnCancel;
	private LinearLayout mainLayout;
	private LinearLayout main_section;
	private LinearLayout button_section;
	private LinearLayout dialBtnLayout;
	private ApiClient apiClient;

	public DialogPlusNewPassenger(Context context) {
		super(context);
		initDialog();
	}

	/**
	 * Requires an Activity rather than a Context, because both buttons call finish on it.
	 */
	public DialogPlusNewPassenger(final Activity context) {
		super(context);
		initDialog();
		btnOK.setText(context.getString(R.string.text_show));
		btnCancel.setText(context.getString(R.string.text_off));

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, DisclaimerActivity.class);
				context.startActivity(intent);
				dismiss();
				// The host is finished after DisclaimerActivity starts, so going back does not
				// return to it.
				context.finish();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				context.finish();
			}
		});
	}

	private void initDialog() {

		// set transparent background and no title
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_noti_layout);

		// dialog cannot be cancelled when touching outside
		setCanceledOnTouchOutside(false);

		// The back key is ignored too, so only the buttons can close the dialog.
		setCancelable(false);

		apiClient = new ApiClient(getContext());

		title = (TextView) findViewById(R.id.dialong_title);
		btnOK = (Button) findViewById(R.id.dialong_ok);
		btnCancel = (Button) findViewById(R.id.dialong_cancel);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		main_section = (LinearLayout) findViewById(R.id.main_section);
		button_section = (LinearLayout) findViewById(R.id.dialog_button_section);
		dialBtnLayout = (LinearLayout) findViewById(R.id.dial_btn);
	}

	/**
	 * Builds a "tel:" URI from the trimmed phone text and starts ACTION_CALL from the given
	 * activity.
	 */
	private void dial(Activity activity, String phone) {
		String uri = "tel:" + phone.trim();
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		activity.startActivity(intent);
	}
}
