/*
 * Shows a list dialog built from dialog_item_list_layout, with three constructors that each decide
 * what a tapped row does: dial the tapped number, start a camera, gallery or viewer flow for a
 * vehicle image, or choose or clear a photo slot for CarBrokenFragment. Each constructor calls
 * initDialog before looking up dialog_list, because the list view only exists once the content
 * view is set. Every click handler dismisses the dialog after it acts.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrovan.taxiapp.CustomCameraActivity;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.RegisterTaxiActivity;
import com.torrovan.taxiapp.ShowImageActivity;
import com.torrovan.taxiapp.TaxiActivity;
import com.torrovan.taxiapp.adapter.PopupMenuSpinnerAdapter;
import com.torrovan.taxiapp.fragment.navdrawer.CarBrokenFragment;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.LoginDataStatus;
import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Holds the host activity for the image variant so getPath can reach its content resolver; the
 * other two constructors leave it unset.
 */
public class DialogPlusItemList extends Dialog {

	private Activity activity;

	/**
	 * Each row is taken as a phone number, and tapping it starts ACTION_CALL on a "tel:" URI built
	 * from the trimmed row text.
	 */
	public DialogPlusItemList(final Context context, final ArrayList<String> list) {
		super(context);
		initDialog();
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		listView.setAdapter(new PopupMenuSpinnerAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String uri = "tel:" + list.get(position).trim();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(uri));
				context.startActivity(intent);
				dismiss();
			}
		});
	}

	/**
	 * TYPE is reused as the request code for startActivityForResult, so the host activity can tell
	 * which image a returned result belongs to.
	 */
	public DialogPlusItemList(final Context context, final Activity activity, final int TYPE, //
							  ArrayList<String> list, boolean isEditProfileCar, final Uri imageUri) {
		super(context);
		initDialog();
		this.activity = activity;
		// The path is resolved once, up front; the activity field must already be assigned because
		// getPath reads it.
		final String path = getPath(imageUri);
		// Outside registration, with no local image and not in car-edit mode, the given options
		// are replaced by one row carrying a cannot-change message. The same condition at the
		// click makes a tap on that row only dismiss.
		if (!((activity instanceof RegisterTaxiActivity)) && (imageUri == null) && (!isEditProfileCar)) {
			list = new ArrayList<>();
			list.clear();
			list.add(activity.getString(R.string.dialog_alert_cannot_change_data));
		}
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		listView.setAdapter(new PopupMenuSpinnerAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (((activity instanceof RegisterTaxiActivity)) || (imageUri != null) || (isEditProfileCar)) {
					if (position == 0) {
						// TYPE 3 opens CustomCameraActivity with requestClass 0, 1 or 2 for
						// registration, the taxi screen or any other caller; every other TYPE goes
						// through OpenCamera.
						if(TYPE == 3){
							Intent i = new Intent();
							i.setClass(getContext(), CustomCameraActivity.class);
							if(activity instanceof RegisterTaxiActivity){
								i.putExtra("requestClass",0);
							}else if(activity instanceof TaxiActivity){
								i.putExtra("requestClass",1);
							}else{
								i.putExtra("requestClass",2);
							}
							activity.startActivityForResult(i,TYPE);

						}else{
							OpenCamera openCamera = new OpenCamera(activity, TYPE);
							openCamera.doTakePhoto();
						}

					} else if (position == 1) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						activity.startActivityForResult(intent, TYPE);
					} else {
						Intent i = new Intent();
						i.setClass(context, ShowImageActivity.class);
						i.putExtra("path", path);

						// one Activity shows both images from the server and from the gallery
						if (imageUri == null) {
							Gson gson = new Gson();
							// With no local image, the URL is the image endpoint plus
							// "/image/driver/" plus imgcar from the saved login object, or from
							// the saved start object when no login object is stored.
							LoginDataStatus loginObject = gson.fromJson(Shared.loadString("loginObject"), LoginDataStatus.class);

							String imageURL;
							if(loginObject == null){
								ChangeStatusWrapper startObject = gson.fromJson(Shared.loadString("startObject"), ChangeStatusWrapper.class);
								imageURL = ApiConstant.getImageEndpoint()+"/image/driver/"+startObject.getImgcar();
							}else{
								imageURL = ApiConstant.getImageEndpoint()+"/image/driver/"+loginObject.getImgcar();
							}
							i.putExtra("imageURL", imageURL);

						} else {
							i.putExtra("imageUri", imageUri.toString());
						}
						i.putExtra("imageType", TYPE);
						activity.startActivity(i);
					}
				}

				dismiss();
			}
		});
	}

	/**
	 * Rows 0 and 1 start the camera or the gallery as in the image variant; any later row clears
	 * the slot shown by imageView.
	 */
	public DialogPlusItemList(final Context context, final Activity activity, final int TYPE,
							  ArrayList<String> list, final ImageView imageView, final ImageView cameraView) {
		super(context);
		initDialog();
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		listView.setAdapter(new PopupMenuSpinnerAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					OpenCamera openCamera = new OpenCamera(activity, TYPE);
					openCamera.doTakePhoto();
				} else if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					activity.startActivityForResult(intent, TYPE);
					// Picking from the gallery also clears the shared CarBrokenFragment.imageUri.
					CarBrokenFragment.imageUri = null;
				} else {
					cameraView.setVisibility(View.GONE);
					imageView.setImageDrawable(null);
					// The static URI to clear is chosen by the view id acc1 to acc4; any other id
					// hides and empties the views but leaves every static field as it was.
					if (imageView.getId() == R.id.acc1) {
						CarBrokenFragment.imageUri1 = null;
					} else if (imageView.getId() == R.id.acc2) {
						CarBrokenFragment.imageUri2 = null;
					} else if (imageView.getId() == R.id.acc3) {
						CarBrokenFragment.imageUri3 = null;
					} else if (imageView.getId() == R.id.acc4) {
						CarBrokenFragment.imageUri4 = null;
					}
				}
				dismiss();
			}
		});
	}


	/**
	 * requestWindowFeature has to run before setContentView, which is why the title is removed
	 * first. The dialog closes on the back key or on a tap outside.
	 */
	private void initDialog() {
		// set transparent background and no title
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_item_list_layout);

		// can cancel dialog when touch outside
		setCanceledOnTouchOutside(true);

		setCancelable(true);
	}

	/**
	 * Queries the content resolver for the URI. With no cursor it returns the URI's own path;
	 * otherwise it reads the MediaStore DATA column of the first row. Any exception during the
	 * lookup yields an empty string.
	 */
	public String getPath(Uri uri) {
		// this method will get the real path from uri

		try {
			Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
			if (cursor == null) {
				return uri.getPath();
			} else {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				return cursor.getString(idx);
			}
		} catch (Exception e) {
		}
		return "";
	}
}
