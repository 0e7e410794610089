/*
 * Shows a dialog with no title that the back key cannot cancel. Its close button marks
 * userIntroduction as shown and starts TaxiActivity as the root of a fresh task.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.TaxiActivity;

public class DialogPlus_Login extends Dialog implements View.OnClickListener {

    private Activity activity;

    public DialogPlus_Login (Activity context){
        super(context);
        activity = context;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_login_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(false);

        Button btnOk = (Button)findViewById(R.id.closeBtn);
        ImageView imageView = (ImageView)findViewById(R.id.imageView);
        btnOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Shared.saveShowOnlyOnceStatus(activity,"userIntroduction",true);
        Intent i = new Intent();
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, this one included,
        // before TaxiActivity starts, so the host activity is not finished explicitly.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(activity, TaxiActivity.class);
        activity.startActivity(i);
    }


}
