/*
 * Binds five views of the settings screen into IndexSettingActivity and gives the logout button,
 * the left title button and the add-device button one shared click path into the activity's
 * onClick, which has to tell them apart by the clicked view. Each listener's view is also held
 * here, so unbind can detach all three after nulling the fields, and a second unbind throws.
 */
package com.gartalin.happyfamily.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

/**
 * Binds IndexSettingActivity's views; login_out, leftBtn and add_device all go to onClick.
 */
public class IndexSettingActivity_ViewBinding implements Unbinder {
  private IndexSettingActivity target;

  private View loginOutView;
  private View leftBtnView;
  private View addDeviceView;

  @UiThread
  public IndexSettingActivity_ViewBinding(IndexSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexSettingActivity_ViewBinding(final IndexSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_out, "field 'loginOut' and method 'onClick'");
    target.loginOut = Utils.castView(view, R.id.login_out, "field 'loginOut'", Button.class);
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same local is reused for each clickable view; its value is saved in the matching field
    // before it is overwritten.
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onClick'");
    target.leftBtn = Utils.castView(view, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.titleTx, "field 'titleTx'", TextView.class);
    // rightBtn is bound but gets no listener here, so any click handling for it is up to the
    // activity.
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_device, "field 'addDevice' and method 'onClick'");
    target.addDevice = Utils.castView(view, R.id.add_device, "field 'addDevice'", Button.class);
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginOut = null;
    target.leftBtn = null;
    target.titleTx = null;
    target.rightBtn = null;
    target.addDevice = null;

    // Detaching the listeners cuts the link from the views back to the activity, since each
    // anonymous listener holds target.
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
  }
}
