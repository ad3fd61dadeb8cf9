package com.my.driver;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.my.driver.data.DataSource;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.ShiftResponse;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.FunctionsNew;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the screens shown during a shift: while one is in front, DeliveryApplication hands it to
 * the services and receivers that need an activity (dialogs, counter broadcasts).
 */
public class MyBaseActivity extends BaseActivity {
    /**
     * Null until startShiftCheck. A cancelled Timer cannot be scheduled again, so each start makes
     * a new one.
     */
    private Timer shiftCheck;

    @Override
    protected void onResume() {
        super.onResume();
        ((DeliveryApplication) getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Only the activity in front clears it, so a screen opened on top keeps its own entry.
        if (DeliveryApplication.getCurrentActivity() == this) {
            ((DeliveryApplication) getApplication()).setCurrentActivity(null);
        }
        super.onPause();
    }

    /**
     * The driver's picture: the copy taken on this device first, as the drawer shows it, then the
     * server's ("2" or empty means none).
     */
    protected void showProfilePicture(ImageView view) {
        String localPic = FunctionsNew.getPrefData("user_local_pic", this);
        String pic = getSharedPreferences(DeliveryApplication.MyPREFERENCES, MODE_PRIVATE).getString("pic", "");
        // The file is checked because the stored path can outlive the picture. If neither source
        // applies, the view keeps whatever it showed.
        if (!localPic.isEmpty() && new File(localPic).exists()) {
            view.setImageBitmap(BitmapFactory.decodeFile(localPic));
        } else if (!pic.isEmpty() && !pic.equals("2")) {
            // ic_user shows while loading and when loading fails.
            Glide.with(this).load(pic).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(view);
        }
    }

    /**
     * Asks to go offline; yes ends the shift on the server, showing progress until it answers.
     */
    protected void offlineDialog(final View progress) {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> mDialog.dismiss());
        mDialog.findViewById(R.id.btn_get_offline).setOnClickListener(v -> {
            // Progress stays visible until the server answers, in onNext or onError. An empty
            // string is sent if no shift id is stored.
            mDialog.dismiss();
            progress.setVisibility(View.VISIBLE);
            ((DeliveryApplication) getApplication()).getService()
                    .endShift_new(getSharedPreferences(DeliveryApplication.MyPREFERENCES, MODE_PRIVATE).getString("shif_id", ""), "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<StandardResponse>(this) {
                        @Override
                        public void onNext(StandardResponse response) {
                            progress.setVisibility(View.GONE);
                            endShiftSuccess(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base observer's handling runs first. Without the next line, the
                            // progress would stay visible after a failure.
                            super.onError(e);
                            progress.setVisibility(View.GONE);
                        }
                    });
        });
        // Only the two buttons can close the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * The drawer screens' shift check, at once and every 30 s until stopShiftCheck: on shift it
     * checks the waiting orders and asks for the running shift, ending the shift here when the
     * server has none; past eight hours it ends the shift on the server.
     */
    protected void startShiftCheck() {
        shiftCheck = new Timer();
        shiftCheck.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread. checkShift shows toasts and starts
                // activities, so it is posted to the UI thread.
                runOnUiThread(MyBaseActivity.this::checkShift);
            }
        }, 0L, 30 * 1000);
    }

    protected void stopShiftCheck() {
        // This is a no-op if the check was never started.
        if (shiftCheck != null) {
            // A check already posted to the UI thread still runs.
            shiftCheck.cancel();
        }
    }

    private void checkShift() {
        DeliveryApplication application = (DeliveryApplication) getApplication();
        SharedPreferences preferences = getSharedPreferences(DeliveryApplication.MyPREFERENCES, MODE_PRIVATE);
        if (LoginSignupActivity.begin_shift_mode == 1) {
            application.checkPendingDeliveries();
            application.getService().getshiftid(DataSource.getInstance().getDriver().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ShiftResponse>(this) {
                        @Override
                        public void onNext(ShiftResponse response) {
                            if (response.isSuccessful()) {
                                // The stored id is what endShift_new sends; for example, 42 is
                                // stored as "42".
                                preferences.edit().putString("shif_id", response.shiftId + "").apply();
                            } else {
                                // The server reports no running shift, so it is torn down here
                                // without another server call.
                                endShift();
                            }
                        }
                    });
        }
        // getshiftid answers later, so this uses the id stored on an earlier tick. A failed end
        // leaves begin_shift_mode set, and the next tick tries again.
        if (LoginSignupActivity.begin_shift_mode != 0 && DeliveryApplication.isShiftOnMoreThanEightHours(new Date())) {
            application.getService().endShift_new(preferences.getString("shif_id", ""), "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<StandardResponse>(this) {
                        @Override
                        public void onNext(StandardResponse response) {
                            endShiftSuccess(response);
                        }
                    });
        }
    }

    /**
     * Shows the server's text; on success tears the shift down.
     */
    private void endShiftSuccess(StandardResponse response) {
        Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();
        // The server's text is shown either way. On failure the shift stays up.
        if (!response.isSuccessful()) {
            return;
        }
        endShift();
    }

    /**
     * Tears the shift down here as the drawer screens do and restarts the task at AccountActivity.
     */
    private void endShift() {
        // Cleared first, so any later timer tick skips both server calls.
        LoginSignupActivity.begin_shift_mode = 0;
        DataSource.getInstance().getDriver().setfinishedorders();
        LocationUpdateEvent.setEnableDemoMode(false);
        LocationUpdateService.stopLocationUpdates(this);
        Storage.getInstance().deleteSHIFT(getApplicationContext());
        stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
        LoginSignupActivity.flag_demomode = 0;
        LoginSignupActivity.flag_latlong = 0;
        ((DeliveryApplication) getApplication()).updateShiftStatus(false);
        // Cleared so a later end request never sends this shift's id.
        getSharedPreferences(DeliveryApplication.MyPREFERENCES, MODE_PRIVATE).edit().putString("shif_id", "").apply();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        FuseLocationUpdatesService.stop();
        // CLEAR_TASK removes every screen in the task, so Back cannot return to the shift screens.
        startActivity(new Intent(this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
