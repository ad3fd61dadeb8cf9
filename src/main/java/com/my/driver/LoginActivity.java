/*
 * Drives the driver sign-in screen: it restores cached company branding and saved credentials from
 * shared preferences, checks the email and password as they are typed, and sends them to the login
 * service once network, GPS and runtime permissions pass. A successful response for an allowed
 * account plan goes to loginSuccess. That method registers the account with the application,
 * stores the push token, and writes branding colours and display settings to preferences and to
 * the shared static colour values. finishUp then either downloads the profile picture in
 * DownloadsImage or waits briefly, and navigationActivity picks the next screen. Every failure
 * path re-enables the inputs, hides the progress overlay and shows the server or error message.
 * Two background tasks fetch images: one caches the company logo as Base64 for the next launch,
 * the other saves the driver's photo to external storage before navigation.
 */
package com.my.driver;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.my.driver.data.DataSource;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.fcm.MessagingService;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.LoginResponse;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.ShiftResponse;
import com.my.driver.util.Function;
import com.my.driver.util.FunctionsNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;

import static com.my.driver.delivery.fuselocation.Constant.PRIMARY_COLOR_VALUE;
import static com.my.driver.delivery.fuselocation.Constant.SECONDARY_COLOR_VALUE;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.ll_email)
    LinearLayout llEmail;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.email)
    public EditText emailView;
    @BindView(R.id.password)
    public EditText passwordView;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.ll_custom_toast)
    LinearLayout llCustomToast;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Hidden by the finishing and failure paths and by the logo task; the null checks elsewhere
     * cover calls made before the views are bound.
     */
    @BindView(R.id.progressBar_account)
    public ProgressBar picProgress;
    @BindView(R.id.clMainLogin)
    ConstraintLayout clMainLogin;

    /**
     * Enabled only while checkEnableSignIn finds a well-formed email and a non-empty password, and
     * disabled while a login request is in flight.
     */
    @BindView(R.id.login_button)
    TextView login_button;
    @BindView(R.id.tv_forget_password_click)
    public TextView forget_password;
    /**
     * Company banner, shown after a successful login and hidden on every failure path.
     */
    @BindView(R.id.cl_company)
    ConstraintLayout cl_company;
    @BindView(R.id.tv_company_name)
    TextView tv_company_name;
    @BindView(R.id.iv_sign)
    ImageView ivSign;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Overlay shown while the login request or the profile download runs; checkEnableSignIn gives
     * it the same tinted background as the sign-in button.
     */
    @BindView(R.id.cl_progressbar)
    ConstraintLayout clProgressbar;
    @BindView(R.id.ivAppLogo)
    ImageView ivAppLogo;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.iv_email)
    ImageView ivEmail;
    @BindView(R.id.iv_password)
    ImageView ivPassword;
    @BindView(R.id.tv_email_valid)
    TextView tvEmailValid;
    @BindView(R.id.tv_password_valid)
    TextView tvPasswordValid;
    @BindView(R.id.iv_show_hide)
    ImageView ivShowHide;
    @BindView(R.id.iv_user_image)
    ImageView ivUserImage;

    /**
     * Singleton data source; navigationActivity reads its driver's shift state to choose the next
     * screen.
     */
    private DataSource mDataSource;
    public SharedPreferences sharedpreferences;
    /**
     * Name of the shared preferences file
     */
    public final String MyPREFERENCES = "MyPrefs";

    /**
     * Intent action used when the activity is opened to add a new account
     */
    public static final String ACTION_ADD_ACCOUNT = "com.shipday.account.new";
    /**
     * True when the launching intent carried ACTION_ADD_ACCOUNT; finishUp then just closes the
     * activity instead of navigating onward.
     */
    private boolean mFromAccountManager;

    /**
     * The activity itself, captured at construction so anonymous listeners and dialogs can use it
     * as their context.
     */
    private Context mContext = this;

    /**
     * Request code for the single request in checkPermission, which asks for five permissions at
     * once; onRequestPermissionsResult handles only this code.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 1;
    /**
     * Tracks the show/hide toggle; it starts false, so the password field begins masked.
     */
    private boolean passwordVisible = false;

    /**
     * Order matters here. The preferences must be open before the branding reads, and
     * ButterKnife.bind must run before any view access. The text watchers are attached before the
     * saved email and password are filled in, so those setText calls run the validation and
     * button-enable logic.
     */
    @Override

    protected void onCreate(Bundle savedState) {

        super.onCreate(savedState);

        // Set the data source instance to the private mDataSource variable
        mDataSource = DataSource.getInstance();
        // Open the MyPREFERENCES shared preferences
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        LoginSignupActivity.begin_shift_mode = 0;
        // Record if this activity was started with the add account action
        mFromAccountManager = ACTION_ADD_ACCOUNT.equals(getIntent().getAction());
        // Check if there is an existing account stored for this driver app. If there are, then we
        //   immediatly finish. Multiple accounts are not allowed in the app.
        if (((DeliveryApplication) getApplication()).getAccount() != null) {

            // finish() does not stop onCreate, so the layout is still set up below. Outside the
            // add-account flow, signup=false makes finishUp schedule navigation after its delay.
            finishUp(R.string.error_account_multiple, false);
        }
        // Set the view to the login.xml
        setContentView(R.layout.activity_login);

        // Link UI elements to ButterKnife object using their ID's

        ButterKnife.bind(this);
        // The token arrives asynchronously, and deviceToken stays empty until this callback
        // succeeds. loginSuccess registers only a non-empty token, so a login that completes
        // before the callback sends no registration.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed token fetch leaves deviceToken and the stored token untouched.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        deviceToken = task.getResult();
                        if (!deviceToken.equals("")) {
                            // An existing non-empty stored value is updated in place; a missing or
                            // empty one gets a fresh entry added.
                            String tokenID = Storage.getInstance().get(getApplicationContext(), "fcm_token");
                            if (tokenID != null && !tokenID.equals("")) {
                                Storage.getInstance().update(getApplicationContext(), "fcm_token", deviceToken);
                            } else {
                                Storage.getInstance().add(getApplicationContext(), "fcm_token", deviceToken);
                            }
                        }

                    }
                });
        // Branded layout: the app logo is hidden and the company name is shown in its place.
        ivAppLogo.setVisibility(View.GONE);
        tvCompanyName.setVisibility(View.VISIBLE);
        clMainLogin.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // A stored company name comes from an earlier successful login. With none, the app name is
        // shown and the banner text stays as laid out.
        if (!sharedpreferences.getString("company_name", "").equalsIgnoreCase("")) {
            tvCompanyName.setText(sharedpreferences.getString("company_name", ""));
            tv_company_name.setText(sharedpreferences.getString("company_name",""));
        } else {
            tvCompanyName.setText(getString(R.string.app_name_mda));
        }

        // PRIMARY_COLOR_VALUE is a shared static that loginSuccess overwrites with the company
        // colour; Color.parseColor throws IllegalArgumentException if it holds an unparseable
        // string.
        tvCompanyName.setTextColor(Color.parseColor(PRIMARY_COLOR_VALUE));
        cl_company.setBackgroundColor(Color.parseColor(PRIMARY_COLOR_VALUE));

        // Shows the Base64 logo cached by DownloadImageTask right away, so the screen is branded
        // before any network fetch finishes. decodeByteArray returns null on bad data, which
        // leaves the image view empty.
        if (sharedpreferences.getString("company_logo", "") != null && !sharedpreferences.getString("company_logo", "").equalsIgnoreCase("")) {
            byte[] b = Base64.decode(sharedpreferences.getString("company_logo", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            ivLogo.setImageBitmap(bitmap);
        }
        // With a stored logo URL, the view is shown and the image is downloaded again in the
        // background, which also refreshes the cached copy. Without a URL, the logo view is hidden
        // even if a cached copy was just decoded.
        if (!sharedpreferences.getString("logo", "").equalsIgnoreCase("")) {
            ivLogo.setVisibility(View.VISIBLE);
            new DownloadImageTask(ivLogo).execute(sharedpreferences.getString("logo", ""));
        } else {
            ivLogo.setVisibility(View.GONE);
        }
        // Tints the reset link with the brand colour. The next two casts require both input
        // containers' backgrounds to be GradientDrawable instances, or ClassCastException is
        // thrown.
        forget_password.setTextColor(Color.parseColor(PRIMARY_COLOR_VALUE));

        ((GradientDrawable) llEmail.getBackground()).setStroke(5, Color.BLACK);
        ((GradientDrawable) llPassword.getBackground()).setStroke(5, Color.BLACK);

        String text = getResources().getString(R.string.click_to_restore);
        // Html.fromHtml renders HTML markup held in the string resource instead of showing raw
        // tags.
        forget_password.setText(Html.fromHtml(text));

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mContext, ForgotPasswordActivity.class));
            }
        });
        // Swaps the transformation method: PasswordTransformationMethod masks the characters and
        // HideReturnsTransformationMethod shows them. The icon and the flag change with it, so the
        // next tap reverses the state.
        ivShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowHide.setImageResource(R.drawable.ic_password_hide);
                    passwordVisible = false;
                } else {
                    passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowHide.setImageResource(R.drawable.ic_password_show);
                    passwordVisible = true;
                }
            }
        });

        // Checing for permission and asking for the permission
        checkPermission();

        // Checks again after every edit, so the sign-in button and the email error label always
        // match the current text.
        emailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnableSignIn();
                emailFocusViewMyDriver();
            }
        });

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkEnableSignIn();
                passwordFocusViewMyDriver();
            }
        });
        // Sets the initial button state even when no saved values fire the watchers.
        checkEnableSignIn();

        // Pre-fills the last signed-in email. loginSuccess removes the password key, so after a
        // successful login only the email is restored here.
        if (sharedpreferences.contains("user_email")) {
            emailView.setText(sharedpreferences.getString("user_email", ""));
        }

        if (sharedpreferences.contains("user_password")) {
            passwordView.setText(sharedpreferences.getString("user_password", ""));
        }
        emailFocusViewMyDriver();
        passwordFocusViewMyDriver();

    }
    /**
     * FCM registration token written by the onCreate callback; empty until that callback succeeds.
     */
    private String deviceToken ="";

    private void emailFocusView() {
        if (!emailView.getText().toString().isEmpty()) {

            if (Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString()).matches()) {
                llEmail.setBackground(getDrawable(R.drawable.et_active_border));
                tvEmailValid.setVisibility(View.GONE);
                ivEmail.setImageResource(R.drawable.ic_email);

            } else {
                llEmail.setBackground(getDrawable(R.drawable.et_error_bg));
                tvEmailValid.setVisibility(View.VISIBLE);
                ivEmail.setImageResource(R.drawable.ic_email_2);

            }
        } else {
            llEmail.setBackground(getDrawable(R.drawable.et_init_border));
            tvEmailValid.setVisibility(View.GONE);
            ivEmail.setImageResource(R.drawable.ic_email);

        }
    }

    /**
     * Lighter variant called by the text watcher and by onCreate: it only toggles the error label
     * and leaves borders and icons as the layout set them.
     */
    private void emailFocusViewMyDriver() {
        if (!emailView.getText().toString().isEmpty()) {

            if (Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString()).matches()) {
                tvEmailValid.setVisibility(View.GONE);

            } else {
                tvEmailValid.setVisibility(View.VISIBLE);
            }
        } else {
            tvEmailValid.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the border from whether the password is empty; the error label and the icon are the
     * same in both branches.
     */
    private void passwordFocusView() {
        if (!passwordView.getText().toString().isEmpty()) {
            tvPasswordValid.setVisibility(View.GONE);
            ivPassword.setImageResource(R.drawable.ic_password2);
            llPassword.setBackground(getDrawable(R.drawable.et_active_border));
        } else {

            tvPasswordValid.setVisibility(View.GONE);
            ivPassword.setImageResource(R.drawable.ic_password2);
            llPassword.setBackground(getDrawable(R.drawable.et_init_border));
        }
    }


    /**
     * Keeps the password error label hidden in both branches, so no password message appears while
     * typing.
     */
    private void passwordFocusViewMyDriver() {
        if (!passwordView.getText().toString().isEmpty()) {
            tvPasswordValid.setVisibility(View.GONE);


        } else {
            tvPasswordValid.setVisibility(View.GONE);

        }
    }

    private void checkEnableSignIn() {
        if (!emailView.getText().toString().isEmpty() && !passwordView.getText().toString().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString()).matches()) {

            login_button.setEnabled(true);
            // The brand colour is applied through DrawableCompat tinting, and the same tinted
            // drawable backs both the button and the progress overlay, so they look alike while
            // loading.
            Drawable enableEdit = AppCompatResources.getDrawable(LoginActivity.this, R.drawable.tv_sign_in_enable_true_dummy);
            enableEdit = DrawableCompat.wrap(enableEdit);
            DrawableCompat.setTint(enableEdit, Color.parseColor(PRIMARY_COLOR_VALUE));
            login_button.setBackground(enableEdit);
            clProgressbar.setBackground(enableEdit);

        } else {
            // The disabled state uses a fixed, untinted drawable.
            login_button.setEnabled(false);
            login_button.setBackground(getDrawable(R.drawable.tv_sign_in_enable_false));
        }
    }

    /**
     * Guards run in order: network, then GPS through statusCheck, then permissions. Because &&
     * short-circuits, checkPermission is skipped while GPS is off. When it has to request
     * permissions it returns false, so the user must tap again after granting them.
     */
    @OnClick(R.id.login_button)
    public void processLogin(View view) {

        FunctionsNew.hideKeyboard(mContext);
        if (Function.isNetworkAvailable(LoginActivity.this)) {
            try {
                if (statusCheck() && checkPermission()) {
                    // Extra emptiness check; the button is disabled for empty fields anyway.
                    if (!emailView.getText().toString().equalsIgnoreCase("") && !passwordView.getText().toString().equalsIgnoreCase("")) {

                        // Inputs are locked while the request is in flight, so the credentials
                        // sent cannot change and a second tap cannot start another request.
                        login_button.setEnabled(false);
                        emailView.setEnabled(false);
                        passwordView.setEnabled(false);
                        llEmail.setBackground(getDrawable(R.drawable.et_disable_bg));
                        llPassword.setBackground(getDrawable(R.drawable.et_disable_bg));
                        clProgressbar.setVisibility(View.VISIBLE);

                        // The OS release and a "brand model" string go with the credentials; for
                        // example, brand "acme" and model "X1" give "acme X1".
                        String osVersion = android.os.Build.VERSION.RELEASE;
                        String osDevice = android.os.Build.BRAND + " " + android.os.Build.MODEL;
                        ((DeliveryApplication) getApplication()).getService().login(emailView.getText().toString(), passwordView.getText().toString(), osVersion, osDevice)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<LoginResponse>(this) {
                                    // observeOn delivers these callbacks on the main thread, which
                                    // the view updates below require.
                                    @Override
                                    public void onNext(LoginResponse loginResponse) {
                                        if (loginResponse.isSuccessful()) {
                                            // Only the ENTERPRISE and BRANDED_PREMIUM plans may
                                            // sign in. Any other plan hides the banner and shows
                                            // the restricted dialog, whose button restores the
                                            // form.
                                            if (loginResponse.account_plan.equals("ENTERPRISE") || loginResponse.account_plan.equals("BRANDED_PREMIUM")) {

                                                loginSuccess(loginResponse);
                                            } else {
                                                cl_company.setVisibility(View.GONE);
                                                accountRestricted(mContext);
                                            }
                                        } else {
                                            // Failed response: borders are reset, the inputs are
                                            // unlocked, the overlays are hidden and the server's
                                            // message is shown in the custom toast area.
                                            if (loginResponse.response.toString() != null) {

                                                llEmail.setBackground(getDrawable(R.drawable.et_active_border));
                                                llPassword.setBackground(getDrawable(R.drawable.et_active_border));

                                                ((GradientDrawable) llEmail.getBackground()).setStroke(5, Color.BLACK);

                                                ((GradientDrawable) llPassword.getBackground()).setStroke(5, Color.BLACK);
                                                if (picProgress != null && picProgress.isShown()) {
                                                    picProgress.setVisibility(View.GONE);
                                                }
                                                login_button.setEnabled(true);
                                                emailView.setEnabled(true);
                                                passwordView.setEnabled(true);
                                                clProgressbar.setVisibility(View.GONE);
                                                cl_company.setVisibility(View.GONE);
                                                Function.showHideMessage(loginResponse.response, llCustomToast, tvMsg);
                                            }
                                        }
                                    }

                                    // super.onError runs first; then the form is restored as on a
                                    // failed response, showing the throwable's localized message.
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        llEmail.setBackground(getDrawable(R.drawable.et_active_border));
                                        llPassword.setBackground(getDrawable(R.drawable.et_active_border));

                                        ((GradientDrawable) llEmail.getBackground()).setStroke(5, Color.BLACK);

                                        ((GradientDrawable) llPassword.getBackground()).setStroke(5, Color.BLACK);
                                        cl_company.setVisibility(View.GONE);
                                        if (picProgress != null) {
                                            picProgress.setVisibility(View.GONE);
                                        }
                                        login_button.setEnabled(true);
                                        emailView.setEnabled(true);
                                        passwordView.setEnabled(true);
                                        clProgressbar.setVisibility(View.GONE);
                                        Function.showHideMessage(e.getLocalizedMessage(), llCustomToast, tvMsg);
                                    }
                                });

                    } else {
                        Toast.makeText(mContext, "Please enter email or password.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while setting up the request is shown as a toast with its
                // localized message.
                Toast.makeText(LoginActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginActivity.this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * A denied result is PERMISSION_DENIED (-1), so a negative entry means denied. Each denied
     * permission gets its own toast. A denied fine location returns at once, so later denials in
     * the same result show no toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                        if (grantResults[i] < 0) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.location_denied), Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else if (permissions[i].equalsIgnoreCase(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (grantResults[i] < 0) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.location_denied), Toast.LENGTH_SHORT).show();

                        }
                    }
                    if (permissions[i].equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] < 0) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.disk_denied), Toast.LENGTH_SHORT).show();

                        }
                    }
                    if (permissions[i].equalsIgnoreCase(android.Manifest.permission.CAMERA)) {
                        if (grantResults[i] < 0) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_denied), Toast.LENGTH_SHORT).show();

                        }
                    }
                    if (permissions[i].equalsIgnoreCase(android.Manifest.permission.CALL_PHONE)) {
                        if (grantResults[i] < 0) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phome_call_denied), Toast.LENGTH_SHORT).show();

                        }
                    }

                }

            }
        }
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the five checks is 0 only
     * when all five are granted. For example, two denials give -2 and trigger one request for all
     * five. The method returns true only when nothing needs requesting; the request's outcome
     * arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission() {

        int permissionStatus = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) + ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA)
                + ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                    android.Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_LOCATION);

            return false;

        } else {
            return true;
        }
    }

    /**
     * Checks only the GPS provider. When it is off, the settings dialog is shown and false is
     * returned, which stops processLogin.
     */
    public boolean statusCheck() {

        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            buildAlertMessageNoGps();
            return false;
        } else {
            return true;
        }
    }

    private void buildAlertMessageNoGps() {

        gpsDialog(mContext, getString(R.string.gps_disable));

    }

    /**
     * On success, the shift id is stored and the delivery list opens. Otherwise local shift state
     * is torn down: static flags are reset, orders are marked finished, and demo mode and location
     * updates are stopped. The stored shift and the fused location service are then removed, and
     * the application is told the shift is off before AccountActivity starts in a cleared task.
     */
    private void ShiftSuccess(ShiftResponse shiftResponse) {
        if (shiftResponse.isSuccessful()) {

            SharedPreferences.Editor editor = sharedpreferences.edit();
            // Concatenation stores the id as text under the key "shif_id"; for example, 42 becomes
            // "42".
            editor.putString("shif_id", "" + shiftResponse.shiftId);
            Log.d("checkShiftId", "ShiftSuccess: " + shiftResponse.shiftId);
            editor.apply();

            startActivity(new Intent(LoginActivity.this, DeliveryListActivity.class).putExtra("firsTime", false));
            Log.d("login", "ShiftSuccess: ");

        } else {
            Log.d("login", "Shift Not Success: ");
            LoginSignupActivity.begin_shift_mode = 0;
            mDataSource.getDriver().setfinishedorders();
            LocationUpdateEvent.setEnableDemoMode(false);
            LocationUpdateService.stopLocationUpdates(LoginActivity.this);

            // Failures while deleting the stored shift or stopping the service are logged and do
            // not stop the remaining reset steps.
            try {
                Storage.getInstance().deleteSHIFT(getApplicationContext());
                stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
            } catch (Exception e) {

                e.printStackTrace();
                Log.d("ServiceStop", e.getMessage() + " \n" + e.getCause());
            }


            LoginSignupActivity.flag_demomode = 0;
            LoginSignupActivity.flag_latlong = 0;

            ((DeliveryApplication) getApplication()).updateShiftStatus(false);
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so back cannot
            // return to this screen.
            startActivity(new Intent(LoginActivity.this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * Writes the session to preferences before navigating. The three switch values are reset to
     * "0" on every call, whatever the response says.
     */
    private void loginSuccess(LoginResponse loginResponse) {
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedpreferences.edit();
        editor1.putString("auto_accept_status", "0");
        editor1.putString("switch_add_tip", "0");
        editor1.putString("switch_status", "0");
        editor1.apply();

        // On success, the account is registered with the application and the session is written;
        // otherwise the form is restored as on the other failure paths.
        if (loginResponse.isSuccessful()) {
            DeliveryApplication application = (DeliveryApplication) getApplication();
            // Registers the typed credentials and the company id, driver id and driver name from
            // the response with the application object.
            application.addAccount(emailView.getText().toString(), passwordView.getText().toString(),
                    loginResponse.companyId, loginResponse.driverId, loginResponse.driverName);

            // Stores the current token again, updating an existing entry or adding one, so the
            // stored value matches the token registered with the server just below.
            if (!deviceToken.equals("")) {
                String tokenID = Storage.getInstance().get(getApplicationContext(), "fcm_token");
                if (tokenID != null && !tokenID.equals("")) {
                    Storage.getInstance().update(getApplicationContext(), "fcm_token", deviceToken);
                } else {
                    Storage.getInstance().add(getApplicationContext(), "fcm_token", deviceToken);
                }
            }

            if (!deviceToken.equals("")) {
                Log.d("deviceToken", "onNext: " + deviceToken);
                MessagingService.sendRegistrationToServer(application, getApplicationContext(),
                        deviceToken, "");
            }
            // Each nullable response field is stored with a fallback: empty strings for text, true
            // for the four display flags, and a string resource for the support number. routing is
            // written only when present, so a null leaves any earlier stored value in place.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("switch_delivery_proof", "1");
            editor.putString("switch_sound", "1");
            if (loginResponse.company_name != null) {
                editor.putString("company_name", loginResponse.company_name);
            } else {
                editor.putString("company_name", "");
            }
            if (loginResponse.brandedPremiumInfo.primaryColor != null) {
                editor.putString("primary_color", loginResponse.brandedPremiumInfo.primaryColor);
                // Besides being saved, the static colour values change at once, so every later
                // Color.parseColor call in this process uses the company colours.
                PRIMARY_COLOR_VALUE = loginResponse.brandedPremiumInfo.primaryColor;
            } else {
                editor.putString("primary_color", "");
                PRIMARY_COLOR_VALUE = getResources().getString(R.color.colorBlack);
            }
            if (loginResponse.brandedPremiumInfo.secondaryColor != null) {
                editor.putString("secondary_color", loginResponse.brandedPremiumInfo.secondaryColor);
                SECONDARY_COLOR_VALUE = loginResponse.brandedPremiumInfo.secondaryColor;
            } else {
                editor.putString("secondary_color", "");
                // Falls back to the primary colour, which the block above has already set, so this
                // block must stay after it.
                SECONDARY_COLOR_VALUE = PRIMARY_COLOR_VALUE;
            }
            if (loginResponse.brandedPremiumInfo.logo != null) {
                editor.putString("logo", loginResponse.brandedPremiumInfo.logo);
                // Downloads the new logo, which also refreshes the Base64 cache under
                // "company_logo".
                new DownloadImageTask(ivLogo).execute(loginResponse.brandedPremiumInfo.logo);
            } else {
                editor.putString("logo", "");
            }
            if (loginResponse.showCashTips != null) {
                editor.putBoolean("show_cash_tips", loginResponse.showCashTips);
            } else {
                editor.putBoolean("show_cash_tips", true);
            }
            if (loginResponse.showDeliveryFee != null) {
                editor.putBoolean("show_delivery_fee", loginResponse.showDeliveryFee);
            } else {
                editor.putBoolean("show_delivery_fee", true);
            }
            if (loginResponse.showTotalAmount != null) {
                editor.putBoolean("show_total_amount", loginResponse.showTotalAmount);
            } else {
                editor.putBoolean("show_total_amount", true);
            }
            if (loginResponse.showDriverEarning != null) {
                editor.putBoolean("show_driver_earning", loginResponse.showDriverEarning);
            } else {
                editor.putBoolean("show_driver_earning", true);
            }
            if (loginResponse.dispatcherSupportNumber != null) {
                editor.putString("dispatcher_support_number", loginResponse.dispatcherSupportNumber);
            } else {
                editor.putString("dispatcher_support_number", getString(R.string.dispatcher_number));
            }
            if (loginResponse.image_path != null) {
                editor.putString("pic", loginResponse.image_path);
            } else {
                editor.putString("pic", "");
            }
            if (loginResponse.thumbnail_image_path != null) {
                editor.putString("thumb_pic", loginResponse.thumbnail_image_path);
            } else {
                editor.putString("thumb_pic", "");
            }
            if (loginResponse.routing != null) {
                editor.putBoolean("routing", loginResponse.routing);
            }
            if (loginResponse.currency_symbol != null) {
                editor.putString("currency_symbol", loginResponse.currency_symbol);
            } else {
                editor.putString("currency_symbol", "");
            }
            // String concatenation writes the fee as text, whatever its type in the response.
            editor.putString("fixed_delivery_fee", loginResponse.delivery_fee + "");

            // Only the email is kept for pre-filling; the password key is removed, so no password
            // stays stored after a successful login.
            editor.putString("user_email", emailView.getText().toString());
            editor.remove("user_password");
            // apply() writes to disk asynchronously, but the in-memory values are visible at once
            // to finishUp's read of "pic".
            editor.apply();
            // Leaves the banner text unchanged when the response has no company name.
            if (loginResponse != null && loginResponse.company_name != null && !loginResponse.company_name.isEmpty()) {
                tv_company_name.setText(loginResponse.company_name);
            }
            cl_company.setVisibility(View.VISIBLE);
            cl_company.setBackgroundColor(Color.parseColor(PRIMARY_COLOR_VALUE));
            forget_password.setTextColor(Color.parseColor(PRIMARY_COLOR_VALUE));
            login_button.setTextColor(getResources().getColor(R.color.colorWhite));
            ((GradientDrawable) llEmail.getBackground()).setStroke(5, Color.BLACK);

            ((GradientDrawable) llPassword.getBackground()).setStroke(5, Color.BLACK);

            // signup=true lets finishUp download the profile picture before navigating.
            finishUp(R.string.account_created, true);

        } else {

            // Failure path: borders are reset, the inputs are re-enabled, the overlays are hidden
            // and the server message is shown.
            llEmail.setBackground(getDrawable(R.drawable.et_active_border));
            llPassword.setBackground(getDrawable(R.drawable.et_active_border));

            ((GradientDrawable) llEmail.getBackground()).setStroke(5, Color.BLACK);

            ((GradientDrawable) llPassword.getBackground()).setStroke(5, Color.BLACK);
            if (picProgress != null && picProgress.isShown()) {
                picProgress.setVisibility(View.GONE);
            }
            login_button.setEnabled(true);
            emailView.setEnabled(true);
            passwordView.setEnabled(true);
            clProgressbar.setVisibility(View.GONE);
            cl_company.setVisibility(View.GONE);
            Function.showHideMessage(loginResponse.response, llCustomToast, tvMsg);
        }

    }

    /**
     * In the add-account flow, the activity shows the message and just closes. Otherwise, a
     * non-blank "pic" URL with all permissions granted starts DownloadsImage, which navigates when
     * done. In every other case, navigation is posted 1500 ms later.
     */
    private void finishUp(int stringId, boolean signup) {
        if (picProgress != null && picProgress.isShown()) {
            picProgress.setVisibility(View.GONE);
        }
        if (mFromAccountManager) {
            Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
            // Views are not bound yet when called from onCreate
            if (cl_company != null) {
                cl_company.setVisibility(View.GONE);
            }
            finish();

        } else {
            // checkPermission is evaluated last, so it runs, and may show a permission request,
            // only when a picture URL exists; a false result falls through to the delayed
            // navigation.
            if (signup && sharedpreferences.getString("pic", "") != null && !sharedpreferences.getString("pic", "").trim().isEmpty() && checkPermission()) {

                new DownloadsImage().execute(sharedpreferences.getString("pic", ""));
            } else {
                // new Handler() binds to the calling thread's looper, here the main thread, so
                // navigation runs there after 1.5 seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationActivity();
                    }
                }, 1500);
            }

        }
    }

    /**
     * Reuses the offline dialog layout with its cancel button hidden and the main button
     * relabelled. The dialog ignores back and outside touches, so its only exit is the button,
     * which closes it and opens the system location settings. The parameter shadows the mContext
     * field.
     */
    public void gpsDialog(Context mContext, String message) {

        final Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);
        mDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_msg = mDialog.findViewById(R.id.tv_msg);
        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);

        btn_get_offline.setText(getString(R.string.setting));
        tv_msg.setText(message);

        // Tinted with the current brand colour, as in checkEnableSignIn.
        Drawable enableEdit = AppCompatResources.getDrawable(mContext, R.drawable.bg_button_main_dummy);
        enableEdit = DrawableCompat.wrap(enableEdit);
        DrawableCompat.setTint(enableEdit, Color.parseColor(PRIMARY_COLOR_VALUE));

        btn_get_offline.setBackground(enableEdit);
        btn_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

    }

    /**
     * Takes a file path and decodes the image at it. It scales the image so the longer side is 800
     * px, rotates it by the EXIF orientation, and writes it as JPEG at quality 80 to a new
     * timestamped file from getFilename. It returns that new path rather than the input. If the
     * EXIF read fails, the unrotated scaled bitmap is saved; if the write fails, the path is still
     * returned.
     */
    public String compressImage(String imageUri) {
        Log.d("compressImage", "compressImage: "+imageUri);
        String filePath = imageUri;
        File file = new File(imageUri);
        Uri uri = Uri.fromFile(file);
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        Bitmap bMap = this.getResizedBitmap(BitmapFactory.decodeStream(imageStream), 800);
        Bitmap scaledBitmap = bMap;

        int width = bMap.getWidth();
        int height = bMap.getHeight();

        Log.d("onClick", "onClick: " + width);
        Log.d("onClick", "onClick: " + height);
        ExifInterface exif;
        try {
            exif = new ExifInterface(getRealPathFromURI(filePath));

            // Only the 90, 180 and 270 orientation values rotate. 0, the default when the tag is
            // missing, as well as normal and mirrored values, leave the identity matrix.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // filter=true smooths the pixels when the bitmap is rotated.
            scaledBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The output goes to a new timestamped file rather than back to the source path.
        filePath = getFilename();
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filePath;

    }

    /**
     * Keeps the aspect ratio and sets the longer side to newWidth. For example, 1600x1200 gives ar
     * 1.333 (landscape), so newHeight = 800/1.333 = 600 and the result is 800x600. A portrait
     * 1200x1600 gives ar 0.75, so the height is 800 and the width 600. A square image has ar 1.0,
     * is not landscape, and becomes 800x800.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        float ar = (float) bm.getWidth() / (float) bm.getHeight();
        boolean landscape = ar > 1.0f;
        int newHeight;
        if (landscape) {
            newHeight = (int) (newWidth / ar);
        } else {
            newHeight = newWidth;
            newWidth = (int) (newWidth * ar);
        }
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Resolves a media path. A null cursor falls back to the URI's own path; otherwise the first
     * row's DATA column is returned and the cursor is closed.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Creates the images folder at Android/data/<package>/images under external storage if needed,
     * and returns a file name stamped with the current time in milliseconds, e.g.
     * user_profileTest<millis>.jpg.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + "/" + "user_profileTest" + new Date().getTime() + ".jpg";

    }

    /**
     * Called when DownloadsImage finishes; it only navigates.
     */
    public void loadImage() {
        navigationActivity();

    }

    /**
     * A running shift on the current driver opens the delivery list. Anything else, including a
     * missing data source or driver, opens AccountActivity. The login screen finishes either way.
     */
    public void navigationActivity() {
        if (mDataSource != null && mDataSource.getDriver() != null && mDataSource.getDriver().isShiftRunning) {

            startActivity(new Intent(LoginActivity.this, DeliveryListActivity.class).putExtra("firsTime", false));
        } else {
            startActivity(new Intent(LoginActivity.this, AccountActivity.class));

        }
        finish();
    }

    /**
     * Uses the same dialog layout as gpsDialog but shows the restricted-account text. Its only
     * exit is OK, which restores the login form for another attempt.
     */
    public void accountRestricted(Context mContext) {

        final Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);
        mDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_msg = mDialog.findViewById(R.id.tv_msg);
        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);

        tv_msg.setText(R.string.account_restricted);
        btn_get_offline.setText(getString(R.string.ok));

        Drawable enableEdit = AppCompatResources.getDrawable(mContext, R.drawable.bg_button_main_dummy);
        enableEdit = DrawableCompat.wrap(enableEdit);
        DrawableCompat.setTint(enableEdit, Color.parseColor(PRIMARY_COLOR_VALUE));

        btn_get_offline.setBackground(enableEdit);
        btn_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
                llEmail.setBackground(getDrawable(R.drawable.et_active_border));
                llPassword.setBackground(getDrawable(R.drawable.et_active_border));

                ((GradientDrawable) llEmail.getBackground()).setStroke(5, Color.BLACK);

                ((GradientDrawable) llPassword.getBackground()).setStroke(5, Color.BLACK);
                cl_company.setVisibility(View.GONE);
                login_button.setEnabled(true);
                emailView.setEnabled(true);
                passwordView.setEnabled(true);
                clProgressbar.setVisibility(View.GONE);
            }
        });
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

    }

    /**
     * Downloads the profile picture URL off the main thread and saves it under the app's external
     * images folder. It then has the media scanner index the file, compresses it through
     * FunctionsNew and stores the result under "user_local_pic". onPostExecute navigates whether
     * or not the download succeeded.
     */
    class DownloadsImage extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... strings) {

            // A malformed URL leaves url null, so no download is attempted and image stays null.
            URL url = null;

            try {
                url = new URL(strings[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap image = null;
            try {
                if (url != null) {
                    try (InputStream in = url.openConnection().getInputStream()) {
                        image = BitmapFactory.decodeStream(in);
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

            File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/images");
            if (!file.exists()) {
                file.mkdirs();

            }
            // The millisecond timestamp gives each download its own file name.
            File file1 = new File(file, "user_profile" + new Date().getTime() + ".jpg");

            FileOutputStream out = null;

            try {
                out = new FileOutputStream(file1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Any failure in this block, including a null bitmap or stream from the steps above,
            // is caught below. The stream is then closed and the overlay hidden on the UI thread,
            // since doInBackground runs off it.
            try {
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();
                // The completion callback is empty, so nothing waits for the scan to finish.
                MediaScannerConnection.scanFile(LoginActivity.this, new String[]{file1.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                // The compressed result is stored twice: in this preferences file and through
                // FunctionsNew.setPrefData.
                String stringImage = FunctionsNew.compressImage(file1.getAbsolutePath() , mContext);
                Log.d("doInBackground", "doInBackground: " + stringImage);
                sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("user_local_pic", stringImage);
                editor.apply();
                FunctionsNew.setPrefData("user_local_pic", stringImage, mContext);
            } catch (Exception e) {
                if (out != null) {
                    try { out.close(); } catch (IOException ignored) { }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clProgressbar.setVisibility(View.GONE);
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            loadImage();
        }
    }

    /**
     * Fetches a logo URL in the background. On success, onPostExecute shows the image in ivLogo,
     * hides the spinner, and stores it under "company_logo" as PNG wrapped in Base64; onCreate
     * decodes that on the next launch. A failed download returns null and changes nothing except
     * hiding the picture spinner.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        public String mypic = null;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {

            String s = urls[0];
            // mypic holds the last path segment; for example, "a/b/logo.png" gives "logo.png".
            String ss[] = s.split("/");

            mypic = ss[ss.length - 1];
            Bitmap logoImage = null;
            // Any exception, including a malformed URL, is printed and yields null.
            try (InputStream in = new URL(urls[0]).openStream()) {
                logoImage = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return logoImage;
        }

        protected void onPostExecute(Bitmap result) {
            picProgress.setVisibility(View.GONE);
            if (result != null) {


                ivLogo.setImageBitmap(result);
                progressBar.setVisibility(View.GONE);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality argument, so the cached copy matches the
                // decoded bitmap.
                result.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                String encodedLogo = Base64.encodeToString(byteArray, Base64.DEFAULT);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("company_logo", encodedLogo);
                editor.apply();
            }
        }
    }
}
