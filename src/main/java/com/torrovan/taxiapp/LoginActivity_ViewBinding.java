/*
 * Binds LoginActivity's views under a root view into its fields and attaches debounced click
 * listeners that call four of its methods, then undoes both in unbind. The one-argument
 * constructor uses the activity window's decor view as that root. Each clickable view is also kept
 * in a private field, because unbind needs it to remove the listener after the target's fields are
 * nulled. unbind clears target before anything else, so a second call throws instead of running
 * twice.
 */
package com.torrovan.taxiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as its "already cleared" marker.
   */
  private LoginActivity target;

  /**
   * These four views are held only so unbind can detach their click listeners.
   */
  private View imgShowPassView;

  private View forgotPassView;

  private View registerBtnView;

  private View loginBtnView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root of the whole window, so every lookup below searches the full view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // This is the only optional lookup here, so a layout without login_username leaves userName
    // null; every other binding uses a required lookup, which fails when its id is absent.
    target.userName = Utils.findOptionalViewAsType(source, R.id.login_username, "field 'userName'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    // One lookup serves both the field and the click handler, and the description names both so a
    // failure message points at either binding.
    view = Utils.findRequiredView(source, R.id.imgBtnVisiblePassword, "field 'imgShowPass' and method 'showPass'");
    target.imgShowPass = Utils.castView(view, R.id.imgBtnVisiblePassword, "field 'imgShowPass'", ImageButton.class);
    imgShowPassView = view;
    // The debouncing listener drops rapid repeat taps rather than calling showPass for each one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPass();
      }
    });
    target.login_section = Utils.findRequiredViewAsType(source, R.id.login_section, "field 'login_section'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.forgotPass, "method 'forgotPass'");
    forgotPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn, "method 'goToRegister'");
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'doLogin'");
    loginBtnView = view;
    // Debounced like the others, so repeated fast taps on the login button are collapsed rather
    // than each calling doLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Makes unbind single-use: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.password = null;
    target.appVersion = null;
    target.imgShowPass = null;
    target.login_section = null;

    // Removing the listeners drops the anonymous classes, which hold the activity as target, from
    // these views.
    imgShowPassView.setOnClickListener(null);
    imgShowPassView = null;
    forgotPassView.setOnClickListener(null);
    forgotPassView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
