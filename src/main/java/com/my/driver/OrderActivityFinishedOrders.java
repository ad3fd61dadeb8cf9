/*
 * Shows one finished delivery read-only, with all work done once in onCreate. The delivery id from
 * the intent is looked up first among today's and then among yesterday's finished deliveries of
 * DataSource's driver, and the screen closes itself when neither list has it. The found Delivery
 * then fills the ButterKnife-bound views: placement time, pickup and drop-off contacts,
 * instruction card, an optional Glide thumbnail, one inflated row per order item, and the money
 * lines. The "MyPrefs" preferences decide the currency symbol and which amounts appear. No state
 * is kept after onCreate returns.
 */
package com.my.driver;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.service.JsonTime;
import com.my.driver.util.Function;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One finished order, opened from a row of ActivitFinshedOrders and shown the way OrderActivity
 * shows an active one.
 */
public class OrderActivityFinishedOrders extends MyBaseActivity {
    /**
     * Every field below is null until ButterKnife.bind runs in onCreate, and that call needs
     * setContentView to have run first, or the ids are not found.
     */
    @BindView(R.id.order_place_time)
    TextView tvPlacementTime;
    @BindView(R.id.order_pickup_name)
    TextView tvPickUpName;
    @BindView(R.id.order_pickup_address)
    TextView tvPickUpAddress;
    @BindView(R.id.order_pickup_number)
    TextView tvPickUpPhone;
    @BindView(R.id.order_dropoff_name)
    TextView tvDropOffName;
    @BindView(R.id.order_dropoff_address)
    TextView tvDropOffAddress;
    @BindView(R.id.order_dropoff_number)
    TextView tvDropOffPhone;
    @BindView(R.id.order_ins_detail)
    TextView tvDeliveryInstruction;
    @BindView(R.id.order_instruction)
    TextView tvInstructionLabel;
    @BindView(R.id.relative_order_image)
    RelativeLayout relativeLayout;
    @BindView(R.id.imageView_order_image)
    ImageView orderImageView;
    @BindView(R.id.progress_order_image)
    ProgressBar picProgress;
    /**
     * Bound to the order_amount view, but onCreate writes the tax into it.
     */
    @BindView(R.id.order_amount)
    TextView tvTax;
    @BindView(R.id.delivery_fee)
    TextView tvDeliveryFee;
    @BindView(R.id.tip_amount)
    TextView tvTipAmount;
    @BindView(R.id.discount_amount)
    TextView tvDiscountAmount;
    @BindView(R.id.total_paid)
    TextView tvTotalPaid;
    @BindView(R.id.cvDeliveryInstruction)
    CardView cvDeliveryInstruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finished);
        // Must follow setContentView, because bind looks the ids up in the inflated layout.
        ButterKnife.bind(this);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        // getSupportActionBar returns null when the theme gives no action bar, so this screen
        // depends on a theme that has one.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Inflated with a null parent, so the action bar applies its own layout params to the
        // custom view.
        View mCustomView = getLayoutInflater().inflate(R.layout.my_action_bar_order_detail, null);
        ((TextView) mCustomView.findViewById(R.id.textView_actionbar_title)).setText(getString(R.string.button_order_details));
        mCustomView.findViewById(R.id.btn_slide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide button in the custom bar acts like the system back key.
                onBackPressed();
            }
        });
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // The order is looked up in today's finished orders, then in yesterday's.
        long deliveryId = getIntent().getLongExtra(OrderActivity.EXTRA_DELIVERY_ID, 0);
        Delivery delivery = DataSource.getInstance().getDriver().getFinishedDeliveryToday(deliveryId);
        if (delivery == null) {
            delivery = DataSource.getInstance().getDriver().getFinishedDeliveryYestterday(deliveryId);
        }
        // Leaving here before any view is filled keeps the null delivery from being read; an id
        // found in neither list, such as 999, just finishes the screen.
        if (delivery == null) {
            finish();
            return;
        }
        // With no stored symbol the amounts show bare numbers, e.g. "1.50".
        String currency = sharedpreferences.getString("currency_symbol", "");

        // placement time, converted from UTC to local time
        JsonTime placed = delivery.placementTime;
        // The fields are joined without zero padding, e.g. hour 8, min 5, sec 0 gives "8:5:0", and
        // are parsed with the "yyyy:MM:dd HH:mm:ss" pattern before being shown as "MMMM dd, hh:mm
        // aa".
        String placementTime = Function.utcToLocalDate(placed.year + ":" + placed.month + ":" + placed.day + " " + placed.hour
                + ":" + placed.min + ":" + placed.sec, "MMMM dd, hh:mm aa", "yyyy:MM:dd HH:mm:ss");
        // A null conversion hides the line rather than showing empty text.
        if (placementTime == null) {
            tvPlacementTime.setVisibility(View.GONE);
        } else {
            tvPlacementTime.setText(placementTime);
        }

        tvPickUpName.setText(delivery.pickUp.name);
        tvPickUpAddress.setText(delivery.pickUp.address);
        tvPickUpPhone.setText(delivery.pickUp.phone);
        tvDropOffName.setText(delivery.dropOff.name);
        tvDropOffAddress.setText(delivery.dropOff.address);
        tvDropOffPhone.setText(delivery.dropOff.phone);

        // delivery_ins is used without a null check; an empty value or "N/A" in any case hides the
        // whole instruction card.
        if (!delivery.delivery_ins.isEmpty() && !delivery.delivery_ins.equalsIgnoreCase("N/A")) {
            tvDeliveryInstruction.setText(delivery.delivery_ins);
        } else {
            cvDeliveryInstruction.setVisibility(View.GONE);
        }

        // Only a non-blank thumbnail URL shows the image area; otherwise relative_order_image
        // keeps the visibility from the layout.
        if (delivery.orderThumbImage != null && !delivery.orderThumbImage.trim().isEmpty()) {
            relativeLayout.setVisibility(View.VISIBLE);
            picProgress.setVisibility(View.VISIBLE);
            // Both callbacks only hide the spinner and return false, so Glide still handles the
            // failure or the drawable in its usual way.
            Glide.with(this).load(delivery.orderThumbImage).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    picProgress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    picProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(orderImageView);
        }

        LinearLayout lv = findViewById(R.id.list_layout);
        for (int i = 0; i < delivery.orderItems.size(); i++) {
            // Inflated against lv without attaching, so lv's layout params apply and the addView
            // below attaches it once.
            View view = getLayoutInflater().inflate(R.layout.activity_order_item, lv, false);
            ((TextView) view.findViewById(R.id.textView_name)).setText(Html.fromHtml("x " + delivery.orderItems.get(i).quantity
                    + "&nbsp;&nbsp;&nbsp;" + "<font color='#191f28'>" + delivery.orderItems.get(i).name + "</font>"));
            // The line total is unit price times quantity, e.g. 7.25 × 2 = 14.50 shown as
            // "$14.50"; a negative result shows "N/A". String.format uses the default locale, so
            // the decimal separator can differ.
            double price = delivery.orderItems.get(i).unit_price * delivery.orderItems.get(i).quantity;
            ((TextView) view.findViewById(R.id.textView_ammount)).setText(price >= 0 ? currency + String.format("%.2f", price) : "N/A");

            TextView desc = view.findViewById(R.id.textView_des);
            // A null or empty detail hides the description instead of leaving a blank line.
            if (delivery.orderItems.get(i).detail != null && !delivery.orderItems.get(i).detail.isEmpty()) {
                desc.setText(delivery.orderItems.get(i).detail);
            } else {
                desc.setVisibility(View.GONE);
            }

            TextView addons = view.findViewById(R.id.textView_add_on);
            String add_on = delivery.orderItems.get(i).add_ons;
            // Hidden up front so that any path which does not finish building the text leaves it
            // hidden.
            addons.setVisibility(View.GONE);
            try {
                // add_ons is a JSON array text; ["Cheese","Olives"] becomes "+ Cheese" and "+
                // Olives" on two lines, and "[]" is skipped without parsing.
                if (add_on != null && !add_on.isEmpty() && !add_on.equalsIgnoreCase("[]")) {
                    JSONArray jsonArray = new JSONArray(add_on);
                    StringBuilder stringBuilderAddon = new StringBuilder();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        stringBuilderAddon.append(j > 0 ? "\n" : "").append("+ ").append(jsonArray.getString(j));
                    }
                    addons.setText(stringBuilderAddon);
                    addons.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; setText and VISIBLE are never reached, so the
                // add-on line stays hidden.
                e.printStackTrace();
            }

            // The last row drops its view_item divider so the list ends without a trailing line.
            if (i == delivery.orderItems.size() - 1) {
                view.findViewById(R.id.view_item).setVisibility(View.GONE);
            }
            lv.addView(view);
        }

        // The amounts follow the company's settings as on OrderActivity.
        tvTax.setText(currency + String.format("%.2f", delivery.tax > 0 ? delivery.tax : 0.0));
        tvDeliveryFee.setText(currency + String.format("%.2f", sharedpreferences.getBoolean("show_delivery_fee", true) ? delivery.deliveryFee : 0.0));
        tvTipAmount.setText(currency + String.format("%.2f", sharedpreferences.getBoolean("show_cash_tips", true) ? delivery.tipAmount : 0.0));
        tvDiscountAmount.setText(currency + String.format("%.2f", delivery.discountAmount > 0 ? delivery.discountAmount : 0.0));
        if (sharedpreferences.getBoolean("show_total_amount", true)) {
            // The total is the stored totalCost, not a sum of the lines above.
            tvTotalPaid.setText(currency + String.format("%.2f", delivery.totalCost));
        } else {
            tvTotalPaid.setText("N/A");
        }
    }
}
