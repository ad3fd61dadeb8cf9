/*
 * Binds an ActivityPerformance to eighteen views of its layout: fifteen TextViews, a
 * RoundedImageView, a ProgressBar and a ConstraintLayout. unbind nulls the same eighteen fields.
 * No listeners are attached, so the binding holds only the target, and each field set in the
 * constructor has a matching null in unbind.
 */
package com.my.driver;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class ActivityPerformance_ViewBinding implements Unbinder {
    private ActivityPerformance target;

    public ActivityPerformance_ViewBinding(ActivityPerformance target) {
        // The decor view is the whole window's root, so the activity's layout must already be set
        // for the lookups below to succeed.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityPerformance_ViewBinding(ActivityPerformance target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is missing under
        // source or the view is not of the given class; a throw leaves the earlier fields
        // assigned.
        target.text_deliveries = Utils.findRequiredViewAsType(source, R.id.tv_number_of_deliveries, "field 'text_deliveries'", TextView.class);
        target.text_earn = Utils.findRequiredViewAsType(source, R.id.tv_earnings, "field 'text_earn'", TextView.class);
        target.tvDecimal = Utils.findRequiredViewAsType(source, R.id.tv_decimal, "field 'tvDecimal'", TextView.class);
        target.tvHoursWorked = Utils.findRequiredViewAsType(source, R.id.tv_hours_worked, "field 'tvHoursWorked'", TextView.class);
        target.tvHours = Utils.findRequiredViewAsType(source, R.id.tv_hours, "field 'tvHours'", TextView.class);
        target.tvMinWorked = Utils.findRequiredViewAsType(source, R.id.tv_min_worked, "field 'tvMinWorked'", TextView.class);
        target.tvMin = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tvMin'", TextView.class);
        target.tvAvgDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_avg_delivery_time, "field 'tvAvgDeliveryTime'", TextView.class);
        target.tvAvgDeliveryTimeH = Utils.findRequiredViewAsType(source, R.id.tv_avg_delivery_time_h, "field 'tvAvgDeliveryTimeH'", TextView.class);
        target.tvAvgDeliveryTimeMin = Utils.findRequiredViewAsType(source, R.id.tv_avg_delivery_time_min, "field 'tvAvgDeliveryTimeMin'", TextView.class);
        target.tvAvgDeliveryTimeMinValue = Utils.findRequiredViewAsType(source, R.id.tv_avg_delivery_time_min_value, "field 'tvAvgDeliveryTimeMinValue'", TextView.class);
        target.performance_profile_pic = Utils.findRequiredViewAsType(source, R.id.riv_profile_performance, "field 'performance_profile_pic'", RoundedImageView.class);
        target.today = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'today'", TextView.class);
        target.this_week = Utils.findRequiredViewAsType(source, R.id.tv_this_week, "field 'this_week'", TextView.class);
        target.this_month = Utils.findRequiredViewAsType(source, R.id.tv_this_month, "field 'this_month'", TextView.class);
        // last_week is bound to the id tv_prev_week, so a change to that id in the layout must be
        // mirrored here.
        target.last_week = Utils.findRequiredViewAsType(source, R.id.tv_prev_week, "field 'last_week'", TextView.class);
        target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
        // clPicProgress holds the ConstraintLayout at cl_progressBar_account, separate from the
        // ProgressBar picProgress at progressBar_account.
        target.clPicProgress = Utils.findRequiredViewAsType(source, R.id.cl_progressBar_account, "field 'clPicProgress'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ActivityPerformance target = this.target;
        // A null target means unbind already ran, so a repeated call fails here rather than doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's view references; a field added to the
        // constructor needs a matching line here.
        target.text_deliveries = null;
        target.text_earn = null;
        target.tvDecimal = null;
        target.tvHoursWorked = null;
        target.tvHours = null;
        target.tvMinWorked = null;
        target.tvMin = null;
        target.tvAvgDeliveryTime = null;
        target.tvAvgDeliveryTimeH = null;
        target.tvAvgDeliveryTimeMin = null;
        target.tvAvgDeliveryTimeMinValue = null;
        target.performance_profile_pic = null;
        target.today = null;
        target.this_week = null;
        target.this_month = null;
        target.last_week = null;
        target.picProgress = null;
        target.clPicProgress = null;
    }
}
