package com.gartalin.happyfamily.base;

/**
 * Callback pair that a dialog's cancel and submit buttons report to.
 */
public interface OnDialogButtonListener {
    void onCancel();

    void onSubmit();
}
