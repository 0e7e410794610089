/*
 * Connects ForgotPasswordActivity to its layout. The constructor looks up each required view by
 * id, casts it and assigns it to the activity's field, and it attaches click listeners that call
 * sendRequest, doLogin and sendNewRequest. The three clickable views are also kept here so that
 * unbind can detach their listeners and then clear every assigned field. After unbind, the binding
 * cannot be used again.
 */
package com.torrovan.taxiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    private ForgotPasswordActivity target;

    /**
     * The clickable views are kept only so that unbind can remove their listeners.
     */
    private View view2131689677;
    private View view2131689684;
    private View view2131689685;

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field when the id is missing or
        // the view has the wrong type, so a layout change breaks here rather than later.
        target.requestSection = Utils.findRequiredViewAsType(source, R.id.request_section, "field 'requestSection'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.request_btn, "field 'requestBtn' and method 'sendRequest'");
        target.requestBtn = Utils.castView(view, R.id.request_btn, "field 'requestBtn'", Button.class);
        view2131689677 = view;
        // DebouncingOnClickListener ignores further taps until the current click has been handled,
        // so a quick double tap does not send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendRequest();
            }
        });
        target.citizenID = Utils.findRequiredViewAsType(source, R.id.citizen_id, "field 'citizenID'", EditText.class);
        target.loginSection = Utils.findRequiredViewAsType(source, R.id.login_section, "field 'loginSection'", LinearLayout.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'userName'", EditText.class);
        target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'doLogin'");
        target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
        view2131689684 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.doLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.new_otp_btn, "field 'requestNewOtp' and method 'sendNewRequest'");
        target.requestNewOtp = Utils.castView(view, R.id.new_otp_btn, "field 'requestNewOtp'", Button.class);
        view2131689685 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendNewRequest();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // A second call throws because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.requestSection = null;
        target.requestBtn = null;
        target.citizenID = null;
        target.loginSection = null;
        target.userName = null;
        target.otp = null;
        target.password = null;
        target.confirmPassword = null;
        target.loginBtn = null;
        target.requestNewOtp = null;

        // Removing the listeners stops the views from holding references back to the activity.
        view2131689677.setOnClickListener(null);
        view2131689677 = null;
        view2131689684.setOnClickListener(null);
        view2131689684 = null;
        view2131689685.setOnClickListener(null);
        view2131689685 = null;
    }
}
