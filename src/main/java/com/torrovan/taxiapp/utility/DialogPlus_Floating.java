/*
 * Shows a cancellable dialog with no title. Tapping its image or its close button finishes the
 * host activity, while an outside tap or back only closes the dialog.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torrovan.taxiapp.R;

public class DialogPlus_Floating extends Dialog implements View.OnClickListener {

    private Button closeBtn;
    private ImageView imageView;
    private Activity activity;


    public DialogPlus_Floating(Activity context) {
        super(context);
        initDialog();
        this.activity = context;

    }

    private void initDialog () {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_floating_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        imageView = (ImageView) findViewById(R.id.imageView);
        closeBtn = (Button)findViewById(R.id.closeBtn);
        imageView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both registered views share this handler, so it checks no id, and it finishes the
        // activity rather than dismissing the dialog.
        activity.finish();
    }
}
