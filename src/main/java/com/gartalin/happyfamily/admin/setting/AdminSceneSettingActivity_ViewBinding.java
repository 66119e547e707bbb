/*
 * Binds the scene-setting activity's view fields to views looked up by id under a root view, and
 * routes clicks on the save and reset views to the activity's onClick. The one-argument
 * constructor uses the window's decor view as that root, so it only works once the activity's
 * content view is set. unbind reverses the work: it nulls every bound field and detaches both
 * click listeners. It may run only once, since a second call throws IllegalStateException.
 */
package com.gartalin.happyfamily.admin.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.weight.ColorPicker;

public class AdminSceneSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private AdminSceneSettingActivity target;

  private View saveView;

  private View resetView;

  @UiThread
  public AdminSceneSettingActivity_ViewBinding(AdminSceneSettingActivity target) {
    // The decor view contains the whole window, so every id below is searched in the activity's
    // full view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminSceneSettingActivity_ViewBinding(final AdminSceneSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent under source or the view is not of the named class,
    // so the layout must contain all of these ids.
    target.quite = Utils.findRequiredViewAsType(source, R.id.quite, "field 'quite'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    // The save view fills the save field and also carries a click handler, so it is kept in
    // saveView for unbind to detach the listener.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    saveView = view;
    // The debouncing listener drops clicks that arrive in quick succession after one is accepted,
    // so a fast double tap on save calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.onOff = Utils.findRequiredViewAsType(source, R.id.onoff, "field 'onOff'", RadioButton.class);
    target.flashing = Utils.findRequiredViewAsType(source, R.id.flashing, "field 'flashing'", RadioButton.class);
    target.streamer = Utils.findRequiredViewAsType(source, R.id.streamer, "field 'streamer'", RadioButton.class);
    target.breathe = Utils.findRequiredViewAsType(source, R.id.breathe, "field 'breathe'", RadioButton.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPickerView, "field 'colorPickerView'", ColorPicker.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.modesetting = Utils.findRequiredViewAsType(source, R.id.modesetting, "field 'modesetting'", LinearLayout.class);
    target.colorlist = Utils.findRequiredViewAsType(source, R.id.colorlist, "field 'colorlist'", RecyclerView.class);
    target.onscene = Utils.findRequiredViewAsType(source, R.id.onscene, "field 'onscene'", RadioButton.class);
    target.offscene = Utils.findRequiredViewAsType(source, R.id.offscene, "field 'offscene'", RadioButton.class);
    target.rgScene = Utils.findRequiredViewAsType(source, R.id.rg_scene, "field 'rgScene'", RadioGroup.class);
    target.fll = Utils.findRequiredViewAsType(source, R.id.fll, "field 'fll'", FrameLayout.class);
    // Reset follows the same pattern as save and shares the activity's onClick, which must tell
    // the two apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onClick'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", TextView.class);
    resetView = view;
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
    AdminSceneSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind fail at the null check
    // above.
    this.target = null;

    target.quite = null;
    target.type = null;
    target.save = null;
    target.titleBar = null;
    target.onOff = null;
    target.flashing = null;
    target.streamer = null;
    target.breathe = null;
    target.colorPickerView = null;
    target.rg = null;
    target.modesetting = null;
    target.colorlist = null;
    target.onscene = null;
    target.offscene = null;
    target.rgScene = null;
    target.fll = null;
    target.reset = null;

    // Removing the listeners drops their hold on the activity, which the anonymous classes capture
    // through target.
    saveView.setOnClickListener(null);
    saveView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
