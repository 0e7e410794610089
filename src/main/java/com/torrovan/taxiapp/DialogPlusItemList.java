/*
 * List dialog whose three constructors give the rows different actions: the first dials the tapped
 * phone number, the second offers camera, gallery or a viewer for an image, and the third offers
 * camera, gallery or delete for one of four image slots held in CarBrokenFragment. Each
 * constructor calls initDialog first so the layout exists before the list view is looked up, then
 * fills the list through PopupMenuSpinnerAdapter. Each tap handler acts on the row position and
 * then dismisses the dialog.
 */
package com.torrovan.taxiapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrovan.taxiapp.adapter.PopupMenuSpinnerAdapter;
import com.torrovan.taxiapp.fragment.navdrawer.CarBrokenFragment;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.LoginDataStatus;
import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;
import com.torrovan.taxiapp.utility.OpenCamera;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DialogPlusItemList extends Dialog {

    /**
     * Set only by the second constructor, which is the one that calls getPath; the other
     * constructors leave it null.
     */
    private Activity activity;

    public DialogPlusItemList(Context context, ArrayList<String> list) {
        super(context);
        initDialog();
        ListView listView = (ListView) findViewById(R.id.dialog_list);
        listView.setAdapter(new PopupMenuSpinnerAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds a tel: URI from the trimmed row text and starts ACTION_CALL, which places
                // the call directly rather than opening the dialer and depends on the call-phone
                // permission.
                String phone = "tel:" + list.get(i).trim();
                final Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(phone));
                context.startActivity(intent);
                dismiss(); //close
            }
        });
    }

    public DialogPlusItemList(Context context, Activity activity, int TYPE, ArrayList<String> list, final boolean isEditProfileCar, final Uri imageUri) {
        super(context);
        initDialog();
        this.activity = activity;
        // activity must be assigned first, since getPath queries through its content resolver.
        final String path = getPath(imageUri);

        // Outside RegisterTaxiActivity, with no image and not editing, the list is replaced by a
        // single notice row; a new list is built so the caller's list is untouched, and the tap
        // handler then does nothing but dismiss.
        if (!(activity instanceof  RegisterTaxiActivity) && imageUri == null && !isEditProfileCar) {
            list = new ArrayList<>();
            list.clear();
            list.add(activity.getString(R.string.dialog_alert_cannot_change_data));
        }

        ListView listView = (ListView) findViewById(R.id.dialog_list);
        listView.setAdapter(new PopupMenuSpinnerAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //RegisterTaxi || have image || update profile
                if (activity instanceof  RegisterTaxiActivity || imageUri != null || isEditProfileCar) {
                    // Rows are positional: 0 camera, 1 gallery, any later row opens the viewer.
                    // TYPE 3 uses CustomCameraActivity with requestClass 0, 1 or 2 by calling
                    // activity, and TYPE doubles as the request code so the result reaches the
                    // caller's onActivityResult.
                    if (i == 0) { /*Open Camera*/
                        if (TYPE == 3) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), CustomCameraActivity.class);

                            // isRegister variable
                            if (activity instanceof RegisterTaxiActivity) {
                                intent.putExtra("requestClass", 0);
                            } else if (activity instanceof TaxiActivity) {
                                intent.putExtra("requestClass", 1);
                            } else {
                                intent.putExtra("requestClass", 2);
                            }

                            activity.startActivityForResult(intent, TYPE);
                        } else {
                            OpenCamera openCamera = new OpenCamera(activity, TYPE);
                            openCamera.doTakePhoto();
                        }
                    } else if (i == 1) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        activity.startActivityForResult(photoPickerIntent, TYPE);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, ShowImageActivity.class);
                        intent.putExtra("path", path);

                        // With no new image, the viewer gets a server URL built from the image
                        // endpoint and the stored imgcar: the saved login object is used when it
                        // parses, otherwise the saved start object.
                        if (imageUri == null){
                            Gson gson = new Gson();

                            String imageURL;
                            LoginDataStatus loginObject = gson.fromJson(Shared.loadString("loginObject"), LoginDataStatus.class);
                            if (loginObject == null){
                                ChangeStatusWrapper startObject = gson.fromJson(Shared.loadString("startObject"), ChangeStatusWrapper.class);
                                imageURL = ApiConstant.getImageEndpoint() + "/image/driver/" + startObject.getImgcar();
                            } else {
                                imageURL = ApiConstant.getImageEndpoint() + "/image/driver/" + loginObject.getImgcar();
                            }

                            intent.putExtra("imageURL", imageURL);

                        } else {
                            intent.putExtra("imageUri", imageUri.toString());
                        }

                        intent.putExtra("imageType", TYPE);

                        activity.startActivity(intent);
                    }
                }

                dismiss(); //close
            }
        });
    }

    public DialogPlusItemList(Context context, final Activity activity, final int TYPE, ArrayList<String> list, final ImageView imageView, final ImageView cameraView) {
        super(context);
        initDialog();

        ListView listView = (ListView) findViewById(R.id.dialog_list);
        listView.setAdapter(new PopupMenuSpinnerAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (i == 0) { /*Open Camera*/
                    OpenCamera openCamera = new OpenCamera(activity, TYPE);
                    openCamera.doTakePhoto();
                } else if (i == 1) { /*Open Gallery*/
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    activity.startActivityForResult(photoPickerIntent, TYPE);
                    // Clears CarBrokenFragment.imageUri as the picker opens; the picked image
                    // comes back later through onActivityResult.
                    CarBrokenFragment.imageUri = null;
                } else { /*Delete*/
                    cameraView.setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                    // The image view's id selects which of the four static slots in
                    // CarBrokenFragment to clear; an id outside acc1 to acc4 clears only the
                    // views.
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
                dismiss(); //close
            }
        });
    }

    /**
     * Must run before findViewById: the no-title request has to precede setContentView, and the
     * list view exists only after the layout is set.
     */
    private void initDialog() {
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_item_list_layout);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * Returns the _data column of the first row the content resolver gives for the URI, or the
     * URI's own path when the query returns no cursor; any exception leaves the empty string.
     */
    public String getPath(Uri uri) {
        String path = "";
        try {
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                path = uri.getPath();
            } else {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex("_data");
                path = cursor.getString(column_index);
            }
        } catch (Exception ex) {
        }

        return path;
    }

}
