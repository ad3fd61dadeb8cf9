package com.my.driver;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.bumptech.glide.Glide;
import com.my.driver.data.DataSource;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.FunctionsNew;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The driver's card while a shift runs (the drawer header opens it in shift mode 1); its button
 * ends the shift.
 */
public class AccountActivityProfile extends MyBaseActivity {
    @BindView(R.id.account_photo)
    ImageView im;
    @BindView(R.id.textView_camera)
    TextView cam;
    @BindView(R.id.cl_progress)
    ConstraintLayout clProgress;
    @BindView(R.id.cl_progress_image)
    ConstraintLayout clProgressImage;
    @BindView(R.id.driver_name)
    TextView driverName;
    @BindView(R.id.ivWaiting)
    ImageView ivWaiting;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    @BindView(R.id.ivAlarm)
    ImageView ivAlarm;
    @BindView(R.id.shift_button)
    TextView shift_button;
    @BindView(R.id.name)
    TextView tv;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_company_name)
    TextView tv_company_name;

    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    public static DataSource mDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile);
        ButterKnife.bind(this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mDataSource = DataSource.getInstance();

        driverName.setText(mDataSource.getDriver().name);
        tv.setText(sharedpreferences.getString("user_email", ""));
        tv_company_name.setText(sharedpreferences.getString("company_name", ""));
        String shiftStart = sharedpreferences.getString("shift_start_date_time", "");
        tvInfo.setText(getString(R.string.shift_running) + (shiftStart.isEmpty() || shiftStart.equals("0") ? "" : "\n" + getString(R.string.shift_started_at) + " " + shiftStart));

        // The picture taken on this device is shown first, as the drawer does, then the server's.
        String localPic = FunctionsNew.getPrefData("user_local_pic", this);
        String pic = sharedpreferences.getString("pic", "");
        if (!localPic.isEmpty() && new File(localPic).exists()) {
            im.setImageBitmap(BitmapFactory.decodeFile(localPic));
        } else if (!pic.isEmpty() && !pic.equals("2")) {
            Glide.with(this).load(pic).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(im);
        }
    }

    /**
     * Asks to go offline; yes ends the running shift on the server.
     */
    @OnClick(R.id.shift_button)
    public void processStartButton(View view) {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        btn_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                clProgress.setVisibility(View.VISIBLE);
                ((DeliveryApplication) getApplication()).getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<StandardResponse>(AccountActivityProfile.this) {
                            @Override
                            public void onNext(StandardResponse response) {
                                clProgress.setVisibility(View.GONE);
                                endShiftSuccess(response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                clProgress.setVisibility(View.GONE);
                            }
                        });
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Tears the shift down as the drawer's go-offline does and restarts the task at AccountActivity.
     */
    private void endShiftSuccess(StandardResponse response) {
        Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();
        if (!response.isSuccessful()) {
            return;
        }
        LoginSignupActivity.begin_shift_mode = 0;
        mDataSource.getDriver().setfinishedorders();
        LocationUpdateEvent.setEnableDemoMode(false);
        LocationUpdateService.stopLocationUpdates(this);
        Storage.getInstance().deleteSHIFT(getApplicationContext());
        stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
        LoginSignupActivity.flag_demomode = 0;
        LoginSignupActivity.flag_latlong = 0;
        ((DeliveryApplication) getApplication()).updateShiftStatus(false);
        sharedpreferences.edit().putString("shif_id", "").apply();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        FuseLocationUpdatesService.stop();
        startActivity(new Intent(this, AccountActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
