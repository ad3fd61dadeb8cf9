/*
 * Connects each view field of OrderListAdapter.MyViewHolder to the view with the matching id
 * inside a row's root view, and later clears those fields again. The constructor does every lookup
 * at once and keeps the holder in target. unbind uses that reference to null each field and then
 * drops it, so the two must be called in that order, and unbind only once.
 */
package com.my.driver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.driver.R;

public class OrderListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  private OrderListAdapter.MyViewHolder target;

  /**
   * Each lookup searches source for the id and casts the view to the given class.
   * Utils.findRequiredViewAsType throws when the id is absent or the view has another type, and
   * puts the quoted field name in that error. Every layout a MyViewHolder is built from therefore
   * needs all twenty-two ids below.
   */
  public OrderListAdapter$MyViewHolder_ViewBinding(OrderListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvDestinationTime = Utils.findRequiredViewAsType(source, R.id.tv_destination_time, "field 'tvDestinationTime'", TextView.class);
    target.tvPickUpName = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_name, "field 'tvPickUpName'", TextView.class);
    target.tvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_address, "field 'tvPickUpAddress'", TextView.class);
    // The delivery name and address fields are bound to the tv_destination_* ids, not to ids
    // spelled with "delivery".
    target.tvDeliveryName = Utils.findRequiredViewAsType(source, R.id.tv_destination_name, "field 'tvDeliveryName'", TextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tvDeliveryAddress'", TextView.class);
    target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", LinearLayout.class);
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
    OrderListAdapter.MyViewHolder target = this.target;
    // A second unbind on the same object fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the holder's references to the row views; this list matches the
    // constructor's one for one.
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
