/*
 * Builds a borderless, titleless dialog offering camera and gallery choices that closes on back or
 * an outside touch. The constructor keeps the activity and item list and sets the layout;
 * onCreate, which runs on first show, then finds the two option views.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.AttributeValue;

import java.util.ArrayList;

public class DialogMenu extends Dialog {
    private Activity activity;
    public DialogMenu(Activity activity,  ArrayList<AttributeValue> items,int imageType, boolean deleteImage, Uri imageUri, String adminBankId) {
        super(activity);
        this.activity = activity;
        this.items = items;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogmenu);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }
    private ArrayList<AttributeValue> items;
    /**
     * Stay null until onCreate runs, so reading them before the dialog is first shown yields null.
     */
    TextView addPhoto;
    TextView gallery;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPhoto = (TextView) findViewById(R.id.btn_camera);
        gallery = (TextView) findViewById(R.id.btn_gallery);
    }
}
