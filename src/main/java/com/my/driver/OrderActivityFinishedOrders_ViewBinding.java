package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the finished-order screen's views into fields of the activity, and clears them again on
 * unbind. Each field must stay non-private in the activity for the direct assignments below to
 * compile.
 */
public class OrderActivityFinishedOrders_ViewBinding implements Unbinder {
  private OrderActivityFinishedOrders target;

  public OrderActivityFinishedOrders_ViewBinding(OrderActivityFinishedOrders target) {
    // The activity form uses the window's decor view as the root, so every id below must exist
    // somewhere in the activity's inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public OrderActivityFinishedOrders_ViewBinding(OrderActivityFinishedOrders target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted field name only appears in that error message, so a missing view fails here rather
    // than later as a null field.
    target.tv = Utils.findRequiredViewAsType(source, R.id.order_place_time, "field 'tv'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.order_pickup_name, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.order_pickup_address, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.order_pickup_number, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.order_dropoff_name, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.order_dropoff_address, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.order_dropoff_number, "field 'tv6'", TextView.class);
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.order_ins_detail, "field 'tv7'", TextView.class);
    target.tv8 = Utils.findRequiredViewAsType(source, R.id.order_instruction, "field 'tv8'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_order_image, "field 'relativeLayout'", RelativeLayout.class);
    target.orderImageView = Utils.findRequiredViewAsType(source, R.id.imageView_order_image, "field 'orderImageView'", ImageView.class);
    target.picProgress = Utils.findRequiredViewAsType(source, R.id.progress_order_image, "field 'picProgress'", ProgressBar.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'textView'", TextView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.delivery_fee, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.tip_amount, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.total_paid, "field 'textView4'", TextView.class);
    target.cvDeliveryInstruction = Utils.findRequiredViewAsType(source, R.id.cvDeliveryInstruction, "field 'cvDeliveryInstruction'", CardView.class);
  }

  @Override
  public void unbind() {
    OrderActivityFinishedOrders target = this.target;
    // A second unbind call throws instead of passing silently, so the owner must call unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields makes any later unbind hit the check above,
    // even if nulling failed partway.
    this.target = null;

    target.tv = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tv7 = null;
    target.tv8 = null;
    target.relativeLayout = null;
    target.orderImageView = null;
    target.picProgress = null;
    target.textView = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.cvDeliveryInstruction = null;
  }
}
