package com.my.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.shift_button)
    public void processStartButton(View view) {
    }
}
