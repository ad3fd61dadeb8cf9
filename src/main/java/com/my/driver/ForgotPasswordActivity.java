/*
 * Lets a user ask for a password reset by email. ButterKnife fills the view fields, and two text
 * watchers on the email field update the submit button: one sets its alpha from whether the field
 * is empty, and the other enables and tints it only for an address matching the platform email
 * pattern while toggling the "invalid email" hint. Submit hides the keyboard, checks the network
 * and sends the request, then shows the server's message in the custom toast strip inside the
 * layout. On success it clears the form, turns the strip green and closes after three seconds.
 */
package com.my.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.Function;

import rx.android.schedulers.AndroidSchedulers;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * ButterKnife fills the annotated fields through ForgotPasswordActivity_ViewBinding, which
     * assigns them directly, so they must not be private.
     */
    @BindView(R.id.textView_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.btn_slide)
    ImageView btn_back;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.tv_email_valid)
    TextView tvEmailValid;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(R.id.iv_email)
    ImageView ivEmail;
    @BindView(R.id.tvOK)
    TextView tvOK;
    @BindView(R.id.llEmail)
    LinearLayout llEmail;
    @BindView(R.id.progressBar_account)
    public ProgressBar picProgress;

    @BindView(R.id.ll_custom_toast)
    LinearLayout llCustomToast;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.iv_sign)
    ImageView ivSign;

    public SharedPreferences sharedpreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // bind must follow setContentView, since it looks the views up in the inflated layout, and
        // it must come before any field below is used.
        ButterKnife.bind(this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Removes every '?' from the title string. Html.fromHtml then renders any markup the
        // string holds.
        String title = getResources().getString(R.string.password_recovery).replace("?", "");
        tvTitle.setText(Html.fromHtml(title));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the alpha changes here; the enabled state and background come from the
                // second watcher. Spaces alone count as non-empty, giving 0.9.
                if (editable.toString().equals("")) {
                    tvSubmit.setAlpha(0.6f);
                } else {
                    tvSubmit.setAlpha(0.9f);
                }
            }
        });


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection, the message goes to the in-layout strip instead of
                // a toast.
                if (Function.isNetworkAvailable(ForgotPasswordActivity.this)) {
                    try {
                        hideKeyboard();
                        // The check trims, so a field of only spaces counts as empty. The request
                        // itself sends the untrimmed text.
                        if (!etEmail.getText().toString().trim().equals("")) {
                            picProgress.setVisibility(View.VISIBLE);
                            DeliveryApplication app = (DeliveryApplication) getApplication();

                            // observeOn moves the callbacks to the main thread, because both of
                            // them change views.
                            app.getService().forgetPassword(etEmail.getText().toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<StandardResponse>(ForgotPasswordActivity.this) {
                                @Override
                                public void onNext(StandardResponse standardResponse) {
                                    picProgress.setVisibility(View.GONE);
                                    forgetPassSuccess(standardResponse, ForgotPasswordActivity.this);


                                }

                                @Override
                                public void onError(Throwable e) {
                                    picProgress.setVisibility(View.GONE);

                                    // The error text is shown in the strip before the base
                                    // observer's own handling runs.
                                    Function.showHideMessage(e.getLocalizedMessage(), llCustomToast, tvMsg);
                                    super.onError(e);
                                }
                            });
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.enable_email), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                        Toast.makeText(ForgotPasswordActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Function.showHideMessage(getString(R.string.plz_check_internet), llCustomToast, tvMsg);
                }
            }
        });


        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Added after the first watcher, so on each edit it runs second. It sets the button's
        // enabled state and background, and the hint.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //email validation
                checkEnableSignIn();
                emailFocusViewMyDriver();
            }
        });
    }

    /**
     * Three states. An empty field gets the initial border, plain icon and no hint. A matching
     * address gets the active border and green icon. Anything else gets the error border, red icon
     * and the hint.
     */
    private void emailFocusView() {
        if(!etEmail.getText().toString().isEmpty()) {
            if (Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                llEmail.setBackground(getDrawable(R.drawable.et_active_border));
                tvEmailValid.setVisibility(View.GONE);
                ivEmail.setImageResource(R.drawable.ic_email_at_green);
            } else {
                llEmail.setBackground(getDrawable(R.drawable.et_error_bg));
                tvEmailValid.setVisibility(View.VISIBLE);
                ivEmail.setImageResource(R.drawable.ic_email_at_red);
            }
        } else {
            llEmail.setBackground(getDrawable(R.drawable.et_init_border));
            tvEmailValid.setVisibility(View.GONE);
            ivEmail.setImageResource(R.drawable.ic_email_at);
        }
    }
    /**
     * Makes the same empty, valid or invalid decision as emailFocusView but only toggles the hint.
     * An empty field never shows it.
     */
    private void emailFocusViewMyDriver() {
        if(!etEmail.getText().toString().isEmpty()) {
            if (Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                tvEmailValid.setVisibility(View.GONE);
            } else {
                tvEmailValid.setVisibility(View.VISIBLE);
            }
        } else {
            tvEmailValid.setVisibility(View.GONE);
        }
    }

    private void checkEnableSignIn() {
        if (!etEmail.getText().toString().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            tvSubmit.setEnabled(true);
            Drawable wrappedDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.tv_sign_in_enable_true_dummy));
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
            tvSubmit.setBackground(wrappedDrawable);
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackground(getDrawable(R.drawable.tv_sign_in_enable_false));
        }
    }


    /**
     * Name of the private preferences file opened in onCreate. As an initialized instance field,
     * it is set before onCreate runs.
     */
    public final String MyPREFERENCES = "MyPrefs";


    /**
     * Both branches show the server's response text. Only success restyles the strip green with
     * the reset icon, so a failure keeps whatever style the strip had.
     */
    private void forgetPassSuccess(StandardResponse standardResponse, Context mContext) {

        if (standardResponse.isSuccessful()) {
            this.etEmail.setText("");
            tvSubmit.setEnabled(false);
            tvSubmit.setBackground(getDrawable(R.drawable.tv_sign_in_enable_false));
            llCustomToast.setBackground(getDrawable(R.drawable.toast_green_background));
            ivSign.setImageResource(R.drawable.ic_password_reset_top_msg);
            tvMsg.setTextColor(Color.BLACK);

            Function.showHideMessage(standardResponse.response, llCustomToast, tvMsg);

            // The activity closes after 3000 ms, leaving time to read the success message. The
            // Handler is made on the main thread, so finish runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);

        } else {
            Function.showHideMessage(standardResponse.response, llCustomToast, tvMsg);
        }
    }


    /*Hide the soft keyboard*/
    private void hideKeyboard() {
        // Only runs on API 23 and above; on older versions the keyboard stays as it is. It hides
        // input for the window that holds the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
