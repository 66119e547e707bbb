/*
 * A fragment has no window, so only the two-argument constructor exists and source must be the
 * fragment's own inflated view; unbind throws if the binding was already cleared.
 */
package com.gartalin.happyfamily.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

/**
 * Copies the song list view into the fragment and nulls it again on unbind.
 */
public class MusicFragment_ViewBinding implements Unbinder {
  private MusicFragment target;

  @UiThread
  public MusicFragment_ViewBinding(MusicFragment target, View source) {
    this.target = target;

    // Throws at bind time if music_list_view is missing or is not a RecyclerView.
    target.musicListView = Utils.findRequiredViewAsType(source, R.id.music_list_view, "field 'musicListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicListView = null;
  }
}
