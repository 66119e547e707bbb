/*
 * Shows a non-cancellable waiting dialog with an animated icon. The base class builds the dialog
 * from the layout and style returned here, then hands the inflated view to setCustomView, which
 * starts the frame animation.
 */
package com.gartalin.happyfamily.base;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.gartalin.happyfamily.R;

/**
 * Describe: 等待微云服务登录的等待Dialog
 */

public class LoginProgressDialog extends BaseDialogFragment {
    ImageView stateImg;

    @Override
    protected int setCustomLayoutResId() {
        return R.layout.dialog_login_progress;
    }

    @Override
    protected int setCustomStyle() {
        return R.style.LoginProgressDialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog不会隐藏
    }

    @Override
    protected void setCustomView(View customView, AlertDialog.Builder builder) {
        stateImg = customView.findViewById(R.id.progress_icon);
         /*设置动画*/
        stateImg.setImageResource(R.drawable.login_anim);
        // The cast requires login_anim to inflate as an AnimationDrawable, and the animation
        // starts as soon as the view is built.
        AnimationDrawable animationDrawable = (AnimationDrawable) stateImg.getDrawable();
        animationDrawable.start();
    }
}
