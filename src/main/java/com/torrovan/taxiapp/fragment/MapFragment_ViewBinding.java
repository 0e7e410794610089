/*
 * Binds MapFragment's current-location image and routes its clicks to setCurrentLocationClicked,
 * undoing both on unbind.
 */
package com.torrovan.taxiapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrovan.taxiapp.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View view2131690069;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.map_current_location, "field 'currentLocation' and method 'setCurrentLocationClicked'");
    target.currentLocation = Utils.castView(view, R.id.map_current_location, "field 'currentLocation'", ImageView.class);
    // Keeps the view so unbind can remove the click listener after target is cleared.
    view2131690069 = view;
    // The debouncing listener suppresses rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCurrentLocationClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentLocation = null;

    // Removing the listener drops the listener's reference to the fragment held by the view.
    view2131690069.setOnClickListener(null);
    view2131690069 = null;
  }
}
