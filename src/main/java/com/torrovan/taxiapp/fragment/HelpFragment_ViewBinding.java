/*
 * Wires the three help choice buttons in a HelpFragment's view to its showConfirmDialog method,
 * and removes that wiring on unbind. The constructor looks up each button in the source view and
 * keeps it in a field so unbind can reach it. It then attaches a debouncing click listener that
 * forwards the tapped view to the fragment.
 */
package com.torrovan.taxiapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrovan.taxiapp.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View view2131690040;

  private View view2131690041;

  private View view2131690042;

  @UiThread
  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the string names the bound method
    // in that error message.
    view = Utils.findRequiredView(source, R.id.help_choice_1_btn, "method 'showConfirmDialog'");
    view2131690040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showConfirmDialog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_choice_2_btn, "method 'showConfirmDialog'");
    view2131690041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showConfirmDialog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_choice_3_btn, "method 'showConfirmDialog'");
    view2131690042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showConfirmDialog(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once, because a null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops the buttons from keeping references to the fragment through the
    // listeners.
    view2131690040.setOnClickListener(null);
    view2131690040 = null;
    view2131690041.setOnClickListener(null);
    view2131690041 = null;
    view2131690042.setOnClickListener(null);
    view2131690042 = null;
  }
}
