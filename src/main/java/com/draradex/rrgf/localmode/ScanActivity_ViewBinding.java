/*
 * Wires ScanActivity's views to its handlers: the constructor finds the flashlight toggle, the
 * manual button and the help text by id. It forwards checked changes to onFlashlight and clicks to
 * onManual and onHelp. unbind detaches the three listeners and clears the references, and a second
 * call throws IllegalStateException because target is already null.
 */
package com.draradex.rrgf.localmode;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sunbeat.home.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  private View view2131296360;
  private View view2131296361;
  private View view2131296898;

  public ScanActivity_ViewBinding(ScanActivity target) {
    // Uses the window's decor view as the root, so the views must already be in the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not found; the string names the bound method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.btnFlashlight, "method 'onFlashlight'");
    view2131296360 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onFlashlight(p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.btnManual, "method 'onManual'");
    view2131296361 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // the next screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManual();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCodebarHelp, "method 'onHelp'");
    view2131296898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelp();
      }
    });
  }

  @Override
  public void unbind() {
    // target serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((CompoundButton) view2131296360).setOnCheckedChangeListener(null);
    view2131296360 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296898.setOnClickListener(null);
    view2131296898 = null;
  }
}
