/*
 * Lets a driver change their password by checking three fields locally, asking for confirmation,
 * then calling the delivery service and handling its reply. A tap on tvChangePassword runs the
 * checks in order (network, current password, new and confirm fields, match) and stops at the
 * first failure with a message dialog. Only when all checks pass does confirmationDialog open.
 * Choosing yes there shows the progress overlay, sends updatePassword and routes the reply to
 * updatePasswordOnSuccess or to an error dialog. onCreate must bind the views and fetch the
 * service before any handler runs, since each handler reads those fields.
 */
package com.my.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.driver.data.DataSource;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.ResponseObserverUpdatePassword;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.Function;
import com.my.driver.util.FunctionsNew;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for dialogs and toasts. The dialog methods take a
     * parameter of the same name that shadows it.
     */
    private Context mContext;
    ImageView ivShowHide, btn_slide, ivShowHideNP, ivShowHideCP;
    TextView tvChangePassword;
    EditText etNewPassword, etCurPassword, etConfirmPassword;
    TextView textView_actionbar_title;
    /**
     * Static, and reassigned from DataSource.getInstance() on every onCreate; the confirm handler
     * reads the driver id from it.
     */
    public static DataSource mDataSource;
    /**
     * Filled by ButterKnife.bind through ChangePasswordActivity_ViewBinding, unlike the other
     * views, which initView finds by hand.
     */
    @BindView(R.id.cl_progress)
    ConstraintLayout clProgress;
    /**
     * Taken from DeliveryApplication in initView; null until then.
     */
    public DeliveryService mService;
    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    /**
     * One flag per password field. false means the next tap on its eye icon reveals the text; true
     * means the tap masks it again.
     */
    private boolean passwordVisible = false, newPasswordVisible = false, confirmPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = DataSource.getInstance();

        // The layout must be set before ButterKnife.bind, which throws if cl_progress cannot be
        // found in it.
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this );
        mContext = ChangePasswordActivity.this;
        // initView relies on mContext already being set, since its click handlers pass it to
        // dialogs.
        initView();


    }

    private void initView() {

        // The same "MyPrefs" file is edited later to drop the stored user_password after a
        // successful change.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        DeliveryApplication application = (DeliveryApplication) getApplication();
        mService = application.getService();
        //get id of widgets
        tvChangePassword = findViewById(R.id.tvChangePassword);
        etCurPassword = findViewById(R.id.etCurPassword);
        btn_slide = findViewById(R.id.btn_slide);
        textView_actionbar_title = findViewById( R.id.textView_actionbar_title );


        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        ivShowHide = findViewById(R.id.iv_show_hide);
        ivShowHideNP = findViewById(R.id.iv_show_hide_np);
        ivShowHideCP = findViewById(R.id.iv_show_hide_cp);
        textView_actionbar_title.setText(getString(R.string.change_password) );
        // The back control simply closes the screen without saving anything.
        btn_slide.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        } );

        //Onclick on change password button
        tvChangePassword.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden on every tap, including taps that then fail validation.
                FunctionsNew.hideKeyboard(mContext);
                if (Function.isNetworkAvailable(mContext)) {
                    // Only the empty string fails this check; a value made of spaces passes and is
                    // sent as typed.
                    if((etCurPassword.getText().toString()!=null)&&(!etCurPassword.getText().toString().equals(""))) {
                        // check new and confirm password
                        if((etNewPassword.getText().toString()!=null)&&(!etNewPassword.getText().toString().equals(""))&&(etConfirmPassword.getText().toString()!=null)&&(!etConfirmPassword.getText().toString().equals(""))) {

                            // The comparison is exact and case-sensitive: "Abc1" against "abc1"
                            // fails and shows the mismatch message.
                            if(!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())){
                                validationMsgDialog(mContext,getString(R.string.password_didnot_match));
                                return;
                            }

                            // No request is sent here; the service call happens only after the
                            // user confirms in this dialog.
                            confirmationDialog(mContext, getResources().getString(R.string.change_password_info));

                        }else{
                            validationMsgDialog(mContext,getString( R.string.new_password_or_confirm_password_cant_empty));
                            return;
                        }

                    }else{
                        validationMsgDialog(mContext,getString(R.string.current_password_validation_msg));
                        return;
                    }
                }else{
                    // Without a network none of the field checks run, so only the connectivity
                    // toast appears.
                    Toast.makeText( mContext, getString( R.string.plz_check_internet ),Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        ivShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling swaps the transformation method. PasswordTransformationMethod masks the
                // characters and HideReturnsTransformationMethod shows them as plain text; the
                // icon and flag are updated to match.
                if (passwordVisible) {
                    // Hide the old password
                    etCurPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowHide.setImageResource(R.drawable.ic_password_hide);
                    passwordVisible = false;
                } else {
                    // Show the old password
                    etCurPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowHide.setImageResource(R.drawable.ic_password_show);
                    passwordVisible = true;
                }
            }
        });

        // The same toggle applies to the new-password field with its own flag, so each field's
        // visibility is independent.
        ivShowHideNP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newPasswordVisible) {
                    // Hide the new password
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowHideNP.setImageResource(R.drawable.ic_password_hide);
                    newPasswordVisible = false;
                } else {
                    // Show the new password
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowHideNP.setImageResource(R.drawable.ic_password_show);
                    newPasswordVisible = true;
                }
            }
        });

        // The same toggle applies to the confirmation field.
        ivShowHideCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPasswordVisible) {
                    // Hide the confirm password
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowHideCP.setImageResource(R.drawable.ic_password_hide);
                    confirmPasswordVisible = false;
                } else {
                    // Show the confirm password
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowHideCP.setImageResource(R.drawable.ic_password_show);
                    confirmPasswordVisible = true;
                }
            }
        });

        Drawable mDrawable = AppCompatResources.getDrawable(this,R.drawable.tv_sign_in_enable_true_dummy);
        // The drawable is wrapped before tinting so DrawableCompat can apply the tint on older API
        // levels. Color.parseColor throws if PRIMARY_COLOR_VALUE is not a valid color string.
        mDrawable = DrawableCompat.wrap(mDrawable);
        DrawableCompat.setTint(mDrawable, Color.parseColor( Constant.PRIMARY_COLOR_VALUE));
        tvChangePassword.setBackground(mDrawable);
    }


    /**
     * Returns true only if each pattern matches the whole string, with the leading and trailing .*
     * letting the required character appear anywhere. For example, "abC1" passes all three
     * patterns, while "abc1" fails the upper-case pattern and returns false at once.
     */
    boolean checkIfContainsAtleastOneUpperCaseOneLowerCaseAndOneDigit(String pass) {
        Pattern[] patterns = {

                // Check for at least one upper case character
                Pattern.compile(".*[A-Z].*"),

                // Check for at least one lower case character
                Pattern.compile(".*[a-z].*"),

                // Check for at least one digit
                Pattern.compile(".*\\d.*")
        };

        // To check if the password contains at least one
        // upper case, lower case and digit
        for (Pattern p : patterns) {
            if (!p.matcher(pass).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only a successful reply whose text is exactly "Password updated." triggers the toast, the
     * prefs cleanup and finish. A successful reply with any other text does nothing and leaves the
     * screen open. A failed reply shows its response text in a dialog.
     */
    private void updatePasswordOnSuccess(StandardResponse standardResponse) {

        if(standardResponse.isSuccessful()){
            if(standardResponse.response.equals("Password updated.")) {
                Toast.makeText( this, getString(R.string.password_updated_successfully), Toast.LENGTH_SHORT ).show();

                // The fields are reset, and the saved user_password entry is removed, before the
                // screen closes.
                etCurPassword.setText(etNewPassword.getText().toString());
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.remove("user_password");
                // apply writes to disk in the background, so finish does not wait for it.
                editor.apply();
                etNewPassword.setText("");
                etConfirmPassword.setText("");
                finish();
            }
        }else{
            validationMsgDialog(mContext,standardResponse.response);
        }

    }

    /**
     * Reuses the dialog_offline layout as a one-button message box: the cancel button is hidden
     * and the other button is relabelled OK.
     */
    public void validationMsgDialog(Context mContext, String msg) {
        final Dialog mDialog = new Dialog( mContext );
        mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        mDialog.setContentView( R.layout.dialog_offline );
        mDialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
        mDialog.getWindow().setGravity( Gravity.CENTER );
        mDialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
        Button btn_get_offline = mDialog.findViewById( R.id.btn_get_offline );
        Button btn_cancel = mDialog.findViewById( R.id.btn_cancel );
        TextView tv_msg = mDialog.findViewById( R.id.tv_msg );
        tv_msg.setText( msg );
        btn_get_offline.setText( getString(R.string.ok) );
        btn_cancel.setVisibility( View.GONE );

        Drawable mDrawable = AppCompatResources.getDrawable( mContext, R.drawable.bg_button_main_dummy );
        mDrawable = DrawableCompat.wrap( mDrawable );
        DrawableCompat.setTint( mDrawable, Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
        btn_get_offline.setBackground( mDrawable );

        btn_get_offline.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();


            }
        } );
        btn_cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        } );
        // With both cancel paths disabled, back presses and outside taps do nothing, so OK is the
        // only way to close the dialog.
        mDialog.setCancelable( false );
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();


    }

    /**
     * Uses the same dialog layout as validationMsgDialog but shows both buttons, as yes and no;
     * only yes starts the request.
     */
    public void confirmationDialog(Context mContext,String msg){
        final Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        TextView tv_msg = mDialog.findViewById(R.id.tv_msg);
        btn_get_offline.setText(getString(R.string.yes));
        btn_cancel.setText(getString(R.string.no));
        tv_msg.setText(msg);
        //Onclick on button get offline
        btn_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call update password api here
                try {

                    // The dialog closes and the overlay appears before the request, and the
                    // overlay stays up until onNext or onError hides it.
                    mDialog.dismiss();
                    clProgress.setVisibility(View.VISIBLE);
                    // Arguments go in the order new password, current password, driver id, read
                    // from the fields at the moment yes is tapped. Results are observed on the
                    // main thread because both callbacks change views.
                    mService.updatePassword(etNewPassword.getText().toString(), etCurPassword.getText().toString(), mDataSource.getDriver().id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserverUpdatePassword<StandardResponse>(mContext) {
                                @Override
                                public void onNext(StandardResponse standardResponse) {
                                    clProgress.setVisibility(View.GONE);
                                    updatePasswordOnSuccess(standardResponse);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The base observer's handling runs first; then the exception
                                    // message is shown and the overlay is hidden.
                                    super.onError(e);
                                    validationMsgDialog(mContext, e.getMessage());
                                    clProgress.setVisibility(View.GONE);
                                }
                            });

                }catch (Exception e){
                    // Catches exceptions thrown while starting the call, such as reading id when
                    // getDriver() returns null; errors from the request itself arrive in onError
                    // instead.
                    Toast.makeText(mContext,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // As with the message dialog, only the yes or no button can close it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

    }
}
