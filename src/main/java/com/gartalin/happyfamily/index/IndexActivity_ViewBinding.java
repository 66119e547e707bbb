/*
 * Butter Knife binding for IndexActivity. The constructor looks up each required view, stores it
 * into the activity's fields, and routes clicks on four views (rightBtn, tx_scene, tx_music,
 * tx_mic) to the one shared target.onClick. The binder keeps its own references to those four
 * views so that unbind() can detach their listeners. unbind() must be called once only, after
 * construction.
 */
package com.gartalin.happyfamily.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

public class IndexActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind(); unbind() uses a null value here to
   * detect a second call.
   */
  private IndexActivity target;

  /**
   * Raw views that hold click listeners, kept only so unbind() can remove those listeners.
   */
  private View rightBtnView;
  private View txSceneView;
  private View txMusicView;
  private View txMicView;

  @UiThread
  public IndexActivity_ViewBinding(IndexActivity target) {
    // Uses the window's decor view as the search root, so any id anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexActivity_ViewBinding(final IndexActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.titleTx, "field 'titleTx'", TextView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
    // Looked up once as a plain View so the same instance can be cast into the field and also
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = Utils.castView(view, R.id.rightBtn, "field 'rightBtn'", TextView.class);
    rightBtnView = view;
    // Each anonymous listener captures the final target, so the view holds a reference to the
    // activity until unbind() clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.guideline3 = Utils.findRequiredViewAsType(source, R.id.guideline3, "field 'guideline3'", Guideline.class);
    // The field name and the layout id differ here: modeImg is bound to R.id.scene_img, not to an
    // id named after the field.
    target.modeImg = Utils.findRequiredViewAsType(source, R.id.scene_img, "field 'modeImg'", ImageView.class);
    target.mode = Utils.findRequiredViewAsType(source, R.id.mode, "field 'mode'", CardView.class);
    target.music = Utils.findRequiredViewAsType(source, R.id.music, "field 'music'", CardView.class);
    target.mic = Utils.findRequiredViewAsType(source, R.id.mic, "field 'mic'", CardView.class);
    target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
    target.imgScene = Utils.findRequiredViewAsType(source, R.id.img_scene, "field 'imgScene'", ImageView.class);
    target.musicImg = Utils.findRequiredViewAsType(source, R.id.music_img, "field 'musicImg'", ImageView.class);
    target.imgMusic = Utils.findRequiredViewAsType(source, R.id.img_music, "field 'imgMusic'", ImageView.class);
    target.micImg = Utils.findRequiredViewAsType(source, R.id.mic_img, "field 'micImg'", ImageView.class);
    target.imgMic = Utils.findRequiredViewAsType(source, R.id.img_mic, "field 'imgMic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tx_scene, "field 'txScene' and method 'onClick'");
    target.txScene = Utils.castView(view, R.id.tx_scene, "field 'txScene'", TextView.class);
    txSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_music, "field 'txMusic' and method 'onClick'");
    target.txMusic = Utils.castView(view, R.id.tx_music, "field 'txMusic'", TextView.class);
    txMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_mic, "field 'txMic' and method 'onClick'");
    target.txMic = Utils.castView(view, R.id.tx_mic, "field 'txMic'", TextView.class);
    txMicView = view;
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
    IndexActivity target = this.target;
    // A second unbind() fails here instead of throwing a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so a later call is rejected even though this call goes on
    // to finish.
    this.target = null;

    target.titleTx = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.guideline3 = null;
    target.modeImg = null;
    target.mode = null;
    target.music = null;
    target.mic = null;
    target.linearLayout2 = null;
    target.fragment = null;
    target.imgScene = null;
    target.musicImg = null;
    target.imgMusic = null;
    target.micImg = null;
    target.imgMic = null;
    target.txScene = null;
    target.txMusic = null;
    target.txMic = null;

    // Removing the listeners drops the views' references to the activity captured by the anonymous
    // listeners.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    txSceneView.setOnClickListener(null);
    txSceneView = null;
    txMusicView.setOnClickListener(null);
    txMusicView = null;
    txMicView.setOnClickListener(null);
    txMicView = null;
  }
}
