/*
 * Full-screen image viewer with pinch-zoom from PhotoViewAttacher. onCreate picks the source from
 * the intent: without an "imageUri" extra it loads the "imageURL" string through Glide, otherwise
 * it decodes the local URI via Shared.calculateBitmap, rotates it by the orientation read from the
 * "path" file and shows it. onDestroy cleans up the attacher and recycles any bitmap decoded here.
 * Back, from the action bar button or the device key, just finishes.
 */
package com.torrovan.taxiapp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.torrovan.taxiapp.utility.Shared;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageActivity extends BaseMapActivity {

    @BindView(R.id.image)
    ImageView imageView;

    private PhotoViewAttacher mAttacher ;
    private Bitmap bitmap ;
    private int TYPE ;
    private Uri imageUri ;
    private ImageView back_btn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimg);

        // Runs after setContentView so the layout exists, and before imageView is used below.
        injectView();

        TYPE = getIntent().getIntExtra("imageType", 0);
        initActionBar(R.layout.actionbar_only_back_btn);
        // The back button lives in the custom action bar view set by initActionBar, so it must be
        // looked up there after that call.
        back_btn = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing "imageUri" extra selects the Glide path; NotificationDetailActivity launches
        // this screen that way.
        if(getIntent().getStringExtra("imageUri") == null){
            Glide.with(this).load(getIntent().getStringExtra("imageURL"))
                    .centerCrop()
                    .into(imageView);
        }else{
            imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
            // Only this branch sets bitmap, which is why onDestroy checks it for null.
            bitmap = Shared.calculateBitmap(this, imageUri, 512, 512);
            int orientation = Shared.getOrientation(getIntent().getStringExtra("path"));
            bitmap = rotateBitmap(orientation, bitmap);
            imageView.setImageBitmap(bitmap);
        }

        // Created after either branch has filled imageView, so zoom applies to whichever image is
        // shown.
        mAttacher = new PhotoViewAttacher(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAttacher.cleanup();
        // In the Glide branch bitmap stays null, so nothing is recycled there.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Codes 6, 3 and 8 map to 90, 180 and 270 degrees; any other code returns the input unchanged.
     * For example, a 400 by 300 bitmap with code 6 comes back as 300 by 400.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap){
        int deg = 0;

        if (orientation == 6){
            deg = 90;
        } else if (orientation == 3){
            deg = 180;
        } else if (orientation == 8){
            deg = 270;
        }
        if (deg != 0) {
            // If we need to rotate the bitmap, do so...
            Matrix matrix = new Matrix();
            matrix.postRotate(deg);
            // Returns a new filtered bitmap holding the rotated pixels; the input bitmap is left
            // as it was.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }else{
            return bitmap;
        }
    }
}
