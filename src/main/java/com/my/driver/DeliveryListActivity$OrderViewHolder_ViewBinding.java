/*
 * Binds the 22 views of one order row to the fields of DeliveryListActivity.OrderViewHolder and
 * clears them again in unbind. The constructor does every lookup at once against the row's root
 * view, so the holder's fields are ready as soon as the binding exists. unbind may run only once,
 * after which the binding keeps no reference to the holder.
 */
package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeliveryListActivity$OrderViewHolder_ViewBinding implements Unbinder {
  private DeliveryListActivity.OrderViewHolder target;

  /**
   * Each lookup searches source for the id and casts the view to the given class; a missing view
   * or a wrong type fails with an exception whose text names the field from the description
   * string, so the layout must contain all 22 ids.
   */
  public DeliveryListActivity$OrderViewHolder_ViewBinding(DeliveryListActivity.OrderViewHolder target,
      View source) {
    this.target = target;

    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvDestinationTime = Utils.findRequiredViewAsType(source, R.id.tv_destination_time, "field 'tvDestinationTime'", TextView.class);
    target.tvPickUpName = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_name, "field 'tvPickUpName'", TextView.class);
    target.tvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_address, "field 'tvPickUpAddress'", TextView.class);
    // tvDeliveryName and tvDeliveryAddress take the destination name and address views, not views
    // with delivery in their ids.
    target.tvDeliveryName = Utils.findRequiredViewAsType(source, R.id.tv_destination_name, "field 'tvDeliveryName'", TextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tvDeliveryAddress'", TextView.class);
    target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", LinearLayout.class);
    // The layout view with this id must be a CardView, not just any View.
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", CardView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
    target.tvOrderCash = Utils.findRequiredViewAsType(source, R.id.tv_order_cash, "field 'tvOrderCash'", TextView.class);
    target.llNavigation = Utils.findRequiredViewAsType(source, R.id.ll_navigation, "field 'llNavigation'", LinearLayout.class);
    target.ivOrderBack = Utils.findRequiredViewAsType(source, R.id.iv_order_back, "field 'ivOrderBack'", ImageView.class);
    target.llUpdateStatus = Utils.findRequiredViewAsType(source, R.id.ll_update_status, "field 'llUpdateStatus'", LinearLayout.class);
    target.ivTick = Utils.findRequiredViewAsType(source, R.id.iv_tick, "field 'ivTick'", ImageView.class);
    target.tvNextStatus = Utils.findRequiredViewAsType(source, R.id.tv_next_status, "field 'tvNextStatus'", TextView.class);
    target.tvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_time, "field 'tvPickUpTime'", TextView.class);
    target.tvPickUpDate = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_date, "field 'tvPickUpDate'", TextView.class);
    target.tvDestinationDate = Utils.findRequiredViewAsType(source, R.id.tv_destination_date, "field 'tvDestinationDate'", TextView.class);
    target.llReady = Utils.findRequiredViewAsType(source, R.id.ll_ready, "field 'llReady'", LinearLayout.class);
    target.ivReady = Utils.findRequiredViewAsType(source, R.id.iv_ready, "field 'ivReady'", ImageView.class);
    target.tvReady = Utils.findRequiredViewAsType(source, R.id.tv_ready, "field 'tvReady'", TextView.class);
  }

  @Override
  public void unbind() {
    DeliveryListActivity.OrderViewHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the holder no longer references the row's views once the binding
    // is released.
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
    target.tvOrderCash = null;
    target.llNavigation = null;
    target.ivOrderBack = null;
    target.llUpdateStatus = null;
    target.ivTick = null;
    target.tvNextStatus = null;
    target.tvPickUpTime = null;
    target.tvPickUpDate = null;
    target.tvDestinationDate = null;
    target.llReady = null;
    target.ivReady = null;
    target.tvReady = null;
  }
}
