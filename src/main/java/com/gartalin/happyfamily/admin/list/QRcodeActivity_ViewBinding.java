/*
 * Binds QRcodeActivity's five view fields to views by id and clears them again in unbind. The
 * one-argument constructor searches the activity window's decor view.
 */
package com.gartalin.happyfamily.admin.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

public class QRcodeActivity_ViewBinding implements Unbinder {
  private QRcodeActivity target;

  @UiThread
  public QRcodeActivity_ViewBinding(QRcodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRcodeActivity_ViewBinding(QRcodeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, naming the field in
    // the message.
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.titleTx, "field 'titleTx'", TextView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", TextView.class);
    target.QRcode = Utils.findRequiredViewAsType(source, R.id.QRcode, "field 'QRcode'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRcodeActivity target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's hold on its views after unbinding.
    target.titleTx = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.QRcode = null;
    target.save = null;
  }
}
