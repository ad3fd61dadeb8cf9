package com.my.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.makeramen.roundedimageview.RoundedImageView;
import com.my.driver.data.DataSource;
import com.my.driver.imagecrop.CropHandler;
import com.my.driver.imagecrop.CropHelper;
import com.my.driver.imagecrop.CropParams;
import com.my.driver.service.CarrierData;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.PicuploadResponse;
import com.my.driver.service.ProfileData;
import com.my.driver.service.ProfileResponse;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.StandardResponse;
import com.my.driver.service.UpdatepropicResponse;
import com.my.driver.service.Vehicledata;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit.mime.TypedFile;
import rx.android.schedulers.AndroidSchedulers;

public class ActivityProfile extends MyBaseActivity implements CropHandler {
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
    EditText profile_state;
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

    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    public DeliveryService mService;
    public static DataSource mDataSource;
    Context mContext = this;
    private CarrierData carrierData;
    private ArrayAdapter<String> vehicleAdapter;
    private CropParams mCropParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        setTitle(R.string.profile);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mService = ((DeliveryApplication) getApplication()).getService();
        mDataSource = DataSource.getInstance();
        mCropParams = new CropParams(this, true);
        // The compressed copy is the one sent and kept as the local picture, as sign-in keeps its copy.
        mCropParams.compress = true;

        vehicleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.vehicle_types))));
        vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profile_spinner_vehicle.setAdapter(vehicleAdapter);

        showProfilePicture(rivProfile);

        cvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropParams.refreshUri(true);
                handleIntent(CropHelper.buildCameraIntent(mCropParams), CropHelper.REQUEST_CAMERA);
            }
        });
        cvChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropParams.refreshUri(true);
                handleIntent(CropHelper.buildGalleryIntent(mCropParams), CropHelper.REQUEST_GALLERY);
            }
        });
        cvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
            }
        });

        clProgress.setVisibility(View.VISIBLE);
        mService.getProfileInfo(mDataSource.getDriver().id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ProfileResponse>(mContext) {
                    @Override
                    public void onNext(ProfileResponse profileResponse) {
                        clProgress.setVisibility(View.GONE);
                        if (profileResponse.isSuccessful() && profileResponse.carrierData != null) {
                            showProfile(profileResponse.carrierData);
                        } else {
                            Toast.makeText(mContext, profileResponse.response, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        clProgress.setVisibility(View.GONE);
                    }
                });
    }

    private void showProfile(CarrierData carrier) {
        carrierData = carrier;
        profile_name.setText(carrier.name);
        profile_email.setText(carrier.email);
        profile_phone.setText(carrier.phoneNumber);
        personalId.setText(carrier.personalId);
        profile_city.setText(carrier.areaName);
        if (carrier.vehicle != null) {
            profile_model.setText(carrier.vehicle.model);
            profile_plate.setText(carrier.vehicle.plate);
            // A type the list does not know is added, so saving keeps it.
            if (carrier.vehicle.type != null && vehicleAdapter.getPosition(carrier.vehicle.type) < 0) {
                vehicleAdapter.add(carrier.vehicle.type);
            }
            profile_spinner_vehicle.setSelection(vehicleAdapter.getPosition(carrier.vehicle.type));
        }
    }

    @OnClick(R.id.button_profile_save)
    public void saveProfile(View view) {
        // The code name and the vehicle description have no field here and go back as loaded.
        String codeName = carrierData == null ? null : carrierData.codeName;
        String description = carrierData == null || carrierData.vehicle == null ? null : carrierData.vehicle.description;
        Vehicledata vehicledata = new Vehicledata((String) profile_spinner_vehicle.getSelectedItem(), profile_model.getText().toString(), description, profile_plate.getText().toString());
        ProfileData profileData = new ProfileData(profile_name.getText().toString(), codeName, profile_phone.getText().toString(), profile_email.getText().toString(), vehicledata, personalId.getText().toString());

        clProgress.setVisibility(View.VISIBLE);
        mService.updateprofile(mDataSource.getDriver().id, profileData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<StandardResponse>(mContext) {
                    @Override
                    public void onNext(StandardResponse standardResponse) {
                        clProgress.setVisibility(View.GONE);
                        Toast.makeText(mContext, standardResponse.response, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        clProgress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        clProgressImage.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the compressed picture, then sets the name the server gave it as the driver's picture.
     */
    @Override
    public void onCompressed(final Uri uri) {
        mService.pictureupload("carrier_images", new TypedFile("image/jpeg", new File(uri.getPath())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PicuploadResponse>(mContext) {
                    @Override
                    public void onNext(PicuploadResponse picuploadResponse) {
                        if (picuploadResponse.isSuccessful()) {
                            updateProfilePicture(picuploadResponse.filePath, uri);
                        } else {
                            onFailed(picuploadResponse.response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        clProgressImage.setVisibility(View.GONE);
                    }
                });
    }

    private void updateProfilePicture(final String filePath, final Uri uri) {
        mService.updatepropic(Integer.parseInt(mDataSource.getDriver().id), filePath, filePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UpdatepropicResponse>(mContext) {
                    @Override
                    public void onNext(UpdatepropicResponse updatepropicResponse) {
                        clProgressImage.setVisibility(View.GONE);
                        if (updatepropicResponse.isSuccessful()) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("pic", filePath);
                            editor.putString("thumb_pic", filePath);
                            editor.putString("user_local_pic", uri.getPath());
                            editor.apply();
                            rivProfile.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
                        }
                        Toast.makeText(mContext, updatepropicResponse.response, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        clProgressImage.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onCancel() {
        clProgressImage.setVisibility(View.GONE);
    }

    @Override
    public void onFailed(String message) {
        clProgressImage.setVisibility(View.GONE);
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
