/*
 * Binds JobDetailActivity's annotated fields to views in its layout and wires its four click
 * handlers. The constructor looks up each id under the given root. If a required view is missing,
 * it throws an exception naming the field or method. It keeps the four clickable views so unbind
 * can detach their listeners. unbind nulls the activity's view fields and the listeners, and may
 * run only once.
 */
package com.torrovan.taxiapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class JobDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private JobDetailActivity target;

  /**
   * The four clickable views are kept only so unbind can clear their listeners. txt_job and
   * txt_jobs have no field in the activity.
   */
  private View relativeLayoutTakeJobView;
  private View relativeLayoutTakeJobsView;
  private View txtJobView;
  private View txtJobsView;

  @UiThread
  public JobDetailActivity_ViewBinding(JobDetailActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView and sees the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobDetailActivity_ViewBinding(final JobDetailActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description appears only in the exception message when the view is absent.
    target.currentAddress = Utils.findRequiredViewAsType(source, R.id.current_address, "field 'currentAddress'", TextView.class);
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.moreDetails = Utils.findRequiredViewAsType(source, R.id.more_details, "field 'moreDetails'", TextView.class);
    target.txt_take_job = Utils.findRequiredViewAsType(source, R.id.txt_take_job, "field 'txt_take_job'", TextView.class);
    // One lookup serves both the field and the click handler for this id.
    view = Utils.findRequiredView(source, R.id.relativeLayout_take_job, "field 'relativeLayout_take_job' and method 'RelativetakeJob'");
    target.relativeLayout_take_job = Utils.castView(view, R.id.relativeLayout_take_job, "field 'relativeLayout_take_job'", RelativeLayout.class);
    relativeLayoutTakeJobView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables on the main thread, so
    // a quick double tap calls initGetJob once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RelativetakeJob(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayout_take_jobs, "field 'relativeLayout_take_jobs' and method 'RelativetakeJobs'");
    target.relativeLayout_take_jobs = Utils.castView(view, R.id.relativeLayout_take_jobs, "field 'relativeLayout_take_jobs'", RelativeLayout.class);
    relativeLayoutTakeJobsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RelativetakeJobs(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_job, "method 'takeJob'");
    txtJobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeJob(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_jobs, "method 'takeJobs'");
    txtJobsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeJobs(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JobDetailActivity target = this.target;
    // A second unbind fails here instead of hitting the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentAddress = null;
    target.destination = null;
    target.distance = null;
    target.tips = null;
    target.moreDetails = null;
    target.txt_take_job = null;
    target.relativeLayout_take_job = null;
    target.relativeLayout_take_jobs = null;

    // Clearing the listeners drops their references to the activity as well as the stored views.
    relativeLayoutTakeJobView.setOnClickListener(null);
    relativeLayoutTakeJobView = null;
    relativeLayoutTakeJobsView.setOnClickListener(null);
    relativeLayoutTakeJobsView = null;
    txtJobView.setOnClickListener(null);
    txtJobView = null;
    txtJobsView.setOnClickListener(null);
    txtJobsView = null;
  }
}
