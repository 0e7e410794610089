/*
 * onResume opens the front camera, or else camera 0, and surfaceCreated stores the preview
 * surface. Whichever of the two comes second starts the preview, and onPause releases the camera.
 * The capture button leads to takePicture. Its JPEG callback runs saveFace, which decodes, turns,
 * crops and writes the file. Then deliver publishes the Uri and sets the result, and the activity
 * finishes either way.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the driver's face photo. The preview uses the front camera when there is one. The shot is
 * turned upright, cut to the centred square, scaled to FACE_SIZE and saved as a JPEG under
 * TEMPTaxiBeam. The file's Uri is handed back the ways the callers read it: the result data, the
 * caller's static setImageUri ("requestClass" 0 RegisterTaxiActivity, 1 TaxiActivity) and the
 * "taxiFaceCropTemp" preference, which BaseActivity.saveFaceCropFromTemp makes permanent once the
 * profile update succeeds. A registration has no such step, so there "taxiFaceCrop" is written too.
 */
public class CustomCameraActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Width and height, in pixels, of the saved square.
     */
    private static final int FACE_SIZE = 512;

    private Camera camera;
    private int cameraId;
    private SurfaceHolder holder;
    private int requestClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        // Any value other than 0 or 1, the default 2 included, sets neither caller's static Uri.
        // Only the temp preference and the result data carry the photo then.
        requestClass = getIntent().getIntExtra("requestClass", 2);

        SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(this);
        findViewById(R.id.camera_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume, so a device without a front camera falls back to camera 0. The
        // loop keeps the first front camera it finds.
        cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Toast.makeText(this, "ไม่สามารถเปิดกล้องได้", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // holder is non-null only while the surface exists. In that case surfaceCreated will not
        // fire again, so the preview starts here; otherwise surfaceCreated starts it.
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause so other apps can open it. The null field makes
        // startPreview and takePicture do nothing until the next resume.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing holder keeps onResume from attaching the preview to a surface that no longer
        // exists.
        this.holder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(displayOrientation());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given. The activity finishes after it whether or not the save
        // worked.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Uri uri = saveFace(data);
                if (uri == null) {
                    Toast.makeText(CustomCameraActivity.this, "บันทึกรูปไม่สำเร็จ", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                } else {
                    deliver(uri);
                }
                finish();
            }
        });
    }

    private int screenDegrees() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The front preview is mirrored, so its turn is counted the other way.
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera mounted at 270 with the screen at 0 gives (270 + 0) % 360 =
            // 270, then (360 - 270) % 360 = 90.
            return (360 - (info.orientation + screenDegrees()) % 360) % 360;
        }
        // Example: a back camera at 90 with the screen turned to 90 gives (90 - 90 + 360) % 360 =
        // 0.
        return (info.orientation - screenDegrees() + 360) % 360;
    }

    /**
     * How far the camera's picture must be turned to stand upright on the screen.
     */
    private int pictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera adds the screen turn without the preview's mirror step: mounted at
            // 270 with the screen at 0, the picture is turned 270.
            return (info.orientation + screenDegrees()) % 360;
        }
        return (info.orientation - screenDegrees() + 360) % 360;
    }

    private Uri saveFace(byte[] data) {
        // A null array and bytes that BitmapFactory cannot decode both end in null, which the
        // callback reports as a failed save.
        Bitmap shot = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (shot == null) {
            return null;
        }
        // The crop is the centred square of the shorter side. A 1280x720 shot gives side 720 and a
        // crop from x = 280, y = 0. The matrix then turns it and scales it by 512/720. The result
        // is 512x512 for any quarter turn, because a square keeps its size when turned.
        int side = Math.min(shot.getWidth(), shot.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(pictureRotation());
        matrix.postScale((float) FACE_SIZE / side, (float) FACE_SIZE / side);
        Bitmap face = Bitmap.createBitmap(shot, (shot.getWidth() - side) / 2, (shot.getHeight() - side) / 2,
                side, side, matrix, true);

        File dir = new File(Environment.getExternalStorageDirectory(), "TEMPTaxiBeam");
        // The mkdirs result is not checked. If the folder is missing, the FileOutputStream below
        // throws FileNotFoundException, an IOException, and null is returned.
        dir.mkdirs();
        // The millisecond time in the name gives each shot its own file.
        File file = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The finally block closes the stream before this Uri reaches the caller.
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void deliver(Uri uri) {
        // The temp key is written for every caller. Only a registration (requestClass 0) also
        // writes the permanent key.
        savePreference("taxiFaceCropTemp", uri.toString());
        if (requestClass == 0) {
            savePreference("taxiFaceCrop", uri.toString());
            RegisterTaxiActivity.setImageUri(uri);
        } else if (requestClass == 1) {
            TaxiActivity.setImageUri(uri);
        }
        // Set before the callback calls finish, so the caller receives the Uri as the result data.
        setResult(RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Same file and key name, as BaseActivity's face-crop preferences use.
     */
    private void savePreference(String name, String value) {
        // Each value lives in its own preferences file, named after its key.
        SharedPreferences.Editor editor = getSharedPreferences(name, MODE_PRIVATE).edit();
        editor.putString(name, value);
        editor.commit();
    }
}
