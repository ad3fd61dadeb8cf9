/*
 * Connects ForgotPasswordActivity's view fields to views found by id under a root view, and sets
 * them all back to null on unbind. The one-argument constructor uses the activity's decor view as
 * that root. Unbind can run only once per instance.
 */
package com.my.driver;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, which marks the bindings as released.
     */
    private ForgotPasswordActivity target;

    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        // Searches the whole window, so it must run after the activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type. The quoted
        // field name appears in that error message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textView_actionbar_title, "field 'tvTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_slide, "field 'btn_back'", ImageView.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        target.tvEmailValid = Utils.findRequiredViewAsType(source, R.id.tv_email_valid, "field 'tvEmailValid'", TextView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
        target.ivEmail = Utils.findRequiredViewAsType(source, R.id.iv_email, "field 'ivEmail'", ImageView.class);
        target.tvOK = Utils.findRequiredViewAsType(source, R.id.tvOK, "field 'tvOK'", TextView.class);
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.llEmail, "field 'llEmail'", LinearLayout.class);
        target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
        target.llCustomToast = Utils.findRequiredViewAsType(source, R.id.ll_custom_toast, "field 'llCustomToast'", LinearLayout.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
    }

    @Override
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // A second unbind finds target null and throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvInfo = null;
        target.btn_back = null;
        target.etEmail = null;
        target.tvEmailValid = null;
        target.tvSubmit = null;
        target.ivEmail = null;
        target.tvOK = null;
        target.llEmail = null;
        target.picProgress = null;

        target.llCustomToast = null;
        target.tvMsg = null;
        target.ivSign = null;
    }
}
