package com.my.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.bumptech.glide.Glide;
import com.my.driver.data.DataSource;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.service.BeginShiftResponse;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.util.Function;
import de.hdodenhof.circleimageview.CircleImageView;
import java.text.SimpleDateFormat;
import java.util.Date;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The screen a signed-in driver lands on off shift: photo, name and company, and the button that
 * starts a shift. The action bar's menu icon opens the performance screen, whose drawer in its
 * off-shift mode leads on to profile, settings, language and log out.
 */

public class AccountActivity extends MyBaseActivity {
    @BindView(R.id.account_photo)
    CircleImageView accountPhoto;
    @BindView(R.id.textView_camera)
    TextView changePhoto;
    @BindView(R.id.progressBar_account)
    ProgressBar picProgress;
    @BindView(R.id.driver_name)
    TextView driverName;
    @BindView(R.id.ivWaiting)
    ImageView ivWaiting;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    @BindView(R.id.ivAlarm)
    ImageView ivAlarm;
    @BindView(R.id.name)
    TextView driverEmail;
    @BindView(R.id.tv_company_name)
    TextView tv_company_name;
    @BindView(R.id.shift_button)
    TextView shift_button;
    @BindView(R.id.cl_progress)
    ConstraintLayout clProgress;
    @BindView(R.id.cl_progress_image)
    ConstraintLayout clProgressImage;
    public SharedPreferences sharedpreferences;
    public final String MyPREFERENCES = "MyPrefs";
    private DataSource mDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = DataSource.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        View mCustomView = getLayoutInflater().inflate(R.layout.my_action_bar, null);
        ((TextView) mCustomView.findViewById(R.id.textView_actionbar_title)).setText(R.string.app_name_mda);
        mCustomView.findViewById(R.id.btn_invisible).setVisibility(View.GONE);
        mCustomView.findViewById(R.id.btn_slide).setOnClickListener(v -> startActivity(new Intent(this, ActivityPerformance.class)));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);

        driverName.setText(mDataSource.getDriver().name);
        driverEmail.setText(sharedpreferences.getString("user_email", ""));
        tv_company_name.setText(sharedpreferences.getString("company_name", ""));
        changePhoto.setOnClickListener(v -> startActivity(new Intent(this, ActivityProfile.class)));
        // "2" or an empty value means the driver has no picture.
        String pic = sharedpreferences.getString("pic", "");
        if (!pic.isEmpty() && !pic.equals("2")) {
            Glide.with(this).load(pic).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(accountPhoto);
        }
    }

    @OnClick(R.id.shift_button)
    public void processStartButton(View view) {
        if (!Function.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        clProgress.setVisibility(View.VISIBLE);
        DeliveryApplication application = (DeliveryApplication) getApplication();
        application.getService().beginShift(mDataSource.getDriver().id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BeginShiftResponse>(this) {
                    @Override
                    public void onNext(BeginShiftResponse response) {
                        clProgress.setVisibility(View.GONE);
                        beginShiftSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        clProgress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Records the shift where the rest of the app reads it, starts the location services and
     * opens the current orders; a failed answer shows the server's text.
     */
    private void beginShiftSuccess(BeginShiftResponse response) {
        if (response.isSuccessful()) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("shif_id", response.shift_id);
            // The format DeliveryApplication.isShiftOnMoreThanEightHours parses.
            editor.putString("shift_start_date_time", new SimpleDateFormat("dd-MMM-yyyy hh:mm a").format(new Date()));
            editor.apply();
            Storage.getInstance().addSHIFT(getApplicationContext(), response.shift_id);
            ((DeliveryApplication) getApplication()).updateShiftStatus(true);
            LoginSignupActivity.begin_shift_mode = 1;

            Intent fuseService = new Intent(this, FuseLocationUpdatesService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(fuseService);
            } else {
                startService(fuseService);
            }
            LocationUpdateService.trackLocationUpdates(this);

            startActivity(new Intent(this, DeliveryListActivity.class).putExtra("firsTime", false));
            finish();
        } else {
            Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();
        }
    }
}
