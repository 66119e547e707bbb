/*
 * Binds the six views of AdminSceneListActivity from a root view into its fields and clears them
 * on unbind. The one-argument constructor uses the window's decor view as that root. Each lookup
 * goes through findRequiredViewAsType, which throws when an id is absent or has the wrong view
 * type.
 */
package com.gartalin.happyfamily.admin.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.happyfamily.R;

public class AdminSceneListActivity_ViewBinding implements Unbinder {
    private AdminSceneListActivity target;

    @UiThread
    public AdminSceneListActivity_ViewBinding(AdminSceneListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdminSceneListActivity_ViewBinding(AdminSceneListActivity target, View source) {
        this.target = target;

        target.titleTx = Utils.findRequiredViewAsType(source, R.id.titleTx, "field 'titleTx'", TextView.class);
        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", TextView.class);
        target.sceneList = Utils.findRequiredViewAsType(source, R.id.scene_list, "field 'sceneList'", RecyclerView.class);
        target.QRcode = Utils.findRequiredViewAsType(source, R.id.QRcode, "field 'QRcode'", TextView.class);
        target.quite = Utils.findRequiredViewAsType(source, R.id.quite, "field 'quite'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdminSceneListActivity target = this.target;
        // target is nulled on the first unbind, so any second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTx = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.sceneList = null;
        target.QRcode = null;
        target.quite = null;
    }
}
