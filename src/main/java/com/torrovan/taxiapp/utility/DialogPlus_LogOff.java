/*
 * Confirmation dialog for exiting: OK passes the click to a callback supplied by the caller and
 * then closes, while Cancel only closes. The layout and listeners are set in onCreate, so the
 * buttons exist only after the dialog is first shown. The callback must be registered through
 * setEventOnClickExit before OK is pressed.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torrovan.taxiapp.R;

public class DialogPlus_LogOff extends Dialog implements View.OnClickListener {

    private Button btnOK;
    private Button btnCancel;
    private OnClick onClick;
    private ImageView imageView;

    private Activity activity;

    public interface OnClick {
        void OnClickExitOK(View view);
    }

    /**
     * Accepts any object; one that does not implement OnClick is ignored, and onClick keeps its
     * previous value.
     */
    public void setEventOnClickExit(Object onClickExit) {
        try {
            onClick = (OnClick)onClickExit;
        } catch (ClassCastException ce) {
        }
    }

    public DialogPlus_LogOff(Activity context) {
        super(context);
        this.activity = context;


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_logout_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        btnOK = (Button) findViewById(R.id.btn_exit_ok);
        btnCancel = (Button) findViewById(R.id.btn_exit_cancel);

        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit_ok:
                // The callback runs before dismiss, so it sees the dialog still open.
                onClick.OnClickExitOK(view);
                dismiss();
                break;
            case R.id.btn_exit_cancel:
                dismiss();
                break;
        }
    }

}
