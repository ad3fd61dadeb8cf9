/*
 * Ties the views of an OrderTrackingMapActivity layout to the activity's fields and clears them on
 * request. A constructor resolves each field by resource id under a root view, with a type check
 * per field. unbind() drops its own reference first and then sets the same fields back to null, so
 * it can run only once.
 */
package com.my.driver;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderTrackingMapActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null here means the bindings are gone.
   */
  private OrderTrackingMapActivity target;

  /**
   * Relies on the window's decor view, so call it only after the content view exists.
   */
  public OrderTrackingMapActivity_ViewBinding(OrderTrackingMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id absent from the searched hierarchy, or whose view is not an instance of the given
   * class, throws IllegalStateException and stops the rest of the binding.
   */
  public OrderTrackingMapActivity_ViewBinding(OrderTrackingMapActivity target, View source) {
    this.target = target;

    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvDestinationTime = Utils.findRequiredViewAsType(source, R.id.tv_destination_time, "field 'tvDestinationTime'", TextView.class);
    target.tvPickUpName = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_name, "field 'tvPickUpName'", TextView.class);
    target.tvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_address, "field 'tvPickUpAddress'", TextView.class);
    target.tvDeliveryName = Utils.findRequiredViewAsType(source, R.id.tv_destination_name, "field 'tvDeliveryName'", TextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tvDeliveryAddress'", TextView.class);
    target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", LinearLayout.class);
    // The clMain field is checked as a CardView, not a ConstraintLayout, so the cl_main view must
    // be a CardView or a subclass of it.
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", CardView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
    target.llNavigation = Utils.findRequiredViewAsType(source, R.id.ll_navigation, "field 'llNavigation'", LinearLayout.class);
    target.tvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_time, "field 'tvPickUpTime'", TextView.class);
    target.tvPickUpDate = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_date, "field 'tvPickUpDate'", TextView.class);
    target.tvDestinationDate = Utils.findRequiredViewAsType(source, R.id.tv_destination_date, "field 'tvDestinationDate'", TextView.class);
    target.clPickup = Utils.findRequiredViewAsType(source, R.id.cl_pickup, "field 'clPickup'", ConstraintLayout.class);
    target.clDestination = Utils.findRequiredViewAsType(source, R.id.cl_destination, "field 'clDestination'", ConstraintLayout.class);
    // The rvOrder field only receives the RecyclerView here; this binding sets no adapter or
    // layout manager on it.
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A second call throws, because this.target is cleared before the view fields are.
    OrderTrackingMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNumber = null;
    target.tvDestinationTime = null;
    target.tvPickUpName = null;
    target.tvPickUpAddress = null;
    target.tvDeliveryName = null;
    target.tvDeliveryAddress = null;
    target.llCall = null;
    target.clMain = null;
    target.tvStatus = null;
    target.tvOrder = null;
    target.llNavigation = null;
    target.tvPickUpTime = null;
    target.tvPickUpDate = null;
    target.tvDestinationDate = null;
    target.clPickup = null;
    target.clDestination = null;
    target.rvOrder = null;
  }
}
