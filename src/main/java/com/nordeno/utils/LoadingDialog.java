/*
 * Wraps one ProgressDialog built for the given context so callers drive it through a single
 * object. showSuccess and showError behave the same: each shows its message as a short toast using
 * the stored context and then dismisses the dialog.
 */
package com.nordeno.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * A progress dialog whose success and error ends show the message as a toast and close it.
 */
public class LoadingDialog {

    /**
     * Kept so the toasts can be shown after the dialog is dismissed.
     */
    private Context context;
    private ProgressDialog dialog;

    private LoadingDialog(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
    }

    /**
     * The only way to get an instance, because the constructor is private.
     */
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setProgress(int progress) {
        dialog.setProgress(progress);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void showSuccess(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
