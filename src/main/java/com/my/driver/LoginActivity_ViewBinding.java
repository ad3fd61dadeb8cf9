/*
 * Connects LoginActivity's layout to its fields. Each view is looked up by id under a root view,
 * checked for its type and stored on the activity. The login button also gets a click listener
 * that calls processLogin. After construction, unbind may be called once: it nulls every field and
 * detaches the listener, and a second call throws.
 */
package com.my.driver;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the sign-in views into LoginActivity's fields and routes login_button clicks to
 * processLogin; unbind releases them.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which sets it to null; that null is how a repeated unbind is
     * detected.
     */
    private LoginActivity target;

    /**
     * The login button view, kept so unbind can remove its listener after the activity's own field
     * has been nulled.
     */
    private View viewLoginButton;

    /**
     * Searches the whole window through its decor view, so the activity's layout must already be
     * set, or the required lookups fail.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id below; target is stored first so unbind can reach
     * it later.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class; the quoted text names the field in that error.
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
        target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
        target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", EditText.class);
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.llCustomToast = Utils.findRequiredViewAsType(source, R.id.ll_custom_toast, "field 'llCustomToast'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
        target.clMainLogin = Utils.findRequiredViewAsType(source, R.id.clMainLogin, "field 'clMainLogin'", ConstraintLayout.class);
        // Found as a plain View because the same view fills a field and receives the listener; the
        // message names both uses.
        view = Utils.findRequiredView(source, R.id.login_button, "field 'login_button' and method 'processLogin'");
        // castView checks that the found view is a TextView before assigning it.
        target.login_button = Utils.castView(view, R.id.login_button, "field 'login_button'", TextView.class);
        viewLoginButton = view;
        // The debouncing listener ignores a click that follows another too closely, so a quick
        // double tap calls processLogin once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view, passed to processLogin as its argument.
                target.processLogin(p0);
            }
        });
        // These remaining views are only stored on the activity and get no listener here.
        target.forget_password = Utils.findRequiredViewAsType(source, R.id.tv_forget_password_click, "field 'forget_password'", TextView.class);
        target.cl_company = Utils.findRequiredViewAsType(source, R.id.cl_company, "field 'cl_company'", ConstraintLayout.class);
        target.tv_company_name = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tv_company_name'", TextView.class);
        target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.clProgressbar = Utils.findRequiredViewAsType(source, R.id.cl_progressbar, "field 'clProgressbar'", ConstraintLayout.class);
        target.ivAppLogo = Utils.findRequiredViewAsType(source, R.id.ivAppLogo, "field 'ivAppLogo'", ImageView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
        target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
        target.ivEmail = Utils.findRequiredViewAsType(source, R.id.iv_email, "field 'ivEmail'", ImageView.class);
        target.ivPassword = Utils.findRequiredViewAsType(source, R.id.iv_password, "field 'ivPassword'", ImageView.class);
        target.tvEmailValid = Utils.findRequiredViewAsType(source, R.id.tv_email_valid, "field 'tvEmailValid'", TextView.class);
        target.tvPasswordValid = Utils.findRequiredViewAsType(source, R.id.tv_password_valid, "field 'tvPasswordValid'", TextView.class);
        target.ivShowHide = Utils.findRequiredViewAsType(source, R.id.iv_show_hide, "field 'ivShowHide'", ImageView.class);
        target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Throwing on a second call keeps a repeated unbind from passing unnoticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binder no longer keeps the activity reachable.
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity stops holding its
        // views once they are released.
        target.llEmail = null;
        target.llPassword = null;
        target.emailView = null;
        target.passwordView = null;
        target.tvMsg = null;
        target.llCustomToast = null;
        target.progressBar = null;
        target.picProgress = null;
        target.clMainLogin = null;
        target.login_button = null;
        target.forget_password = null;
        target.cl_company = null;
        target.tv_company_name = null;
        target.ivSign = null;
        target.scrollView = null;
        target.clProgressbar = null;
        target.ivAppLogo = null;
        target.ivLogo = null;
        target.tvCompanyName = null;
        target.ivEmail = null;
        target.ivPassword = null;
        target.tvEmailValid = null;
        target.tvPasswordValid = null;
        target.ivShowHide = null;
        target.ivUserImage = null;

        // The listener holds target, so removing it from the view stops the view from keeping the
        // activity alive.
        viewLoginButton.setOnClickListener(null);
        viewLoginButton = null;
    }
}
