/*
 * Connects MicFragment's annotated fields and its click handler to views in the inflated layout,
 * and clears them again. The constructor looks up each required view by id and fails with an
 * exception if one is missing. unbind nulls the fields and detaches the listener, and may be
 * called only once.
 */
package com.gartalin.happyfamily.mic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

import jaygoo.widget.wlv.WaveLineView;

public class MicFragment_ViewBinding implements Unbinder {
  private MicFragment target;

  private View recordFabView;

  @UiThread
  public MicFragment_ViewBinding(final MicFragment target, View source) {
    this.target = target;

    target.waveLineView = Utils.findRequiredViewAsType(source, R.id.waveLineView, "field 'waveLineView'", WaveLineView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.record_fab, "field 'recordFab' and method 'onViewClicked'");
    target.recordFab = Utils.castView(view, R.id.record_fab, "field 'recordFab'", FloatingActionButton.class);
    recordFabView = view;
    // Debounced, so rapid repeated taps on the record button deliver only one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    target.currdb = Utils.findRequiredViewAsType(source, R.id.currdb, "field 'currdb'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveLineView = null;
    target.recordFab = null;
    target.lineView = null;
    target.currdb = null;

    // Detaching the listener drops the anonymous listener's reference back to the fragment.
    recordFabView.setOnClickListener(null);
    recordFabView = null;
  }
}
