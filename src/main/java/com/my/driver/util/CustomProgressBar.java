/*
 * Shows a transparent progress dialog anchored at the bottom, with no dimming, through one shared
 * instance; showProgress creates the dialog and hideProgress dismisses it and drops the reference.
 */
package com.my.driver.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.my.driver.R;

public class CustomProgressBar {
    public static CustomProgressBar instance;
    public Dialog mDialog;

    /**
     * Lazily creates the singleton on the first call, with no locking.
     */
    public static CustomProgressBar getInstance() {
        if (instance == null)
            instance = new CustomProgressBar();
        return instance;
    }

    public void showProgress(Context mContext) {

        // Each call builds a new Dialog and overwrites mDialog, so hideProgress can close only the
        // latest one.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_progress_bar);
        final ProgressBar progressBar = mDialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The user can close it with back or an outside touch, which leaves mDialog set until
        // hideProgress runs.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
