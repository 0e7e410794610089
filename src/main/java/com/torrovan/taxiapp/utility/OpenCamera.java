package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import com.torrovan.taxiapp.RegisterTaxiActivity;
import com.torrovan.taxiapp.TaxiActivity;

import java.io.File;

/**
 * Starts the camera app for a request code. The photo is written to a new file in the
 * TEMPTaxiBeam folder, whose Uri is handed to the screen through its setImageUri before the
 * camera starts, because the camera returns no data when given an output file.
 */
public class OpenCamera {

    private final Activity activity;
    private final int requestCode;

    public OpenCamera(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void doTakePhoto() {
        File folder = new File(Environment.getExternalStorageDirectory(), "TEMPTaxiBeam");
        if (!folder.exists() && !folder.mkdirs()) {
            folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        Uri uri = Uri.fromFile(new File(folder, System.currentTimeMillis() + ".jpg"));
        if (activity instanceof RegisterTaxiActivity) {
            RegisterTaxiActivity.setImageUri(uri);
        } else {
            TaxiActivity.setImageUri(uri);
        }

        // A file:// output Uri is refused by the default VM policy, as RegisterTaxiActivity also
        // allows.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("OpenCamera", "no camera app", e);
        }
    }
}
