/*
 * Looks up the scan screen's list, tick-all box, pull-to-refresh layout and two buttons under one
 * root view and stores them in ScanActivity's fields, wiring the close icon and the next button to
 * the activity's single onClick. unbind reverses this: it nulls each field, detaches both
 * listeners and throws if called twice.
 */
package com.gartalin.happyfamily.admin.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

/**
 * Binds ScanActivity's views; quite and step2next both go to onClick, which tells them apart by id.
 */
public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  /**
   * Both clickable views are held here so unbind can still reach them after the activity's fields
   * are cleared.
   */
  private View quiteView;
  private View step2nextView;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.quite, "field 'quite' and method 'onClick'");
    target.quite = Utils.castView(view, R.id.quite, "field 'quite'", ImageView.class);
    quiteView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step2next, "field 'step2next' and method 'onClick'");
    target.step2next = Utils.castView(view, R.id.step2next, "field 'step2next'", Button.class);
    step2nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectall = Utils.findRequiredViewAsType(source, R.id.selectall, "field 'selectall'", CheckBox.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the check above instead of repeating the work.
    this.target = null;

    target.deviceList = null;
    target.quite = null;
    target.step2next = null;
    target.selectall = null;
    target.swipeRefreshLayout = null;

    quiteView.setOnClickListener(null);
    quiteView = null;
    step2nextView.setOnClickListener(null);
    step2nextView = null;
  }
}
