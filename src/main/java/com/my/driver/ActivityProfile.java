package com.my.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.makeramen.roundedimageview.RoundedImageView;

public class ActivityProfile extends MyBaseActivity {
    @BindView(R.id.textView_name)
    EditText profile_name;
    @BindView(R.id.textView_email)
    EditText profile_email;
    @BindView(R.id.textView_phone)
    EditText profile_phone;
    @BindView(R.id.editText_model)
    EditText profile_model;
    @BindView(R.id.editText_plate)
    EditText profile_plate;
    @BindView(R.id.editText_city)
    EditText profile_city;
    @BindView(R.id.textView_personal_id)
    EditText personalId;
    @BindView(R.id.spinner_vehicle)
    Spinner profile_spinner_vehicle;
    @BindView(R.id.spinner_state)
    EditText profile_spinner_state;
    @BindView(R.id.ivWaiting)
    ImageView ivWaiting;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    @BindView(R.id.ivAlarm)
    ImageView ivAlarm;
    @BindView(R.id.cl_progress)
    ConstraintLayout clProgress;
    @BindView(R.id.cl_progress_image)
    ConstraintLayout clProgressImage;
    @BindView(R.id.button_profile_save)
    Button button_profile_save;
    @BindView(R.id.cvChangePassword)
    CardView cvChangePassword;
    @BindView(R.id.cv_camera)
    CardView cvCamera;
    @BindView(R.id.cv_choose_photo)
    CardView cvChoosePhoto;
    @BindView(R.id.riv_profile)
    RoundedImageView rivProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.button_profile_save)
    public void processStartButton(View view) {
    }
}
