/*
 * Connects a layout's views to the view fields of an OrderActivity and releases them again. The
 * two constructors differ only in the root that is searched: the window's decor view, or a view
 * the caller passes. Each field gets the view found by its resource id, checked against the class
 * given beside it. unbind() later nulls the same set of fields and forgets the target, after which
 * the object cannot be used again.
 */
package com.my.driver;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind(); it is null afterwards, which unbind() uses to
   * detect a second call.
   */
  private OrderActivity target;

  /**
   * Uses the decor view, which holds the whole window content, so this must run after the activity
   * has set its content view.
   */
  public OrderActivity_ViewBinding(OrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in field order and stop at the first missing or mistyped view with an
   * IllegalStateException naming the field. Earlier fields stay bound and the rest are left
   * untouched.
   */
  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    this.target = target;

    // The field is typed as a FrameLayout, and the class check enforces that.
    // Changing the view type in the layout without changing the class here makes binding throw.
    target.navigateFrame = Utils.findRequiredViewAsType(source, R.id.test, "field 'navigateFrame'", FrameLayout.class);
    // The btnNavigate view must be a Button or a subclass of it in the layout; an ImageButton or
    // ImageView under this id would fail the class check.
    target.btnNavigate = Utils.findRequiredViewAsType(source, R.id.imageView_details_nev, "field 'btnNavigate'", Button.class);
    // Some ids differ from the finished-orders binding: the placement time here uses
    // order_place_time_value rather than order_place_time, so one layout cannot serve both
    // bindings.
    target.tvPlacementTime = Utils.findRequiredViewAsType(source, R.id.order_place_time_value, "field 'tvPlacementTime'", TextView.class);
    target.tvPickUpName = Utils.findRequiredViewAsType(source, R.id.order_pickup_name, "field 'tvPickUpName'", TextView.class);
    target.tvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.order_pickup_address, "field 'tvPickUpAddress'", TextView.class);
    target.tvPickUpPhone = Utils.findRequiredViewAsType(source, R.id.order_pickup_number, "field 'tvPickUpPhone'", TextView.class);
    target.tvDropOffName = Utils.findRequiredViewAsType(source, R.id.order_dropoff_name, "field 'tvDropOffName'", TextView.class);
    target.tvDropOffAddress = Utils.findRequiredViewAsType(source, R.id.order_dropoff_address, "field 'tvDropOffAddress'", TextView.class);
    target.tvDropOffPhone = Utils.findRequiredViewAsType(source, R.id.order_dropoff_number, "field 'tvDropOffPhone'", TextView.class);
    target.tvDeliveryInstruction = Utils.findRequiredViewAsType(source, R.id.order_ins_detail, "field 'tvDeliveryInstruction'", TextView.class);
    target.tvOrderReDropDetail = Utils.findRequiredViewAsType(source, R.id.tv_order_re_drop_detail, "field 'tvOrderReDropDetail'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_order_image, "field 'relativeLayout'", RelativeLayout.class);
    target.orderImageView = Utils.findRequiredViewAsType(source, R.id.imageView_order_image, "field 'orderImageView'", ImageView.class);
    target.picProgress = Utils.findRequiredViewAsType(source, R.id.progress_order_image, "field 'picProgress'", ProgressBar.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'tvTax'", TextView.class);
    target.tvDeliveryFee = Utils.findRequiredViewAsType(source, R.id.delivery_fee, "field 'tvDeliveryFee'", TextView.class);
    target.tvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tvPickUpTime, "field 'tvPickUpTime'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tvDeliveryTime, "field 'tvDeliveryTime'", TextView.class);
    target.tvTipAmount = Utils.findRequiredViewAsType(source, R.id.tip_amount, "field 'tvTipAmount'", TextView.class);
    target.tvDiscountAmount = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'tvDiscountAmount'", TextView.class);
    target.tvTotalPaid = Utils.findRequiredViewAsType(source, R.id.total_paid, "field 'tvTotalPaid'", TextView.class);
    target.order_de = Utils.findRequiredViewAsType(source, R.id.order_de, "field 'order_de'", TextView.class);
    target.order_no_value = Utils.findRequiredViewAsType(source, R.id.order_no_value, "field 'order_no_value'", TextView.class);
    target.llItemsTotal = Utils.findRequiredViewAsType(source, R.id.llItemsTotal, "field 'llItemsTotal'", LinearLayout.class);
    target.item_amount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'item_amount'", TextView.class);
    // Both CardView fields are required lookups, so these views must exist in the layout even when
    // they are not meant to show; removing one makes construction throw.
    target.cvDeliveryInstruction = Utils.findRequiredViewAsType(source, R.id.cvDeliveryInstruction, "field 'cvDeliveryInstruction'", CardView.class);
    target.cvReDrop = Utils.findRequiredViewAsType(source, R.id.cvReDrop, "field 'cvReDrop'", CardView.class);
    target.tvCashOnDelivery = Utils.findRequiredViewAsType(source, R.id.tvCashOnDelivery, "field 'tvCashOnDelivery'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    // Capturing the target and clearing this.target before touching any field makes unbind()
    // single-use: a second call sees null and throws.
    OrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor field for field; a field bound above but left out here would keep
    // its view referenced after unbind().
    target.navigateFrame = null;
    target.btnNavigate = null;
    target.tvPlacementTime = null;
    target.tvPickUpName = null;
    target.tvPickUpAddress = null;
    target.tvPickUpPhone = null;
    target.tvDropOffName = null;
    target.tvDropOffAddress = null;
    target.tvDropOffPhone = null;
    target.tvDeliveryInstruction = null;
    target.tvOrderReDropDetail = null;
    target.relativeLayout = null;
    target.orderImageView = null;
    target.picProgress = null;
    target.tvTax = null;
    target.tvDeliveryFee = null;
    target.tvPickUpTime = null;
    target.tvDeliveryTime = null;
    target.tvTipAmount = null;
    target.tvDiscountAmount = null;
    target.tvTotalPaid = null;
    target.order_de = null;
    target.order_no_value = null;
    target.llItemsTotal = null;
    target.item_amount = null;
    target.cvDeliveryInstruction = null;
    target.cvReDrop = null;
    target.tvCashOnDelivery = null;
    target.tvStatus = null;
  }
}
