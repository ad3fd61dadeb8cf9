/*
 * Wires an AccountActivityProfile to its layout. The constructor finds each required view under a
 * root view, stores it in the activity's field and hands shift_button a click handler. The binding
 * keeps the target and the shift_button view in its own fields between construction and unbind,
 * and unbind may run only once. The one-argument constructor feeds the window's decor view into
 * the two-argument path.
 */
package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of an AccountActivityProfile layout into its fields and routes shift_button
 * clicks to processEndButton; unbind clears both.
 */
public class AccountActivityProfile_ViewBinding implements Unbinder {
    private AccountActivityProfile target;

    /**
     * Holds the shift_button view so unbind can detach its listener; it is the only view given a
     * listener here.
     */
    private View view7f080283;

    public AccountActivityProfile_ViewBinding(AccountActivityProfile target) {
        // The decor view is the search root, so the activity's content view must already be set or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public AccountActivityProfile_ViewBinding(final AccountActivityProfile target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the field if the id is absent
        // or the view has another type; fields bound before a throw stay set.
        target.accountPhoto = Utils.findRequiredViewAsType(source, R.id.account_photo, "field 'accountPhoto'", ImageView.class);
        target.changePhoto = Utils.findRequiredViewAsType(source, R.id.textView_camera, "field 'changePhoto'", TextView.class);
        target.clProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'clProgress'", ConstraintLayout.class);
        target.clProgressImage = Utils.findRequiredViewAsType(source, R.id.cl_progress_image, "field 'clProgressImage'", ConstraintLayout.class);
        target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
        target.ivWaiting = Utils.findRequiredViewAsType(source, R.id.ivWaiting, "field 'ivWaiting'", ImageView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
        target.ivAlarm = Utils.findRequiredViewAsType(source, R.id.ivAlarm, "field 'ivAlarm'", ImageView.class);
        // Fetched as a plain View first because the same object is both cast into the field and
        // given the click listener.
        view = Utils.findRequiredView(source, R.id.shift_button, "field 'shift_button' and method 'processEndButton'");
        target.shift_button = Utils.castView(view, R.id.shift_button, "field 'shift_button'", TextView.class);
        view7f080283 = view;
        // The debouncing listener drops a click that follows another too quickly, so
        // processEndButton is not run twice for one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.processEndButton(p0);
            }
        });
        target.driverEmail = Utils.findRequiredViewAsType(source, R.id.name, "field 'driverEmail'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.tv_company_name = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tv_company_name'", TextView.class);
    }

    @Override
    public void unbind() {
        AccountActivityProfile target = this.target;
        // Because target is nulled before the fields, a second unbind call fails here instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountPhoto = null;
        target.changePhoto = null;
        target.clProgress = null;
        target.clProgressImage = null;
        target.driverName = null;
        target.ivWaiting = null;
        target.ivCheck = null;
        target.ivAlarm = null;
        target.shift_button = null;
        target.driverEmail = null;
        target.tvInfo = null;
        target.tv_company_name = null;

        // Detaching the listener drops the anonymous listener's hold on the activity.
        view7f080283.setOnClickListener(null);
        view7f080283 = null;
    }
}
