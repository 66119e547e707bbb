/*
 * Fills a colour-list row holder's view fields from its item view by id, and unbind nulls them
 * again; no listeners are set here, because the holder attaches its own card click handler.
 */
package com.gartalin.happyfamily.admin.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

public class ColorListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, where setting it to null lets a second unbind detect that the bindings are
   * gone.
   */
  private ColorListAdapter.MyViewHolder target;

  @UiThread
  public ColorListAdapter$MyViewHolder_ViewBinding(ColorListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The field relativeLayout is filled from the id rv; each lookup throws if the row layout
    // lacks the id or holds a different view type.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rv, "field 'relativeLayout'", RelativeLayout.class);
    target.streamer1 = Utils.findRequiredViewAsType(source, R.id.streamer1, "field 'streamer1'", TextView.class);
    target.streamer2 = Utils.findRequiredViewAsType(source, R.id.streamer2, "field 'streamer2'", TextView.class);
    target.streamer3 = Utils.findRequiredViewAsType(source, R.id.streamer3, "field 'streamer3'", TextView.class);
    target.streamer4 = Utils.findRequiredViewAsType(source, R.id.streamer4, "field 'streamer4'", TextView.class);
    target.streamerLl = Utils.findRequiredViewAsType(source, R.id.streamer_ll, "field 'streamerLl'", LinearLayout.class);
    target.addscenecolor = Utils.findRequiredViewAsType(source, R.id.addscenecolor, "field 'addscenecolor'", ImageView.class);
    // The adapter casts colorCard's layout params to LinearLayout.LayoutParams, so in the row
    // layout its parent must be a LinearLayout.
    target.colorCard = Utils.findRequiredViewAsType(source, R.id.color_card, "field 'colorCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorListAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws here instead of nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayout = null;
    target.streamer1 = null;
    target.streamer2 = null;
    target.streamer3 = null;
    target.streamer4 = null;
    target.streamerLl = null;
    target.addscenecolor = null;
    target.colorCard = null;
  }
}
