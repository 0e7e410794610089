/*
 * Connects ListPassengerFragment's four @BindView fields to the views in its inflated layout and
 * clears them again on unbind.
 */
package com.torrovan.taxiapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrovan.taxiapp.R;

public class ListPassengerFragment_ViewBinding implements Unbinder {
  private ListPassengerFragment target;

  @UiThread
  public ListPassengerFragment_ViewBinding(ListPassengerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the layout or the view has a different type, so
    // the layout must contain all four views.
    target.listViewEmpty = Utils.findRequiredViewAsType(source, R.id.listview_empty, "field 'listViewEmpty'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    target.img_no_credit = Utils.findRequiredViewAsType(source, R.id.img_no_credit, "field 'img_no_credit'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListPassengerFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewEmpty = null;
    target.appVersion = null;
    target.img_no_credit = null;
    target.contentLayout = null;
  }
}
