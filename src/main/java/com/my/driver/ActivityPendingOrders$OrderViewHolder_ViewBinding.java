/*
 * Butter Knife binding for the pending-order row holder. The constructor finds each row view by id
 * inside the given source view and stores it in the matching holder field. unbind clears those
 * fields again. Both methods must list the same fields as the holder's @BindView annotations.
 */
package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityPendingOrders$OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, so a second unbind can be detected.
   */
  private ActivityPendingOrders.OrderViewHolder target;

  /**
   * Runs when the holder calls ButterKnife.bind. A view that is missing, or that has a different
   * type, makes findRequiredViewAsType throw, and the field name in the description string appears
   * in that error.
   */
  public ActivityPendingOrders$OrderViewHolder_ViewBinding(ActivityPendingOrders.OrderViewHolder target,
      View source) {
    this.target = target;

    target.tvPickUpName = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_name, "field 'tvPickUpName'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_amount, "field 'tvOrderAmount'", TextView.class);
    target.ivCashStatus = Utils.findRequiredViewAsType(source, R.id.iv_cash_status, "field 'ivCashStatus'", ImageView.class);
    target.tvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_address, "field 'tvPickUpAddress'", TextView.class);
    target.tvDestinationName = Utils.findRequiredViewAsType(source, R.id.tv_destination_name, "field 'tvDestinationName'", TextView.class);
    target.tvDestinationAddress = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tvDestinationAddress'", TextView.class);
    target.tvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_time, "field 'tvPickUpTime'", TextView.class);
    target.tvDestinationTime = Utils.findRequiredViewAsType(source, R.id.tv_destination_time, "field 'tvDestinationTime'", TextView.class);
    target.tvPickUpDate = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_date, "field 'tvPickUpDate'", TextView.class);
    target.tvDestinationDate = Utils.findRequiredViewAsType(source, R.id.tv_destination_date, "field 'tvDestinationDate'", TextView.class);
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tv_accept, "field 'tvAccept'", TextView.class);
    target.tvReject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'tvReject'", TextView.class);
    target.ivReDrop = Utils.findRequiredViewAsType(source, R.id.iv_re_drop, "field 'ivReDrop'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityPendingOrders.OrderViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view reference is set to null in the same order as it was bound, so the holder keeps no
    // row views after unbinding.
    target.tvPickUpName = null;
    target.tvOrderNumber = null;
    target.tvOrderAmount = null;
    target.ivCashStatus = null;
    target.tvPickUpAddress = null;
    target.tvDestinationName = null;
    target.tvDestinationAddress = null;
    target.tvPickUpTime = null;
    target.tvDestinationTime = null;
    target.tvPickUpDate = null;
    target.tvDestinationDate = null;
    target.tvAccept = null;
    target.tvReject = null;
    target.ivReDrop = null;
  }
}
