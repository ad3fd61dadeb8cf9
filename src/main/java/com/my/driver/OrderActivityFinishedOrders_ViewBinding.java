/*
 * Binds the views of an OrderActivityFinishedOrders layout onto the view fields of that object,
 * and later releases them. A constructor looks up each field's view by resource id under a root
 * view and writes it straight into the target's fields, so those fields must be reachable from
 * this package. unbind() then nulls the same fields and drops the target reference. It can run
 * once per binding; a second call throws.
 */
package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderActivityFinishedOrders_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); the null value is what marks the binding as already
   * released.
   */
  private OrderActivityFinishedOrders target;

  /**
   * Searches the activity window's decor view, so the content view must already be set when this
   * runs; otherwise the required lookups find nothing and throw.
   */
  public OrderActivityFinishedOrders_ViewBinding(OrderActivityFinishedOrders target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id, or a view of another class, throws
   * IllegalStateException with the quoted field name in its message. Fields assigned before the
   * failing one stay assigned.
   */
  public OrderActivityFinishedOrders_ViewBinding(OrderActivityFinishedOrders target, View source) {
    this.target = target;

    target.tvPlacementTime = Utils.findRequiredViewAsType(source, R.id.order_place_time, "field 'tvPlacementTime'", TextView.class);
    target.tvPickUpName = Utils.findRequiredViewAsType(source, R.id.order_pickup_name, "field 'tvPickUpName'", TextView.class);
    target.tvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.order_pickup_address, "field 'tvPickUpAddress'", TextView.class);
    target.tvPickUpPhone = Utils.findRequiredViewAsType(source, R.id.order_pickup_number, "field 'tvPickUpPhone'", TextView.class);
    target.tvDropOffName = Utils.findRequiredViewAsType(source, R.id.order_dropoff_name, "field 'tvDropOffName'", TextView.class);
    target.tvDropOffAddress = Utils.findRequiredViewAsType(source, R.id.order_dropoff_address, "field 'tvDropOffAddress'", TextView.class);
    target.tvDropOffPhone = Utils.findRequiredViewAsType(source, R.id.order_dropoff_number, "field 'tvDropOffPhone'", TextView.class);
    target.tvDeliveryInstruction = Utils.findRequiredViewAsType(source, R.id.order_ins_detail, "field 'tvDeliveryInstruction'", TextView.class);
    target.tvInstructionLabel = Utils.findRequiredViewAsType(source, R.id.order_instruction, "field 'tvInstructionLabel'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_order_image, "field 'relativeLayout'", RelativeLayout.class);
    target.orderImageView = Utils.findRequiredViewAsType(source, R.id.imageView_order_image, "field 'orderImageView'", ImageView.class);
    target.picProgress = Utils.findRequiredViewAsType(source, R.id.progress_order_image, "field 'picProgress'", ProgressBar.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'tvTax'", TextView.class);
    target.tvDeliveryFee = Utils.findRequiredViewAsType(source, R.id.delivery_fee, "field 'tvDeliveryFee'", TextView.class);
    target.tvTipAmount = Utils.findRequiredViewAsType(source, R.id.tip_amount, "field 'tvTipAmount'", TextView.class);
    target.tvDiscountAmount = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'tvDiscountAmount'", TextView.class);
    target.tvTotalPaid = Utils.findRequiredViewAsType(source, R.id.total_paid, "field 'tvTotalPaid'", TextView.class);
    target.cvDeliveryInstruction = Utils.findRequiredViewAsType(source, R.id.cvDeliveryInstruction, "field 'cvDeliveryInstruction'", CardView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local and clears the field before nulling the views, so a repeat
    // call hits the null check and throws instead of running again.
    OrderActivityFinishedOrders target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the target object lives on. The list
    // matches the fields set in the constructor, so a field added there must be added here too.
    target.tvPlacementTime = null;
    target.tvPickUpName = null;
    target.tvPickUpAddress = null;
    target.tvPickUpPhone = null;
    target.tvDropOffName = null;
    target.tvDropOffAddress = null;
    target.tvDropOffPhone = null;
    target.tvDeliveryInstruction = null;
    target.tvInstructionLabel = null;
    target.relativeLayout = null;
    target.orderImageView = null;
    target.picProgress = null;
    target.tvTax = null;
    target.tvDeliveryFee = null;
    target.tvTipAmount = null;
    target.tvDiscountAmount = null;
    target.tvTotalPaid = null;
    target.cvDeliveryInstruction = null;
  }
}
