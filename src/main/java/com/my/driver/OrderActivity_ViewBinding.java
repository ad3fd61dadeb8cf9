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

/**
 * Binds the order detail screen's views into the activity's fields. Every id is required, so the
 * layout must supply all twenty-nine or construction throws.
 */
public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  public OrderActivity_ViewBinding(OrderActivity target) {
    // This relies on the activity having already set its content view. Otherwise the decor view
    // holds none of these ids and the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    this.target = target;

    // The field is typed as a FrameLayout despite its name, and the class check enforces that.
    // Changing the view type in the layout without changing the class here makes binding throw.
    target.imV = Utils.findRequiredViewAsType(source, R.id.test, "field 'imV'", FrameLayout.class);
    // The view under this id must be a Button, not an ImageView, or the type check fails.
    target.btn = Utils.findRequiredViewAsType(source, R.id.imageView_details_nev, "field 'btn'", Button.class);
    // This screen reads the time from order_place_time_value, whereas the finished-orders screen
    // binds order_place_time to the same field name. The two layouts therefore cannot be swapped.
    target.tv = Utils.findRequiredViewAsType(source, R.id.order_place_time_value, "field 'tv'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.order_pickup_name, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.order_pickup_address, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.order_pickup_number, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.order_dropoff_name, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.order_dropoff_address, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.order_dropoff_number, "field 'tv6'", TextView.class);
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.order_ins_detail, "field 'tv7'", TextView.class);
    target.tvOrderReDropDetail = Utils.findRequiredViewAsType(source, R.id.tv_order_re_drop_detail, "field 'tvOrderReDropDetail'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_order_image, "field 'relativeLayout'", RelativeLayout.class);
    target.orderImageView = Utils.findRequiredViewAsType(source, R.id.imageView_order_image, "field 'orderImageView'", ImageView.class);
    target.picProgress = Utils.findRequiredViewAsType(source, R.id.progress_order_image, "field 'picProgress'", ProgressBar.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'textView'", TextView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.delivery_fee, "field 'textView1'", TextView.class);
    target.tvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tvPickUpTime, "field 'tvPickUpTime'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tvDeliveryTime, "field 'tvDeliveryTime'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.tip_amount, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.total_paid, "field 'textView4'", TextView.class);
    target.order_de = Utils.findRequiredViewAsType(source, R.id.order_de, "field 'order_de'", TextView.class);
    target.order_no_value = Utils.findRequiredViewAsType(source, R.id.order_no_value, "field 'order_no_value'", TextView.class);
    target.llItemsTotal = Utils.findRequiredViewAsType(source, R.id.llItemsTotal, "field 'llItemsTotal'", LinearLayout.class);
    target.item_amount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'item_amount'", TextView.class);
    target.cvDeliveryInstruction = Utils.findRequiredViewAsType(source, R.id.cvDeliveryInstruction, "field 'cvDeliveryInstruction'", CardView.class);
    target.cvReDrop = Utils.findRequiredViewAsType(source, R.id.cvReDrop, "field 'cvReDrop'", CardView.class);
    target.tvCashOnDelivery = Utils.findRequiredViewAsType(source, R.id.tvCashOnDelivery, "field 'tvCashOnDelivery'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    // Unbind is single-use. A repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here. A view added above needs a matching
    // line here, or the activity keeps that reference after unbind.
    target.imV = null;
    target.btn = null;
    target.tv = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tv7 = null;
    target.tvOrderReDropDetail = null;
    target.relativeLayout = null;
    target.orderImageView = null;
    target.picProgress = null;
    target.textView = null;
    target.textView1 = null;
    target.tvPickUpTime = null;
    target.tvDeliveryTime = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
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
