package com.my.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.my.driver.data.DataSource;

/**
 * The driver's card while a shift runs (the drawer header opens it in shift mode 1); its button
 * ends the shift.
 */
public class AccountActivityProfile extends MyBaseActivity {
    @BindView(R.id.account_photo)
    ImageView accountPhoto;
    @BindView(R.id.textView_camera)
    TextView changePhoto;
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
    TextView driverEmail;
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
        driverEmail.setText(sharedpreferences.getString("user_email", ""));
        tv_company_name.setText(sharedpreferences.getString("company_name", ""));
        String shiftStart = sharedpreferences.getString("shift_start_date_time", "");
        tvInfo.setText(getString(R.string.shift_running) + (shiftStart.isEmpty() || shiftStart.equals("0") ? "" : "\n" + getString(R.string.shift_started_at) + " " + shiftStart));

        showProfilePicture(accountPhoto);
        changePhoto.setOnClickListener(v -> startActivity(new Intent(this, ActivityProfile.class)));
    }

    /**
     * Asks to go offline; yes ends the running shift on the server.
     */
    @OnClick(R.id.shift_button)
    public void processEndButton(View view) {
        offlineDialog(clProgress);
    }
}
