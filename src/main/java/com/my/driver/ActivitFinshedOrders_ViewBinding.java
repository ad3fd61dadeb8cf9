/*
 * Binds an ActivitFinshedOrders to three views in its layout, the today and yesterday text views
 * and a progress bar, and clears them again on unbind. No listeners are set, so unbinding only
 * nulls the fields, and a second unbind throws IllegalStateException.
 */
package com.my.driver;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivitFinshedOrders_ViewBinding implements Unbinder {
    private ActivitFinshedOrders target;

    public ActivitFinshedOrders_ViewBinding(ActivitFinshedOrders target) {
        // Searches from the window's decor view, which holds the layout once it has been set.
        this(target, target.getWindow().getDecorView());
    }

    public ActivitFinshedOrders_ViewBinding(ActivitFinshedOrders target, View source) {
        this.target = target;

        target.today = Utils.findRequiredViewAsType(source, R.id.Button_today, "field 'today'", TextView.class);
        target.yesterday = Utils.findRequiredViewAsType(source, R.id.Button_yesterday, "field 'yesterday'", TextView.class);
        target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ActivitFinshedOrders target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.today = null;
        target.yesterday = null;
        target.picProgress = null;
    }
}
