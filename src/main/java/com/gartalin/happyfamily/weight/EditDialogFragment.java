/*
 * Builds a dialog from the dialog_edit layout, putting the title and hint from its arguments into
 * the view when the base class asks for the custom view. The cancel and submit buttons only
 * forward to the listener; reading the typed text is left to getEditString, which the listener can
 * call from onSubmit.
 */
package com.gartalin.happyfamily.weight;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.base.BaseDialogFragment;
import com.gartalin.happyfamily.base.OnDialogButtonListener;

/**
 * Dialog with a title and one text field; its cancel and submit buttons go to the listener, which
 * decides when the dialog is dismissed.
 */
public class EditDialogFragment extends BaseDialogFragment {
    private static final String TITLE = "title";
    private static final String HINT = "hint";

    private EditText editText;
    private OnDialogButtonListener onDialogButtonListener;

    /**
     * Title and hint travel in the arguments bundle rather than in fields, so they are kept if the
     * fragment is recreated.
     */
    public static EditDialogFragment newInstance(String title, String hint) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(HINT, hint);
        EditDialogFragment fragment = new EditDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setCustomStyle() {
        // 0 lets the builder use the theme's default alert dialog style.
        return 0;
    }

    @Override
    protected int setCustomLayoutResId() {
        return R.layout.dialog_edit;
    }

    @Override
    protected void setCustomView(View customView, AlertDialog.Builder builder) {
        TextView titleTx = customView.findViewById(R.id.dialog_title);
        // Kept in a field for getEditString, which therefore works only after this method has run.
        editText = customView.findViewById(R.id.dialog_edit);
        titleTx.setText(getArguments().getString(TITLE));
        editText.setHint(getArguments().getString(HINT));
        customView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the buttons do nothing here.
                if (onDialogButtonListener != null) {
                    onDialogButtonListener.onCancel();
                }
            }
        });
        customView.findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogButtonListener != null) {
                    onDialogButtonListener.onSubmit();
                }
            }
        });
    }

    public void setOnDialogButtonListener(OnDialogButtonListener onDialogButtonListener) {
        this.onDialogButtonListener = onDialogButtonListener;
    }

    public String getEditString() {
        return editText.getText().toString();
    }
}
