/*
 * Looks up the music screen's close icon, title, header layout, song list and music label and
 * assigns them to AdminMusicActivity's fields; unbind sets those five fields back to null. The
 * binding keeps no listener, so the only state it carries is the target, which the first unbind
 * clears.
 */
package com.gartalin.happyfamily.admin.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

/**
 * Binds AdminMusicActivity's views; the activity sets its own click listener on quite.
 */
public class AdminMusicActivity_ViewBinding implements Unbinder {
  private AdminMusicActivity target;

  @UiThread
  public AdminMusicActivity_ViewBinding(AdminMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root that is searched; passing a view other than the window's lets the same
   * binding work on any tree that holds these ids.
   */
  @UiThread
  public AdminMusicActivity_ViewBinding(AdminMusicActivity target, View source) {
    this.target = target;

    target.quite = Utils.findRequiredViewAsType(source, R.id.quite, "field 'quite'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.musicList = Utils.findRequiredViewAsType(source, R.id.music_list, "field 'musicList'", RecyclerView.class);
    target.music = Utils.findRequiredViewAsType(source, R.id.music, "field 'music'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quite = null;
    target.title = null;
    target.relativeLayout = null;
    target.musicList = null;
    target.music = null;
  }
}
