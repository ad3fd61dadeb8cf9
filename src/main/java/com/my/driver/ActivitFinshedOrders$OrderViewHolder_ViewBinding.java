/*
 * Connects a completed-order row holder to its views. The constructor looks up each TextView in
 * the row by resource id and stores it in the matching holder field, and unbind later sets those
 * fields back to null. Construction must come before unbind, and each binding can be released only
 * once.
 */
package com.my.driver;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivitFinshedOrders$OrderViewHolder_ViewBinding implements Unbinder {
    private ActivitFinshedOrders.OrderViewHolder target;

    public ActivitFinshedOrders$OrderViewHolder_ViewBinding(ActivitFinshedOrders.OrderViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not found under source or the view found
        // there is not a TextView. The quoted field name is used in that error message.
        target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
        target.order_Amount = Utils.findRequiredViewAsType(source, R.id.order_Amount, "field 'order_Amount'", TextView.class);
        target.pickupName = Utils.findRequiredViewAsType(source, R.id.order_pickup_name, "field 'pickupName'", TextView.class);
        target.pickupAddress = Utils.findRequiredViewAsType(source, R.id.order_pickup_address, "field 'pickupAddress'", TextView.class);
        target.dropoffName = Utils.findRequiredViewAsType(source, R.id.order_dropoff_name, "field 'dropoffName'", TextView.class);
        target.dropoffAddress = Utils.findRequiredViewAsType(source, R.id.order_dropoff_address, "field 'dropoffAddress'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_time, "field 'tvPickUpTime'", TextView.class);
        target.tvDestinationTime = Utils.findRequiredViewAsType(source, R.id.tv_destination_time, "field 'tvDestinationTime'", TextView.class);
        target.tvPickUpDate = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_date, "field 'tvPickUpDate'", TextView.class);
        target.tvDestinationDate = Utils.findRequiredViewAsType(source, R.id.tv_destination_date, "field 'tvDestinationDate'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivitFinshedOrders.OrderViewHolder target = this.target;
        // A second call finds target already null and throws, so release happens once. Nulling
        // this.target before clearing the fields drops the binding's own reference to the holder
        // as well.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderNumber = null;
        target.order_Amount = null;
        target.pickupName = null;
        target.pickupAddress = null;
        target.dropoffName = null;
        target.dropoffAddress = null;
        target.tvStatus = null;
        target.tvPickUpTime = null;
        target.tvDestinationTime = null;
        target.tvPickUpDate = null;
        target.tvDestinationDate = null;
    }
}
