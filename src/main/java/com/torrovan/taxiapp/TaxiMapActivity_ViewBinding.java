/*
 * Wires the taxi map screen's views into fields of a TaxiMapActivity and routes taps on six of
 * those views to its handler methods. The constructor looks up each view under a root view,
 * failing if a required one is missing or has the wrong type, and stores it on the target. For the
 * clickable views it also keeps its own reference and attaches a debounced listener. unbind is
 * meant to run once after construction: it clears every target field, then detaches and drops each
 * kept listener view.
 */
package com.torrovan.taxiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TaxiMapActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private TaxiMapActivity target;

  /**
   * Each view field below holds one view that got a click listener and is kept only so unbind can
   * remove that listener; being private, these are not seen by the target.
   */
  private View view2131689814;

  private View view2131689811;

  private View view2131689806;

  private View view2131689822;

  private View view2131689823;

  private View view2131689824;

  @UiThread
  public TaxiMapActivity_ViewBinding(TaxiMapActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found; the content must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxiMapActivity_ViewBinding(final TaxiMapActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a typed field and a click listener, so each such view
    // is found once and then cast.
    View view;
    target.layoutForm = Utils.findRequiredViewAsType(source, R.id.form_layout, "field 'layoutForm'", LinearLayout.class);
    target.statusWaitingLayout = Utils.findRequiredViewAsType(source, R.id.status_waiting_layout, "field 'statusWaitingLayout'", LinearLayout.class);
    target.passengerDetailsLayout = Utils.findRequiredViewAsType(source, R.id.passenger_details_layout, "field 'passengerDetailsLayout'", LinearLayout.class);
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_place_holder, "field 'buttonsLayout'", LinearLayout.class);
    target.secongHalfLayout = Utils.findRequiredViewAsType(source, R.id.second_half_layout, "field 'secongHalfLayout'", LinearLayout.class);
    target.fromLayout = Utils.findRequiredViewAsType(source, R.id.from_layout, "field 'fromLayout'", LinearLayout.class);
    target.moreDetailLayout = Utils.findRequiredViewAsType(source, R.id.more_detail_layout, "field 'moreDetailLayout'", LinearLayout.class);
    target.collapseDownLayout = Utils.findRequiredViewAsType(source, R.id.collapsedown_layout, "field 'collapseDownLayout'", LinearLayout.class);
    target.collapseIcon = Utils.findRequiredViewAsType(source, R.id.collapsedown, "field 'collapseIcon'", ImageView.class);
    target.icPassenger = Utils.findRequiredViewAsType(source, R.id.ic_passenger_addr, "field 'icPassenger'", ImageView.class);
    target.icPassengerPut = Utils.findRequiredViewAsType(source, R.id.ic_passenger_addr_put, "field 'icPassengerPut'", ImageView.class);
    // The description names both the field and the handler, so a failed lookup reports which
    // binding caused it.
    view = Utils.findRequiredView(source, R.id.navigationPutAddress, "field 'navigationPutAddress' and method 'navigateToPutAddress'");
    target.navigationPutAddress = Utils.castView(view, R.id.navigationPutAddress, "field 'navigationPutAddress'", TextView.class);
    view2131689814 = view;
    // Taps go through a debouncing listener, so a quick double tap does not run the handler twice
    // in a row; this handler receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToPutAddress(p0);
      }
    });
    target.passDest = Utils.findRequiredViewAsType(source, R.id.passenger_destination, "field 'passDest'", TextView.class);
    target.passAddr = Utils.findRequiredViewAsType(source, R.id.passenger_address, "field 'passAddr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigationTxv, "field 'navigationTxv' and method 'navigateToPassenger'");
    target.navigationTxv = Utils.castView(view, R.id.navigationTxv, "field 'navigationTxv'", TextView.class);
    view2131689811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToPassenger(p0);
      }
    });
    target.diss2Pass = Utils.findRequiredViewAsType(source, R.id.km_away, "field 'diss2Pass'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.moreDetails = Utils.findRequiredViewAsType(source, R.id.more_details, "field 'moreDetails'", TextView.class);
    // The dial target is a layout rather than a button, so the cast uses LinearLayout; its handler
    // takes no arguments, unlike the two navigation handlers above.
    view = Utils.findRequiredView(source, R.id.dial_btn_layout, "field 'dialBtn' and method 'dial'");
    target.dialBtn = Utils.castView(view, R.id.dial_btn_layout, "field 'dialBtn'", LinearLayout.class);
    view2131689806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dial();
      }
    });
    target.passengerPhoneNumber = Utils.findRequiredViewAsType(source, R.id.passenger_phone_number, "field 'passengerPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancelBtnClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    view2131689822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pickup_btn, "field 'pickupBtn' and method 'pickupPassenger'");
    target.pickupBtn = Utils.castView(view, R.id.pickup_btn, "field 'pickupBtn'", Button.class);
    view2131689823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickupPassenger();
      }
    });
    view = Utils.findRequiredView(source, R.id.arrived_btn, "field 'arrivedBtn' and method 'arrivedToDestination'");
    target.arrivedBtn = Utils.castView(view, R.id.arrived_btn, "field 'arrivedBtn'", Button.class);
    view2131689824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrivedToDestination();
      }
    });
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", RelativeLayout.class);
    target.head_layout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'head_layout'", LinearLayout.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears the target before anything else, so a second call sees null and throws
    // instead of touching the activity again.
    TaxiMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer references its views; code that reads
    // these fields after unbinding gets null.
    target.layoutForm = null;
    target.statusWaitingLayout = null;
    target.passengerDetailsLayout = null;
    target.buttonsLayout = null;
    target.secongHalfLayout = null;
    target.fromLayout = null;
    target.moreDetailLayout = null;
    target.collapseDownLayout = null;
    target.collapseIcon = null;
    target.icPassenger = null;
    target.icPassengerPut = null;
    target.navigationPutAddress = null;
    target.passDest = null;
    target.passAddr = null;
    target.navigationTxv = null;
    target.diss2Pass = null;
    target.tips = null;
    target.moreDetails = null;
    target.dialBtn = null;
    target.passengerPhoneNumber = null;
    target.cancelBtn = null;
    target.pickupBtn = null;
    target.arrivedBtn = null;
    target.main_layout = null;
    target.head_layout = null;
    target.appVersion = null;

    // Each anonymous listener captures the target activity, so leaving the listeners on the views
    // would keep the activity reachable through them.
    view2131689814.setOnClickListener(null);
    view2131689814 = null;
    view2131689811.setOnClickListener(null);
    view2131689811 = null;
    view2131689806.setOnClickListener(null);
    view2131689806 = null;
    view2131689822.setOnClickListener(null);
    view2131689822 = null;
    view2131689823.setOnClickListener(null);
    view2131689823 = null;
    view2131689824.setOnClickListener(null);
    view2131689824 = null;
  }
}
