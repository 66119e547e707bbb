package com.gartalin.happyfamily.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Describe:自定义的Dialog基类
 */

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Cached after the first lookup so the reflective field search runs only once per fragment.
     */
    Field mShowingField;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder takes its theme from setCustomStyle, so subclasses pick the look without
        // overriding this method.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), setCustomStyle());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(setCustomLayoutResId(), null);

        // Subclasses fill the inflated view and may add buttons to the builder before it is
        // attached and built.
        setCustomView(view, builder);
        builder.setView(view);
        Dialog dialog = builder.create();
        // Touching outside the dialog never closes it; only explicit dismissal does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 自定义的对话框的主题样式
     *
     * @return
     */
    protected abstract int setCustomStyle();

    /**
     * 自定义的对话框的布局样式
     *
     * @return
     */
    protected abstract int setCustomLayoutResId();

    /**
     * 自定义View
     *
     * @param customView customView 自定义View
     * @param builder    builder AlertDialog.BUilder
     */
    protected abstract void setCustomView(View customView, AlertDialog.Builder builder);

    String getTextFromRes(@StringRes int res) {
        return getResources().getText(res).toString();
    }

    /**
     * 设置Dialog是否可消失
     *
     * @param dialog Dialog对象
     * @param enable 是否可消失
     */
    public void setDialogDismissEnable(DialogInterface dialog, boolean enable) {
        try {

            if (mShowingField == null) {
                // Reads the private "mShowing" flag of android.app.Dialog, which declares it;
                // writing false keeps the dialog open after a button press, true lets it close.
                mShowingField = Dialog.class.getDeclaredField("mShowing");
                mShowingField.setAccessible(true);
            }
            // A missing field or denied access is only printed, so the dismiss behaviour then
            // stays unchanged.
            mShowingField.set(dialog, enable);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
