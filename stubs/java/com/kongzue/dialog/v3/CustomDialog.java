// Stand-in for Kongzue DialogV3's CustomDialog (com.kongzue.dialog.v3), written for this project:
// a dialog showing the given layout, bound by the caller.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class CustomDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final Dialog dialog;

    private CustomDialog(AppCompatActivity activity, int layoutRes, OnBindView onBindView) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(layoutRes, null);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // onBind runs here, before the dialog is shown, whereas the real library binds once the
        // dialog's view is created on show.
        if (onBindView != null) onBindView.onBind(this, view);
    }

    public static CustomDialog show(AppCompatActivity activity, int layoutRes, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog(activity, layoutRes, onBindView);
        customDialog.dialog.show();
        return customDialog;
    }

    public void doDismiss() { dialog.dismiss(); }
}
