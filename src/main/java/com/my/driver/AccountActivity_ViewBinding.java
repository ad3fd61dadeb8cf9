/*
 * Connects an AccountActivity to its views. The constructor finds each required view under a root,
 * assigns it to the matching activity field, and makes shift_button clicks call processStartButton
 * through a debouncing listener. unbind reverses this once, nulling each field and removing that
 * listener. The one-argument constructor passes the window's decor view, so it only works after
 * the activity's layout is in place.
 */
package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the target from construction until unbind; a null target marks the binding as already
 * released.
 */
public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    /**
     * Kept only so unbind can reach the shift_button view and clear its listener.
     */
    private View view7f080283;

    public AccountActivity_ViewBinding(AccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        View view;
        // accountPhoto is cast to CircleImageView, so a plain ImageView at account_photo makes
        // this lookup throw.
        target.accountPhoto = Utils.findRequiredViewAsType(source, R.id.account_photo, "field 'accountPhoto'", CircleImageView.class);
        target.changePhoto = Utils.findRequiredViewAsType(source, R.id.textView_camera, "field 'changePhoto'", TextView.class);
        target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
        target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
        target.ivWaiting = Utils.findRequiredViewAsType(source, R.id.ivWaiting, "field 'ivWaiting'", ImageView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
        target.ivAlarm = Utils.findRequiredViewAsType(source, R.id.ivAlarm, "field 'ivAlarm'", ImageView.class);
        // driverEmail is bound to the view with id name.
        target.driverEmail = Utils.findRequiredViewAsType(source, R.id.name, "field 'driverEmail'", TextView.class);
        target.tv_company_name = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tv_company_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shift_button, "field 'shift_button' and method 'processStartButton'");
        target.shift_button = Utils.castView(view, R.id.shift_button, "field 'shift_button'", TextView.class);
        view7f080283 = view;
        // Debouncing drops a rapid repeat tap, so one press runs processStartButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.processStartButton(p0);
            }
        });
        target.clProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'clProgress'", ConstraintLayout.class);
        target.clProgressImage = Utils.findRequiredViewAsType(source, R.id.cl_progress_image, "field 'clProgressImage'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        AccountActivity target = this.target;
        // Throws if unbind already ran, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountPhoto = null;
        target.changePhoto = null;
        target.picProgress = null;
        target.driverName = null;
        target.ivWaiting = null;
        target.ivCheck = null;
        target.ivAlarm = null;
        target.driverEmail = null;
        target.tv_company_name = null;
        target.shift_button = null;
        target.clProgress = null;
        target.clProgressImage = null;

        view7f080283.setOnClickListener(null);
        view7f080283 = null;
    }
}
