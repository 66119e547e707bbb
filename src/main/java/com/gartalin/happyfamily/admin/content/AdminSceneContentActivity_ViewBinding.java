/*
 * Finds six views of the scene content screen by id under a root view and writes them into
 * AdminSceneContentActivity's fields; unbind writes null back into each. With no click listeners
 * to keep, the binding holds only the target, and nulling it makes a second unbind throw. The
 * one-argument constructor uses the activity window's decor view as the root, so the layout must
 * already be set when it runs.
 */
package com.gartalin.happyfamily.admin.content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

/**
 * Binds AdminSceneContentActivity's views; the activity sets its own click listeners.
 */
public class AdminSceneContentActivity_ViewBinding implements Unbinder {
  private AdminSceneContentActivity target;

  @UiThread
  public AdminSceneContentActivity_ViewBinding(AdminSceneContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminSceneContentActivity_ViewBinding(AdminSceneContentActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another class, naming the field in
    // the message.
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", RecyclerView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.quite = Utils.findRequiredViewAsType(source, R.id.quite, "field 'quite'", ImageView.class);
    target.music = Utils.findRequiredViewAsType(source, R.id.music, "field 'music'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminSceneContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceList = null;
    target.relativeLayout = null;
    target.swipeRefreshLayout = null;
    target.title = null;
    target.quite = null;
    target.music = null;
  }
}
