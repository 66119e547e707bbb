/*
 * Copies the login screen's views out of the layout into LoginActivity's fields and hooks the
 * login button to the activity's onClick, then undoes both on unbind. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches any root it is given. unbind
 * must come once after construction: a second call throws, and clearing the fields and the
 * listener lets the activity drop its views.
 */
package com.gartalin.happyfamily.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

/**
 * Binds LoginActivity's views and routes btLogin clicks to onClick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept apart from target.btLogin so unbind can still remove the listener after the activity's
   * fields are nulled.
   */
  private View btLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.activityLogin = Utils.findRequiredViewAsType(source, R.id.activity_login, "field 'activityLogin'", LinearLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.tilAccount = Utils.findRequiredViewAsType(source, R.id.til_account, "field 'tilAccount'", TextInputLayout.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'tilPassword'", TextInputLayout.class);
    // A missing id fails here with an exception naming both the field and the method, before any
    // cast is tried.
    view = Utils.findRequiredView(source, R.id.btLogin, "field 'btLogin' and method 'onClick'");
    target.btLogin = Utils.castView(view, R.id.btLogin, "field 'btLogin'", Button.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityLogin = null;
    target.logo = null;
    target.tilAccount = null;
    target.tilPassword = null;
    target.btLogin = null;
    target.editText = null;

    btLoginView.setOnClickListener(null);
    btLoginView = null;
  }
}
