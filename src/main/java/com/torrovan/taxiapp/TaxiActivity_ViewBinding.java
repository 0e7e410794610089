/*
 * Binds views of a TaxiActivity layout to the activity's fields, wires four click handlers to
 * activity methods, and undoes all of it in unbind. The one-argument constructor uses the window's
 * decor view as the search root and passes it to the two-argument constructor. That constructor
 * looks up each required view by id, checks its type, and stores it in the activity. The four
 * clickable views are also kept in this object so that unbind can detach their listeners. unbind
 * works once, after binding; a second call throws.
 */
package com.torrovan.taxiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrovan.taxiapp.widget.TabViewPager;
import com.viewpagerindicator.TabPageIndicator;

public class TaxiActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private TaxiActivity target;

  /**
   * Clickable views kept here only so unbind can remove their listeners; the activity's matching
   * fields are cleared separately.
   */
  private View notSendCarView;
  private View sendCarView;
  private View returnCarBtnView;
  private View logOutBtnView;

  @UiThread
  public TaxiActivity_ViewBinding(TaxiActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's content
    // are found; the content must already be set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxiActivity_ViewBinding(final TaxiActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup passes a description naming the field, so the exception ButterKnife throws for a
    // missing or wrong-typed view says which binding failed.
    target.approvalPendingLayout = Utils.findRequiredViewAsType(source, R.id.active_status_pending_layout, "field 'approvalPendingLayout'", ScrollView.class);
    target.noticePendingLayout = Utils.findRequiredViewAsType(source, R.id.user_notice_pending_layout, "field 'noticePendingLayout'", RelativeLayout.class);
    target.returnCarLayout = Utils.findRequiredViewAsType(source, R.id.return_car_layout, "field 'returnCarLayout'", ScrollView.class);
    target.balanceDetails = Utils.findRequiredViewAsType(source, R.id.balance_details, "field 'balanceDetails'", RelativeLayout.class);
    target.pendingApproveTitle = Utils.findRequiredViewAsType(source, R.id.pending_approve_title, "field 'pendingApproveTitle'", TextView.class);
    target.pendingApproveDetail = Utils.findRequiredViewAsType(source, R.id.pending_approve_detail, "field 'pendingApproveDetail'", TextView.class);
    target.taxiFullName = Utils.findRequiredViewAsType(source, R.id.taxi_full_name, "field 'taxiFullName'", TextView.class);
    target.taxiTimeLeft = Utils.findRequiredViewAsType(source, R.id.taxi_timeleft, "field 'taxiTimeLeft'", TextView.class);
    target.balanceLeft = Utils.findRequiredViewAsType(source, R.id.taxi_balance_left, "field 'balanceLeft'", TextView.class);
    target.extendTimeBtn = Utils.findRequiredViewAsType(source, R.id.extend_time, "field 'extendTimeBtn'", Button.class);
    target.returnCarParent = Utils.findRequiredViewAsType(source, R.id.return_car_parent_layout, "field 'returnCarParent'", LinearLayout.class);
    // Views that get a click handler are fetched untyped first, because the same view both fills
    // the field and receives a listener; castView then checks the type against the field.
    view = Utils.findRequiredView(source, R.id.not_send_car_layout, "field 'notSendCarLayout' and method 'notSendCar'");
    target.notSendCarLayout = Utils.castView(view, R.id.not_send_car_layout, "field 'notSendCarLayout'", LinearLayout.class);
    notSendCarView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not run
    // notSendCar twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notSendCar();
      }
    });
    target.notSendCarImg = Utils.findRequiredViewAsType(source, R.id.not_send_car_img, "field 'notSendCarImg'", ImageView.class);
    target.notSendCarText = Utils.findRequiredViewAsType(source, R.id.text_not_send_car, "field 'notSendCarText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_car_layout, "field 'sendCarLayout' and method 'sendCar'");
    target.sendCarLayout = Utils.castView(view, R.id.send_car_layout, "field 'sendCarLayout'", LinearLayout.class);
    sendCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCar();
      }
    });
    target.sendCarImg = Utils.findRequiredViewAsType(source, R.id.send_car_img, "field 'sendCarImg'", ImageView.class);
    target.sendCarText = Utils.findRequiredViewAsType(source, R.id.text_send_car, "field 'sendCarText'", TextView.class);
    target.returnCarEd = Utils.findRequiredViewAsType(source, R.id.return_place, "field 'returnCarEd'", EditText.class);
    target.noticeBtn = Utils.findRequiredViewAsType(source, R.id.notice_btn, "field 'noticeBtn'", Button.class);
    // Same pattern as the two layouts above: the button is stored in the field, kept for unbind,
    // and given a debounced listener that calls doReturnCar.
    view = Utils.findRequiredView(source, R.id.return_car_btn, "field 'returnCarBtn' and method 'doReturnCar'");
    target.returnCarBtn = Utils.castView(view, R.id.return_car_btn, "field 'returnCarBtn'", Button.class);
    returnCarBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doReturnCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.log_out, "field 'logOutBtn' and method 'doLogOut'");
    target.logOutBtn = Utils.castView(view, R.id.log_out, "field 'logOutBtn'", Button.class);
    logOutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogOut();
      }
    });
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.taxi_pager_tab, "field 'pagerIndicator'", TabPageIndicator.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.taxi_pager, "field 'pager'", TabViewPager.class);
    target.statusOffLayout = Utils.findRequiredViewAsType(source, R.id.statusOff_layout, "field 'statusOffLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the field be nulled before the work below, so any later call
    // sees null and throws instead of clearing twice.
    TaxiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views, so a discarded
    // layout is not kept alive through the activity.
    target.approvalPendingLayout = null;
    target.noticePendingLayout = null;
    target.returnCarLayout = null;
    target.balanceDetails = null;
    target.pendingApproveTitle = null;
    target.pendingApproveDetail = null;
    target.taxiFullName = null;
    target.taxiTimeLeft = null;
    target.balanceLeft = null;
    target.extendTimeBtn = null;
    target.returnCarParent = null;
    target.notSendCarLayout = null;
    target.notSendCarImg = null;
    target.notSendCarText = null;
    target.sendCarLayout = null;
    target.sendCarImg = null;
    target.sendCarText = null;
    target.returnCarEd = null;
    target.noticeBtn = null;
    target.returnCarBtn = null;
    target.logOutBtn = null;
    target.pagerIndicator = null;
    target.pager = null;
    target.statusOffLayout = null;

    // Each anonymous listener captures target, so removing the listeners breaks the link from
    // these views back to the activity; this is why the views were stored.
    notSendCarView.setOnClickListener(null);
    notSendCarView = null;
    sendCarView.setOnClickListener(null);
    sendCarView = null;
    returnCarBtnView.setOnClickListener(null);
    returnCarBtnView = null;
    logOutBtnView.setOnClickListener(null);
    logOutBtnView = null;
  }
}
