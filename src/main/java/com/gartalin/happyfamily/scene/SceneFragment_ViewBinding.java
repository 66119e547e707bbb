/*
 * Binds a SceneFragment's sceneList: the constructor looks up R.id.scene_list in the inflated view
 * as a RecyclerView, and unbind clears that field.
 */
package com.gartalin.happyfamily.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

public class SceneFragment_ViewBinding implements Unbinder {
  private SceneFragment target;

  @UiThread
  public SceneFragment_ViewBinding(SceneFragment target, View source) {
    this.target = target;

    target.sceneList = Utils.findRequiredViewAsType(source, R.id.scene_list, "field 'sceneList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneList = null;
  }
}
